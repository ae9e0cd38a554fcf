package com.evvolor.app.utils;

import com.photo.fly.app.R;

import java.util.regex.Pattern;

/**
 * Card brands told apart by the number's first digits, with what the payment form needs for each:
 * the longest number, the security code's length and name, and where spaces show.
 */
public enum CardType {

    VISA("^4", 16, 3, R.string.bt_cvv, 4, 8, 12),
    MASTERCARD("^(5[1-5]|2[2-7])", 16, 3, R.string.bt_cvc, 4, 8, 12),
    AMEX("^3[47]", 15, 4, R.string.bt_cid, 4, 10),
    DISCOVER("^(6011|65|64[4-9]|622)", 16, 3, R.string.bt_cid, 4, 8, 12),
    DINERS_CLUB("^(30[0-5]|36|38)", 14, 3, R.string.bt_cvv, 4, 10),
    JCB("^35", 16, 3, R.string.bt_cvv, 4, 8, 12),
    UNKNOWN("", 16, 3, R.string.bt_cvv, 4, 8, 12);

    private final Pattern prefix;
    private final int maxCardLength;
    private final int cvvLength;
    private final int securityCodeName;
    private final int[] spaceIndices;

    CardType(String prefix, int maxCardLength, int cvvLength, int securityCodeName, int... spaceIndices) {
        this.prefix = Pattern.compile(prefix);
        this.maxCardLength = maxCardLength;
        this.cvvLength = cvvLength;
        this.securityCodeName = securityCodeName;
        this.spaceIndices = spaceIndices;
    }

    /**
     * The first brand whose prefix starts the digits; UNKNOWN when none does, e.g. for "" or "9".
     */
    public static CardType forCardNumber(String cardNumber) {
        for (CardType type : values()) {
            if (type != UNKNOWN && type.prefix.matcher(cardNumber).find()) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public int getMaxCardLength() {
        return maxCardLength;
    }

    public int getCVVLength() {
        return cvvLength;
    }

    /**
     * A string resource id, e.g. R.string.bt_cvv.
     */
    public int getSecurityCodeName() {
        return securityCodeName;
    }

    /**
     * 1-based positions of the digits followed by a space, e.g. 4, 8 and 12 give
     * "4111 1111 1111 1111".
     */
    public int[] getSpaceIndices() {
        return spaceIndices;
    }
}
