/*
 * Ad carousel. start binds the given page views to a pager adapter, inflates one dot per page into
 * a dot row, keeps the dots in step with the selected page and schedules nextTask. nextTask moves
 * one page forward and posts itself again after each period. The Handler holds the timer, and both
 * a new start and detaching from the window remove the pending task.
 */
package com.zalroro.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalroro.activity.FanyiActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明: 广告轮播控件，每页一个圆点，定时自动翻页(最后一页后回到第一页)
 */
public class AdvViewPager extends ViewPager {
    private Handler handler = new Handler();
    private List<View> dots = new ArrayList<View>();
    private int focusedDrawable;
    private int normalDrawable;
    private int period;

    private Runnable nextTask = new Runnable() {
        @Override
        public void run() {
            int count = getAdapter().getCount();
            // Wraps with modulo: with 3 pages, page 2 moves to (2+1)%3 = 0.
            setCurrentItem((getCurrentItem() + 1) % count);
            handler.postDelayed(this, period);
        }
    };

    public AdvViewPager(Context context) {
        super(context);
    }

    public AdvViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置页面和圆点并开始轮播；再次调用会先停止上一次的轮播
     *
     * @param dotLayoutRes 一个圆点的布局，dotViewId 为其中的圆点控件
     */
    public void start(Activity activity, List<View> views, int periodMs, LinearLayout dotLayout,
                      int dotLayoutRes, int dotViewId, int focusedDrawable, int normalDrawable) {
        // Removes any pending advance so that calling start again never leaves two timers running.
        handler.removeCallbacks(nextTask);
        this.period = periodMs;
        this.focusedDrawable = focusedDrawable;
        this.normalDrawable = normalDrawable;
        dots.clear();
        dotLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (int i = 0; i < views.size(); i++) {
            View item = inflater.inflate(dotLayoutRes, dotLayout, false);
            dotLayout.addView(item);
            // The dot control may sit inside the inflated item; only that control is kept, at the
            // page's index.
            dots.add(item.findViewById(dotViewId));
        }
        setAdapter(new FanyiActivity.MPagerAdapter(views));
        setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setDots(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Marks the current page right away, since onPageSelected is only called when the
        // selection changes.
        setDots(getCurrentItem());
        handler.postDelayed(nextTask, period);
    }

    private void setDots(int position) {
        for (int i = 0; i < dots.size(); i++) {
            // An ImageView dot gets the drawable as its image; any other view gets it as its
            // background.
            int res = i == position ? focusedDrawable : normalDrawable;
            View dot = dots.get(i);
            if (dot instanceof ImageView) {
                ((ImageView) dot).setImageResource(res);
            } else {
                dot.setBackgroundResource(res);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer so it no longer moves a pager that has left the window.
        handler.removeCallbacks(nextTask);
        super.onDetachedFromWindow();
    }
}
