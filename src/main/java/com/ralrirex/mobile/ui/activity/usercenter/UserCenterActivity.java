/*
 * Hosts the user center: a tab indicator over a ViewPager of account, gift, customer-service and
 * optional share pages, plus a separate frame for sub-pages. The activity is its own page
 * provider, so UserCenterAdapter calls createFragment for each tab and getPageCount for the tab
 * count, both driven by mTitles. Pages call showFragment to hide the tab layout and show a
 * fragment in the content frame, and onBackPressed undoes that before it lets the activity close.
 * The share tab is dropped when no download URL is stored.
 */
package com.ralrirex.mobile.ui.activity.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.config.ApiConfig;
import com.ralrirex.mobile.ui.activity.BaseActvity;
import com.ralrirex.mobile.ui.activity.account.AccountFragment;
import com.ralrirex.mobile.ui.activity.customer.CustomerServiceFragment;
import com.ralrirex.mobile.ui.activity.giftbag.GiftBagFragment;
import com.ralrirex.mobile.ui.activity.share.ShareFragment;
import com.ralrirex.mobile.ui.adapter.ForgetPasswordAdapter;
import com.ralrirex.mobile.ui.weight.BounceScrollView;
import com.ralrirex.mobile.ui.weight.TfzBaseLayout;
import com.ralrirex.mobile.ui.weight.ViewPagerIndicator;
import com.ralrirex.mobile.utils.FragmentUtil;
import com.ralrirex.mobile.utils.LogUtil;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 用户管理界面
 */

