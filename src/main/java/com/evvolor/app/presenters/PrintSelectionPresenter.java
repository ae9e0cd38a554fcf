package com.evvolor.app.presenters;

import com.evvolor.app.beans.ProductPrice;
import com.evvolor.app.interfaces.models.PrintSelectionModelActions;
import com.evvolor.app.interfaces.presenters.PrintSelectionPresenterActions;
import com.evvolor.app.interfaces.views.PrintSelectionViewActions;
import com.evvolor.app.models.PrintSelectionModelController;

/**
 * Presenter for the print sizes. It shows the region's print prices and passes the chosen
 * product type on to the gallery.
 */
public class PrintSelectionPresenter extends BasePresenter<PrintSelectionViewActions, PrintSelectionModelActions>
        implements PrintSelectionPresenterActions.ModelActions {

    public PrintSelectionPresenter(PrintSelectionViewActions view) {
        super(view);
    }

    @Override
    protected PrintSelectionModelActions createModelInstance() {
        return new PrintSelectionModelController(this);
    }

    public void onViewCreated() {
        if(getModel() != null) {
            // Added to the composite so that onDestroy unsubscribes it; every change to the
            // prices redraws the sizes.
            getSubscription().add(getModel().loadActualPrices()
                    .subscribe(prices -> {
                        if(getView() != null) {
                            getView().showSizes(prices);
                        }
                    }, this::onError));
        }
    }

    public void onSizeClick(ProductPrice selected) {
        if(getView() != null) {
            getView().goAlbums(selected.getProductType());
        }
    }

    @Override
    public void onError(Throwable e) {
        if(getView() != null) {
            getView().showError(e);
        }
    }
}
