/*
 * Adds one operation that processes a Stripe charge request.
 */
package com.evvolor.app.interfaces.models;

import com.evvolor.app.beans.stripe.StripeChargeRequest;

public interface PaymentModelActions extends BaseModelActions {
    void processPayment(StripeChargeRequest chargeRequest);
}
