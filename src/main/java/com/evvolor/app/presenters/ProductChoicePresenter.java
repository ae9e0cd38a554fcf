package com.evvolor.app.presenters;

import com.evvolor.app.interfaces.models.ProductChoiceModelActions;
import com.evvolor.app.interfaces.presenters.ProductChoicePresenterActions;
import com.evvolor.app.interfaces.views.ProductChoiceViewActions;
import com.evvolor.app.models.ProductChoiceModelController;

/**
 * Presenter for the home screen. It only sends the view on to prints or albums.
 */
public class ProductChoicePresenter extends BasePresenter<ProductChoiceViewActions, ProductChoiceModelActions>
        implements ProductChoicePresenterActions.ModelActions {

    /**
     * The view is passed to the base presenter, which the tap handlers then reach through getView.
     */
    public ProductChoicePresenter(ProductChoiceViewActions view) {
        super(view);
    }

    /**
     * A model is created, but none of the handlers here call it.
     */
    @Override
    protected ProductChoiceModelActions createModelInstance() {
        return new ProductChoiceModelController(this);
    }

    /**
     * There is nothing to load or restore for this screen, so the method is empty.
     */
    public void onViewCreated() {
    }

    /**
     * Each handler checks for a view first, so a tap that arrives after the view is gone does
     * nothing.
     */
    public void onBtnPrintsTap() {
        if(getView() != null) {
            getView().goPrints();
        }
    }

    public void onBtnAlbumsTap() {
        if(getView() != null) {
            getView().goAlbums();
        }
    }
}
