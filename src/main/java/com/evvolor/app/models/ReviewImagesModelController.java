/*
 * Edits the images of a stored pre-order in background Realm transactions. It can change an
 * image's print count, remove an image together with its local files, or record a cropped image
 * URI. Each method looks up the PreOrder by id and the image by its position in the order's list.
 * Any exception thrown inside the transaction, such as an out-of-range position, cancels the write
 * and is passed to the presenter's onError.
 */
package com.evvolor.app.models;

import android.text.TextUtils;

import com.evvolor.app.beans.DbImage;
import com.evvolor.app.beans.PreOrder;
import com.evvolor.app.interfaces.models.ReviewImagesModelActions;
import com.evvolor.app.interfaces.presenters.ReviewImagesPresenterActions;

import java.io.File;

public class ReviewImagesModelController extends BaseModelController<ReviewImagesPresenterActions.ModelActions> implements ReviewImagesModelActions {
    public ReviewImagesModelController(ReviewImagesPresenterActions.ModelActions presenter) {
        super(presenter);
    }

    @Override
    public void updatePreOrder(final String id, final int position, final int count) {
        realm.executeTransactionAsync(bgRealm -> {
            PreOrder preOrder = bgRealm.where(PreOrder.class).equalTo("id", id).findFirst();
            // Position indexes the order's current image list, so it must reflect any removals
            // made earlier.
            preOrder.getImages().get(position).setCount(count);
        }, error -> {
            if (getPresenter() != null)
                getPresenter().onError(error);
        });
    }

    @Override
    public void updatePreOrder(final String id, final int position) {
        realm.executeTransactionAsync(bgRealm -> {
            PreOrder preOrder = bgRealm.where(PreOrder.class).equalTo("id", id).findFirst();
            DbImage image = preOrder.getImages().get(position);
            // The original image file is deleted only for images flagged as network; for other
            // images only the database entry is removed. Deletion errors are swallowed so the
            // removal still proceeds.
            if (image.isNetwork()) {
                try {
                    new File(image.getImageData()).delete();
                } catch (Exception ignored) {
                }
            }
            if (!TextUtils.isEmpty(image.getCroppedImageData())) {
                try {
                    new File(image.getCroppedImageData()).delete();
                } catch (Exception ignored) {
                }
            }
            // Removing shifts later images down by one. For example, removing position 1 of three
            // images turns the old position 2 into position 1, so callers must refresh any stored
            // positions.
            preOrder.getImages().remove(position);
        }, error -> {
            if (getPresenter() != null)
                getPresenter().onError(error);
        });
    }

    @Override
    public void addCroppedImage(final String id, final int position, String uri) {
        realm.executeTransactionAsync(bgRealm -> {
            PreOrder preOrder = bgRealm.where(PreOrder.class).equalTo("id", id).findFirst();
            DbImage image = preOrder.getImages().get(position);
            // Replaces any previous cropped path stored for this image.
            image.setCroppedImageData(uri);
        }, error -> {
            if (getPresenter() != null)
                getPresenter().onError(error);
        });
    }
}
