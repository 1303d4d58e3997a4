/*
 * Shows the download URL saved under "download_url" and shares it as plain text through the system
 * chooser when the button is pressed. The URL is read once in onCreateView, so the shared text is
 * whatever was stored when the view was built, and an empty string if nothing was saved.
 */
package com.ralrirex.mobile.ui.activity.share;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

/**
 * 用户中心-分享：显示游戏下载链接，交给系统分享
 */
public class ShareFragment extends Fragment implements View.OnClickListener {

    private String downloadUrl;

    public static ShareFragment newInstance() {
        return new ShareFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root's own layout params are ignored by
        // inflate.
        View view = LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getActivity(), "tfz_fragment_share"), null);
        downloadUrl = SpHelperUtil.getInstance(getActivity()).get("download_url", "");
        ((TextView) view.findViewById(ResUtil.getId(getActivity(), "share_url_tv"))).setText(downloadUrl);
        Button shareBtn = (Button) view.findViewById(ResUtil.getId(getActivity(), "share_btn"));
        shareBtn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, downloadUrl);
        // Wrapping the intent in a chooser makes the user pick the target app each time.
        startActivity(Intent.createChooser(intent, null));
    }
}
