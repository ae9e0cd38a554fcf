/*
 * View contract for one album screen, with display methods for Instagram and device images as
 * ImageActions lists and Facebook as a single AlbumActions, plus selection bar, subtitle, progress
 * and navigation calls.
 */
package com.evvolor.app.interfaces.views;

import com.evvolor.app.interfaces.AlbumActions;
import com.evvolor.app.interfaces.ImageActions;

import java.util.List;

public interface AlbumViewActions extends BaseViewActions {
  void showInstagramAlbum(List<ImageActions> images);

  void showFacebookAlbum(AlbumActions albumActions);

  void showDeviceAlbum(List<ImageActions> images);

  void showBottomBar(int selectedCount, int productType);

  void setSubtitle(String subtitle);

  void showProgress(boolean show);

  void goReview(String id, int size);

  void goBack(int productType, int source, String preOrderId);

  int getSource();

  String getPreOrderNumber();

  int getProductType();
}
