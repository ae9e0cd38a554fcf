/*
 * Lists the album types the user can choose from. On view creation it shows cached prices if they
 * are already loaded, and otherwise subscribes to the model's price stream. getTypes turns the
 * price rows into album types and attaches the higher-tier prices to them. Tapping a type
 * navigates to the albums of its product type.
 */
package com.evvolor.app.presenters;

import com.evvolor.app.beans.AlbumType;
import com.evvolor.app.beans.ProductPrice;
import com.evvolor.app.interfaces.models.AlbumTypesModelActions;
import com.evvolor.app.interfaces.presenters.AlbumTypesPresenterActions;
import com.evvolor.app.interfaces.views.AlbumTypesViewActions;
import com.evvolor.app.models.AlbumTypesModelController;

import java.util.ArrayList;
import java.util.List;

public class AlbumTypesPresenter extends BasePresenter<AlbumTypesViewActions, AlbumTypesModelActions>
        implements AlbumTypesPresenterActions.ModelActions {

    /**
     * Last price rows received, reused when onViewCreated runs again on this presenter.
     */
    private List<ProductPrice> albums;

    public AlbumTypesPresenter(AlbumTypesViewActions view) {
        super(view);
    }

    @Override
    protected AlbumTypesModelActions createModelInstance() {
        return new AlbumTypesModelController(this);
    }

    public void onViewCreated() {
        if (getView() != null) {
            if (albums != null) {
                getView().showAlbums(getTypes(albums));
            } else {
                loadAlbums();
            }
        }
    }

    public void onAlbumClick(AlbumType selected) {
        if (getView() != null) {
            getView().goAlbums(selected.getProductType());
        }
    }

    private void loadAlbums() {
        if (getModel() != null) {
            // The subscription joins the composite, so onDestroy clears it. Each emission replaces
            // the cache and redraws the list.
            getSubscription().add(getModel().loadActualAlbums()
                    .subscribe(productPrices -> {
                        albums = productPrices;
                        if(getView() != null){
                            getView().showAlbums(getTypes(albums));
                        }
                    }));
        }
    }

    // Prices for up to 20 units define the album types; higher tiers set their additional price
    private List<AlbumType> getTypes(List<ProductPrice> albums){
        List<AlbumType> types = new ArrayList<>();
        for (ProductPrice one : albums) {
            if (one.getQuantityPricing() <= 20) {
                types.add(new AlbumType(one.getProductType(), one.getQuantityPricing(), one.getPrice(),
                        one.getCurrency(), one.getRegion(), one.getGroupType()));
            }
        }
        // Rows (type 50, quantity 20, price 30) and (type 50, quantity 40, price 2) give one type
        // 50 with additional price 2. When several higher tiers share a type, the last one in list
        // order wins, and a higher tier with no base row is dropped.
        for (ProductPrice one : albums) {
            if (one.getQuantityPricing() > 20) {
                for (AlbumType item : types) {
                    if (one.getProductType() == item.getProductType()) {
                        item.setAdditionalPrice(one.getPrice());
                    }
                }
            }
        }
        return types;
    }

    @Override
    public void onError(Throwable appError) {
        if (getView() != null) {
            getView().showError(appError);
        }
    }
}
