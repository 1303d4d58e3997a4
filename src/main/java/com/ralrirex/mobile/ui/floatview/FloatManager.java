/*
 * Shows a draggable floating button with a popup menu in the activity's window through
 * WindowManager, one shared instance per current activity. On a touch down it records where the
 * finger sits inside the view, a move drags the window, and release snaps it to the nearest side
 * in 200 ms. If the finger barely moved and the button was not tucked, release then toggles the
 * menu. Otherwise it posts a reset animation after 200 ms and a tuck animation after 1500 ms
 * through BaseHandler, which calls back into handleMessageBack. rawX and xInView are shared by the
 * touch code, isViewOnLeft() and moveToEdgeAnim(), and the menu always opens toward the middle of
 * the screen.
 */
package com.ralrirex.mobile.ui.floatView;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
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
import android.view.WindowManager.LayoutParams;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrirex.mobile.ui.TfzSDKUI;
import com.ralrirex.mobile.ui.weight.HandlerUtil.BaseHandler;
import com.ralrirex.mobile.ui.weight.HandlerUtil.BaseHandlerCallBack;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.DensityUtils;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

public class FloatManager implements View.OnTouchListener, BaseHandlerCallBack, View.OnClickListener {
    private Activity mActivity;
    private View mView;
    private BaseHandler mHandler;
    private WindowManager mWindowManager;
    private LayoutParams mLayoutParams;
    /**
     * Shared instance, replaced by getInstance() when a different activity asks for it.
     */
    private static FloatManager instance;
    private ValueAnimator floatToEdgeAnim;
    private LinearLayout mFloatLayout;
    private ImageView mFloatView;
    private LinearLayout mLeftMenu;
    private LinearLayout mRightMenu;
    private TextView mLeftService;
    private TextView mRightService;
    private TextView mLeftAccount;
    private TextView mRightAccount;
    private TextView mLeftGiftBagTv;
    private TextView mRightGiftBagTv;
    private TextView mLeftShareTv;
    private TextView mRightShareTv;
    /**
     * True once the tuck animation has run, so the next tap only restores the button instead of
     * opening the menu.
     */
    private boolean isSmall;
    private boolean menuIsShowing;
    /**
     * Finger position inside the view at ACTION_DOWN, subtracted from screen coordinates so the
     * view keeps its offset under the finger while dragging.
     */
    private float xInView;
    private float yInView;
    /**
     * Finger position at ACTION_DOWN, compared against later positions to tell a drag from a tap.
     */
    private float xDownRaw;
    private float yDownRaw;
    private boolean isMove;
    /**
     * Latest finger position on screen, with the status bar height removed from y; rawX - xInView
     * is the view's left edge.
     */
    private float rawX;
    private float rawY;
    private int mTouchSlop;
    /**
     * What codes the handler messages that handleMessageBack dispatches on.
     */
    private static final int RESET_ANMINATION = 4;
    private static final int HIDE_ANIMATION = 3;

    public FloatManager(Activity context) {
        mActivity = context;
        createFloatView();
    }

    private void createFloatView() {
        mHandler = new BaseHandler(this);
        mTouchSlop = ViewConfiguration.get(mActivity).getScaledTouchSlop();
        mLayoutParams = new LayoutParams();
        mWindowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);

        mLayoutParams.type = LayoutParams.TYPE_APPLICATION;
        mLayoutParams.format = PixelFormat.RGBA_8888;
        // NOT_TOUCH_MODAL passes touches outside the button on to the activity, and NOT_FOCUSABLE
        // leaves key input with it.
        mLayoutParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
                | LayoutParams.FLAG_NOT_FOCUSABLE;
        // LEFT|TOP makes x and y offsets from the top-left corner, matching the rawX - xInView and
        // rawY - yInView arithmetic used when dragging.
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        mLayoutParams.x = 0;
        // Starts at a quarter of the screen height, e.g. y = 480 on a 1920-pixel-tall screen.
        mLayoutParams.y = DensityUtils.getScreenHeight(mActivity) / 4;
        mLayoutParams.windowAnimations = 0;
        mLayoutParams.width = LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = LayoutParams.WRAP_CONTENT;

