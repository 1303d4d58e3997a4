/*
 * Draggable floating button added to an activity's window through WindowManager, with a pop-out
 * menu whose entries call TfzSDKUIActions. getInstance keeps one instance per activity and removes
 * the old overlay when a different activity asks. A drag on floatLayout moves the window, and on
 * release the window animates to the nearer screen side. The handler then posts an edge animation
 * and, after a longer delay, a side-specific hide animation. A tap instead opens the menu on the
 * side facing the screen centre. Closing the menu re-arms the auto-hide timer.
 */
package com.ralrirex.mobile.ui.floatview;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrirex.mobile.ui.TfzSDKUIActions;
import com.ralrirex.mobile.ui.weight.HandlerUtil;
import com.ralrirex.mobile.utils.DensityUtils;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

public class FloatView implements View.OnClickListener, View.OnTouchListener, HandlerUtil.BaseHandlerCallBack {
  // Handler messages: fade the icon out after a delay, and play the edge bounce animation
  private static final int MSG_AUTO_HIDE = 3;
  private static final int MSG_EDGE_ANIMATION = 4;

  /**
   * Shared instance, replaced whenever getInstance receives a different activity.
   */
  private static FloatView instance = null;
  private Activity activity;
  private View rootView;
  private WindowManager.LayoutParams layoutParams;
  private WindowManager windowManager;
  private ImageView floatIcon;
  private LinearLayout floatLayout;
  private LinearLayout leftMenu;
  private LinearLayout rightMenu;
  private TextView leftService;
  private TextView rightService;
  private TextView leftAccount;
  private TextView rightAccount;
  private TextView leftGiftBag;
  private TextView rightGiftBag;
  private TextView leftShareGame;
  private TextView rightShareGame;
  /**
   * While true, dragging is disabled and a release only closes the menu.
   */
  private boolean menuOpen;
  /**
   * Set once the auto-hide animation has played. The next release then snaps and restarts both
   * timers instead of clicking, so tapping a faded icon only wakes it.
   */
  private boolean hideRequested;
  private ValueAnimator animator;
  /**
   * touchStart holds the press point inside the view, lastRaw the latest screen point minus the
   * status bar, and pressRaw the press's screen point, which is used for the slop test.
   */
  private float touchStartX, touchStartY;
  private float lastRawX, lastRawY;
  private float pressRawX, pressRawY;
  private boolean moved;
  private int touchSlop;
  private HandlerUtil.BaseHandler handler;

  /**
   * Building a new instance for another activity first removes the previous overlay. Repeated
   * calls with the same activity return the existing instance.
   */
  public static FloatView getInstance(Activity activity) {
    if (instance == null) {
      instance = new FloatView(activity);
    }
    if (instance.activity != activity) {
      instance.hide();
      instance = new FloatView(activity);
    }
    return instance;
  }

  public FloatView(Activity activity) {
    this.activity = activity;
    setup();
  }

