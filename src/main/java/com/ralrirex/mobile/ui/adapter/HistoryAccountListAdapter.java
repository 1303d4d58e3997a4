/*
 * Shows one row per history account with its username, recycling row views through a holder. Each
 * newly inflated row is measured without limits, and its height is stored in itemHeight,
 * overwriting the previous value.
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

public class HistoryAccountListAdapter extends BaseAdapter {
	private List<HistoryAccountBean.ItemsBean> items;
	private LayoutInflater inflater;
	private Context context;

	public HistoryAccountListAdapter(Context context, List<HistoryAccountBean.ItemsBean> items) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Measured height in px of the last inflated row; stays 0 until getView first inflates one.
	 */
	private int itemHeight;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HistoryViewHolder holder;
		if (convertView == null) {
			// The parent is passed only for layout params; attachToRoot false leaves adding the
			// view to the list.
			convertView = inflater.inflate(
					ResUtil.getLayoutId(context, "tfz_item_history_account"), parent, false);
			holder = new HistoryViewHolder();
			holder.accountText = (TextView)
					convertView.findViewById(ResUtil.getId(context, "account_tv"));
			// Measuring here gives the row's natural height before the list lays it out.
			convertView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			itemHeight = convertView.getMeasuredHeight();
			convertView.setTag(holder);
		} else {
			holder = (HistoryViewHolder) convertView.getTag();
		}
		// items must hold an entry for each position the list asks for; getUsername supplies the
		// row text.
		holder.accountText.setText(items.get(position).getUsername());

		return convertView;
	}

	private class HistoryViewHolder {
		TextView accountText;
	}
}
