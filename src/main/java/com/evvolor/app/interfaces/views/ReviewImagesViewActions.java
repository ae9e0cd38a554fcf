package com.evvolor.app.interfaces.views;

import com.evvolor.app.beans.PreOrder;

public interface ReviewImagesViewActions extends BaseViewActions {
  void showDeleteDialog(int position);

  void finish();

  /**
   * Takes two int positions, position and position1, passed separately alongside the pre-order and
   * parent type.
   */
  void goCrop(String imagePath, int position, String preOrderId, int productType, int position1, int parentType);

  void renewAdapter();
  void showDropDialog();
  void goHome(String preOrderId, String parentClass);

  String getParentClass();

  String getPreOrderId();

  void goAlbums(String preOrderId);

  void goCart(int size, int productType);

  void goBack();

  void showPreOrder(PreOrder preOrder);
}
