/*
 * Lists the phone's contacts that have numbers and dials the one tapped through
 * BohaoActivity.makeCall. onCreate fills `contacts` before it builds the adapter. The click
 * handler reads the number back from that same list by position, so the list order and the adapter
 * order must stay the same.
 */
package com.zalroro.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.qd.gtcom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录：列出有号码的联系人，点击后经 Linphone 拨打(同拨号盘)
 */
public class ContactsActivity extends BaseActivity {
	private ListView lv_contacts;
	/**
	 * One map per phone row, keyed "name" and "number"; both the adapter's from-array and the
	 * click handler depend on those exact keys.
	 */
	private List<Map<String, String>> contacts = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts);
		lv_contacts = (ListView) findViewById(R.id.lv_contacts);
		loadContacts();
		lv_contacts.setAdapter(new SimpleAdapter(this, contacts, android.R.layout.simple_list_item_2,
				new String[] { "name", "number" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		lv_contacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BohaoActivity.makeCall(ContactsActivity.this, contacts.get(position).get("number"));
			}
		});
	}

	private void loadContacts() {
		Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, null);
		// A null cursor leaves the list empty, so the screen shows no rows instead of failing.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			Map<String, String> contact = new HashMap<String, String>();
			contact.put("name", cursor.getString(0));
			contact.put("number", cursor.getString(1));
			contacts.add(contact);
		}
		cursor.close();
	}
}
