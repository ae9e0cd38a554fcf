package com.evvolor.app.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.evvolor.app.beans.ProductPrice;
import com.evvolor.app.events.StartupEvent;
import com.evvolor.app.utils.AbstractMainApplication;
import com.evvolor.app.utils.AppProperties;
import com.evvolor.app.utils.LoggingService;

import java.io.IOException;

import io.realm.Realm;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.functions.Action1;

/**
 * Launcher without a view. It reports the start, loads the region's prices from the shop server
 * into Realm, then opens the home screen, or the no-service screen when no prices can be had.
 */
public class AppMainActivity extends Activity {
    private static final String TAG = AppMainActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StartupEvent(this).send();
        startService(new Intent(this, LoggingService.class));

        loadPrices(loaded -> open(loaded ? ProductChoiceActivity.class : NoServiceActivity.class));
    }

    /**
     * Loads the prices of the region current now from the shop server in place of the stored
     * ones; done gets true once they are stored, false when none could be had. done runs on the
     * OkHttp thread. The currency settings call it too, so that the prices follow the region.
     */
    public static void loadPrices(Action1<Boolean> done) {
        Request request = new Request.Builder()
                .url(AppProperties.SHOP_API_URL + "/prices?region=" + AbstractMainApplication.getCountryForSize())
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "No prices: " + e.getMessage());
                done.call(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ProductPrice[] prices = response.isSuccessful() ? new Gson().fromJson(response.body().charStream(), ProductPrice[].class) : null;
                if (prices == null || prices.length == 0) {
                    Log.e(TAG, "No prices: HTTP " + response.code());
                    done.call(false);
                } else {
                    savePrices(prices);
                    done.call(true);
                }
            }
        });
    }

    /**
     * Replaces every stored price with these. Runs on the OkHttp thread with its own Realm.
     */
    private static void savePrices(ProductPrice[] prices) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.where(ProductPrice.class).findAll().deleteAllFromRealm();
        for (ProductPrice price : prices) {
            ProductPrice row = realm.createObject(ProductPrice.class);
            row.setProductType(price.getProductType());
            row.setQuantityPricing(price.getQuantityPricing());
            row.setPrice(price.getPrice());
            row.setCurrency(price.getCurrency());
            row.setRegion(price.getRegion());
            row.setGroupType(price.getGroupType());
            row.setOrder();
        }
        realm.commitTransaction();
        realm.close();
    }

    private void open(Class<? extends Activity> next) {
        runOnUiThread(() -> {
            startActivity(new Intent(this, next));
            finish();
        });
    }
}
