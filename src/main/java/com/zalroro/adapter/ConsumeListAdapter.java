/*
 * Consumption-record list that reuses RechargeListAdapter's row binding with its own row layout
 * and amount label, then adds a review link through the bindRow hook.
 */
package com.zalroro.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.qd.gtcom.R;
import com.zalroro.activity.OrderPingjiaActivity;
import com.zalroro.bean.OrderInfo;
import com.zalroro.utils.ActivityUtils;

/**
 * 消费记录列表：金额、订单号、时间；未评价(type 不是 "2")的订单可点"评价"
 */
public class ConsumeListAdapter extends RechargeListAdapter {

	public ConsumeListAdapter(Context context) {
		super(context, R.layout.item_consume, "消费");
	}

	@Override
	protected void bindRow(View row, final OrderInfo info) {
		TextView tv_pingjia = (TextView) row.findViewById(R.id.tv_pingjia);
		// Rows are recycled, so both branches set the listener; without setOnClickListener(null),
		// a reused row from an unreviewed order would still open the review screen.
		if ("2".equals(info.getType())) {
			tv_pingjia.setText("已评价");
			tv_pingjia.setOnClickListener(null);
		} else {
			tv_pingjia.setText("评价");
			tv_pingjia.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityUtils.startActivityWithData(context, OrderPingjiaActivity.class, "info", info);
				}
			});
		}
	}
}
