/*
 * Inflates lay_remain_time into this LinearLayout and binds two labels, one for time and one for
 * balance. The setters fill them with text the caller has already formatted.
 */
package com.zalroro.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qd.gtcom.R;

public class WidgetRemainTime extends LinearLayout{

    private TextView tv_val_time;

    private TextView tv_val_balance;

    public WidgetRemainTime(Context context) {
        super(context);
        initUi(context,null);
    }

    public WidgetRemainTime(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi(context,attrs);
    }

    @SuppressLint("NewApi")
    public WidgetRemainTime(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
        initUi(context,attrs);
    }

    private void initUi(Context context,AttributeSet attrs) {
        LayoutInflater.from(context).inflate(
                R.layout.lay_remain_time, this);
        findViews();
    }

    private void findViews() {
        tv_val_balance= (TextView) findViewById(R.id.tv_val_balance);
        tv_val_time= (TextView) findViewById(R.id.tv_val_time);
    }

    /**
     * Shows the time exactly as given; formatting is left to the caller.
     */
    public void setRemainTime(String time){
        tv_val_time.setText(time);
    }


    public void setBalance(String val){
        tv_val_balance.setText(val);
    }
}
