/*
 * Panel inflated from widget_remain_time into this LinearLayout, with setters for two value labels
 * and one image. findViews binds them right after inflating, so every setter can be used as soon
 * as any constructor returns.
 */
package com.zalroro.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qd.gtcom.R;

public class WidgetMyCenterRemainTime extends LinearLayout{

    private TextView tv_val_jinfanyi;

    private TextView tv_val_hujiafanyi;
    private ImageView iv_pic;

    public WidgetMyCenterRemainTime(Context context) {
        super(context);
        initUi(context,null);
    }

    public WidgetMyCenterRemainTime(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi(context,attrs);
    }

    @SuppressLint("NewApi")
    public WidgetMyCenterRemainTime(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
        initUi(context,attrs);
    }

    private void initUi(Context context,AttributeSet attrs) {
        // Passing this as root attaches the inflated views directly to the panel.
        LayoutInflater.from(context).inflate(
                R.layout.widget_remain_time, this);
        findViews();
    }

    private void findViews() {
        iv_pic= (ImageView) findViewById(R.id.iv_pic);
        tv_val_jinfanyi= (TextView) findViewById(R.id.tv_val_jinfanyi);
        tv_val_hujiafanyi= (TextView) findViewById(R.id.tv_val_hujiafanyi);

    }

    /**
     * Replaces the whole label text; no formatting is applied to val.
     */
    public void setJinFanYiVal(String val){
        tv_val_jinfanyi.setText(val);
    }


    public void setHujiaoFanYiVal(String val){
        tv_val_hujiafanyi.setText(val);
    }


    /**
     * resid is taken as a drawable resource id for iv_pic.
     */
    public void setIv_pic(int resid){
        iv_pic.setImageResource(resid);
    }
}