public class UserCenterActivity extends BaseActvity implements FragmentSwitchListener,
		ForgetPasswordAdapter.PageFragmentProvider {

	private ViewPagerIndicator mViewPagerIndicator;
	private BounceScrollView mBounceScrollView;
	private ViewPager        mViewPager;

	private TfzBaseLayout mRootView;

	private int mContainerId;

	private FrameLayout mContentFrameLayout;

	private ImageView              mCloseIv;
	private UserCenterAdapter      mAdapter;
	/**
	 * Tab order here fixes the positions handled in createFragment; the share title must stay last
	 * because initViews removes the last entry to hide it.
	 */
	private List<String>           mTitles   = new ArrayList<>(Arrays.asList("账号", "礼包", "客服", "分享"));
	private boolean                mNoShare; //是否隐藏分享标签
	private Fragment               mFragment;
	private AccountFragment        mAccountFragment;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// A window feature can only be requested before content is set, so this comes ahead of
		// setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getLayoutId(this, "tfz_activity_user_center"));
		Window window = getWindow();
		// Together with the setLayout call below, this makes the window fill the screen with no
		// inset.
		window.getDecorView().setPadding(0, 0, 0, 0);
		//设置该activity全屏
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		initViews();

		//加入activity栈管理
		{
			TfzSDK.getInstance().addActivity(this);
		}
	}

	private void initViews() {
		//如果下载链接为空，不显示分享Tab
		{
			mNoShare = TextUtils.isEmpty(SpHelperUtil.getInstance(this).get("download_url", ""));
		}

		//根布局
		{
			mRootView = (TfzBaseLayout) findViewById(ResUtil.getId(this, "user_center_base_layout"));
		}
		{
			mBounceScrollView = (BounceScrollView) findViewById(ResUtil.getId(this, "user_center_scrollview"));
		}

		//标签指示器
		{
			mViewPagerIndicator = (ViewPagerIndicator) findViewById(ResUtil.getId(this, "user_center_indicator"));
		}

		//viewpager托管body
		{
			mViewPager = (ViewPager) findViewById(ResUtil.getId(this, "user_center_viewpager"));
		}

		{
			if (mNoShare) {
				// Removing the last title cuts the page count from 4 to 3, so position 3, the
				// share page, is never requested.
				mTitles.remove(mTitles.size() - 1);
			}
			mViewPagerIndicator.setVisibleTabCount(mTitles.size());
			mViewPagerIndicator.setTabItemTitles(mTitles);
		}
		{
			// A limit of 3 keeps every one of the at most four pages alive, so switching tabs does
			// not recreate them.
			mViewPager.setOffscreenPageLimit(3);
			mAdapter = new UserCenterAdapter(getSupportFragmentManager(), this);
			mViewPager.setAdapter(mAdapter);
			// The "pos" extra set by open picks the starting tab and defaults to the first.
			mViewPagerIndicator.setViewPager(mViewPager, mBounceScrollView, getIntent().getIntExtra("pos", 0));
		}
		{
			mContainerId = ResUtil.getId(this, "contentFrame");
			mContentFrameLayout = (FrameLayout) findViewById(mContainerId);
		}
		{
			mCloseIv = (ImageView) findViewById(ResUtil.getId(this, "close_iv"));
			mCloseIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
	}

	/**
	 * Maps a tab position to its fragment. Only the account page is kept and reused; every other
	 * call builds a new instance.
	 */
	@Override
	public Fragment createFragment(int position) {

		Fragment fragment;
		switch (position) {
			case 0:
				if (mAccountFragment == null) {
					mAccountFragment = AccountFragment.newInstance(mContainerId);
				}
				fragment = mAccountFragment;
				break;
			case 1:
				String sessionId = null;
				try {
					// UTF-8 is always supported, so the catch is not expected to run. Encoding
					// turns a space into + so the id fits in a query string.
					sessionId = URLEncoder.encode(
							SpHelperUtil.getInstance(this).get("session_id", ""), "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// For game id 7 this gives BASE_URL + "game_gift/card/list/game_id/7", followed by
				// "?session_id=" and the encoded id; only the URL without the session id is
				// logged.
				String giftListUrl = ApiConfig.BASE_URL +
						"game_gift/card/list/game_id/" + TfzSDK.getInstance().getMetaData().getInt
						("TFZ350_GAME_ID");
				String giftPageUrl = giftListUrl + "?session_id=" + sessionId;
				LogUtil.i("gifUrl = " + giftListUrl);
				fragment = GiftBagFragment.newInstance(giftPageUrl);
				break;
			case 2:
				fragment = CustomerServiceFragment.newInstance();
				break;
			case 3:
				fragment = ShareFragment.newInstance();
				break;
			default:
				// Positions outside 0–3 get a fresh, uncached account page.
				fragment = AccountFragment.newInstance(mContainerId);
				break;
		}

		return fragment;
	}

	@Override
	public int getPageCount() {
		return mTitles.size();
	}

	/**
	 * Starts the user center on tab pos, which initViews reads back.
	 */
	public static void open(Context c, int pos) {
		Intent intent = new Intent(c, UserCenterActivity.class);
		intent.putExtra("pos", pos);
		c.startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {

		// A GONE root means a sub-page from showFragment is on screen, so back returns to the tabs
		// instead of closing.
		if (mRootView.getVisibility() == View.GONE) {
			mRootView.setVisibility(View.VISIBLE);
			mContentFrameLayout.setVisibility(View.GONE);
			if (mViewPager.getCurrentItem() == 0 && mAccountFragment != null) {
				// Calling onResume directly lets the account page refresh after a sub-page, since
				// the activity itself was never paused.
				mAccountFragment.onResume();
			}
			if (mFragment != null) {
				//showFragment 加入了回退栈，出栈移除子页面，否则标签页的返回只弹栈不关闭
				getSupportFragmentManager().popBackStack();
			}

		} else {
			// With the tabs visible, back closes the activity through the default handling.
			super.onBackPressed();
		}

	}

	@Override
	public void showFragment(Fragment fragment) {
		// Swapping visibility hides the whole tab area while the sub-page occupies the content
		// frame; onBackPressed swaps it back.
		mRootView.setVisibility(View.GONE);
		mContentFrameLayout.setVisibility(View.VISIBLE);
		mFragment = fragment;
		FragmentUtil.replaceFragment(getSupportFragmentManager(), mFragment, mContainerId);
	}

	@Override
	public void finish() {
		super.finish();
		// Passing zero for both resources turns off the closing transition animation.
		overridePendingTransition(0, 0);
	}
}
