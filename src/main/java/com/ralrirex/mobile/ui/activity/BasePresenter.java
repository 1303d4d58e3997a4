package com.ralrirex.mobile.ui.activity;

/**
 * Interface to be used by presenters
 */
public interface BasePresenter {
    /**
     * Begins the presenter's work; each implementation decides what starting involves.
     */
    void start();
}
