/*
 * Settings-style row inflated from a layout with a tag icon, a title and an arrow. When it is
 * built from XML, the first two WblAttr attributes give the background and the title; when built
 * in code, neither is set. Callers change the title and icon, hide the icon, and attach clicks to
 * the inner root.
 */
package com.zalroro.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qd.gtcom.R;

public class WblItem extends RelativeLayout {

    private RelativeLayout rl_root;
    private ImageView iv_pictag;
    private TextView tv_title;
    private ImageView iv_arrow;

    public WblItem(Context context) {
        super(context);
        initUi(context, null);
    }

    public WblItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUi(context, attrs);
    }

    public WblItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi(context, attrs);
    }

    private void initUi(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.widget_item, this);
        findViews();
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.WblAttr);
            // Falls back to pic_item_bg_bottom when the first attribute is absent.
            int backgroundpic = typedArray.getResourceId(0, R.drawable.pic_item_bg_bottom);
            setBackgroundResource(backgroundpic);
            // Reset after the background because setBackgroundResource can apply the drawable's
            // own padding.
            setPadding(0, 0, 0, 0);
            String title = typedArray.getString(1);
            tv_title.setText(title);
            // Returns the TypedArray for reuse; it must not be read afterwards.
            typedArray.recycle();
        }
    }

    private void findViews() {
        rl_root = (RelativeLayout) findViewById(R.id.rl_root);
        iv_pictag = (ImageView) findViewById(R.id.iv_pictag);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
    }

    public void setTv_title(String title) {
        this.tv_title.setText(title);
    }

    /**
     * Note the lowercase c: this attaches to rl_root, unlike the inherited setOnClickListener,
     * which covers the whole item.
     */
    public void setOnclickListener(OnClickListener l) {
        rl_root.setOnClickListener(l);
    }

    public void setIv_pictag(int picRes) {
        iv_pictag.setImageResource(picRes);
    }

    public void hidPicTag() {
        iv_pictag.setVisibility(View.GONE);
    }
}
