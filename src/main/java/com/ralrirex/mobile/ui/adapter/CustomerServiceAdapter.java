/*
 * Grid adapter that draws one cell per title, taking the icon from the same index of a parallel
 * resource-id list. Each cell is one third of the grid's height. Views are recycled through a
 * holder that also keeps the layout's text size, so a cell reused from the last position gets its
 * normal size back.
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

public class CustomerServiceAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context        context;
	private List<String> mTitles;
	//id的集合
	private List<Integer> mId;
	private GridView      mGridView;

	/**
	 * Pairs a text with a resource id; the adapter itself reads titles and ids from its two lists.
	 */
	public class CustomerServiceItem {

		private String content;
		private int    redId;

		public CustomerServiceItem(String content, int redId) {
			this.content = content;
			this.redId = redId;
		}

		public String getContent() {
			return content;
		}

		public int getRedId() {
			return redId;
		}
	}

	/**
	 * mId must have an entry for every position in mTitles, or getView fails with an index error.
	 */
	public CustomerServiceAdapter(Context context, List<String> mTitles, List<Integer> mId, GridView mGridView) {
		this.context = context;
		this.mTitles = mTitles;
		this.mId = mId;
		this.mGridView = mGridView;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mTitles.size();
	}

	@Override
	public Object getItem(int position) {
		return mTitles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			// Inflating without a parent drops the root's XML layout params, which is why getView
			// sets AbsListView params on every call.
			convertView = inflater.inflate(ResUtil.getLayoutId(context, "tfz_item_customer_service"), null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(ResUtil.getId(context, "content_tv"));
			holder.imageView = (ImageView) convertView.findViewById(ResUtil.getId(context, "content_iv"));
			holder.textSize = holder.text.getTextSize();

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final String title = mTitles.get(position);
		// A null or empty title leaves the text view's current text unchanged.
		if (!TextUtils.isEmpty(title))
			holder.text.setText(title);
		final int iconId = mId.get(position);
		// An id of 0 means no icon and collapses the image.
		if (iconId != 0) {
			holder.imageView.setImageResource(iconId);
			holder.imageView.setVisibility(View.VISIBLE);
		} else {
			holder.imageView.setVisibility(View.GONE);
		}

		int height = mGridView.getHeight();

		// For a 600 px grid each cell is 200 px tall, so three rows fill it; before the grid is
		// laid out its height is 0.
		convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height / 3));

		if ((mTitles.size() - 1) == position) {
			// Only the last cell uses 12 sp; every other cell is reset to the saved px size.
			holder.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		} else {
			holder.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.textSize);
		}

		return convertView;
	}

	class ViewHolder {
		TextView  text;
		ImageView imageView;
		float     textSize; // 布局里的字号, 复用时恢复
	}

}
