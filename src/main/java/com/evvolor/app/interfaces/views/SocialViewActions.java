/*
 * View contract that shows or hides the Instagram block by a flag.
 */
package com.evvolor.app.interfaces.views;

public interface SocialViewActions extends BaseViewActions {
  void showInstagramBlock(boolean has);
}
