/*
 * Recharge-record list adapter that also serves as the base for other order lists. The protected
 * constructor lets a subclass choose the row layout and the amount prefix. getView fills the
 * amount, order number and time through a ViewHolder, then calls bindRow so the subclass can set
 * the rest of the row. Any subclass layout must contain tv_amount, tv_order_num and tv_time.
 */
package com.zalroro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qd.gtcom.R;
import com.zalroro.bean.OrderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值记录列表：金额、订单号、时间
 */
public class RechargeListAdapter extends BaseAdapter {
	protected Context context;
	private List<OrderInfo> datas = new ArrayList<OrderInfo>();
	private int itemLayout;
	private String amountTag;

	public RechargeListAdapter(Context context) {
		this(context, R.layout.item_recharge, "充值");
	}

	/**
	 * itemLayout is inflated for each new row, and amountTag is put in front of the amount text.
	 */
	protected RechargeListAdapter(Context context, int itemLayout, String amountTag) {
		this.context = context;
		this.itemLayout = itemLayout;
		this.amountTag = amountTag;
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
			convertView = LayoutInflater.from(context).inflate(itemLayout, parent, false);
			holder = new ViewHolder();
			holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
			holder.tv_order_num = (TextView) convertView.findViewById(R.id.tv_order_num);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderInfo info = datas.get(position);
		// For example, an amount of "50" shows as the tag followed by "50元".
		holder.tv_amount.setText(amountTag + info.getAmountStr());
		holder.tv_order_num.setText("订单号：" + info.getOrder_num());
		holder.tv_time.setText(info.getCreate_time());
		// Runs after the shared fields on every bind, recycled rows included, so a subclass must
		// reset any view state it changes.
		bindRow(convertView, info);
		return convertView;
	}

	/**
	 * 子类在此补充一行的其余内容
	 */
	protected void bindRow(View row, OrderInfo info) {
	}

	private static class ViewHolder {
		TextView tv_amount;
		TextView tv_order_num;
		TextView tv_time;
	}
}
