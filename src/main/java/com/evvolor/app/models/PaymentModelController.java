/*
 * Charges a payment by posting a StripeChargeRequest as JSON to the configured charge URL and
 * reporting the outcome to the presenter. The second argument of processingError tells the cases
 * apart. It is 0 for a network failure, 1 for a parsed response whose result is not "success", and
 * 2 for a body that cannot be parsed as JSON.
 */
package com.evvolor.app.models;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.evvolor.app.beans.stripe.StripeChargeRequest;
import com.evvolor.app.beans.stripe.StripeChargeResponse;
import com.evvolor.app.interfaces.models.PaymentModelActions;
import com.evvolor.app.interfaces.presenters.PaymentPresenterActions;
import com.evvolor.app.ui.activities.PaymentActivity;
import com.evvolor.app.utils.AppProperties;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PaymentModelController extends BaseModelController<PaymentPresenterActions.ModelActions> implements PaymentModelActions {

    public PaymentModelController(PaymentPresenterActions.ModelActions presenter) {
        super(presenter);
    }

    @Override
    public void processPayment(StripeChargeRequest requestInfo) {
        OkHttpClient httpClient = new OkHttpClient();
        // A plain Gson serializes every non-transient field of the request. The same instance is
        // reused inside the callback to parse the reply.
        Gson gson = new Gson();

        RequestBody body = RequestBody.create(PaymentActivity.JSON, gson.toJson(requestInfo));
        Request request = new Request.Builder()
                .url(AppProperties.STRIPE_CHARGE_URL)
                .post(body)
                .build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (getPresenter() != null)
                    getPresenter().processingError(e, 0);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    // The body is parsed straight from its character stream. The HTTP status code
                    // is never examined, so only the result field decides the outcome.
                    StripeChargeResponse stripeChargeResponse = gson.fromJson(response.body().charStream(), StripeChargeResponse.class);
                    // The comparison is case-sensitive. A result of "SUCCESS" or "failed" takes
                    // the error branch with code 1 and carries the server's errorMessage.
                    if (!TextUtils.isEmpty(stripeChargeResponse.result) && stripeChargeResponse.result.equals("success")) {
                        if (getPresenter() != null)
                            getPresenter().processingOk();
                    } else {
                        if (getPresenter() != null)
                            getPresenter().processingError(new Exception(stripeChargeResponse.errorMessage), 1);
                    }
                } catch (JsonSyntaxException | JsonIOException e) {
                    if (getPresenter() != null)
                        getPresenter().processingError(e, 2);
                }
            }
        });
    }
}
