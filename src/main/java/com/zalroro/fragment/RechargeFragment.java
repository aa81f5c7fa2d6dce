/*
 * Recharge screen: an amount field with six preset buttons that fill it, a rules web page, a
 * card-recharge screen, and a button that creates an order on the server. onCreateView inflates
 * once, then finds the views and wires the listeners. The recharge button reads the field, rejects
 * empty text, and calls recharge. recharge shows a wait dialog, posts "order/create", and on
 * success parses the content into OrderInfo and sends it to ConfirmRechargeActivity under the key
 * "info". Both callbacks dismiss the dialog first.
 */
package com.zalroro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.qd.gtcom.R;
import com.zalroro.activity.CardRechargeActivity;
import com.zalroro.activity.ConfirmRechargeActivity;
import com.zalroro.activity.LoadUrlActivity;
import com.zalroro.bean.OrderInfo;
import com.zalroro.bean.PostResult;
import com.zalroro.utils.ActivityUtils;
import com.zalroro.utils.HttpUtils;
import com.zalroro.utils.StringUtils;
import com.zalroro.utils.ToastUtils;

/**
 * 充值
 */
public class RechargeFragment extends BaseFragment {
    /**
     * The amount field is the only source of the order amount; preset buttons overwrite its text
     * rather than add to it.
     */
    private EditText edt_money;
    private TextView tv_money100, tv_money200, tv_money300, tv_money500, tv_money1000, tv_money2000;
    private Button btn_recharge, btn_card_recharge;
    private TextView tv_guize;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated tree is cached, so the lookups and listeners are wired only once.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_recharge, container, false);
            findViews();
            initClickListener();
        }

        return view;
    }

    private void findViews() {
        edt_money = (EditText) view.findViewById(R.id.edt_money);
        tv_money100 = (TextView) view.findViewById(R.id.tv_money100);
        tv_money200 = (TextView) view.findViewById(R.id.tv_money200);
        tv_money300 = (TextView) view.findViewById(R.id.tv_money300);
        tv_money500 = (TextView) view.findViewById(R.id.tv_money500);
        tv_money1000 = (TextView) view.findViewById(R.id.tv_money1000);
        tv_money2000 = (TextView) view.findViewById(R.id.tv_money2000);

        btn_recharge = (Button) view.findViewById(R.id.btn_recharge);
        btn_card_recharge = (Button) view.findViewById(R.id.btn_card_recharge);
        tv_guize = (TextView) view.findViewById(R.id.tv_guize);
    }

    private void initClickListener() {
        tv_money100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Presets replace the text: tapping 100 and then 200 leaves "200".
                edt_money.setText("100");
            }
        });
        tv_money200.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_money.setText("200");
            }
        });
        tv_money300.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_money.setText("300");
            }
        });
        tv_money500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_money.setText("500");
            }
        });
        tv_money1000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_money.setText("1000");
            }
        });
        tv_money2000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_money.setText("2000");
            }
        });
        tv_guize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivityWithData(context, LoadUrlActivity.class, new String[]{"title",
                        "url"}, new String[]{"充值规则", "http://api.appservice.example/html/recharge-rule.html"});

            }
        });
        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String money = edt_money.getText().toString();
                // Only empty text is rejected here; anything else, for example "0", is sent as
                // typed.
                if (StringUtils.isNullOrEmpty(money)) {
                    ToastUtils.showToast(RechargeFragment.this.context, "请输入充值金额", 2000);
                    // Focus returns to the field so the user can type straight away.
                    edt_money.requestFocus();
                    return;
                }
                // The user id comes from the user info cached in MyApplication.
                recharge(RechargeFragment.this.appContext.getUserInfo().getUser_id(), money);
            }
        });

        btn_card_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(RechargeFragment.this.context, CardRechargeActivity.class);
            }
        });

    }

    private void recharge(String userId, String amount) {
        // The dialog opens before the request, and each callback below dismisses it before doing
        // anything else.
        ToastUtils.showWaitDialog(context, "", false);
        HttpUtils.ResponseListener listener = new HttpUtils.ResponseListener() {

            @Override
            public void onFail(String err) {
                ToastUtils.missWaitDialog();
                ToastUtils.showToast(context, err, 2000);
            }

            @Override
            public void onSuccess(PostResult result) {
                ToastUtils.missWaitDialog();
                // Unlike the other fragments, the whole content string is parsed directly into
                // OrderInfo rather than read by key.
                OrderInfo orderInfo = JSONObject.parseObject(result.getContent(), OrderInfo.class);
                // This overload passes a single key with the OrderInfo object instead of parallel
                // string arrays.
                ActivityUtils.startActivityWithData(context, ConfirmRechargeActivity.class, "info", orderInfo);
            }
        };

        // Keys and values are matched by position; the amount is sent as the raw string from the
        // field.
        HttpUtils.getInstance(context).doPost("order/create", new String[]{"token", "user_id", "amount"},
                new String[]{"token", userId, amount}, listener);
    }

}
