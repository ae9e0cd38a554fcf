/*
 * Read-only carrier for a card charge request. It holds the order and installation identifiers,
 * the currency and amount, the Stripe token, and the customer's id, email, name and card brand.
 * All values are set once in the constructor and are exposed only through getters.
 */
package com.evvolor.app.beans.stripe;

public class StripeChargeRequest {

    private String orderUUID;

    private String installationUUID;

    private String currency;

    private Integer amount;

    private String stripeToken;

    private String userId;

    private String email;

    private String firstName;

    private String lastname;

    private String brand;

    public StripeChargeRequest(String orderUUID, String installationUUID, String currency, Integer amount,
                               String stripeToken, String userId, String email, String firstName, String lastname, String brand) {
        // Each argument is stored exactly as given, with no validation, so any field can be null,
        // including amount, which is boxed.
        this.orderUUID = orderUUID;
        this.installationUUID = installationUUID;
        this.currency = currency;
        this.amount = amount;
        this.stripeToken = stripeToken;
        this.userId = userId;
        this.email = email;
        this.firstName = firstName;
        this.lastname = lastname;
        this.brand = brand;
    }

    public String getOrderUUID() {
        return orderUUID;
    }

    public String getInstallationUUID() {
        return installationUUID;
    }

    public String getCurrency() {
        return currency;
    }

    public Integer getAmount() {
        return amount;
    }

    public String getStripeToken() {
        return stripeToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastname() {
        return lastname;
    }

    public String getBrand() {
        return brand;
    }
}
