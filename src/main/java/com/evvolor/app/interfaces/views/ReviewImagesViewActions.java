/*
 * View contract for reviewing a pre-order's images: delete and drop dialogs, adapter refresh, and
 * navigation to crop, home, albums, cart or back, keyed by pre-order id and parent class.
 */
package com.evvolor.app.interfaces.views;

import com.evvolor.app.beans.PreOrder;

public interface ReviewImagesViewActions extends BaseViewActions {
  void showDeleteDialog(int position);

  void finish();

  /**
   * The print size comes as height, then width.
   */
  void goCrop(String preOrderId, int position, String imagePath, int productType, int printingHeight, int printingWidth);

  void renewAdapter();
  void showDropDialog();
  void goHome(String parentClass, String preOrderId);

  String getParentClass();

  String getPreOrderId();

  void goAlbums(String preOrderId);

  void goCart(int productType, int size);

  void goBack();

  void showPreOrder(PreOrder preOrder);
}
