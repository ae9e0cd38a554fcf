/*
 * View contract for order submission: image preview, upload status text, error screen, navigation,
 * and service start.
 */
package com.evvolor.app.interfaces.views;

import com.evvolor.app.beans.DbImage;

public interface SubmitOrderViewActions extends BaseViewActions {
  void showPreview(DbImage image);

  void changeUploadingState(String status);

  void displayErrorScreenState();

  void goDone();

  void goStart();

  void startService();
}
