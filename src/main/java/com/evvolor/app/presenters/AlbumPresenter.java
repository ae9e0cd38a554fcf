/*
 * Drives the photo-selection screen for one image source: 0 is the device gallery, 1 Facebook, 2
 * Instagram. On view creation it reads the product type, source and optional pre-order number from
 * the view, then renders the bucket that ImagesProvider is displaying. Every photo tap rebuilds
 * the selected list and the bottom bar. Next validates the count, then saves or updates a
 * pre-order directly for device photos, or first asks the model to download remote ones and
 * continues in imagesLoaded. onPreOrderSaved opens the review screen.
 */
package com.evvolor.app.presenters;

import com.photo.fly.app.R;
import com.evvolor.app.interfaces.ImageActions;
import com.evvolor.app.interfaces.models.AlbumModelActions;
import com.evvolor.app.interfaces.presenters.AlbumPresenterActions;
import com.evvolor.app.interfaces.views.AlbumViewActions;
import com.evvolor.app.models.AlbumModelController;
import com.evvolor.app.provider.ImagesProvider;

import java.util.ArrayList;
import java.util.List;

public class AlbumPresenter extends BasePresenter<AlbumViewActions, AlbumModelActions>
        implements AlbumPresenterActions.ModelActions {

    /**
     * Null when ImagesProvider has no displayed bucket, in which case onViewCreated sends the user
     * back.
     */
    private List<ImageActions> deviceImages;
    /**
     * Recomputed from the isSelected flags of deviceImages by showBottom; its size is what
     * checkQuantity validates and what is passed to review.
     */
    private List<ImageActions> selectedImages = new ArrayList<>();
    private int productType;
    private int source;
    /**
     * When set, Next updates this pre-order; when null, a new one is saved for productType.
     */
    private String printsPreOrder;


    public AlbumPresenter(AlbumViewActions view) {
        super(view);
    }

    @Override
    protected AlbumModelActions createModelInstance() {
        return new AlbumModelController(this);
    }

    public void onViewCreated() {
        if (getView() != null) {
            productType = getView().getProductType();
            source = getView().getSource();
            printsPreOrder = getView().getPreOrderNumber();
            deviceImages = ImagesProvider.getInstance().getDisplayedBucket() != null ? ImagesProvider.getInstance().getDisplayedBucket().getImages() : null;
            if (deviceImages != null) {
                // Runs before showImages, whose showBottom counts the selected images.
                ImagesProvider.getInstance().getDisplayedBucket().resetImageSelection();
                String name = ImagesProvider.getInstance().getDisplayedBucket().getDisplayName();
                // The subtitle pattern is filled with the source label from getResourceBySource
                // and the bucket's display name.
                getView().setSubtitle(String.format(getContext().getString(R.string.subtitle_pattern), getContext().getString(getResourceBySource(source)), name));
                showImages();
            } else {
                getView().goBack(productType, source, printsPreOrder);
            }
        }
    }

    public void onBackBtnClick() {
        if (getView() != null) {
            getView().goBack(productType, source, printsPreOrder);
        }
    }

    public void onPhotoClick(ImageActions selected) {
        // The tapped image is not read; the selection is rebuilt from the isSelected flag of each
        // image.
        showBottom();
    }

    public void onBtnNextClick() {
        if (checkQuantity() && getModel() != null) {
            // Device photos are already local, so they go straight into the pre-order; other
            // sources show progress and are downloaded first, and the order continues in
            // imagesLoaded.
            if (source == 0) {
                createOrUpdateOrder(selectedImages);
            } else {
                if (getView() != null) {
                    getView().showProgress(true);
                }
                getModel().downloadSelected(selectedImages);
            }
        }
    }

    // Albums (product type 50 and above) need an even number of photos, at most 80
    private boolean checkQuantity() {
        boolean valid = true;
        // Product types below 50 pass with any count, including zero.
        if (productType >= 50) {
            // The limit is checked before parity, so 81 photos reports OVERLOAD and 79 reports
            // ODD; 0 photos counts as even and passes.
            if (selectedImages.size() > 80) {
                onError(new Throwable("OVERLOAD"));
                valid = false;
            } else if (selectedImages.size() % 2 != 0) {
                onError(new Throwable("ODD"));
                valid = false;
            }
        }
        return valid;
    }

    private void createOrUpdateOrder(List<ImageActions> images) {
        if (getModel() != null) {
            // An existing pre-order number takes precedence over creating a new pre-order.
            if (printsPreOrder != null) {
                getModel().updatePreOrder(printsPreOrder, images);
            } else {
                getModel().savePreOrder(productType, images);
            }
        }
    }

    private void showImages() {
        if (getView() != null) {
            if (source == 0) {
                getView().showDeviceAlbum(deviceImages);
            } else if (source == 1) {
                getView().showFacebookAlbum(ImagesProvider.getInstance().getDisplayedBucket());
            } else if (source == 2) {
                // Only the first Instagram album's images are shown.
                getView().showInstagramAlbum(ImagesProvider.getInstance().getInstagramAlbums().get(0).getImages());
            }
            showBottom();
        }
    }

    private void showBottom() {
        selectedImages.clear();
        // Iterates deviceImages whatever the source, which onViewCreated has already checked for
        // null.
        for (ImageActions img : deviceImages) {
            if (img.isSelected()) {
                selectedImages.add(img);
            }
        }
        if (getView() != null) {
            getView().showBottomBar(selectedImages.size(), productType);
        }
    }

    private int getResourceBySource(int source) {
        // Source 0 and any unknown source fall back to the gallery subtitle.
        int resourceId = R.string.gallery_subtitle;
        switch (source) {
            case 1:
                resourceId = R.string.gallery_tab_fb;
                break;
            case 2:
                resourceId = R.string.gallery_tab_instagram;
                break;
        }
        return resourceId;
    }

    @Override
    public void onError(Throwable appError) {
        if (getView() != null) {
            getView().showError(appError);
        }
    }

    @Override
    public void onPreOrderSaved(String id) {
        if (getView() != null) {
            // The count is the last selection size from showBottom, even when the order was built
            // from downloaded images.
            getView().goReview(id, selectedImages.size());
        }
    }

    @Override
    public void imagesLoaded(List<ImageActions> uploadedImages) {
        if (getView() != null) {
            getView().showProgress(false);
        }
        // An empty download hides the progress and leaves the user on this screen without saving
        // an order.
        if (uploadedImages.size() > 0) {
            createOrUpdateOrder(uploadedImages);
        }
    }
}
