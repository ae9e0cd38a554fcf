package com.evvolor.app.presenters;

import com.evvolor.app.beans.DbImage;
import com.evvolor.app.beans.PreOrder;
import com.evvolor.app.interfaces.models.ReviewImagesModelActions;
import com.evvolor.app.interfaces.presenters.ReviewImagesPresenterActions;
import com.evvolor.app.interfaces.views.ReviewImagesViewActions;
import com.evvolor.app.models.ReviewImagesModelController;

/**
 * Presenter for the review of a pre-order's images: copies per image, deletion, crop, adding more
 * images and going on to the cart.
 */
public class ReviewImagesPresenter extends BasePresenter<ReviewImagesViewActions, ReviewImagesModelActions>
        implements ReviewImagesPresenterActions.ModelActions {

    private String preOrderId;
    /**
     * The live pre-order; null until the model delivers it.
     */
    private PreOrder preOrder;

    public ReviewImagesPresenter(ReviewImagesViewActions view) {
        super(view);
    }

    @Override
    protected ReviewImagesModelActions createModelInstance() {
        return new ReviewImagesModelController(this);
    }

    public void onViewCreated() {
        if(getView() != null && getModel() != null) {
            // A new view (the screen was recreated) gets the whole list again.
            preOrder = null;
            preOrderId = getView().getPreOrderId();
            // The first delivery builds the list; later ones follow changes to the pre-order, so
            // the list is only redrawn.
            getSubscription().add(getModel().getPreOrder(preOrderId)
                    .subscribe(result -> {
                        boolean first = preOrder == null;
                        preOrder = result;
                        if(getView() != null) {
                            if(first) {
                                getView().showPreOrder(result);
                            } else {
                                getView().renewAdapter();
                            }
                        }
                    }));
        }
    }

    public void onNextBtnClick() {
        if(getView() != null && preOrder != null) {
            getView().goCart(preOrder.getProductType(), preOrder.getImagesCount());
        }
    }

    public void onAddBtnClick() {
        if(getView() != null) {
            getView().goAlbums(preOrderId);
        }
    }

    /**
     * Goes back to the screen that opened the review, with the same pre-order.
     */
    public void onHomeBtnClick() {
        if(getView() != null) {
            String parent = getView().getParentClass();
            if(parent != null) {
                getView().goHome(parent, preOrderId);
            } else {
                getView().goBack();
            }
        }
    }

    public void onBackBtnClick() {
        if(getView() != null) {
            getView().showDropDialog();
        }
    }

    public void onEditClick(int position) {
        if(getView() != null && preOrder != null) {
            DbImage image = preOrder.getImages().get(position);
            getView().goCrop(preOrderId, position, image.getImageData(), preOrder.getProductType(),
                    image.getPrintingHeight(), image.getPrintingWidth());
        }
    }

    /**
     * A count of 0 asks whether to delete the image instead of storing it.
     */
    public void onCountEditClick(int position, int count) {
        if(count == 0) {
            if(getView() != null) {
                getView().showDeleteDialog(position);
            }
        } else if(getModel() != null) {
            getModel().updatePreOrder(preOrderId, position, count);
        }
    }

    public void proceedDeletion(int position, boolean delete) {
        if(delete) {
            if(getModel() != null) {
                getModel().updatePreOrder(preOrderId, position);
            }
        } else if(getView() != null) {
            getView().renewAdapter();
        }
    }

    public void addCroppedImage(int position, String croppedFileUri) {
        if(getModel() != null) {
            getModel().addCroppedImage(preOrderId, position, croppedFileUri);
        }
    }

    @Override
    public void onError(Throwable e) {
        if(getView() != null) {
            getView().showError(e);
        }
    }
}
