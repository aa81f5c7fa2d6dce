/*
 * Builds the home screen: two image tiles that open translation activities, a tip link that opens
 * a web page, and an ad carousel filled from a server request. onCreateView inflates the layout
 * once and runs the setup steps in a fixed order. initAdvHeight stores the screen width in
 * screenWidth, which getVpDatas reads again when the asynchronous "advert" response arrives. A
 * successful response is turned into one ImageView per ad and handed to AdvViewPager.start
 * together with the dot indicator layout and drawables.
 */
package com.zalroro.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qd.gtcom.R;
import com.zalroro.activity.FanyiActivity;
import com.zalroro.activity.LoadUrlActivity;
import com.zalroro.activity.RenFanyiActivity;
import com.zalroro.bean.AdvInfo;
import com.zalroro.bean.PostResult;
import com.zalroro.utils.ActivityUtils;
import com.zalroro.utils.BmpUtils;
import com.zalroro.utils.HttpUtils;
import com.zalroro.utils.StringUtils;
import com.zalroro.widget.AdvViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面
 */
public class MainFragment extends BaseFragment {
    private ImageView iv_jifan, iv_renfan;
    private LinearLayout ll_jifan, ll_renfan, ll_dotlay;
    private TextView tv_tishi;
    private AdvViewPager myvp;
    /**
     * Pixel width of the screen; it is zero until initAdvHeight runs, and getVpDatas relies on it
     * being set by then.
     */
    private int screenWidth;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated tree is kept in the inherited field, so when the fragment's view is
        // recreated the same tree is returned and setup and the ad request are not repeated.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_main, container, false);
            // findViews must run first, because every later step reads the fields it assigns.
            findViews();
            initClickListener();
            initModuleSize();
            initAdvHeight();
            getAd();
        }

        return view;
    }

    private void initAdvHeight() {
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels; // 屏幕宽度（像素）
        // Height is the width scaled by 485/750 with integer division, e.g. width 1080 gives
        // 1080*485/750 = 698 px.
        int advHeight = screenWidth * 485 / 750;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, advHeight);
        myvp.setLayoutParams(params);
    }

    /**
     * 重新设置两个模块的长宽，使其填充屏幕
     */
    private void initModuleSize() {
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度（像素）
        // 背景图片的长宽比为 748:644
        int picHeight = width * 322 / 374 / 2;
        // A single params object is shared by both tiles, so they always stay the same size.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 2, picHeight);
        iv_jifan.setLayoutParams(params);
        iv_renfan.setLayoutParams(params);
    }

    private void findViews() {
        ll_jifan = (LinearLayout) view.findViewById(R.id.ll_jifan);
        ll_renfan = (LinearLayout) view.findViewById(R.id.ll_renfan);
        iv_jifan = (ImageView) view.findViewById(R.id.iv_jifan);
        iv_renfan = (ImageView) view.findViewById(R.id.iv_renfan);
        tv_tishi = (TextView) view.findViewById(R.id.tv_tishi);
        myvp = (AdvViewPager) view.findViewById(R.id.myvp);
        ll_dotlay = (LinearLayout) view.findViewById(R.id.ll_dotlay);
    }

    /**
     * 点击事件监听
     */
    private void initClickListener() {

        iv_jifan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(MainFragment.this.context, FanyiActivity.class);
            }
        });
        iv_renfan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(MainFragment.this.context, RenFanyiActivity.class);
            }
        });
        tv_tishi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keys and values are parallel arrays: "title" pairs with the first value and
                // "url" with the second.
                ActivityUtils.startActivityWithData(context, LoadUrlActivity.class, new String[]{"title",
                        "url"}, new String[]{"功能提示", "http://api.appservice.example/html/about-app.html"});

            }
        });

    }

    /**
     * 获取广告
     */
    private void getAd() {
        HttpUtils.ResponseListener listener = new HttpUtils.ResponseListener() {

            @Override
            public void onFail(String err) {

            }

            @Override
            public void onSuccess(PostResult result) {
                // getContentArr maps the response content to AdvInfo objects; getVpDatas copes
                // with a null or empty result.
                final List<AdvInfo> advInfos = result.getContentArr(AdvInfo.class);
                List<View> advViews = getVpDatas(advInfos);
                // This clears the pager's current child views before start receives the new page
                // list.
                myvp.removeAllViews();
                myvp.start((Activity) context, advViews, 4000, ll_dotlay, R.layout.ad_bottom_item, R.id.ad_item_v,
                        R.drawable.dot_focused, R.drawable.dot_normal);
            }
        };

        // Posts to the "advert" path with empty key and value arrays; the listener above handles
        // the reply.
        HttpUtils.getInstance(context).doPost("advert", new String[]{}, new String[]{}, listener);
    }

    private List<View> getVpDatas(final List<AdvInfo> advInfos) {
        List<View> listViews = new ArrayList<View>();
        // Recomputes the same height as initAdvHeight from the stored screenWidth; one params
        // object is shared by the pager and every page.
        int advHeight = screenWidth * 485 / 750;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, advHeight);
        myvp.setLayoutParams(params);

        // A null or empty list still yields one blank page, so start is never given an empty list.
        if (advInfos == null || advInfos.isEmpty()) {
            ImageView img = new ImageView(context);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            img.setLayoutParams(params);
            listViews.add(img);
        } else {
            for (int i = 0; i < advInfos.size(); i++) {
                ImageView img = new ImageView(context);
                img.setScaleType(ImageView.ScaleType.FIT_XY);
                img.setLayoutParams(params);
                // The picture is loaded only for a non-empty image string; otherwise the page
                // stays blank but keeps its click handler.
                if (!StringUtils.isNullOrEmpty(advInfos.get(i).getImage())) {
                    BmpUtils.getInstance(context).loadPic(img, advInfos.get(i).getImage());
                }
                listViews.add(img);
                // j is a final copy of the loop index for the anonymous listener, which reads the
                // ad's URL only when the page is tapped.
                final int j = i;
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtils.startActivityWithData(context, LoadUrlActivity.class, new String[]{"title",
                                "url"}, new String[]{"活动详情",
                                advInfos.get(j).getUrl()});

                    }
                });

            }
        }

        return listViews;
    }

}
