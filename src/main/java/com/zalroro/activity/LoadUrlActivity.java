/*
 * Shows a web page under a header: the caller passes "title" and "url" as intent extras, and
 * onCreate puts the title in the header and loads the URL in the progress web view.
 */
package com.zalroro.activity;

import android.content.Intent;
import android.os.Bundle;

import com.qd.gtcom.R;
import com.zalroro.widget.WidgetHeader;
import com.zalroro.widget.WidgetProgressWebView;

public class LoadUrlActivity extends BaseActivity {
	private WidgetHeader ll_header;
	private WidgetProgressWebView wd_webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loadurl);
		// Must run before the extras are applied below, since both views are used there.
		initViews();

		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		String url = intent.getStringExtra("url");
		ll_header.setTv_title(title);
		wd_webview.loadUrl(url);
	}

	private void initViews() {
		wd_webview = (WidgetProgressWebView) findViewById(R.id.wd_webview);
		ll_header = (WidgetHeader) findViewById(R.id.ll_header);
	}
}
