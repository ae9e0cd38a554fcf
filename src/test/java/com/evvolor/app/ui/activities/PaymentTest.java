/*
 * Exercises the payment screen's card form against the stub server, first with its unpaid answer
 * and then with the paid one. The test fills the fields and checks the spans the formatting adds
 * and the bottom bar. It then taps pay twice and reads the charges the stub recorded after each
 * tap.
 */
package com.evvolor.app.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvolor.app.Waits;
import com.evvolor.app.ui.SlashSpan;
import com.evvolor.app.ui.SpaceSpan;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.photo.fly.app.R;
import com.photo.fly.stubs.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Collections;

/**
 * J15: a card typed into the payment screen is formatted and checked; pay gets a card token and
 * sends the charge to the shop server. The server answers unpaid, so the error shows and the
 * screen stays; set to paid (tests only), the screen returns RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /**
     * Runs after each test, even a failed one, so the paid answer set in the test does not reach
     * other tests.
     */
    @After
    public void unpaid() {
        StubServer.start().reset();
    }

    @Test
    public void payShowsTheDeclineThenReturnsOkWhenPaid() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        // The amount extra is in dollars; the charge sent carries it in cents.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class)
                .putExtra("orderUUID", "order-1").putExtra("currencyCode", "USD").putExtra("amount", 12.99f)
                .putExtra("email", "ann@example.com").putExtra("firstName", "Ann").putExtra("lastName", "Lee");
        Activity payment = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        // Two years ahead, as two digits, so the expiry is never in the past.
        String year = String.format("%02d", (Calendar.getInstance().get(Calendar.YEAR) + 2) % 100);
        EditText card = payment.findViewById(R.id.et_card_number);
        EditText expiry = payment.findViewById(R.id.et_expiration);
        card.setText("4242424242424242");
        // A single month digit, then the year; the field is expected to pad the month to "04".
        expiry.setText("4");
        expiry.append(year);
        ((EditText) payment.findViewById(R.id.et_cvv)).setText("123");

        // Sixteen digits in groups of four give three SpaceSpans. The text itself stays digits
        // only.
        assertEquals(3, card.getText().getSpans(0, 16, SpaceSpan.class).length);
        assertEquals("04" + year, expiry.getText().toString());
        // The slash is a span after the month, not a character in the text.
        assertEquals(1, expiry.getText().getSpans(1, 2, SlashSpan.class).length);
        // The bottom bar at full opacity marks the form as filled.
        assertEquals(1f, payment.findViewById(R.id.bottom_bar).getAlpha(), 0);

        TextView error = payment.findViewById(R.id.text_error);
        payment.findViewById(R.id.pay_button).performClick();
        assertTrue(Waits.until(() -> error.getVisibility() == View.VISIBLE, 10000));
        assertEquals("Your card was declined.", error.getText().toString());
        assertFalse(payment.isFinishing());
        assertEquals(1, server.charges().size());
        JsonObject charge = new Gson().fromJson(server.charges().get(0), JsonObject.class);
        // 12.99 dollars is sent as 1299 cents.
        assertEquals(1299, charge.get("amount").getAsInt());
        assertEquals("order-1", charge.get("orderUUID").getAsString());
        // Stripe card tokens start with "tok_".
        assertTrue(charge.get("stripeToken").getAsString().startsWith("tok_"));

        // From here on, the stub reports the charge as paid.
        StubServer.chargeAnswer = Collections.singletonMap("result", "success");
        payment.findViewById(R.id.pay_button).performClick();
        assertTrue(Waits.until(payment::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
        // The second tap posted a second charge.
        assertEquals(2, server.charges().size());
    }
}
