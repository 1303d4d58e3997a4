/*
 * Shows a web page in a full-screen, untitled, transparent dialog fragment. A factory packs the
 * URL and an optional customer-service flag into the arguments; onCreateView inflates the layout,
 * and initViews then reads the arguments, wires the close button and title bar, attaches one of
 * two JavaScript bridges, updates the title when a page finishes and loads the URL.
 * onActivityCreated styles the dialog window.
 */
package com.ralrirex.mobile.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ralrirex.mobile.ui.activity.pay.TfzJSInterface;
import com.ralrirex.mobile.ui.agentWebView.WebViewAgent;
import com.ralrirex.mobile.ui.agentWebView.WebPageListener;
import com.ralrirex.mobile.ui.jsbridge.JsBridge;
import com.ralrirex.mobile.ui.weight.AndroidBug5497Workaround;
import com.ralrirex.mobile.ui.weight.TfzBaseLayout;
import com.ralrirex.mobile.utils.ResUtil;

/**
 * 有标题栏统一dialog
 */
public class CommonFragmentDialog extends DialogFragment {

    String webUrl;
    private View rootView;

    private ImageView loadingImage;
    private TfzBaseLayout titleLayout;
    private WebViewAgent.WebController webController;
    private boolean customerServiceMode;

    /**
     * Without is53kf the mode reads as false, so the TfzJSInterface bridge is used.
     */
    public static CommonFragmentDialog newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        CommonFragmentDialog fragment = new CommonFragmentDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static CommonFragmentDialog newInstance(String url,boolean is53kf) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("is53kf",is53kf);
        CommonFragmentDialog fragment = new CommonFragmentDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView must be set before initViews, which looks up every view in it.
        rootView = LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getActivity(), "tfz_activity_webview"), null);
        initViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Must precede super, because DialogFragment sets the dialog's content there and
        // requestFeature fails once content is added.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @SuppressLint("JavascriptInterface")
    private void initViews() {
        // A missing url becomes an empty string, which is still loaded.
        webUrl = getArguments().getString("url", "");
        customerServiceMode = getArguments().getBoolean("is53kf",false);

        loadingImage = (ImageView) rootView.findViewById(ResUtil.getId(getActivity(), "loading_iv"));
        titleLayout = (TfzBaseLayout) rootView.findViewById(ResUtil.getId(getActivity(), "title_ll"));
        rootView.findViewById(ResUtil.getId(getActivity(), "close_iv")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        AndroidBug5497Workaround.assistActivity(getActivity());

        webController = WebViewAgent.with(CommonFragmentDialog.this).bindTitleLayout(titleLayout);

        // The two modes expose different objects under different names, "Android" or "swl350", so
        // a page must call the one matching its mode.
        if (customerServiceMode){
            webController.addJavascriptInterface(new JsBridge(CommonFragmentDialog.this,getActivity()), "Android");
        }else {
            webController.addJavascriptInterface(new TfzJSInterface(getActivity()), "swl350");
        }
        webController.setWebPageListener(new WebPageListener() {
            @Override
            public void onPageFinished(WebView view, String title) {
                // Keeps the previous title when the new one is empty, contains "error" in any
                // case, or equals the URL, e.g. "Page Error" is ignored.
                if (!TextUtils.isEmpty(title) && !title.toLowerCase().contains("error") && !title.equals(webUrl)) {
                    titleLayout.setTitle(title);
                }
            }
        });

        // Loaded after the listener is set, so the first page's finish updates the title.
        webController.loadUrl(webUrl);
    }

}
