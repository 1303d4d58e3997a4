/*
 * Shows an exit-confirmation dialog fragment. onCreate sets a frameless style; onCreateView
 * removes the title, makes the window non-focusable and inflates a layout with cancel and confirm
 * buttons; onStart sizes the window from the screen's orientation. A confirm tap calls the
 * ExitListener without closing the dialog, while a cancel tap dismisses it. Callers chain
 * setExitListener onto newInstance() before showing it.
 */
package com.ralrirex.mobile.ui.weight.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.ralrirex.mobile.utils.ResUtil;

public class TfzExitDialogFragment extends DialogFragment implements View.OnClickListener {

    private ExitListener exitListener;

    public TfzExitDialogFragment setExitListener(ExitListener exitListener) {
        this.exitListener = exitListener;
        return this;
    }

    public static TfzExitDialogFragment newInstance() {
        return new TfzExitDialogFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, ResUtil.getStyleId(getActivity(), "dialogFragmentStyle"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // requestWindowFeature must run before the dialog gets content; DialogFragment sets the
        // returned view as content only after onCreateView, so this call comes in time.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        int layout = ResUtil.getLayoutId(getActivity(), "tfz_fragment_exit");
        View view = inflater.inflate(layout, container);
        initView(view);
        return view;
    }

    private void initView(View view) {
        cancelBtn = (Button) view.findViewById(ResUtil.getId(getActivity(), "cancel_btn"));
        sureBtn = (Button) view.findViewById(ResUtil.getId(getActivity(), "sure_btn"));

        cancelBtn.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
    }

    private Button cancelBtn;
    private Button sureBtn;


    @Override
    public void onClick(View v) {
        // Confirm only notifies the listener and leaves closing or exiting to it; with no listener
        // set, the tap does nothing.
        if (v == sureBtn) {
            if (exitListener!=null)
                exitListener.exitSuccess();
        } else if (v==cancelBtn) {
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //若有需要，可以写此段代码以配置Dialog大小
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);//dm.widthPixels表示宽屏的像素点总个数
            // A landscape screen uses half the width and half the height. A portrait or square
            // screen uses 80% of the width and 30% of the height, truncated by the int cast.
            // Example: 1920x1080 gives 960x540, and 1080x1920 gives 864x576.
            if (dm.widthPixels>dm.heightPixels){
                dialog.getWindow().setLayout((int) (dm.widthPixels*0.5), (int) (dm.heightPixels*0.5));
            }else {
                dialog.getWindow().setLayout((int) (dm.widthPixels*0.8), (int) (dm.heightPixels*0.3));
            }

        }
    }

    /**
     * The caller implements this to act when the user confirms exit.
     */
    public interface ExitListener {
        void exitSuccess();
    }
}
