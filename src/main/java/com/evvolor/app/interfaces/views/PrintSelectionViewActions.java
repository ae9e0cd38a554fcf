/*
 * View contract that shows ProductPrice sizes and navigates to albums by product type.
 */
package com.evvolor.app.interfaces.views;

import com.evvolor.app.beans.ProductPrice;

import java.util.List;

public interface PrintSelectionViewActions extends BaseViewActions {
  void showSizes(List<ProductPrice> sizes);

  void goAlbums(int productType);
}
