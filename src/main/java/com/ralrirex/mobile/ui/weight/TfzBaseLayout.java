/*
 * A vertical LinearLayout for dialog-style screens that inflates a title bar as its first child
 * and configures it from raw XML attribute names. It measures itself as a fraction of a screen
 * size held in static fields. init fills those fields based on the application's orientation, so
 * each new instance or screen-state change overwrites them for every other instance and for
 * getLayoutWidth(). Unless full_screen is set, the width is 0.875 of that size and the height is
 * derived from the width. An optional scrolling notice is appended after the first layout pass.
 */
package com.ralrirex.mobile.ui.weight;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.DensityUtils;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

public class TfzBaseLayout extends LinearLayout {
    /**
     * Static, so shared by every instance and read by getLayoutWidth(); the 1080 default applies
     * until some instance runs init.
     */
    static int mSWidth = 1080;
    static int mSHeight = 1920;
    static final double percentage = 0.875D;
    int mScreenOrientation = Configuration.ORIENTATION_UNDEFINED;
    private boolean heightAdjust;

    private View titleView;
    private TextView titleTv;
    private boolean fullScreen;
    private ImageView leftImageView;

    public TfzBaseLayout(Context context) {
        this(context, null);
    }

    public TfzBaseLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TfzBaseLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // init runs before any measuring, so the static size is current for this instance's first
        // onMeasure.
        init(context);
        try {
            setOrientation(VERTICAL);
            // Inflated with no parent and added here, so the title bar is always child zero, ahead
            // of any children declared in XML.
            titleView = LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "tfz_base_title_layout"), null);
            addView(titleView);
            titleTv = (TextView) titleView.findViewById(ResUtil.getId(context, "title_tv"));
            leftImageView = (ImageView) titleView.findViewById(ResUtil.getId(context, "close_iv"));

            assert attrs != null;
            // Attributes are matched by name alone, whatever their namespace. title, icon and
            // right_text must be resource references, because a missing reference yields -1 and
            // the lookup throws, which ends the loop and skips every later attribute.
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                switch (attrs.getAttributeName(i)) {
                    case "title":
                        String title = getResources().getString(attrs.getAttributeResourceValue(i, -1));
                        if (!TextUtils.isEmpty(title)) {
                            titleTv.setText(title);
                        }
                        break;

                    case "height_adjust":
                        heightAdjust = attrs.getAttributeBooleanValue(i, false);
                        break;

                    case "show_back":
                        leftImageView.setVisibility(attrs.getAttributeBooleanValue(i, false) ? VISIBLE : GONE);
                        break;

                    case "icon":
                        Drawable icon = getResources().getDrawable(attrs.getAttributeResourceValue(i, -1));
                        if (icon != null) {
                            leftImageView.setImageDrawable(icon);
                            leftImageView.setVisibility(VISIBLE);
                        }
                        break;

                    case "right_text":
                        String rightText = getResources().getString(attrs.getAttributeResourceValue(i, -1));
                        if (!TextUtils.isEmpty(rightText)) {
                            TextView rightTitleTv = (TextView) titleView.findViewById(ResUtil.getId(context, "right_title_tv"));
                            rightTitleTv.setVisibility(VISIBLE);
                            rightTitleTv.setText(rightText);
                        }
                        break;

                    case "show_notice":
                        boolean showNotice = attrs.getAttributeBooleanValue(i, false);
                        showNotice(context, showNotice);
                        break;

                    case "full_screen":
                        fullScreen = attrs.getAttributeBooleanValue(i, false);
                        break;
                }
            }
        } catch (Exception e) {
            // Any exception in inflation or attribute parsing is printed and swallowed, leaving
            // the layout with whatever was set up before it.
            e.printStackTrace();
        }
    }

    private void init(Context context) {
        mScreenOrientation = getResources().getConfiguration().orientation;
        // The application's orientation, not this view's, decides the swap: outside portrait the
        // two screen values are exchanged before being stored.
        int orientation = TfzSDK.getInstance().getApplication().getApplicationContext().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mSWidth = DensityUtils.getScreenWidth(context);
            mSHeight = DensityUtils.getScreenHeight(context);
        } else {
            mSHeight = DensityUtils.getScreenWidth(context);
            mSWidth = DensityUtils.getScreenHeight(context);
        }

    }

    /**
     * 显示公告
     */
    private void showNotice(final Context context, boolean showNotice) {
        // The notice text comes from the stored entry named notice; an empty value shows nothing
        // even when show_notice is true.
        String notice = SpHelperUtil.getInstance(context).get("notice", "");
        if (showNotice && !TextUtils.isEmpty(notice)) {

            final View noticeView = LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "tfz_layout_notice"),
                    null);
            final HorseTaceLampTextView tv = (HorseTaceLampTextView) noticeView.findViewById(ResUtil.getId(context, "notice_tv"));

            tv.setScrollViewText(notice);

            // Adding the notice on the first global layout places it after the children inflated
            // from XML, which join the layout only after the constructor returns. The first flag
            // keeps later layout passes from adding it again.
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                boolean first = true;

                @Override
                public void onGlobalLayout() {
                    if (first) {
                        addView(noticeView);
                        first = false;
                    }
                }
            });
        }
    }

    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            if (titleTv != null) {
                titleTv.setText(title);
            }
        } else {
            // An empty or null title hides the whole title bar instead of clearing its text.
            if (titleView != null) {
                titleView.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Re-reads the screen size through the application context, which updates the shared
        // static values.
        init(TfzSDK.getInstance().getApplication());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fullScreen) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int layoutWidth = getLayoutWidth();
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            // The width is forced to getLayoutWidth(). The height keeps the parent's spec when
            // that spec is EXACTLY or height_adjust is set, and otherwise becomes 0.875 of the
            // width. With mSWidth 1080 the width is 945 and the height is (int) 826.875 = 826.
            super.onMeasure(MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.EXACTLY),
                    mode == MeasureSpec.EXACTLY || heightAdjust ? heightMeasureSpec :
                            MeasureSpec.makeMeasureSpec((int) (layoutWidth * percentage), MeasureSpec.EXACTLY));
        }
    }

    /**
     * Reads the shared static width, so the result reflects whichever instance ran init last.
     */
    public static int getLayoutWidth() {
        return (int) (mSWidth * percentage);
    }
}
