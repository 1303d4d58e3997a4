/*
 * Drop-down popup that lists history accounts under an anchor view, at a width the caller passes.
 * The adapter is given the mData list in init; setData refills that list, notifies the adapter and
 * caps the ListView height at five rows. showAsDropDown empties the list before showing, so rows
 * appear only from a setData call made after the popup is shown. Item clicks go to the caller's
 * listener.
 */
package com.ralrirex.mobile.ui.weight.pop;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ralrirex.mobile.model.HistoryAccountBean;
import com.ralrirex.mobile.ui.adapter.HistoryAccountListAdapter;
import com.ralrirex.mobile.ui.weight.dialog.BaseDialog;
import com.ralrirex.mobile.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

public class TfzHistoryAccountPop extends BasePopupWindow {

    private ListView listView;
    private ImageView loadingIv;

    private HistoryAccountListAdapter adpater;
    /**
     * This list instance is given to the adapter in init and is afterwards only cleared and
     * refilled, never reassigned.
     */
    private List<HistoryAccountBean.ItemsBean> mData = new ArrayList<>();


    public TfzHistoryAccountPop(Activity mActivity, int width) {
        super(mActivity, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        init();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        // A null listener is ignored, and any earlier listener stays in place.
        if (listener != null) {
            listView.setOnItemClickListener(listener);
        }
    }

    private void init() {

        listView = (ListView) getPopupWindowView().findViewById(ResUtil.getId(getContext(), "history_lv"));
        loadingIv = (ImageView) getPopupWindowView().findViewById(ResUtil.getId(getContext(), "loading_iv"));
        adpater = new HistoryAccountListAdapter(getContext(), mData);
        listView.setAdapter(adpater);
    }


    @Override
    protected Animation initShowAnimation() {
        return null;
    }

    @Override
    public View getClickToDismissView() {
        return null;
    }

    @Override
    public View onCreatePopupView() {
        return LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(getContext(), "tfz_pop_history_account"), null);
    }

    @Override
    public View initAnimaView() {
        return null;
    }

    public void setData(List<HistoryAccountBean.ItemsBean> data) {
        if (adpater != null && data.size() >= 0) {
            mData.clear();
            mData.addAll(data);
            adpater.notifyDataSetChanged();
            // The height is recomputed after notifyDataSetChanged so that getCount reflects the
            // new rows.
            setListViewHeight(listView);
        } else {
            dismiss();
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Rows from the previous showing are dropped, so each showing starts with an empty list.
        mData.clear();
        if (adpater != null)
            adpater.notifyDataSetChanged();
        // Offset of 0 horizontally and 5 pixels below the anchor.
        super.showAsDropDown(anchor, 0, 5);
    }

    public void showLoading() {
        BaseDialog.startAnimation(loadingIv);
    }

    public void dimissLoading() {
        loadingIv.clearAnimation();
        // showLoading does not reset the visibility here, so the view stays GONE unless
        // BaseDialog.startAnimation shows it again.
        loadingIv.setVisibility(View.GONE);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    // 高度最多显示 5 条记录
    private void setListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null || listView.getCount() < 1) {
            return;
        }
        // Only the first row is measured, so every row is taken to be as tall as row 0.
        View listItem = listAdapter.getView(0, null, listView);
        // A spec of 0 is MeasureSpec UNSPECIFIED with size 0, which gives the row's natural
        // height.
        listItem.measure(0, 0);
        int itemHeight = listItem.getMeasuredHeight();
        RelativeLayout.LayoutParams params;
        int itemCount = listAdapter.getCount();
        // Example: 3 rows of 48px give 144px; 8 rows are capped at 5 × 48 = 240px and the list
        // scrolls.
        if (itemCount < 5) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, itemHeight * itemCount);
        } else {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, itemHeight * 5);
        }
        // New RelativeLayout params replace the old ones, so any layout rules or margins set on
        // the ListView in XML are not carried over.
        listView.setLayoutParams(params);
    }
}
