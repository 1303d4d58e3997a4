package com.ralrirex.mobile.ui.activity;

/**
 * Base view interface; T is the presenter type handed to the view.
 */
public interface BaseView<T> {
    /**
     * Hands the view its presenter of type T.
     */
    void setPresenter(T presenter);
}
