/*
 * Handles album browsing on the gallery screen across device, Facebook and Instagram sources.
 * onViewCreated copies the product type and pre-order id from the view, and both are passed on
 * when an album opens or the user goes back, so it should run before those actions. Albums load
 * through the model and come back through the callbacks at the end. Device albums are taken
 * straight from the ImagesProvider singleton when it already holds them.
 */
package com.evvolor.app.presenters;

import com.evvolor.app.interfaces.AlbumActions;
import com.evvolor.app.interfaces.models.GalleryModelActions;
import com.evvolor.app.interfaces.presenters.GalleryPresenterActions;
import com.evvolor.app.interfaces.views.GalleryViewActions;
import com.evvolor.app.models.GalleryModelController;
import com.evvolor.app.provider.ImagesProvider;

import java.util.List;

public class GalleryPresenter extends BasePresenter<GalleryViewActions, GalleryModelActions>
                              implements GalleryPresenterActions.ModelActions {

    /**
     * Zero until onViewCreated reads it from the view.
     */
    private int productType;
    private String preOrderId;

    public GalleryPresenter(GalleryViewActions view) {
        super(view);
    }

    @Override
    protected GalleryModelActions createModelInstance() {
        return new GalleryModelController(this);
    }

    public void onViewCreated() {
        if(getView() != null) {
            productType = getView().getProductType();
            preOrderId = getView().getPreOrderId();
        }
    }

    /**
     * A non-null array in ImagesProvider skips the model; otherwise the model gets the provider
     * and context and answers through deviceAlbumLoaded. With a view but no model, nothing
     * happens.
     */
    public void loadDeviceAlbums() {
        if(getView() != null) {
            if (ImagesProvider.getInstance().getDeviceAlbumsArray() != null) {
                getView().deviceAlbumsLoaded(ImagesProvider.getInstance().getDeviceAlbumsArray());
            } else if (getModel() != null) {
                getModel().loadDeviceAlbums(ImagesProvider.getInstance(), getContext());
            }
        }
    }

    public void loadFbAlbums() {
        if(getModel() != null) {
            getModel().loadFbAlbums();
        }
    }

    /**
     * Needs both view and model, because the context is taken from the view here rather than from
     * getContext.
     */
    public void loadInstagramAlbums() {
        if(getView() != null && getModel() != null) {
            getModel().loadInstagramAlbums(getView().getContext());
        }
    }

    /**
     * Gives the received code to the model to request an Instagram token; the outcome returns
     * through onInstagramTokenSaved.
     */
    public void onCodeGot(String code) {
        if(getView() != null && getModel() != null) {
            getModel().requestInstagramToken(getView().getContext(), code);
        }
    }

    public void goBack() {
        if(getView() != null) {
            getView().onBackAction(productType);
        }
    }

    /**
     * Sets the album as the provider's displayed bucket, then navigates; the middle goSingleAlbum
     * argument marks the source, 0 device here, 1 Facebook and 2 Instagram in the two methods
     * below.
     */
    public void onAlbumClick(AlbumActions currentAlbum) {
        if(getView() != null) {
            ImagesProvider.getInstance().setDisplayedBucket(currentAlbum);
            getView().goSingleAlbum(productType, 0, preOrderId);
        }
    }

    public void onAlbumFacebookClick(AlbumActions currentAlbum) {
        if(getView() != null) {
            ImagesProvider.getInstance().setDisplayedBucket(currentAlbum);
            getView().goSingleAlbum(productType, 1, preOrderId);
        }
    }

    public void onAlbumInstagramClick(AlbumActions currentAlbum) {
        if(getView() != null) {
            ImagesProvider.getInstance().setDisplayedBucket(currentAlbum);
            getView().goSingleAlbum(productType, 2, preOrderId);
        }
    }

    @Override
    public void onError(Throwable e) {
        if(getView() != null) {
            getView().showError(e);
        }
    }

    @Override
    public void deviceAlbumLoaded(List<AlbumActions> albums) {
        if(getView() != null) {
            getView().deviceAlbumsLoaded(albums);
        }
    }

    @Override
    public void onFbAlbumsLoaded(List<AlbumActions> albums) {
        if(getView() != null) {
            getView().facebookAlbumsLoaded(albums);
        }
    }

    /**
     * Carries only whether a token is set, with no album data.
     */
    @Override
    public void onInstagramAlbumsLoaded(boolean isTokenSet) {
        if(getView() != null) {
            getView().instagramAlbumsLoaded(isTokenSet);
        }
    }

    @Override
    public void onInstagramTokenSaved(boolean isTokenSet) {
        if(getView() != null) {
            getView().onInstagramTokenSaved(isTokenSet);
        }
    }
}
