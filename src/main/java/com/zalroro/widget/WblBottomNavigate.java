/*
 * Four-tab bottom bar inflated from a layout. Each tab is a clickable container holding an icon
 * and a label, and one tab at a time is marked selected on all three views. A click calls
 * setCurrentTab, which moves the selection, notifies the tab listener and recolors the labels from
 * the two stored colors. Tabs 2 and 3 can instead be routed to a login callback through
 * isLoginIndex. Titles and icons are set from arrays, and the fourth tab is hidden when only three
 * are given.
 */
package com.zalroro.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qd.gtcom.R;

/**
 * 说明: 底部导航控件
 */
public class WblBottomNavigate extends LinearLayout {

    private RelativeLayout rl_item1;
    private RelativeLayout rl_item2;
    private RelativeLayout rl_item3;
    private RelativeLayout rl_item4;
    private ImageView iv_item1;
    private ImageView iv_item2;
    private ImageView iv_item3;
    private ImageView iv_item4;
    private TextView tv_item1;
    private TextView tv_item2;
    private TextView tv_item3;
    private TextView tv_item4;
    /**
     * Starts at 0 to match the first tab, which findViews marks selected, so setCurrentTab(0)
     * right after creation does nothing and fires no listener.
     */
    private int currentTab = 0;
    private TabChangeListener tabChangeListener;
    /**
     * Both colors stay 0 until setNavigateTxtColor; refreshTxtColor uses whatever is stored, so
     * set them before the first tab change.
     */
    private int selTxtColor;
    private int noSelTxtColor;
    /**
     * 需要登陆的项目下标
     */
    private int isLoginIndex = 100;

    /**
     * Takes effect only when a NeedLoginListener is also set; otherwise the tab opens as usual.
     */
    public void setIsLoginIndex(int isLoginIndex) {
        this.isLoginIndex = isLoginIndex;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public WblBottomNavigate(Context context) {
        super(context);
        initUi(context, null);
    }

    public WblBottomNavigate(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi(context, attrs);
    }

    @SuppressLint("NewApi")
    public WblBottomNavigate(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUi(context, attrs);
    }

    private void initUi(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.widget_bottom_navigate, this);
        findViews();
        // Initial label color from a resource; refreshTxtColor replaces it with the stored colors
        // after the first tab change.
        tv_item1.setTextColor(getResources().getColor(R.drawable.nav_text_color));
        tv_item2.setTextColor(getResources().getColor(R.drawable.nav_text_color));
        tv_item3.setTextColor(getResources().getColor(R.drawable.nav_text_color));
        tv_item4.setTextColor(getResources().getColor(R.drawable.nav_text_color));
    }

