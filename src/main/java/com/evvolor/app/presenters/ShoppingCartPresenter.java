/*
 * Presents the shopping cart. On the first view creation it loads pre-orders from the model, keeps
 * them sorted by product type in order and shows them, then fetches prices once and caches them in
 * price. Later emissions from the same subscription refresh the adapter instead of rebuilding the
 * cart. Deleting goes through a confirmation dialog in the view before the model deletes by id.
 * Checkout hands the view the 8x8 flag, the sum set through setSum, the item count and the
 * currency of the first price.
 */
package com.evvolor.app.presenters;

import com.evvolor.app.beans.Photo;
import com.evvolor.app.beans.PreOrder;
import com.evvolor.app.beans.ProductPrice;
import com.evvolor.app.interfaces.models.ShoppingCartModelActions;
import com.evvolor.app.interfaces.presenters.ShoppingCartPresenterActions;
import com.evvolor.app.interfaces.views.ShoppingCartViewActions;
import com.evvolor.app.models.ShoppingCartModelController;

import java.util.List;

public class ShoppingCartPresenter extends BasePresenter<ShoppingCartViewActions, ShoppingCartModelActions>
        implements ShoppingCartPresenterActions.ModelActions {

    /**
     * Null until the first emission of getPreOrders; onViewCreated uses null to choose between
     * loading and reusing the list.
     */
    private List<PreOrder> order;

    /**
     * Changed only by setSum, so checkout passes 0 until it is called.
     */
    private float sum;

    /**
     * Cached after the first successful load; calculatePrice asks the model only while this is
     * null.
     */
    private List<ProductPrice> price;

    public ShoppingCartPresenter(ShoppingCartViewActions view) {
        super(view);
    }

    @Override
    protected ShoppingCartModelActions createModelInstance() {
        return new ShoppingCartModelController(this);
    }

    /**
     * When order is already filled, the cart is shown again without opening a second subscription.
     */
    public void onViewCreated() {
        if(getView() != null) {
            if(order != null) {
                getView().showCart(order);
            } else {
                loadCart();
            }
        }
    }

    public void onBtnCheckoutClick() {
        if(getView() != null) {
            // The item count is 0 when order is null, and the currency is "none" when prices are
            // missing or the list is empty.
            getView().goCheckout(is8x8Size(), sum, order != null ? order.size() : 0,
                    (price != null && price.size() > 0) ? price.get(0).getCurrency() : "none");
        }
    }

    public void onDeleteBtnClick(String id) {
        if(getView() != null) {
            getView().showDeleteDialog(id);
        }
    }

    /**
     * Runs after the user confirms the dialog opened by onDeleteBtnClick; this method itself sends
     * nothing to the view.
     */
    public void proceedDeletion(String id) {
        if(getModel() != null) { getModel().deletePreOrder(id); }
    }

    public void setSum(float sum) {
        this.sum = sum;
    }

    @Override
    public void onError(Throwable appError) {
        if(getView() != null) { getView().showError(appError); }
    }

    /**
     * Returns true when at least one pre-order has type Photo.DIM8x8; the loop does not stop
     * early, and a null or empty order gives false.
     */
    private boolean is8x8Size() {
        boolean result = false;

        if(order != null) {
            for(PreOrder one : order) {
                if(one.getProductType() == Photo.DIM8x8) { result = true; }
            }
        }

        return result;
    }

    /**
     * If the stream fails, the view is shown the current order, which is still null when no
     * emission has arrived yet.
     */
    private void loadCart() {
        if(getModel() != null) {
            getSubscription().add(
                    getModel().getPreOrders()
                            .subscribe(preOrder -> {
                                // An empty cart also makes the model delete images.
                                if(preOrder.size() == 0) {
                                    if(getModel() != null) { getModel().deleteImages(); }
                                }

                                // The first emission shows the cart and then the prices.
                                if(order == null) {
                                    order = preOrder.sort("productType");
                                    if(getView() != null) {
                                        getView().showCart(order); calculatePrice();
                                    }
                                } else {
                                    order = preOrder.sort("productType");
                                    if(getView() != null) {
                                        // Later, an empty list goes through showCart, while a
                                        // non-empty one only renews the adapter and shows the
                                        // cached or newly loaded prices.
                                        if(preOrder.size() == 0) {
                                            getView().showCart(order);
                                        } else {
                                            getView().renewAdapter(); calculatePrice();
                                        }
                                    }
                                }
                            }, throwable -> { if(getView() != null) { getView().showCart(order); }}));
        }
    }

    /**
     * With price cached the view gets it at once; a failed load goes to onError.
     */
    private void calculatePrice() {
        if(price == null) {
            if(getModel() != null) {
                getSubscription().add(
                        getModel().loadActualPrices()
                                .subscribe(productPrices -> {
                                    price = productPrices; if(getView() != null) { getView().showPrice(price); }
                                }, this::onError));
            }
        } else {
            if(getView() != null) { getView().showPrice(price); }
        }
    }

}
