/*
 * Supplies the order review screen with Realm data and sends the finished order to the shop API.
 * The three load methods run asynchronous queries on the inherited realm. Each emits on the
 * Android main thread, and only once its results are loaded. setAddressUnchecked writes in a
 * background transaction. uploadOrder posts the order as JSON and reports the outcome through
 * processingOk or processingError whenever a presenter is attached.
 */
package com.evvolor.app.models;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.evvolor.app.beans.Order;
import com.evvolor.app.beans.PreOrder;
import com.evvolor.app.beans.ProductPrice;
import com.evvolor.app.beans.ShippingAddress;
import com.evvolor.app.beans.json.OrderResponse;
import com.evvolor.app.interfaces.models.OrderReviewModelActions;
import com.evvolor.app.interfaces.presenters.OrderReviewPresenterActions;
import com.evvolor.app.ui.activities.PaymentActivity;
import com.evvolor.app.utils.AbstractMainApplication;
import com.evvolor.app.utils.AppProperties;

import io.realm.RealmResults;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class OrderReviewModelController extends BaseModelController<OrderReviewPresenterActions.ModelActions> implements OrderReviewModelActions {
    public OrderReviewModelController(OrderReviewPresenterActions.ModelActions presenter) {
        super(presenter);
    }

    @Override
    public Observable<RealmResults<ShippingAddress>> loadCheckedAddresses() {
        // An async query first emits an unloaded result; the isLoaded filter skips it so
        // subscribers see only complete address lists, sorted by id.
        return realm.where(ShippingAddress.class).equalTo("checked", true).findAllSortedAsync("id").asObservable().filter(realmObject -> realmObject.isLoaded()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<RealmResults<PreOrder>> loadPriceItems() {
        return realm.where(PreOrder.class).findAllAsync().asObservable().filter(priceItems -> priceItems.isLoaded()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<RealmResults<ProductPrice>> loadActualPrices() {
        // Region is compared against the upper-cased country from getCountryForSize, so stored
        // region values must be upper case to match.
        return realm.where(ProductPrice.class).equalTo("region", AbstractMainApplication.getCountryForSize().toUpperCase()).findAllAsync().asObservable().filter(prices -> prices.isLoaded()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void setAddressUnchecked(final long id) {
        // The update runs on a background Realm; an unknown id changes nothing, and no error
        // callback is passed, so a failure is not reported to the presenter.
        realm.executeTransactionAsync(bgRealm -> {
            ShippingAddress address = bgRealm.where(ShippingAddress.class).equalTo("id", id).findFirst();
            if (address != null) {
                address.setChecked(false);
            }
        });
    }

    @Override
    public void uploadOrder(Order order) {
        OkHttpClient httpClient = new OkHttpClient();
        // Only fields annotated with @Expose on the order and its nested objects are written into
        // the request body.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        RequestBody body = RequestBody.create(PaymentActivity.JSON, gson.toJson(order));
        Request request = new Request.Builder()
                .url(AppProperties.SHOP_API_URL.concat("/orders"))
                .post(body)
                .build();
        // OkHttp invokes these callbacks on its own worker thread, not the main thread, so
        // presenter methods called from here run off the UI thread.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (getPresenter() != null)
                    getPresenter().processingError(e);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    String r = response.body().string();
                    // The response is parsed with a plain Gson instance. Malformed JSON, an error
                    // status and an empty body are reported through processingError instead.
                    OrderResponse orderResponse = new Gson().fromJson(r, OrderResponse.class);
                    if (getPresenter() != null) {
                        // Both checks must pass to report success. For example, a 500 response
                        // carrying valid JSON still goes to processingError as "Order not
                        // accepted, status 500".
                        if (response.isSuccessful() && orderResponse != null)
                            getPresenter().processingOk(orderResponse.orderId);
                        else
                            getPresenter().processingError(new IOException("Order not accepted, status " + response.code()));
                    }
                } catch (JsonSyntaxException | JsonIOException e) {
                    if (getPresenter() != null)
                        getPresenter().processingError(e);
                }
            }
        });
    }
}
