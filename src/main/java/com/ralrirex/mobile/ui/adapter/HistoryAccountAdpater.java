/*
 * List adapter that shows the username of each stored history account in its own row. When a row
 * view is first inflated, it is measured with no size limit and its natural height is kept, which
 * getItemHeight returns. That value stays 0 until getView has created a row.
 */
package com.ralrirex.mobile.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrirex.mobile.model.HistoryAccountBean;
import com.ralrirex.mobile.utils.ResUtil;

import java.util.List;

/**
 * 历史账号列表适配器
 */

public class HistoryAccountAdpater extends BaseAdapter {
	private List<HistoryAccountBean.ItemsBean> mData;
	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * Last measured row height in px, set only when a new row is inflated and not when one is
	 * reused.
	 */
	private int itemHeight;

	public HistoryAccountAdpater(Context mContext, List<HistoryAccountBean.ItemsBean> mData) {
		this.mData = mData;
		this.inflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	public int getItemHeight() {
		return itemHeight;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Passing parent with attachToRoot false keeps the row XML's layout params without
			// adding the view.
			convertView = inflater.inflate(
					ResUtil.getLayoutId(mContext, "tfz_item_history_account"), parent, false);
			holder = new ViewHolder();
			holder.accountTv = (TextView)
					convertView.findViewById(ResUtil.getId(mContext, "account_tv"));
			// UNSPECIFIED specs let the row take its wrap-content size, so its height is known
			// before the list lays it out.
			convertView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			itemHeight = convertView.getMeasuredHeight();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.accountTv.setText(mData.get(position).getUsername());

		return convertView;
	}

	private class ViewHolder {
		TextView accountTv;
	}
}
