/*
 * Contract with two hooks that return views: onCreatePopupView and initAnimaView.
 */
package com.ralrirex.mobile.ui.weight.pop;

import android.view.View;

public interface BasePopup {
    View onCreatePopupView();
    View initAnimaView();
}
