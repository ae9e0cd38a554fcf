// Stand-in for Stripe's Card (billing, not available here): the card details the tokenizer
// stand-in checks.
package com.stripe.android;

public class Card {
    final String number;
    final Integer expMonth;
    final Integer expYear;
    final String cvc;

    /**
     * expYear may have two digits (25) or four (2025).
     */
    public Card(String number, Integer expMonth, Integer expYear, String cvc) {
        this.number = number;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc;
    }
}
