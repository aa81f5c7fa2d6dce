/*
 * Base for the app's fragments: onAttach stores the host activity as context and the app-wide
 * MyApplication, and subclasses cache their inflated view here.
 */
package com.zalroro.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zalroro.application.MyApplication;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment {
    protected View view;
    protected Context context;

    protected MyApplication appContext;// 全局Context，使用此Context可以在任意处调用

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        // The cast only succeeds if the app's application class is MyApplication; otherwise it
        // throws ClassCastException.
        appContext = (MyApplication) context.getApplicationContext();
    }

}