        mView = LayoutInflater
                .from(mActivity)
                .inflate(ResUtil.getLayoutId(mActivity, "tfz_float_view"), null);
        initView();
        // On a finishing activity the view is still built but not added; show() can add it later.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        mWindowManager.addView(mView, mLayoutParams);
    }

    private void floatResetAnim() {
        // getParent() is non-null only while the view is added to the window manager, so nothing
        // animates after hide().
        if (mView.getParent() != null) {
            Animation resetAnimation = null;
            if (isViewOnLeft()) {
                resetAnimation = AnimationUtils.loadAnimation(mActivity,
                        ResUtil.getAnimId(mActivity, "tfz_anim_floatview_edge_left"));
            } else {
                resetAnimation = AnimationUtils.loadAnimation(mActivity,
                        ResUtil.getAnimId(mActivity, "tfz_anim_floatview_edge_right"));
            }
            if (resetAnimation == null) {
                return;
            }
            mFloatLayout.startAnimation(resetAnimation);
        }
    }

    /**
     * The same activity gets back the existing instance. The constructor already adds the view, so
     * the first call for an activity shows the button without calling show().
     */
    public static FloatManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new FloatManager(activity);
        }
        if (instance.mActivity != activity) { // 换了 activity: 移除旧悬浮窗, 在新 activity 上重建
            instance.hide();
            instance = new FloatManager(activity);
        }
        return instance;
    }


    /**
     * Top of the visible display frame, used as the status bar height so that raw screen y lines
     * up with the window's y offset.
     */
    private float getStatusBarHeight() {
        Rect frame = new Rect();
        mView.getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    private void hideAnimation() {
        if (mView.getParent() != null) {
            Animation hideAnimation = null;
            if (isViewOnLeft()) {
                hideAnimation = AnimationUtils.loadAnimation(mActivity,
                        ResUtil.getAnimId(mActivity, "tfz_anim_floatview_hide_left"));
            } else {
                hideAnimation = AnimationUtils.loadAnimation(mActivity,
                        ResUtil.getAnimId(mActivity, "tfz_anim_floatview_hide_right"));
            }
            if (hideAnimation == null) {
                return;
            }
            hideAnimation.setFillAfter(true); // 停在动画结束位置
            mFloatLayout.startAnimation(hideAnimation);
        }
    }


    /**
     * Undoes the background and padding set by showLeftMenu() or showRightMenu(), then tucks the
     * button after 1 second.
     */
    private void hideMenu() {
        menuIsShowing = false;
        mLeftMenu.setVisibility(View.GONE);
        mRightMenu.setVisibility(View.GONE);
        mFloatLayout.setBackgroundResource(0);
        mFloatView.setPadding(0, 0, 0, 0);
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(HIDE_ANIMATION, 1000);
        }
    }

    private void initView() {
        mFloatView = (ImageView) mView.findViewById(ResUtil.getId(mActivity, "float_iv"));
        mFloatLayout = (LinearLayout)mView.findViewById(ResUtil.getId(mActivity, "float_ll"));
        mLeftMenu = (LinearLayout) mView.findViewById(ResUtil.getId(mActivity,"tfz_left_menu"));
        mRightMenu = (LinearLayout) mView.findViewById(ResUtil.getId(mActivity,"tfz_right_menu"));
        mLeftService = (TextView) mView.findViewById(ResUtil.getId(mActivity, "tfz_left_service"));
        mRightService = (TextView) mView.findViewById(ResUtil.getId(mActivity, "tfz_right_service"));
        mLeftAccount = (TextView) mView.findViewById(ResUtil.getId(mActivity, "tfz_left_account"));
        mRightAccount = (TextView) mView.findViewById(ResUtil.getId(mActivity, "tfz_right_account"));
        mLeftGiftBagTv = (TextView) mView.findViewById(ResUtil.getId(mActivity, "tfz_left_gift_bag"));
        mRightGiftBagTv = (TextView) mView.findViewById(ResUtil.getId(mActivity, "tfz_right_gift_bag"));
        mLeftShareTv = (TextView) mView.findViewById(ResUtil.getId(mActivity, "tfz_left_share_game"));
        mRightShareTv = (TextView) mView.findViewById(ResUtil.getId(mActivity, "tfz_right_share_game"));
        mLeftService.setOnClickListener(this);
        mRightService.setOnClickListener(this);
        mLeftAccount.setOnClickListener(this);
        mRightAccount.setOnClickListener(this);
        mLeftGiftBagTv.setOnClickListener(this);
        mRightGiftBagTv.setOnClickListener(this);
        mLeftShareTv.setOnClickListener(this);
        mRightShareTv.setOnClickListener(this);

        // The share items stay visible only when a non-empty download_url is stored.
        String downloadUrl = SpHelperUtil.getInstance(mActivity).get("download_url", "");
        if (TextUtils.isEmpty(downloadUrl)){
            mLeftShareTv.setVisibility(View.GONE);
            mRightShareTv.setVisibility(View.GONE);
        }
        // onTouch() consumes every event, so this click listener runs only through the
        // performClick() calls made in onTouch().
        if (mFloatLayout != null && mFloatView != null) {
            mFloatLayout.setOnTouchListener(this);
            mFloatLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuIsShowing) {
                        hideMenu();
                    } else {
                        // The menu opens on the side away from the edge the button sits on, so it
                        // extends toward the middle of the screen.
                        if (isViewOnLeft()) {
                            showRightMenu();
                        } else {
                            showLeftMenu();
                        }
                    }
                }
            });
        }
    }

    /**
     * Counts as a tap only when both offsets are within the touch slop, e.g. with a slop of 24,
     * (10, -20) is a tap and (30, 0) is a drag.
     */
    private boolean isClick(float xOffset, float yOffset) {
        if (Math.abs(xOffset) > mTouchSlop || Math.abs(yOffset) > mTouchSlop) {
            return false;
        }
        return true;
    }

    /**
     * Compares the view's left edge with half the screen width; on a 1080-wide screen, a left edge
     * at 540 counts as left and 541 as right.
     */
    private boolean isViewOnLeft() {
        int half =  DensityUtils.getScreenWidth(mActivity) / 2;
        if (rawX - xInView <= (half)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Overwrites rawX and xInView with the target edge, so later isViewOnLeft() calls report the
     * side the button snapped to, not where the finger let go.
     */
    private void moveToEdgeAnim() {

        // Cancels a running snap so that two animators never write mLayoutParams.x at once.
        if (floatToEdgeAnim != null && floatToEdgeAnim.isRunning()) {
            floatToEdgeAnim.cancel();
        }

        if (isViewOnLeft()) { // 向左吸附
            rawX = 0;
            xInView = 0;
            int finalX = (int) (this.rawX - this.xInView);
            floatToEdgeAnim = ValueAnimator.ofInt(mLayoutParams.x, finalX);
        } else { // 向右吸附
            rawX = DensityUtils.getScreenWidth(mActivity);
            xInView = 0;
            int finalX = (int) (this.rawX - this.xInView);
            floatToEdgeAnim = ValueAnimator.ofInt(mLayoutParams.x, finalX);
        }
        // Only x is animated; y is fixed from the last finger position and takes effect with the
        // first animation frame's layout update.
        int y = (int) (rawY - yInView);
        mLayoutParams.y = y;


        floatToEdgeAnim.setDuration(200);
        floatToEdgeAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        floatToEdgeAnim.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mLayoutParams.x = (Integer) animation.getAnimatedValue();
                // The view can be removed by hide() while the animation runs, and
                // updateViewLayout() then throws; the exception is only logged.
                try {
                    mWindowManager.updateViewLayout(mView, mLayoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        floatToEdgeAnim.start();
    }

    private void showLeftMenu() {
        menuIsShowing = true;
        mLeftMenu.setVisibility(View.VISIBLE);
        mRightMenu.setVisibility(View.GONE);
        mFloatLayout.setBackgroundResource(ResUtil.getDrawableId(mActivity,"tfz_bg_menu"));
        // Padding on the side facing the open menu, 3dp converted to pixels.
        mFloatView.setPadding(0, 0, DensityUtils.dip2px(mActivity, 3), 0);
    }

    private void showRightMenu() {
        menuIsShowing = true;
        mLeftMenu.setVisibility(View.GONE);
        mRightMenu.setVisibility(View.VISIBLE);
        mFloatLayout.setBackgroundResource(ResUtil.getDrawableId(mActivity,"tfz_bg_menu"));
        mFloatView.setPadding(DensityUtils.dip2px(mActivity, 3), 0, 0, 0);

    }

    private void updateViewLayout() {
        mWindowManager.updateViewLayout(mView, mLayoutParams);
    }

    @Override
    public void handleMessageBack(Message msg) {
        switch (msg.what) {
            case HIDE_ANIMATION:
                hideAnimation();
                // Set after the tuck animation starts, so the next ACTION_UP treats a tap as
                // restore-only.
                isSmall = true;
                break;
            case RESET_ANMINATION:
                floatResetAnim();
                break;
            default:
                break;
        }
    }

    /**
     * Removes the view only while it is attached, so repeated calls do nothing; queued handler
     * messages still run, but their animations check getParent() first.
     */
    public void hide() {
        if (mView != null && mView.getParent() != null && mWindowManager != null) {
            mWindowManager.removeViewImmediate(mView);
        }
    }

    @Override
    public void onClick(View v) {
        // Left and right copies of each item do the same thing, and every action closes the menu
        // afterwards.
        if ((v == mLeftAccount) || (v == mRightAccount)) {
            TfzSDKUI.getInstance().account();
            hideMenu();
        } else if ((v == mLeftService) || (v == mRightService)) {
            TfzSDKUI.getInstance().jumpUserCenter(2);
            hideMenu();
        } else if (v == mLeftGiftBagTv || v == mRightGiftBagTv) {
            TfzSDKUI.getInstance().jumpUserCenter(1);
            hideMenu();
        } else if (v == mLeftShareTv || v == mRightShareTv) {
            TfzSDKUI.getInstance().jumpUserCenter(3);
            hideMenu();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While the menu is open, touches never drag; ACTION_UP goes through the click listener,
        // which closes the menu.
        if (menuIsShowing) {
            if (MotionEvent.ACTION_UP == event.getAction()) {
                mFloatLayout.performClick();
            }
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:// 当手指按下时
                // Clearing the animation drops a fill-after tuck, so the whole button shows while
                // it is touched; removing the pending tuck keeps it from shrinking mid-drag.
                mFloatLayout.clearAnimation();
                mFloatView.setImageResource(ResUtil.getDrawableId(mActivity,"tfz_ic_floatview"));
                // 获取相对于view的x，y坐标
                xInView = event.getX();
                yInView = event.getY();
                rawX = event.getRawX();
                rawY = event.getRawY() - getStatusBarHeight(); // getStatusBarHeight()是系统状态栏的高度
                xDownRaw = event.getRawX();
                yDownRaw = event.getRawY() - getStatusBarHeight();
                isMove = false;
                mHandler.removeMessages(HIDE_ANIMATION);
                break;
            case MotionEvent.ACTION_MOVE: {// 当手指移动时
                // 移动距离超过触摸阈值时视为拖动，而不是单击
                if (!isMove) {
                    // Once the slop is exceeded, isMove stays true for the rest of the gesture.
                    isMove = !isClick(xDownRaw - event.getRawX(),
                            yDownRaw - (event.getRawY() - getStatusBarHeight()));
                }
                rawX = event.getRawX();
                rawY = event.getRawY() - getStatusBarHeight(); // getStatusBarHeight()是系统状态栏的高度
                int y = (int) (rawY - yInView);
                int x = (int) (rawX - xInView);
                mLayoutParams.x = x;
                mLayoutParams.y = y;
                // 手指移动的时候更新小悬浮窗的位置
                updateViewLayout();
                break;
            }
            case MotionEvent.ACTION_UP:
                // The button snaps to an edge on every release, including taps.
                moveToEdgeAnim();
                // Only a tap on an untucked button toggles the menu. A drag, or a tap on a tucked
                // button, restores it after the 200 ms snap and tucks it again after 1.5 s.
                if (!isMove && !isSmall) {
                    mFloatLayout.performClick();
                } else {
                    mHandler.removeMessages(RESET_ANMINATION);
                    mHandler.sendEmptyMessageDelayed(RESET_ANMINATION, 200);
                    mHandler.removeMessages(HIDE_ANIMATION);
                    mHandler.sendEmptyMessageDelayed(HIDE_ANIMATION, 1500);
                }
                // Cleared on every release, so a later tap opens the menu unless another tuck runs
                // first.
                isSmall = false;
                break;
        }
        return true;
    }

    /**
     * Re-adds the view after hide(), or just reapplies its layout if it is still attached, then
     * schedules a tuck in 1 second; failures are only logged.
     */
    public void show() {
        try {
            if (mView != null) {
                if (mView.getParent() != null) {
                    mWindowManager.updateViewLayout(mView, mLayoutParams);
                } else {
                    mWindowManager.addView(mView, mLayoutParams);
                }
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(HIDE_ANIMATION, 1000);
                }
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
    }
}
