/*
 * View contract for the gallery: receives Facebook and device album lists, reports Instagram album
 * loading and token saving as success flags, and navigates by product type, source and pre-order
 * id.
 */
package com.evvolor.app.interfaces.views;

import com.evvolor.app.interfaces.AlbumActions;

import java.util.List;

public interface GalleryViewActions extends BaseViewActions {
  void facebookAlbumsLoaded(List<AlbumActions> albums);

  void deviceAlbumsLoaded(List<AlbumActions> albums);

  String getPreOrderId();

  void onBackAction(int productType);

  void instagramAlbumsLoaded(boolean success);

  void onInstagramTokenSaved(boolean success);

  void goSingleAlbum(int productType, int source, String preOrderId);

  int getProductType();
}
