/*
 * Checks how PaymentActivity applies card types. For each number in CARDS, the test checks the
 * length limit, the SpaceSpan positions, the text colour, the security code label and length, and
 * whether pay is enabled. A second test makes one of the inputs invalid at a time and checks that
 * pay turns off.
 */
package com.evvolor.app.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.Editable;
import android.widget.EditText;
import android.widget.TextView;

import com.evvolor.app.ui.SpaceSpan;
import com.evvolor.app.ui.activities.PaymentActivity;
import com.photo.fly.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Card types as the payment screen applies them: the prefix picks the type, which sets the spaces,
 * the number's length, the security code's name and length, and so when pay is enabled.
 */
@RunWith(RobolectricTestRunner.class)
public class CardTypeTest {

    /**
     * Number (valid for its type), characters followed by a space, security code name and length.
     */
    private static final Object[][] CARDS = {
            {"4242424242424242", "[3, 7, 11]", R.string.bt_cvv, 3},
            {"5555555555554444", "[3, 7, 11]", R.string.bt_cvc, 3},
            {"2223003122003222", "[3, 7, 11]", R.string.bt_cvc, 3},
            {"378282246310005", "[3, 9]", R.string.bt_cid, 4},
            {"6011111111111117", "[3, 7, 11]", R.string.bt_cid, 3},
            {"30569309025904", "[3, 9]", R.string.bt_cvv, 3},
            {"3530111333300000", "[3, 7, 11]", R.string.bt_cvv, 3},
    };

    /**
     * The expiry is set once to a future month, so only the number and the security code decide
     * whether pay is on.
     */
    @Test
    public void numberSetsSpacesLengthAndSecurityCode() {
        Activity payment = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        EditText card = payment.findViewById(R.id.et_card_number);
        EditText cvv = payment.findViewById(R.id.et_cvv);
        ((EditText) payment.findViewById(R.id.et_expiration)).setText(nextYearsDate());
        for (Object[] row : CARDS) {
            String number = (String) row[0];
            // Clearing first means each new number is typed into an empty field.
            card.setText("");
            card.setText(number);
            // The number is already at its type's full length, so the extra digit is refused and
            // the text is unchanged.
            card.append("9");
            assertEquals(number, number, card.getText().toString());
            // Spans start after characters 3, 7 and 11 for 4-4-4-4 groups, and after 3 and 9 for
            // 4-6-5 or 4-6-4 groups.
            assertEquals(number, row[1], spaceStarts(card.getText()));
            assertEquals(number, payment.getColor(R.color.almost_black_blue_color), card.getCurrentTextColor());
            assertEquals(number, String.format(payment.getString(R.string.payment_cvv_desc),
                    payment.getString((Integer) row[2]), row[3]),
                    ((TextView) payment.findViewById(R.id.text_cvv)).getText().toString());
            // Five digits are typed, but the field keeps only the code length, 3 or 4.
            cvv.setText("12345");
            assertEquals(number, row[3], cvv.getText().length());
            // An alpha of 1 means pay is enabled.
            assertEquals(number, 1f, payment.findViewById(R.id.bottom_bar).getAlpha(), 0);
        }
    }

    @Test
    public void failingNumberOrPastDateKeepsPayOff() {
        Activity payment = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        EditText card = payment.findViewById(R.id.et_card_number);
        EditText expiry = payment.findViewById(R.id.et_expiration);
        EditText cvv = payment.findViewById(R.id.et_cvv);
        // This number differs from the valid 4242424242424242 only in its last digit, so it is
        // shown in red.
        card.setText("4242424242424241");
        expiry.setText(nextYearsDate());
        cvv.setText("123");
        assertEquals(payment.getColor(R.color.Red), card.getCurrentTextColor());
        // An alpha of about 0.29 means pay is disabled.
        assertEquals(0.29f, payment.findViewById(R.id.bottom_bar).getAlpha(), 0.001);
        card.setText("4242424242424242");
        assertEquals(1f, payment.findViewById(R.id.bottom_bar).getAlpha(), 0);
        // An expiry month long past turns the field red and disables pay again.
        expiry.setText("0120");
        assertEquals(payment.getColor(R.color.Red), expiry.getCurrentTextColor());
        assertEquals(0.29f, payment.findViewById(R.id.bottom_bar).getAlpha(), 0.001);
    }

    private static String nextYearsDate() {
        // Returns December of next year as MMYY; %02d pads a one-digit remainder so the year
        // always has two digits.
        return String.format("12%02d", (Calendar.getInstance().get(Calendar.YEAR) + 1) % 100);
    }

    private static String spaceStarts(Editable text) {
        List<Integer> starts = new ArrayList<>();
        for (SpaceSpan span : text.getSpans(0, text.length(), SpaceSpan.class)) {
            starts.add(text.getSpanStart(span));
        }
        // The order of getSpans is not fixed, so the offsets are sorted before being compared as
        // text like "[3, 7, 11]".
        starts.sort(null);
        return starts.toString();
    }
}
