/*
 * Result of a charge request: a result string plus an error code and message.
 */
package com.evvolor.app.beans.stripe;

public class StripeChargeResponse {

    public String result;

    public String errorCode;

    public String errorMessage;

}
