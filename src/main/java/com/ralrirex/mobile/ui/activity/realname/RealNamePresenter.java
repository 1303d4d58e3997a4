/*
 * Validates a real name and an ID card number, posts them to ApiConfig.API_URL and saves them
 * locally on success. The presenter registers itself with the view when it is built and receives
 * the HTTP reply through its own IHttpCallBack methods. refresh fills the view from saved
 * preferences and masks the card number. The realName and idCard fields carry the submitted values
 * from submit to onSuccess, so a second submit before the first reply arrives changes what gets
 * saved.
 */
package com.ralrirex.mobile.ui.activity.realname;

import android.text.TextUtils;

import com.ralrirex.mobile.config.ApiConfig;
import com.ralrirex.mobile.http.HttpUtils;
import com.ralrirex.mobile.http.IHttpCallBack;
import com.ralrirex.mobile.http.ReqMsgUtil;
import com.ralrirex.mobile.model.CommonBean;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

public class RealNamePresenter implements IHttpCallBack, RealNameContract.Presenter {

    private RealNameContract.View view;
    private String realName, idCard;

    public RealNamePresenter(RealNameContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void refresh() {
        SpHelperUtil sp = SpHelperUtil.getInstance(view.getContext());
        view.showNotice(sp.get("notice", ""));
        String card = sp.get("id_card", "");
        if (!TextUtils.isEmpty(card)) {
            // Cards longer than 8 characters keep their first and last 4 characters with ten
            // asterisks between them, so 123456789012345678 becomes 1234**********5678. Shorter
            // cards are shown as they are.
            view.showNameAndIdCard(sp.get("name", ""), card.length() > 8 ? card.substring(0, 4) + "**********" + card.substring(card.length() - 4) : card, true);
        }
    }

    @Override
    public void submit(String realName, String idCard) {
        // A name made only of spaces counts as empty.
        if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(realName.trim())) {
            view.showNameEmpty();
        } else if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            view.showIDCardEmpty();
        } else {
            // The trimmed name is the one sent and saved. The card is kept exactly as typed.
            this.realName = realName.trim();
            this.idCard = idCard;
            view.showLoading();
            HttpUtils.getInstance().post(ApiConfig.API_URL, ReqMsgUtil.getInstance().realName(this.realName, idCard), this, CommonBean.class);
        }
    }

    @Override
    public void skip() {
        view.closeFragment();
    }

    @Override
    public <T> void onSuccess(String url, T data) {
        view.dimissLoading();
        CommonBean commonBean = (CommonBean) data;
        // A null body dismisses the loading indicator without showing any toast.
        if (commonBean != null) {
            if (commonBean.getStatus() == 0) {
                SpHelperUtil.getInstance(view.getContext()).put("id_card", idCard);
                SpHelperUtil.getInstance(view.getContext()).put("name", realName);
                view.showSuccess();
            }
            // The server message is shown whether or not status is 0.
            view.showToast(commonBean.getMsg());
        }
    }

    @Override
    public <T> void onFailed(String url, T data) {
        view.dimissLoading();
        // The failure body is cast to String and used as the toast text.
        view.showToast((String) data);
    }
}
