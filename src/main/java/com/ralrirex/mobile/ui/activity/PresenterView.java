package com.ralrirex.mobile.ui.activity;

/**
 * View interface; T is the presenter type handed to the view.
 */
public interface PresenterView<T> {
  void setPresenter(T presenter);
}
