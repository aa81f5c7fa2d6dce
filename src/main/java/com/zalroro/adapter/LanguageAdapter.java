/*
 * List adapter that shows each Country as a flag image and a name. refreshUi swaps in a new list
 * and notifies the ListView, and getView reuses rows through a ViewHolder kept in the row's tag.
 */
package com.zalroro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qd.gtcom.R;
import com.zalroro.bean.Country;

import java.util.ArrayList;
import java.util.List;

/**
 * 语言选择列表：国旗 + 名称
 */
public class LanguageAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty, so getCount is 0 before the first refreshUi; refreshUi keeps the caller's list
	 * object itself, not a copy.
	 */
	private List<Country> datas = new ArrayList<Country>();

	public LanguageAdapter(Context context) {
		this.context = context;
	}

	public void refreshUi(List<Country> datas) {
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
		// A new row is inflated and its two children are looked up once; a recycled row gets them
		// back from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_language, parent, false);
			holder = new ViewHolder();
			holder.iv_flag = (ImageView) convertView.findViewById(R.id.iv_flag);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Country country = datas.get(position);
		// getPic is used as a drawable resource id.
		holder.iv_flag.setImageResource(country.getPic());
		holder.tv_name.setText(country.getName());
		return convertView;
	}

	private static class ViewHolder {
		ImageView iv_flag;
		TextView tv_name;
	}
}
