/*
 * Builds the order for the review screen from three model queries that run in sequence: checked
 * shipping addresses, then pre-order items, then current prices. createOrder makes the Order only
 * when all three are present and the first two are non-empty, using the name, email and
 * installation UUID read in onViewCreated, so onViewCreated must come before loading. Once built,
 * the order is kept: a recreated view is refilled from memory, and a later address result only
 * replaces its shipping list. Checkout sets a post-purchase flag and uploads the order; the model
 * reports back through processingOk or processingError.
 */
package com.evvolor.app.presenters;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.evvolor.app.beans.Order;
import com.evvolor.app.beans.Photo;
import com.evvolor.app.beans.PreOrder;
import com.evvolor.app.beans.ProductPrice;
import com.evvolor.app.beans.ShippingAddress;
import com.evvolor.app.interfaces.models.OrderReviewModelActions;
import com.evvolor.app.interfaces.presenters.OrderReviewPresenterActions;
import com.evvolor.app.interfaces.views.OrderReviewViewActions;
import com.evvolor.app.models.OrderReviewModelController;
import com.evvolor.app.utils.AppMetaData;

import io.realm.RealmResults;

import java.util.List;

import rx.functions.Action1;

public class OrderReviewPresenter extends BasePresenter<OrderReviewViewActions, OrderReviewModelActions>
                                  implements OrderReviewPresenterActions.ModelActions{

    /**
     * Holds the result of the address query; an empty result sends the user back instead of
     * building an order.
     */
    private List<ShippingAddress> recipients;
    private List<PreOrder> orderItems;
    private List<ProductPrice> price;
    /**
     * Null until createOrder succeeds; checkout does nothing while it is null.
     */
    private Order order;
    private String userEmail;
    private String userFirstName;
    private String userLastName;
    private String userUUID;

    public OrderReviewPresenter(OrderReviewViewActions view) {
        super(view);
    }

    @Override
    protected OrderReviewModelActions createModelInstance() {
        return new OrderReviewModelController(this);
    }

    public void onViewCreated() {
        if(getView() != null) {
            SharedPreferences settings = getContext().getSharedPreferences("prefFile", Context.MODE_PRIVATE);
            userEmail = settings.getString("userEmail", "");
            userFirstName = settings.getString("userFirstName", "");
            userLastName = settings.getString("userLastName", "");
            userUUID = new AppMetaData(getContext()).getInstallationUUID();
            if(order != null) {
                getView().fillData(order, false);
            } else {
                startLoadOrder();
            }
        }
    }

    public void onBtnCheckoutClick() {
        if(getView() != null && order != null) {
            getView().goPay(order);
        }
    }

    public void onBackBtnClick() {
        if(getView() != null) {
            getView().goBack(is8x8Size());
        }
    }

    public void onDeleteBtnClick(long addressId) {
        if(getModel() != null) {
            getModel().setAddressUnchecked(addressId);
        }
    }

    /**
     * "postPurchaseFlag" is written before the upload starts, so it is set whether the upload
     * succeeds or fails. Progress stays on until processingOk or processingError hides it.
     */
    public void uploadPhotosProcess() {
        if(getView() != null) {
            final SharedPreferences settings = getContext().getSharedPreferences("prefFile", Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("postPurchaseFlag", true);
            editor.apply();
            getView().showProgress(true);
            if(getModel() != null) {
                getModel().uploadOrder(order);
            }
        }
    }

    /**
     * True if any pre-order item has type Photo.DIM8x8; false while items are not loaded, so going
     * back before loading treats the order as not 8x8.
     */
    private boolean is8x8Size() {
        boolean result = false;
        if(orderItems != null) {
            for (PreOrder item : orderItems) {
                if(item.getProductType() == Photo.DIM8x8) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * First step of the chain. An empty address list sends the user back. If an order already
     * exists, the new addresses replace its shipping list and the view is refilled with true;
     * otherwise loading continues with the price items.
     */
    private void startLoadOrder() {
        if(getModel() != null) {
            getSubscription().add(getModel().loadCheckedAddresses()
                    .subscribe(new Action1<RealmResults<ShippingAddress>>() {
                        @Override
                        public void call(RealmResults<ShippingAddress> result) {
                            recipients = result;
                            if (recipients.size() == 0 && getView() != null) {
                                getView().goBack(is8x8Size());
                            } else if (order != null){
                                order.setShippingArrayList(result);
                                if(getView() != null) {
                                    getView().fillData(order, true);
                                }
                            } else {
                                loadPriceItems();
                            }
                        }
                    }));
        }
    }

    /**
     * Second step: stores the items and moves on to prices without checking for an empty list,
     * since createOrder does that check.
     */
    private void loadPriceItems() {
        if(getModel() != null) {
            getSubscription().add(getModel().loadPriceItems()
                    .subscribe(new Action1<RealmResults<PreOrder>>() {
                        @Override
                        public void call(RealmResults<PreOrder> result) {
                            orderItems = result;
                            calculatePrice();
                        }
                    }));
        }
    }

    private void calculatePrice() {
        if(getModel() != null) {
            // Unlike the two earlier queries, this subscription sends errors to onError.
            getSubscription().add(getModel().loadActualPrices()
                    .subscribe(new Action1<RealmResults<ProductPrice>>() {
                        @Override
                        public void call(RealmResults<ProductPrice> result) {
                            // A new shipping region's prices may still be on their way; these
                            // live results bring them.
                            if (result.isEmpty()) {
                                return;
                            }
                            // Each non-empty price delivery builds a fresh Order through
                            // createOrder.
                            price = result;
                            createOrder();
                        }
                    }, this::onError));
        }
    }

    /**
     * Needs at least one recipient, at least one item and a price list; otherwise the view gets
     * fullBack. For example, addresses loaded with zero items lead to fullBack.
     */
    private void createOrder() {
        if(recipients != null && recipients.size() > 0 && orderItems != null &&
                orderItems.size() > 0 && price != null) {
            order = new Order(recipients, orderItems, price, userEmail, userFirstName, userLastName, userUUID);
            if(getView() != null) {
                getView().fillData(order, false);
            }
        } else if(getView() != null){
            getView().fullBack();
        }
    }

    @Override
    public void onError(Throwable e) {
        if(getView() != null) {
            getView().showError(e);
        }
    }

    /**
     * Logs the exception and a message to Crashlytics and hides the progress, only while the view
     * exists.
     */
    @Override
    public void processingError(Exception e) {
        if(getView() != null) {
            Crashlytics.logException(e);
            Crashlytics.log(Log.ERROR, "sendOrderToServerTask", "Exception: Failed sending the order meta data to the server");
            getView().showProgress(false);
        }
    }

    /**
     * Saves the server's order id as "orderId" in preferences before moving to the upload screen.
     */
    @Override
    public void processingOk(int orderId) {
        if(getView() != null) {
            SharedPreferences settings = getContext().getSharedPreferences("prefFile", Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = settings.edit();
            editor.putInt("orderId", orderId);
            editor.apply();
            Crashlytics.log(Log.DEBUG, "sendOrderToServerTask", "Post sending order async task, calling the upload activity");
            getView().showProgress(false);
            getView().goUpload();
        }
    }
}
