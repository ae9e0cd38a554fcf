/*
 * View contract for image cropping: reset and done clicks split by modified state, rotate and
 * flip, and receipt of original and downgraded Bitmap versions.
 */
package com.evvolor.app.interfaces.views;

import android.graphics.Bitmap;

public interface CropImageViewActions extends BaseViewActions {
  void processClickResetForModifiedState();
  void processClickDoneForUnmodifiedState();
  void processClickDoneForModifiedState();
  void rotateImage();
  void flipImage();
  void onOriginalBitmapReceived(Bitmap bitmap);
  void onDowngradedBitmapReceived(Bitmap bitmap);
  void changeBtnResetState(boolean newState);
}
