// Stand-in for Stripe's tokenizer (billing, not available here): checks a card and turns it into
// a token id without a network; it charges nothing (the charge is the shop server's).
package com.stripe.android;

import android.content.Context;

import java.util.Calendar;
import java.util.UUID;

public class Stripe {

    public Stripe(Context context) {
    }

    /**
     * Refuses a number failing the Luhn check, a past or impossible expiry, or a CVC that is not
     * 3 or 4 digits.
     */
    public String createToken(Card card) throws CardException {
        if (card.number == null || !card.number.matches("\\d{12,19}") || !luhn(card.number)) {
            throw new CardException("Your card number is incorrect.");
        }
        if (card.expMonth == null || card.expYear == null || card.expMonth < 1 || card.expMonth > 12) {
            throw new CardException("Your card's expiration date is invalid.");
        }
        Calendar now = Calendar.getInstance();
        int year = card.expYear < 100 ? 2000 + card.expYear : card.expYear;
        if (year * 12 + card.expMonth < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1) {
            throw new CardException("Your card has expired.");
        }
        if (card.cvc == null || !card.cvc.matches("\\d{3,4}")) {
            throw new CardException("Your card's security code is invalid.");
        }
        return "tok_" + UUID.randomUUID().toString().replace("-", "");
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }
}