  private void setup() {
    handler = new HandlerUtil.BaseHandler(this);
    touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    layoutParams = new WindowManager.LayoutParams();
    windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
    layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
    layoutParams.format = PixelFormat.RGBA_8888;
    // Neither focusable nor touch-modal, so key input and touches outside the button still reach
    // the activity underneath.
    layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
    layoutParams.x = 0;
    // Initial position: the left edge, a quarter of the way down the screen.
    layoutParams.y = DensityUtils.getScreenHeight(activity) / 4;
    layoutParams.windowAnimations = 0;
    layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
    layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
    rootView =
        LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity, "tfz_float_view"), null);
    // For a finishing activity the view is still inflated and bound but not attached; show can
    // attach it later.
    if (activity != null && !activity.isFinishing()) {
      windowManager.addView(rootView, layoutParams);
    }
    bindViews();
  }

  private void bindViews() {
    floatIcon = (ImageView) rootView.findViewById(ResUtil.getId(activity, "float_iv"));
    floatLayout = (LinearLayout) rootView.findViewById(ResUtil.getId(activity, "float_ll"));
    leftMenu = (LinearLayout) rootView.findViewById(ResUtil.getId(activity, "tfz_left_menu"));
    rightMenu = (LinearLayout) rootView.findViewById(ResUtil.getId(activity, "tfz_right_menu"));
    leftService = (TextView) rootView.findViewById(ResUtil.getId(activity, "tfz_left_service"));
    rightService = (TextView) rootView.findViewById(ResUtil.getId(activity, "tfz_right_service"));
    leftAccount = (TextView) rootView.findViewById(ResUtil.getId(activity, "tfz_left_account"));
    rightAccount = (TextView) rootView.findViewById(ResUtil.getId(activity, "tfz_right_account"));
    leftGiftBag = (TextView) rootView.findViewById(ResUtil.getId(activity, "tfz_left_gift_bag"));
    rightGiftBag = (TextView) rootView.findViewById(ResUtil.getId(activity, "tfz_right_gift_bag"));
    leftShareGame = (TextView) rootView.findViewById(ResUtil.getId(activity, "tfz_left_share_game"));
    rightShareGame =
        (TextView) rootView.findViewById(ResUtil.getId(activity, "tfz_right_share_game"));
    leftService.setOnClickListener(this);
    rightService.setOnClickListener(this);
    leftAccount.setOnClickListener(this);
    rightAccount.setOnClickListener(this);
    leftGiftBag.setOnClickListener(this);
    rightGiftBag.setOnClickListener(this);
    leftShareGame.setOnClickListener(this);
    rightShareGame.setOnClickListener(this);
    // The share entries are hidden when no download_url is stored in preferences.
    if (TextUtils.isEmpty(SpHelperUtil.getInstance(activity).get("download_url", ""))) {
      leftShareGame.setVisibility(View.GONE);
      rightShareGame.setVisibility(View.GONE);
    }
    if (floatLayout != null && floatIcon != null) {
      floatLayout.setOnTouchListener(this);
      floatLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (menuOpen) {
            hideMenu();
          } else {
            // The menu opens toward the screen centre: an icon on the left half gets the
            // right-hand menu.
            if (isOnLeftHalf()) {
              showRightMenu();
            } else {
              showLeftMenu();
            }
          }
        }
      });
    }
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    // With the menu open, only a release has an effect, and it closes the menu through the click
    // listener.
    if (menuOpen) {
      switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
          floatLayout.performClick();
          break;
      }
    } else {
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          // A press stops any edge or hide animation and restores the normal icon. It also cancels
          // a pending auto-hide so the icon cannot fade mid-drag.
          floatLayout.clearAnimation();
          floatIcon.setImageResource(ResUtil.getDrawableId(activity, "tfz_ic_floatview"));
          touchStartX = event.getX();
          touchStartY = event.getY();
          lastRawX = event.getRawX();
          lastRawY = event.getRawY() - getStatusBarHeight();
          pressRawX = event.getRawX();
          pressRawY = event.getRawY() - getStatusBarHeight();
          moved = false;
          handler.removeMessages(MSG_AUTO_HIDE);
          break;
        case MotionEvent.ACTION_MOVE:
          // Distance is measured from the press point, not the previous event, so a slow drag
          // still passes touchSlop. Once set, moved stays true until the next press.
          float deltaX = pressRawX - event.getRawX();
          float deltaY = pressRawY - (event.getRawY() - getStatusBarHeight());
          if (!moved && !isTap(deltaX, deltaY)) {
            moved = true;
          }
          lastRawX = event.getRawX();
          lastRawY = event.getRawY() - getStatusBarHeight();
          // The window follows the finger while keeping the grab offset. For example, with the
          // touch at (20,30) in the view, the finger at raw (300,530) and a 50 px status bar, the
          // window moves to (280,450).
          layoutParams.x = (int) (lastRawX - touchStartX);
          layoutParams.y = (int) (lastRawY - touchStartY);
          updateLayout();
          break;
        case MotionEvent.ACTION_UP:
          // Runs for taps too, so a released button always ends on one side.
          snapToEdge();
          if (moved || hideRequested) {
            handler.removeMessages(MSG_EDGE_ANIMATION);
            // The edge animation fires after 200 ms, matching the snap animator's duration, and
            // the fade after 1.5 s. Pending copies are removed first so repeated drags do not
            // stack messages.
            handler.sendEmptyMessageDelayed(MSG_EDGE_ANIMATION, 200);
            handler.removeMessages(MSG_AUTO_HIDE);
            handler.sendEmptyMessageDelayed(MSG_AUTO_HIDE, 1500);
          } else {
            floatLayout.performClick();
          }
          hideRequested = false;
          break;
      }
    }
    return true;
  }

  private boolean isOnLeftHalf() {
    int screenWidth = DensityUtils.getScreenWidth(activity);
    // Tests the window's left x as set by the last move or snap, not its centre. On a 1080 px wide
    // screen, x = 540 still counts as left because of the <= comparison.
    return lastRawX - touchStartX <= screenWidth / 2;
  }

  private void updateLayout() {
    windowManager.updateViewLayout(rootView, layoutParams);
  }

  private void snapToEdge() {
    // A running snap is cancelled so two animators don't both write layoutParams.x.
    if (animator != null && animator.isRunning()) {
      animator.cancel();
    }
    if (isOnLeftHalf()) {
      // These fields are overwritten so later isOnLeftHalf calls see the snapped side: 0 for left,
      // the screen width for right.
      lastRawX = 0;
      touchStartX = 0;
      animator = ValueAnimator.ofInt(layoutParams.x, (int) (lastRawX - touchStartX));
    } else {
      lastRawX = DensityUtils.getScreenWidth(activity);
      touchStartX = 0;
      animator = ValueAnimator.ofInt(layoutParams.x, (int) (lastRawX - touchStartX));
    }
    // y is recomputed from the same values the last move used, so the vertical position is
    // unchanged.
    layoutParams.y = (int) (lastRawY - touchStartY);
    animator.setDuration(200);
    animator.setInterpolator(new AccelerateDecelerateInterpolator());
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        layoutParams.x = (Integer) animation.getAnimatedValue();
        try {
          // Errors here, such as when the view is removed mid-animation, are printed and the
          // animation continues.
          windowManager.updateViewLayout(rootView, layoutParams);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
    animator.start();
  }

  private boolean isTap(float deltaX, float deltaY) {
    // A tap moves at most touchSlop on both axes; exceeding it on either axis makes it a drag.
    return !(Math.abs(deltaX) > touchSlop || Math.abs(deltaY) > touchSlop);
  }

  private void playEdgeAnimation() {
    // Plays only while the view is attached to the window.
    if (rootView.getParent() != null) {
      Animation animation;
      if (isOnLeftHalf()) {
        animation = AnimationUtils.loadAnimation(activity,
            ResUtil.getAnimId(activity, "tfz_anim_floatview_edge_left"));
      } else {
        animation = AnimationUtils.loadAnimation(activity,
            ResUtil.getAnimId(activity, "tfz_anim_floatview_edge_right"));
      }
      if (animation != null) {
        floatLayout.startAnimation(animation);
      }
    }
  }

  private void playHideAnimation() {
    if (rootView.getParent() != null) {
      Animation animation;
      if (isOnLeftHalf()) {
        animation = AnimationUtils.loadAnimation(activity,
            ResUtil.getAnimId(activity, "tfz_anim_floatview_hide_left"));
      } else {
        animation = AnimationUtils.loadAnimation(activity,
            ResUtil.getAnimId(activity, "tfz_anim_floatview_hide_right"));
      }
      if (animation != null) {
        // fillAfter keeps the final hidden pose after the animation ends, until the next press
        // clears it.
        animation.setFillAfter(true);
        floatLayout.startAnimation(animation);
      }
    }
  }

  /**
   * Re-adds the view if hide removed it, otherwise refreshes its layout, then arms auto-hide after
   * one second. WindowManager errors are printed and swallowed.
   */
  public void show() {
    try {
      if (rootView != null) {
        if (rootView.getParent() != null) {
          windowManager.updateViewLayout(rootView, layoutParams);
        } else {
          windowManager.addView(rootView, layoutParams);
        }
        if (handler != null) {
          handler.sendEmptyMessageDelayed(MSG_AUTO_HIDE, 1000);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Removes the view synchronously. The instance keeps its layout params, so a later show re-adds
   * it at the same place.
   */
  public void hide() {
    if (rootView != null && rootView.getParent() != null && windowManager != null) {
      windowManager.removeViewImmediate(rootView);
    }
  }

  @Override
  public void handleMessageBack(Message msg) {
    switch (msg.what) {
      case MSG_EDGE_ANIMATION:
        playEdgeAnimation();
        break;
      case MSG_AUTO_HIDE:
        playHideAnimation();
        hideRequested = true;
        break;
    }
  }

  /**
   * The top of the window's visible display frame is treated as the status bar height.
   */
  private float getStatusBarHeight() {
    Rect frame = new Rect();
    rootView.getWindowVisibleDisplayFrame(frame);
    return frame.top;
  }

  private void showLeftMenu() {
    menuOpen = true;
    leftMenu.setVisibility(View.VISIBLE);
    rightMenu.setVisibility(View.GONE);
    floatLayout.setBackgroundResource(ResUtil.getDrawableId(activity, "tfz_bg_menu"));
    floatIcon.setPadding(0, 0, DensityUtils.dip2px(activity, 3f), 0);
  }

  private void showRightMenu() {
    menuOpen = true;
    leftMenu.setVisibility(View.GONE);
    rightMenu.setVisibility(View.VISIBLE);
    floatLayout.setBackgroundResource(ResUtil.getDrawableId(activity, "tfz_bg_menu"));
    floatIcon.setPadding(DensityUtils.dip2px(activity, 3f), 0, 0, 0);
  }

  private void hideMenu() {
    menuOpen = false;
    leftMenu.setVisibility(View.GONE);
    rightMenu.setVisibility(View.GONE);
    // Resource id 0 clears the menu background set when a menu opened.
    floatLayout.setBackgroundResource(0);
    floatIcon.setPadding(0, 0, 0, 0);
    if (handler != null) {
      handler.sendEmptyMessageDelayed(MSG_AUTO_HIDE, 1000);
    }
  }

  @Override
  public void onClick(View v) {
    // Each left and right pair maps to one action. Every action also closes the menu, which
    // re-arms the auto-hide timer.
    if (v == leftAccount || v == rightAccount) {
      TfzSDKUIActions.getInstance().account();
      hideMenu();
    } else if (v == leftService || v == rightService) {
      TfzSDKUIActions.getInstance().jumpUserCenter(2);
      hideMenu();
    } else if (v == leftGiftBag || v == rightGiftBag) {
      TfzSDKUIActions.getInstance().jumpUserCenter(1);
      hideMenu();
    } else if (v == leftShareGame || v == rightShareGame) {
      TfzSDKUIActions.getInstance().jumpUserCenter(3);
      hideMenu();
    }
  }
}
