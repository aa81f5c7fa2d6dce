package com.zalroro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qd.gtcom.R;
import com.zalroro.activity.OrderPingjiaActivity;
import com.zalroro.bean.OrderInfo;
import com.zalroro.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消费记录列表：金额、订单号、时间；未评价(type 不是 "2")的订单可点"评价"
 */
public class ConsumeListAdapter extends BaseAdapter {
	private Context context;
	private List<OrderInfo> datas = new ArrayList<OrderInfo>();

	public ConsumeListAdapter(Context context) {
		this.context = context;
	}

	public void refreshUi(List<OrderInfo> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_consume, parent, false);
			holder = new ViewHolder();
			holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
			holder.tv_order_num = (TextView) convertView.findViewById(R.id.tv_order_num);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_pingjia = (TextView) convertView.findViewById(R.id.tv_pingjia);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final OrderInfo info = datas.get(position);
		holder.tv_amount.setText("消费" + info.getAmountStr());
		holder.tv_order_num.setText("订单号：" + info.getOrder_num());
		holder.tv_time.setText(info.getCreate_time());
		if ("2".equals(info.getType())) {
			holder.tv_pingjia.setText("已评价");
			holder.tv_pingjia.setOnClickListener(null);
		} else {
			holder.tv_pingjia.setText("评价");
			holder.tv_pingjia.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityUtils.startActivityWithData(context, OrderPingjiaActivity.class, "info", info);
				}
			});
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView tv_amount;
		TextView tv_order_num;
		TextView tv_time;
		TextView tv_pingjia;
	}
}
