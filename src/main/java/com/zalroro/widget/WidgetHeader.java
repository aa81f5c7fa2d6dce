/*
 * Title bar that inflates its own layout into itself in both constructors; setTv_title sets the
 * title text, and the back control finishes the hosting screen.
 */
package com.zalroro.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qd.gtcom.R;

/**
 * 说明: 页面标题栏，返回键关闭当前页面
 */
public class WidgetHeader extends LinearLayout {
    private TextView tv_title;

    public WidgetHeader(Context context) {
        super(context);
        initUi(context);
    }

    public WidgetHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi(context);
    }

    private void initUi(final Context context) {
        // Inflated with this view as the root, so the layout's views become its children and
        // tv_title can be found right after.
        LayoutInflater.from(context).inflate(R.layout.widget_header, this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes only when the view was built with an Activity context; with any other
                // context, the back tap does nothing.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
    }

    public void setTv_title(String title) {
        tv_title.setText(title);
    }
}
