/*
 * Base for the app's screens: each activity, on creation, keeps itself as `context` and the
 * application as `appContext`, and pushes itself onto the AppManager stack. onDestroy removes it
 * again, so AppManager's finish calls act on screens that have not yet been destroyed.
 */
package com.zalroro.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zalroro.application.AppManager;
import com.zalroro.application.MyApplication;

/**
 * Activity基类：创建时加入 AppManager，销毁时移出
 */
public class BaseActivity extends FragmentActivity {
	protected Context context;

	protected MyApplication appContext;// 全局Context

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		appContext = (MyApplication) getApplicationContext();
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().removeActivity(this);
	}
}
