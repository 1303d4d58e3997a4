/*
 * Shows a full-screen login chooser whose layout and views are looked up by resource name. It
 * splits an agreement line into two clickable spans that open dialogs, and sets a background from
 * an asset or, failing that, a translucent colour. A splash image fades out only on the first
 * creation in the process. Each login button works only once the agreement box is ticked; it then
 * stamps YSDK.loginTimesTamp, starts YSDK login with a type code and finishes the activity, while
 * the back key cannot close it.
 */
package activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrirex.mobile.ui.CommonFragmentDialog;
import com.ralrirex.mobile.ui.activity.BaseActvity;
import com.ralrirex.mobile.utils.AssetsUtil;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.SpanUtil;
import com.ralrirex.sdk.control.YSDK;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ChooseLoginTypeActivity extends BaseActvity {
    private ImageView btnQQ;
    private ImageView btnWX;
    private ImageView viewBg;
    private ImageView viewSplash;
    private CheckBox agreementCb;
    private TextView agreementTv;
    /**
     * Static, so it lasts for the whole process rather than one activity instance; the first
     * onCreate moves it from 0 to 1, and later instances see 1 and skip the fade.
     */
    static long splashShownCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView below, since window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Resources are resolved by name at runtime, so getIdentifier returns 0 when no such
        // resource is packaged.
        final int layoutID = getResources().getIdentifier("zantai_ysdklogin_layout", "layout", getPackageName());
        setContentView(layoutID);
        viewBg = findViewById(getResources().getIdentifier("background", "id", getPackageName()));
        btnQQ = findViewById(getResources().getIdentifier("tw_imgbtn_qq", "id", getPackageName()));
        btnWX = findViewById(getResources().getIdentifier("tw_imgbtn_wx", "id", getPackageName()));
        viewSplash = findViewById(getResources().getIdentifier("swl_ysdk_splash", "id", getPackageName()));
        agreementCb = findViewById(ResUtil.getId(this, "agreement_cb"));
        agreementTv = findViewById(ResUtil.getId(this, "agreement_tv"));
        String agreementStr = getString(ResUtil.getStringId(this, "tfz_str_yyb_agreement"));
        try {
            // Splits at the conjunction character: for text of the form A和B, part1 is A and part2
            // is B; if the character is missing, index 1 throws, the catch below swallows it, and
            // the background setup is skipped as well.
            String part1 = agreementStr.split("和")[0];
            String part2 = agreementStr.split("和")[1];
            SpanUtil.getInstance().setOnClickAndColor(agreementStr, Color.parseColor("#EC9B50"), agreementTv, new SpanUtil.ViewClickListener() {
                @Override
                public void onItemClick(View view, int pos) {
                    // pos 0 opens the user protocol page in a dialog and pos 1 the privacy page;
                    // any other value does nothing.
                    switch (pos) {
                        case 0:
                            CommonFragmentDialog.newInstance("http://protocol.example/err_page/user_protocol.html").show(getSupportFragmentManager(), "");
                            break;
                        case 1:
                            CommonFragmentDialog.newInstance("http://protocol.example/err_page/privacy_protocol.html").show(getSupportFragmentManager(), "");
                            break;
                    }
                }
            }, part1, part2);
            final RelativeLayout ysdkLoginBg = findViewById(getResources().getIdentifier("ysdk_login_bg", "id", getPackageName()));
            Bitmap bitmap = AssetsUtil.getBitmap(this, "com_tencent_ysdk_login_bg.png");
            Drawable drawable = new BitmapDrawable(bitmap);
            if (bitmap != null) {//如果存在com_tencent_ysdk_login_bg.png，设置背景图片
                ysdkLoginBg.setBackgroundDrawable(drawable);
            } else {//不存在com_tencent_ysdk_login_bg.png，设置背景色
                // An alpha of 0x20 over black gives a faint dark tint when the asset is absent.
                ysdkLoginBg.setBackgroundColor(Color.parseColor("#20000000"));
            }
        } catch (Exception e) {
        }
        // 仅首次进入时播放闪屏淡出动画
        if (splashShownCount == 0) {
            splashShownCount++;
            // Waits off the UI thread so the splash stays up for 1800 ms without blocking drawing,
            // then hands the fade back to the UI thread, since views may only be touched there.
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1800);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Fades from fully opaque to fully transparent over 1200 ms, so the
                            // fade ends about 1800 + 1200 = 3000 ms after creation.
                            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                            animation.setDuration(1200);//设置透明度渐变动画时长
                            viewSplash.startAnimation(animation);
                            viewSplash.setVisibility(View.GONE);
                        }
                    });
                }
            }.start();
        } else {
            // INVISIBLE rather than GONE hides the splash at once on later visits while keeping
            // its layout space.
            viewSplash.setVisibility(View.INVISIBLE);
        }
        btnQQ.setOnClickListener(new View.OnClickListener() {//QQ登录方式
                     @Override
                     public void onClick(View view) {
                         if (!agreementCb.isChecked()) {
                             Toast.makeText(ChooseLoginTypeActivity.this, ResUtil.getStringId(ChooseLoginTypeActivity.this, "tfz_str_yyb_agreement_tip"), Toast.LENGTH_SHORT).show();
                         } else {
                             // Stamped before the install check, so it is updated even when QQ is
                             // missing and no login starts.
                             YSDK.loginTimesTamp= System.currentTimeMillis();
                             if(isQQClientAvailable(ChooseLoginTypeActivity.this)){
                                 // Type 1 is sent for the QQ button and type 2 for the other
                                 // button; the zero-duration transition keeps finish from
                                 // animating.
                                 YSDK.getInstance().login(1);
                                 overridePendingTransition(0, 0);
                                 finish();
                             }else{
                                 Toast.makeText(ChooseLoginTypeActivity.this, "手机未安装QQ，请先下载安装QQ!", Toast.LENGTH_LONG).show();
                             }
                         }
                     }
                 });
            btnWX.setOnClickListener(new View.OnClickListener() {//微信登录
                @Override
                public void onClick(View view) {
                    if (!agreementCb.isChecked()) {
                        Toast.makeText(ChooseLoginTypeActivity.this, ResUtil.getStringId(ChooseLoginTypeActivity.this, "tfz_str_yyb_agreement_tip"), Toast.LENGTH_SHORT).show();
                    } else {
                        YSDK.loginTimesTamp= System.currentTimeMillis();
                        // Unlike the QQ path, no install check runs here, so login(2) starts as
                        // soon as the box is ticked.
                        YSDK.getInstance().login(2);
                        overridePendingTransition(0, 0);
                        finish();
                    }
                }
            });
    }
    /**
     * An IOException from open or close yields null, and decodeStream also returns null for data
     * it cannot decode.
     */
    private Bitmap getImageFromAssetsFile(String fileName) {
        Bitmap image = null;
        AssetManager am = getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            image = null;
        }
        return image;
    }

    /**
     * Scans every installed package for an exact package-name match; a null list counts as not
     * installed.
     */
    public boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Same scan as above with a different package name; the QQ button calls it on each click, so
     * the installed list is re-read every time.
     */
    public boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Results delivered back to this activity are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    @Override
    protected void onPause() {
        // Cleared before super.onPause so leaving the screen runs without a transition animation.
        overridePendingTransition(0, 0);
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("LoginSdk", getClass().getSimpleName()+"is destory");
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so it never reaches the default handling that
        // would finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