    private void findViews() {
        rl_item1 = (RelativeLayout) findViewById(R.id.rl_item1);
        rl_item2 = (RelativeLayout) findViewById(R.id.rl_item2);
        rl_item3 = (RelativeLayout) findViewById(R.id.rl_item3);
        rl_item4 = (RelativeLayout) findViewById(R.id.rl_item4);
        iv_item1 = (ImageView) findViewById(R.id.iv_item1);
        iv_item2 = (ImageView) findViewById(R.id.iv_item2);
        iv_item3 = (ImageView) findViewById(R.id.iv_item3);
        iv_item4 = (ImageView) findViewById(R.id.iv_item4);
        tv_item1 = (TextView) findViewById(R.id.tv_item1);
        tv_item2 = (TextView) findViewById(R.id.tv_item2);
        tv_item3 = (TextView) findViewById(R.id.tv_item3);
        tv_item4 = (TextView) findViewById(R.id.tv_item4);
        // Marks the first tab selected to match currentTab = 0; the other containers and icons
        // start unselected, as views do by default.
        rl_item1.setSelected(true);
        tv_item1.setSelected(true);
        iv_item1.setSelected(true);
        tv_item2.setSelected(false);
        tv_item3.setSelected(false);
        tv_item4.setSelected(false);
        rl_item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentTab(0);
            }
        });
        rl_item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentTab(1);
            }
        });
        rl_item3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a login listener set and this tab flagged, the click opens login and the
                // selection stays where it was.
                if (2 == isLoginIndex && null != needLoginListener) {
                    needLoginListener.goLogin();
                } else {
                    setCurrentTab(2);
                }
            }
        });
        rl_item4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (3 == isLoginIndex && null != needLoginListener) {
                    needLoginListener.goLogin();
                } else {
                    setCurrentTab(3);
                }
            }
        });
    }

    /**
     * Ignores an index equal to the current one. The listener is told before currentTab changes,
     * so getCurrentTab inside tabChange still returns the old tab. An index outside 0..3 changes
     * no selection but is still passed to the listener and stored.
     */
    public void setCurrentTab(int index) {
        if (currentTab != index) {
            if (index == 0) {
                rl_item1.setSelected(true);
                rl_item2.setSelected(false);
                rl_item3.setSelected(false);
                rl_item4.setSelected(false);
                iv_item1.setSelected(true);
                iv_item2.setSelected(false);
                iv_item3.setSelected(false);
                iv_item4.setSelected(false);
                tv_item1.setSelected(true);
                tv_item2.setSelected(false);
                tv_item3.setSelected(false);
                tv_item4.setSelected(false);
            } else if (1 == index) {
                rl_item1.setSelected(false);
                rl_item2.setSelected(true);
                rl_item3.setSelected(false);
                rl_item4.setSelected(false);
                iv_item1.setSelected(false);
                iv_item2.setSelected(true);
                iv_item3.setSelected(false);
                iv_item4.setSelected(false);
                tv_item1.setSelected(false);
                tv_item2.setSelected(true);
                tv_item3.setSelected(false);
                tv_item4.setSelected(false);
            } else if (2 == index) {
                rl_item1.setSelected(false);
                rl_item2.setSelected(false);
                rl_item3.setSelected(true);
                rl_item4.setSelected(false);
                iv_item1.setSelected(false);
                iv_item2.setSelected(false);
                iv_item3.setSelected(true);
                iv_item4.setSelected(false);
                tv_item1.setSelected(false);
                tv_item2.setSelected(false);
                tv_item3.setSelected(true);
                tv_item4.setSelected(false);
            } else if (3 == index) {
                rl_item1.setSelected(false);
                rl_item2.setSelected(false);
                rl_item3.setSelected(false);
                rl_item4.setSelected(true);
                iv_item1.setSelected(false);
                iv_item2.setSelected(false);
                iv_item3.setSelected(false);
                iv_item4.setSelected(true);
                tv_item1.setSelected(false);
                tv_item2.setSelected(false);
                tv_item3.setSelected(false);
                tv_item4.setSelected(true);
            }
            if (tabChangeListener != null) {
                tabChangeListener.tabChange(index);
            }
            currentTab = index;
            // Recolors labels from their new selected states; for example, after setCurrentTab(2)
            // only tv_item3 gets selTxtColor.
            refreshTxtColor();
        }
    }


    /**
     * 设置Tab切换监听
     *
     * @param l
     */
    public void setTabChangeListener(TabChangeListener l) {
        this.tabChangeListener = l;
    }

    /**
     * Tab切换监听器
     */
    public interface TabChangeListener {
        void tabChange(int pos);
    }

    /**
     * 设置导航标题
     *
     * @param titles
     */
    public void setNavigateTitles(String[] titles) {
        // Needs at least three titles. With exactly three, such as {"A","B","C"}, the fourth tab
        // is hidden, and titles past the fourth are ignored.
        tv_item1.setText(titles[0]);
        tv_item2.setText(titles[1]);
        tv_item3.setText(titles[2]);
        if (titles.length > 3) {
            tv_item4.setText(titles[3]);
        } else {
            rl_item4.setVisibility(GONE);
        }
    }

    /**
     * Same rule as the titles: if either call gets only three entries, the fourth tab is hidden,
     * even if the other call gave four.
     */
    public void setNavigatePics(int[] picIds) {
        iv_item1.setImageResource(picIds[0]);
        iv_item2.setImageResource(picIds[1]);
        iv_item3.setImageResource(picIds[2]);
        if (picIds.length > 3) {
            iv_item4.setImageResource(picIds[3]);
        } else {
            rl_item4.setVisibility(View.GONE);
        }
    }

    /**
     * Only stores the colors; they appear when refreshTxtColor runs, which setCurrentTab does on a
     * real change.
     */
    public void setNavigateTxtColor(int noselColor, int selColor) {
        noSelTxtColor = noselColor;
        selTxtColor = selColor;
    }

    /**
     * Can be called right after setNavigateTxtColor to apply the colors without a tab change.
     */
    public void refreshTxtColor() {
        if (tv_item1.isSelected()) {
            tv_item1.setTextColor(selTxtColor);
        } else {
            tv_item1.setTextColor(noSelTxtColor);
        }
        if (tv_item2.isSelected()) {
            tv_item2.setTextColor(selTxtColor);
        } else {
            tv_item2.setTextColor(noSelTxtColor);
        }
        if (tv_item3.isSelected()) {
            tv_item3.setTextColor(selTxtColor);
        } else {
            tv_item3.setTextColor(noSelTxtColor);
        }
        if (tv_item4.isSelected()) {
            tv_item4.setTextColor(selTxtColor);
        } else {
            tv_item4.setTextColor(noSelTxtColor);
        }
    }

    /**
     * 设置未登陆监听
     *
     * @param needLoginListener
     */
    public void setNeedLoginListener(NeedLoginListener needLoginListener) {
        this.needLoginListener = needLoginListener;
    }

    public interface NeedLoginListener {
        public void goLogin();
    }

    /**
     * Null until setNeedLoginListener; while it is null, tabs 2 and 3 switch normally even if
     * flagged.
     */
    private NeedLoginListener needLoginListener;

}
