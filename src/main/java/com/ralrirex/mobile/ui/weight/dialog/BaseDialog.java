/*
 * Builds the app's custom dialogs. The loading, login and common builders each gather texts and
 * listeners through setters; create() then makes a themed Dialog, inflates a layout found by name
 * through ResUtil, binds its views, keeps the dialog for getDialog() and returns it. Setters must
 * run before create(), because create() reads the fields only once. The shared static
 * startAnimation spins a loading image for both the loading and login dialogs. LoginBuilder also
 * runs a Handler-driven sequence: three seconds after showing it swaps to a second panel, then
 * dismisses itself 1.5 seconds later.
 */
package com.ralrirex.mobile.ui.weight.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrirex.mobile.utils.DensityUtils;
import com.ralrirex.mobile.utils.LogUtil;
import com.ralrirex.mobile.utils.ResUtil;

/**
 * The nested builders create plain Dialog instances, not instances of this class.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(@NonNull Context context) {
        super(context);
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * isSwitch is true only if the switch-account button was tapped before the login dialog
     * closed.
     */
    public interface LoginOnDissListener {
        void OnDismissListener(boolean isSwitch);
    }

    //loading效果的旋转动画
    public static void startAnimation(View ivCircle) {
        // A null view is ignored. The rotation pivots on the view's own center and turns from 0 to
        // 355 degrees in 888 ms, then restarts at 0 forever. The linear interpolator keeps the
        // speed even, with no easing at each turn.
        if (ivCircle != null) {
            RotateAnimation rotateAnimation = new RotateAnimation(
                    0f, 355f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(888);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setStartOffset(0);
            rotateAnimation.setRepeatMode(Animation.RESTART);
            rotateAnimation.setAnimationListener(new Animation.AnimationListener() { //监听器

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    LogUtil.i("onAnimationEnd");
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            ivCircle.startAnimation(rotateAnimation);
        }
    }

    //Dialog全屏内容适配
    private static void setFullScreen(Dialog dialog) {
        final Window win = dialog.getWindow();
        View decorView = win.getDecorView();
        decorView.setPadding(0, 0, 0, 0); //消除边距
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//设置宽度充满屏幕
        win.setAttributes(lp);
        win.getDecorView().setBackgroundColor(Color.GREEN);
    }

    /**
     * The dialog ignores a single back press and outside taps, and its spin starts only once it is
     * shown.
     */
    public static class LoadingBuilder {
        private Context mContext;
        private String msg;
        private Dialog dialog;

        public LoadingBuilder(Context context) {
            mContext = context;
        }

        public Dialog getDialog() {
            return dialog;
        }

        public LoadingBuilder setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        /**
         * Each call makes a new Dialog and replaces the one held for getDialog(); a null msg
         * leaves the message view empty.
         */
        public Dialog create() {
            dialog = new Dialog(mContext, ResUtil.getStyleId(mContext, "tfz_custom_Dialog"));

            View view = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutId(mContext, "tfz_dialog_loading"), null); //加载布局文件
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);//false,点击屏幕的外围窗口，dialog不消失；true，点击屏幕的外围窗口，则dialog会消失。

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes a back key event whose repeat count is 0, so a plain
                    // back press does not cancel the dialog. Other keys fall through to default
                    // handling.
                    return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                }
            });

            TextView tvMsg = (TextView) view.findViewById(ResUtil.getId(mContext, "tv_msg"));
            ImageView ivCircle = (ImageView) view.findViewById(ResUtil.getId(mContext, "iv_circle"));
            tvMsg.setText(msg);
            // The spin starts when show() displays the dialog, so a created but unshown dialog
            // does not animate.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {  //执行show()方法之后的回调
                @Override
                public void onShow(DialogInterface dialog) {    //旋转loading图片
                    startAnimation(ivCircle);
                }
            });
            //窗口不获取焦点
            Window window = dialog.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            return dialog;
        }
    }

    /**
     * Shows the user name on a loading panel and on a success panel, runs the timed swap and
     * auto-dismiss, and reports whether the user chose to switch accounts.
     */
    public static class LoginBuilder {
        private Context mContext;
        private String username;
        private Dialog dialog;
        /**
         * Becomes true on a switch-account tap and is passed to the dismiss listener; create()
         * resets it to false only when a switch listener is set.
         */
        private boolean isSwitch;
        private View.OnClickListener onClickListener; //切换账号按钮监听
        private LoginOnDissListener onDismissListener; //Dialog 关闭监听
        private RelativeLayout loginAnim1;
        private RelativeLayout loginAnim2;

        public LoginBuilder(Context context) {
            mContext = context;
        }

        public Dialog getDialog() {
            return dialog;
        }

        public LoginBuilder setUserName(@NonNull String userName) {
            username = userName;
            return this;
        }

        public LoginBuilder setSwitchOnClick(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
            return this;
        }

        /**
         * Returns void, so it cannot be chained, but it must still run before create(), which
         * installs the dismiss hook only if this is non-null.
         */
        public void setOnDismissListener(LoginOnDissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
        }

        @SuppressLint("HandlerLeak")
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        loginAnim1.setVisibility(View.GONE);
                        loginAnim2.setVisibility(View.VISIBLE);
                        handler.sendEmptyMessageDelayed(1, 1500);
                        break;
                    case 1:
                        // getDialog() returns null once create()'s dismiss hook has run, so a late
                        // message 1 then does nothing.
                        if(getDialog()!=null && getDialog().isShowing()){
                            getDialog().dismiss();
                        }
                        break;
                }
            }
        };


        /**
         * Unlike the loading dialog, the spin starts here, before showing, while the timed
         * sequence waits for the show callback.
         */
        public Dialog create() {
            dialog = new Dialog(mContext, ResUtil.getStyleId(mContext, "tfz_custom_Dialog"));

            int screenWidth = DensityUtils.getScreenWidth(mContext);
            int screenHeight = DensityUtils.getScreenHeight(mContext);
            View view = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutId(mContext, "tfz_dialog_login"), null); //加载布局文件

            // The root is sized to the screen width and height that DensityUtils reports, not to
            // its content.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(screenWidth, screenHeight);
            dialog.setContentView(view, layoutParams);
            dialog.setCanceledOnTouchOutside(false);//false,点击屏幕的外围窗口，dialog不消失；true，点击屏幕的外围窗口，则dialog会消失。

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                }
            });

            loginAnim1 = (RelativeLayout) view.findViewById(ResUtil.getId(mContext, "ll_login_anim1"));
            loginAnim2 = (RelativeLayout) view.findViewById(ResUtil.getId(mContext, "ll_login_anim2"));
            TextView tvMsg = (TextView) view.findViewById(ResUtil.getId(mContext, "name_tv"));
            TextView tvMsgSucc = (TextView) view.findViewById(ResUtil.getId(mContext, "name_succ_tv"));
            ImageView ivCircle = (ImageView) view.findViewById(ResUtil.getId(mContext, "login_loading_iv"));
            tvMsg.setText(username);
            tvMsgSucc.setText(username);
            if (onClickListener != null) {
                isSwitch = false;
                view.findViewById(ResUtil.getId(mContext, "switch_account_iv")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing message 0 cancels a pending panel swap. Message 1 is only
                        // queued, so when the handler's looper is this click's thread, the
                        // dismissal runs after this method returns and isSwitch is already true
                        // when the dismiss listener reads it.
                        handler.removeMessages(0);
                        handler.sendEmptyMessage(1);
                        onClickListener.onClick(v);
                        isSwitch = true;
                        // After this the builder holds no Context, which create() needs, so it
                        // must not create again.
                        mContext = null;
                    }
                });
            }

            if (onDismissListener != null) {
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        onDismissListener.OnDismissListener(isSwitch);
                        // Clearing the field makes getDialog() return null, which the handler
                        // checks before dismissing.
                        LoginBuilder.this.dialog = null;
                        mContext = null;
                    }
                });
            }


            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // The three-second timer starts at show time, so any delay between create()
                    // and show() does not shorten it.
                    handler.sendEmptyMessageDelayed(0, 3000);
                }
            });


            startAnimation(ivCircle);    //旋转loading图片

            return dialog;
        }
    }


    /**
     * Builds a prompt with a title, an optional body and one or two buttons; all click handling is
     * left to the listeners.
     */
    public static class CommonBuilder {
        private Context mContext;
        private Dialog dialog;
        private String title;
        private String content;
        private String leftcontent;
        private String rightcontent;
        private int rightColor;
        /**
         * OnClickListener resolves to DialogInterface.OnClickListener, which is in scope because
         * Dialog implements DialogInterface.
         */
        private OnClickListener leftListener;
        private OnClickListener rightListener;

        public CommonBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public CommonBuilder setContent(String content) {
            this.content = content;
            return this;
        }


        public CommonBuilder setLeftcontent(String leftcontent) {
            this.leftcontent = leftcontent;
            return this;
        }

        public CommonBuilder setRightcontent(String rightcontent) {
            this.rightcontent = rightcontent;
            return this;
        }

        public CommonBuilder setRightColor(int rightColor) {
            this.rightColor = rightColor;
            return this;
        }

        public CommonBuilder setLeftListener(OnClickListener leftListener) {
            this.leftListener = leftListener;
            return this;
        }

        public void setRightListener(OnClickListener rightListener) {
            this.rightListener = rightListener;
        }

        public CommonBuilder(Context context) {
            mContext = context;
        }

        public Dialog getDialog() {
            return dialog;
        }

        public Dialog create() {

            dialog = new Dialog(mContext, ResUtil.getStyleId(mContext, "tfz_common_Dialog"));

            View view = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutId(mContext, "tfz_dialog_common"), null); //加载布局文件
            int screenWidth = DensityUtils.getScreenWidth(mContext);
            int screenHeight = DensityUtils.getScreenHeight(mContext);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(screenWidth, screenHeight);

            dialog.setContentView(view, layoutParams); //设置该布局文件为窗口内容界面
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                }
            });

            TextView tvTitle = (TextView) view.findViewById(ResUtil.getId(mContext, "title_tv"));
            TextView tvContent = (TextView) view.findViewById(ResUtil.getId(mContext, "content_tv"));
            TextView tvLeft = (TextView) view.findViewById(ResUtil.getId(mContext, "left_tv"));
            TextView tvRight = (TextView) view.findViewById(ResUtil.getId(mContext, "right_tv"));
            View line = view.findViewById(ResUtil.getId(mContext, "line"));

            // An empty or null title keeps whatever text the layout gives the title view.
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            }
            if (!TextUtils.isEmpty(content)) {
                tvContent.setVisibility(View.VISIBLE);
                tvContent.setText(content);
            } else {
                tvContent.setVisibility(View.GONE);
            }

            // With no right text, both the right button and its divider are hidden, leaving the
            // left button alone.
            if (!TextUtils.isEmpty(rightcontent)) {
                tvRight.setVisibility(View.VISIBLE);
                tvRight.setText(rightcontent);
            } else {
                tvRight.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }

            tvLeft.setText(TextUtils.isEmpty(leftcontent) ? "" : leftcontent);

            // 0 means no color was set, so the layout's color stays; a color whose value is 0
            // therefore cannot be applied.
            if (rightColor != 0) {
                tvRight.setTextColor(rightColor);
            }

            // Neither button closes the dialog itself. The listener gets the dialog with which = 0
            // for left or 1 for right and must dismiss it if needed; with a null listener the tap
            // does nothing.
            tvLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (leftListener != null) {
                        leftListener.onClick(dialog, 0);
                    }
                }
            });

            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightListener != null) {
                        rightListener.onClick(dialog, 1);
                    }
                }
            });

            Window window = dialog.getWindow();
            // The window does not take key input focus, so focus stays with the window beneath it.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            return dialog;
        }
    }


    /**
     * Makes only an empty dialog with the custom theme; no layout, texts or listeners are set.
     */
    public static class UpdateGameBuilder {

        private Context mContext;
        private Dialog dialog;

        public UpdateGameBuilder(Context mContext) {
            this.mContext = mContext;
        }

        public Dialog create() {
            dialog = new Dialog(mContext, ResUtil.getStyleId(mContext, "tfz_custom_Dialog"));

            return dialog;
        }
    }

}
