/*
 * View contract offering two navigation targets: prints or albums.
 */
package com.evvolor.app.interfaces.views;

public interface ProductChoiceViewActions extends BaseViewActions {
  void goPrints();

  void goAlbums();
}
