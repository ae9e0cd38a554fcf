// Stand-in for Stripe's CardException (billing): a card the tokenizer refuses.
package com.stripe.android;

public class CardException extends Exception {
    public CardException(String message) {
        super(message);
    }
}
