/*
 * Builds the customer-service tab grid: each cell shows the title at its position and the icon id
 * from a parallel list, sized to a third of the grid's height. It matches CustomerServiceAdapter
 * cell for cell, using a holder that stores the layout's text size for reuse.
 */
package com.ralrirex.mobile.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrirex.mobile.utils.ResUtil;

import java.util.List;

/**
 * Description:账号中心的客服Tab适配器
 */
public class CustomerServiceGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context        context;
	private List<String> titles;
	//id的集合
	private List<Integer> ids;
	private GridView      gridView;

	/**
	 * ids is indexed by the same positions as titles, so it needs at least as many entries.
	 */
	public CustomerServiceGridAdapter(Context context, List<String> titles, List<Integer> ids, GridView gridView) {
		this.context = context;
		this.titles = titles;
		this.ids = ids;
		this.gridView = gridView;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return titles.size();
	}

	@Override
	public Object getItem(int position) {
		return titles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		GridViewHolder holder;
		if (convertView == null) {
			// With a null parent the XML layout params are lost, so explicit params are set below.
			convertView = inflater.inflate(ResUtil.getLayoutId(context, "tfz_item_customer_service"), null);
			holder = new GridViewHolder();
			holder.text = (TextView) convertView.findViewById(ResUtil.getId(context, "content_tv"));
			holder.imageView = (ImageView) convertView.findViewById(ResUtil.getId(context, "content_iv"));
			// Captured once per inflated view in px, so later resets restore the layout size
			// exactly.
			holder.textSize = holder.text.getTextSize();

			convertView.setTag(holder);
		} else {
			holder = (GridViewHolder) convertView.getTag();
		}

		final String title = titles.get(position);
		if (!TextUtils.isEmpty(title))
			holder.text.setText(title);
		final int iconId = ids.get(position);
		// Zero marks a cell without an icon; the image is then set to GONE instead of showing an
		// old one from a recycled view.
		if (iconId != 0) {
			holder.imageView.setImageResource(iconId);
			holder.imageView.setVisibility(View.VISIBLE);
		} else {
			holder.imageView.setVisibility(View.GONE);
		}

		int height = gridView.getHeight();

		// Height is read on each bind; a 450 px grid gives 150 px cells.
		convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height / 3));

		if ((titles.size() - 1) == position) {
			// With 5 titles, position 4 is the one drawn at 12 sp.
			holder.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		} else {
			holder.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.textSize);
		}

		return convertView;
	}

	class GridViewHolder {
		TextView  text;
		ImageView imageView;
		float     textSize; // 布局里的字号, 复用时恢复
	}

}
