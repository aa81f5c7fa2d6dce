/*
 * Shows the user centre: avatar, phone, balance, two remaining-time widgets, and menu items that
 * open activities or web pages. onCreateView inflates once and fills balance and phone from the
 * user info cached in MyApplication. Each onResume reloads the avatar and posts
 * "user/remain_time"; onStop cancels by that same path. The reply holds nested JSON strings that
 * fastjson parses into RemainTime, and setUiData writes them to the widgets, replacing the balance
 * taken from the cache.
 */
package com.zalroro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.qd.gtcom.R;
import com.zalroro.activity.ConsumeListActivity;
import com.zalroro.activity.LoadUrlActivity;
import com.zalroro.activity.RechargeListActivity;
import com.zalroro.activity.SettingActivity;
import com.zalroro.activity.UserInfoActivity;
import com.zalroro.bean.PostResult;
import com.zalroro.bean.RemainTime;
import com.zalroro.bean.UserInfo;
import com.zalroro.utils.ActivityUtils;
import com.zalroro.utils.BmpUtils;
import com.zalroro.utils.HttpUtils;
import com.zalroro.utils.ToastUtils;
import com.zalroro.widget.CircleImageView;
import com.zalroro.widget.WblItem;
import com.zalroro.widget.WidgetMyCenterRemainTime;

/**
 * 我的
 */
public class MyFragment extends BaseFragment {
    private CircleImageView iv_pic;
    private Button btn_logout;
    private TextView tv_balance, tv_phone;

    private WblItem wd_recharge_list, wd_consume_list, wd_setting, wd_diaocha, wd_aboutus;

    private WidgetMyCenterRemainTime wd_rengong, wd_jiqi;
    /**
     * The prefix is shared by both balance writes, so the cached value and the refreshed value are
     * shown the same way.
     */
    private static final String TagBalance = "余    额：";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated tree is cached, so the lookups, listeners and initial text run only on the
        // first call.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_my, container, false);
            findViews();
            setOnclickListener();
            initUiData();
            // This needs appContext and its user info; onAttach sets appContext before
            // onCreateView runs.
            UserInfo userInfo = appContext.getUserInfo();
            tv_balance.setText(TagBalance + userInfo.getBalance() + "元");
            tv_phone.setText("手机号：" + userInfo.getMobile());
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Placed in onResume so the avatar and remaining time refresh every time the fragment
        // comes back to the foreground, not just on the first creation.
        BmpUtils.getInstance(context).loadPic(iv_pic, appContext.getUserInfo().getLogo_url());
        getYueTime();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels by the same path string that getYueTime posts to; keep the two strings identical
        // if either changes.
        HttpUtils.getInstance(context).cancelPost("user/remain_time");
    }

    private void findViews() {
        iv_pic = (CircleImageView) view.findViewById(R.id.iv_pic);
        btn_logout = (Button) view.findViewById(R.id.btn_logout);
        // The button is hidden as soon as it is found.
        btn_logout.setVisibility(View.GONE);
        tv_balance = (TextView) view.findViewById(R.id.tv_balance);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        wd_recharge_list = (WblItem) view.findViewById(R.id.wd_recharge_list);
        wd_consume_list = (WblItem) view.findViewById(R.id.wd_consume_list);
        wd_setting = (WblItem) view.findViewById(R.id.wd_setting);
        wd_diaocha = (WblItem) view.findViewById(R.id.wd_diaocha);
        wd_aboutus = (WblItem) view.findViewById(R.id.wd_aboutus);
        wd_rengong = (WidgetMyCenterRemainTime) view.findViewById(R.id.wd_rengong);
        wd_jiqi = (WidgetMyCenterRemainTime) view.findViewById(R.id.wd_jiqi);

    }

    private void setOnclickListener() {
        wd_recharge_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(MyFragment.this.context, RechargeListActivity.class);
            }
        });

        wd_consume_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(MyFragment.this.context, ConsumeListActivity.class);
            }
        });

        wd_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(MyFragment.this.context, SettingActivity.class);
            }
        });
        wd_diaocha.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityUtils.startActivityWithData(context, LoadUrlActivity.class, new String[]{"title",
                        "url"}, new String[]{"满意度调查",
                        "http://api.appservice.example/html/questionnaire.html"});

            }
        });

        iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(MyFragment.this.context, UserInfoActivity.class);
            }
        });

        wd_aboutus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivityWithData(context, LoadUrlActivity.class, new String[]{"title",
                        "url"}, new String[]{"关于我们", "http://api.appservice.example/html/about.html"});

            }
        });

        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    /**
     * Each menu item gets a title and icon; the two remaining-time widgets get only icons here,
     * and their values come from setUiData.
     */
    private void initUiData() {
        wd_recharge_list.setTv_title("充值记录");
        wd_recharge_list.setIv_pictag(R.drawable.icon_recharge);

        wd_consume_list.setTv_title("消费记录");
        wd_consume_list.setIv_pictag(R.drawable.icon_consume);

        wd_setting.setTv_title("系统设置");
        wd_setting.setIv_pictag(R.drawable.icon_setting);

        wd_diaocha.setTv_title("满意度调查");
        wd_diaocha.setIv_pictag(R.drawable.icon_diaocha);

        wd_aboutus.setTv_title("关于我们");
        wd_aboutus.setIv_pictag(R.drawable.icon_aboutus);

        wd_rengong.setIv_pic(R.drawable.icon_rengong);
        wd_jiqi.setIv_pic(R.drawable.icon_jiqi);

    }

    /**
     * 获取剩余时间和余额
     */
    private void getYueTime() {

        HttpUtils.ResponseListener listener = new HttpUtils.ResponseListener() {

            @Override
            public void onFail(String err) {
                ToastUtils.showToast(context, err, 2000);
            }

            @Override
            public void onSuccess(PostResult result) {
                // The "time" value is itself JSON text, parsed into RemainTime's t1 to t4 fields.
                String time = result.getKeyVal("time");
                RemainTime remainTime = JSONObject.parseObject(time, RemainTime.class);

                String balance = result.getKeyVal("balance");
                // "balance" is a second JSON object; only its t1 field is copied into RemainTime
                // as the balance.
                remainTime.setBalance(JSONObject.parseObject(balance).getString("t1"));

                setUiData(remainTime);
            }
        };

        // Keys and values are matched by position: the first value goes with "token" and the user
        // id goes with "user_id".
        HttpUtils.getInstance(context).doPost("user/remain_time", new String[]{"token", "user_id"},
                new String[]{"token", appContext.getUserInfo().getUser_id()}, listener);
    }

    /**
     * t3 and t4 go to the wd_rengong widget and t1 and t2 go to wd_jiqi, each followed by "分"; for
     * example, t3 = 30 shows as "30分".
     */
    private void setUiData(RemainTime remainTime) {
        wd_rengong.setJinFanYiVal(remainTime.getT3() + "分");
        wd_rengong.setHujiaoFanYiVal(remainTime.getT4() + "分");
        wd_jiqi.setJinFanYiVal(remainTime.getT1() + "分");
        wd_jiqi.setHujiaoFanYiVal(remainTime.getT2() + "分");
        // Overwrites the balance written in onCreateView with the server value.
        tv_balance.setText(TagBalance + remainTime.getBalance() + "元");
    }
}
