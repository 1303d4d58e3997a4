/*
 * Declares a single no-argument refresh method for implementers to provide.
 */
package com.ralrirex.mobile.ui.activity;

public interface Refreshable {
  void refresh();
}
