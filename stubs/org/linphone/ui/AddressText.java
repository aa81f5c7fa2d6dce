// Stand-in for the Linphone softphone SDK: the address entry field.
package org.linphone.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class AddressText extends EditText {
	public AddressText(Context context) {
		super(context);
	}

	public AddressText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
