/*
 * View contract that lists AlbumType entries and navigates onward by an int product type.
 */
package com.evvolor.app.interfaces.views;

import com.evvolor.app.beans.AlbumType;

import java.util.List;

public interface AlbumTypesViewActions extends BaseViewActions {
  void showAlbums(List<AlbumType> albumTypes);

  void goAlbums(int productType);
}
