/*
 * Adds two callbacks that each deliver a Bitmap, one for a downgraded result and one at original
 * quality.
 */
package com.evvolor.app.interfaces.presenters;

import android.graphics.Bitmap;

public interface CropImagePresenterActions {

    interface ModelActions extends BasePresenterActions.ModelActions{
        void onDowngradedBitmapCreated(Bitmap croppedImage);
        void onOriginalQualityBitmapCreated(Bitmap croppedImage);
    }
}
