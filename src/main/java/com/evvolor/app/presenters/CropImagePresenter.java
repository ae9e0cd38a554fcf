/*
 * Coordinates the crop screen. On creation it asks the model for two bitmaps of the same image and
 * passes each to the view as its callback arrives. The view reports edits back through
 * onModifiedStateChanged, and that flag alone decides how Done and Reset behave. Rotate and flip
 * are forwarded to the view, and no state is kept for them here.
 */
package com.evvolor.app.presenters;

import android.graphics.Bitmap;
import android.net.Uri;

import com.evvolor.app.interfaces.models.CropImageModelActions;
import com.evvolor.app.interfaces.presenters.CropImagePresenterActions;
import com.evvolor.app.interfaces.views.CropImageViewActions;
import com.evvolor.app.models.CropImageModelController;

public class CropImagePresenter extends BasePresenter<CropImageViewActions, CropImageModelActions>
                                implements CropImagePresenterActions.ModelActions {

    private Uri imageUri;
    /**
     * False until the view reports a change; Reset does nothing while it is false.
     */
    private boolean isImageModified;

    public CropImagePresenter(CropImageViewActions view, Uri imageUri) {
        super(view);
        this.imageUri = imageUri;
    }

    @Override
    CropImageModelActions createModelInstance() {
        return new CropImageModelController(this);
    }

    /**
     * Each request's result returns through one of the two bitmap callbacks below, and the view
     * gets them in whatever order the model delivers them.
     */
    public void onViewCreated() {
        if(getModel() != null) {
            getModel().requestBitmap(imageUri, true); // gets low res preview bitmap
            getModel().requestBitmap(imageUri, false); // gets max possible preview bitmap
        }
    }

    /**
     * The view picks the Done handling; the presenter only chooses between the two by the modified
     * flag.
     */
    public void onDoneClick() {
        if(getView() != null) {
            if(isImageModified) {
                getView().processClickDoneForModifiedState();
            } else {
                getView().processClickDoneForUnmodifiedState();
            }
        }
    }

    public void onResetClick() {
        if(getView() != null && isImageModified) {
            getView().processClickResetForModifiedState();
        }
    }

    public void onRotateClick() {
        if(getView() != null) {
            getView().rotateImage();
        }
    }

    public void onFlipClick() {
        if(getView() != null) {
            getView().flipImage();
        }
    }

    @Override
    public void onDowngradedBitmapCreated(Bitmap downgradedBitmap) {
        if(getView() != null) {
            getView().onDowngradedBitmapReceived(downgradedBitmap);
        }
    }

    @Override
    public void onOriginalQualityBitmapCreated(Bitmap originalBitmap) {
        if(getView() != null) {
            getView().onOriginalBitmapReceived(originalBitmap);
        }
    }

    /**
     * The flag is stored before the view is updated, so a later Done or Reset click sees the new
     * state.
     */
    public void onModifiedStateChanged(boolean isImageModified) {
        this.isImageModified = isImageModified;
        if(getView() != null) {
            getView().changeBtnResetState(isImageModified);
        }
    }
}
