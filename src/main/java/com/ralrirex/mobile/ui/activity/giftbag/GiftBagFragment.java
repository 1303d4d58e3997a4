/*
 * Shows a web page in a fragment whose URL comes from its arguments. A page is reloaded only when
 * the fragment is visible and the inherited errorPage flag is set. Both setUserVisibleHint and
 * initViews perform this check, so the reload happens whichever of the two runs last.
 */
package com.ralrirex.mobile.ui.activity.giftbag;

import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.ralrirex.mobile.ui.activity.BaseWebViewFragment;
import com.ralrirex.mobile.utils.ResUtil;

public class GiftBagFragment extends BaseWebViewFragment {
  // 可见Fragment
  private boolean visibleToUser = false;

  /**
   * Stores the URL under "url", the key that both reload paths read back.
   */
  public static GiftBagFragment newInstance(String url) {
    Bundle args = new Bundle();
    args.putString("url", url);
    GiftBagFragment fragment = new GiftBagFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // The cached flag lets initViews reload a page if visibility was reported before the views
    // existed.
    visibleToUser = getUserVisibleHint();
    if (visibleToUser && errorPage) {
      String url = getArguments().getString("url");
      loadUrlWithCookies(url);
    }
  }

  @Override
  protected int getLayoutResId() {
    return 0;
  }

  @Override
  protected void initViews() {
    final RelativeLayout rl = (RelativeLayout) getRootView()
        .findViewById(ResUtil.getId(getActivity(), "base_rl"));
    // The listener is never removed, so every layout pass copies the container's measured height
    // into the web view's params.
    rl.getViewTreeObserver()
        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
            layoutParams.height = rl.getMeasuredHeight();
          }
        });
    // Covers the case where visibility arrived before the views were built.
    if (visibleToUser && errorPage) {
      String url = getArguments().getString("url");
      loadUrlWithCookies(url);
    }
  }
}
