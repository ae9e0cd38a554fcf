/*
 * Runs a card-payment screen that formats the card number and expiry as they are typed and relays
 * every edit of the three card fields to a PaymentPresenter. The presenter answers through the
 * PaymentViewActions callbacks here: it colours fields, moves focus, dims the pay bar, shows
 * progress or errors and ends the screen with a result. The order id, buyer's name, email,
 * currency and amount are read from the launching intent's extras whenever they are asked for. The
 * card-number watcher sets shared state, the security-code name and length, which the CVV field's
 * length filter, caption and hint then use. The close icon and the back button both end the screen
 * as cancelled.
 */
package com.evvolor.app.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.photo.fly.app.R;
import com.evvolor.app.interfaces.views.PaymentViewActions;
import com.evvolor.app.presenters.PaymentPresenter;
import com.evvolor.app.ui.SlashSpan;
import com.evvolor.app.ui.SpaceSpan;
import com.evvolor.app.utils.CardType;
import com.evvolor.app.utils.FontUtils;

import okhttp3.MediaType;

public class PaymentActivity extends BaseTemplateActivity<PaymentPresenter> implements PaymentViewActions {


    private static String TAG = PaymentActivity.class.getSimpleName();


    @Override
    protected PaymentPresenter createPresenter() {

        return new PaymentPresenter(this);
    }

    @Override
    protected String getTagName() {

        return TAG;
    }

    /**
     * Reattaches this activity as the presenter's view, and does nothing while no presenter
     * exists.
     */
    @Override
    protected void resetView() {

        if (getPresenter() != null) {
            getPresenter().setView(this);
        }
    }


    /**
     * A single dialog reused while a payment is processed; it stays null until progress is first
     * shown.
     */
    private ProgressDialog progressDialog;


    @Bind(R.id.payment_et_card_number_layout) TextInputLayout cardNumberLayout;
    @Bind(R.id.payment_et_expiration_date_layout) TextInputLayout expirationDateLayout;
    @Bind(R.id.paymen_et_cvv_layout) TextInputLayout cvvLayout;
    @Bind(R.id.pay_button_text) TextView tvPayButtonText;

    @Bind(R.id.et_card_number) EditText cardNumber;
    @Bind(R.id.et_expiration) EditText expirationDate;
    @Bind(R.id.et_cvv) EditText cvv;
    @Bind(R.id.text_error) TextView textError;
    @Bind(R.id.text_cvv) TextView textCVV;

    @Bind(R.id.bottom_bar) RelativeLayout bottomBar;
    @Bind(R.id.payment_data_container) LinearLayout container;
    @Bind(R.id.pay_button) LinearLayout pay;

    /**
     * Security-code name resource and digit count used in the CVV caption and hint. These
     * defaults, three digits, hold until the first card-number edit replaces them with values from
     * the detected CardType.
     */
    private int currentCVV = R.string.bt_cvv;
    private int currentCodeLength = 3;

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_payment;
    }

    @Override
    protected boolean isDrawer() {
        return false;
    }

    @Override
    protected int getCheckedMenuItem() {
        return 0;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        firebaseAnalytics.setCurrentScreen(this, "payment", null);

        setToolbarTitle(getString(R.string.secured_payment_header));
        setToolbarHomeIcon(R.drawable.btn_close);

        // Builds the caption from the default name and length; the card-number watcher rewrites it
        // whenever the card type is detected again.
        textCVV.setText(String.format(getString(R.string.payment_cvv_desc), getString(currentCVV), currentCodeLength));

        // The watchers are installed before the presenter's onViewCreated. Text set after this
        // point, for example by fillData, therefore goes through the formatting watchers and
        // reaches the presenter's edit callbacks.
        setHintsBehavior();
        setFonts();
        setTextChangedListeners();
        customizeColorsAndAlphaForIcons();

        // Taps always reach the presenter, because the dimmed look from changeButtonPayState does
        // not remove this listener.
        pay.setOnClickListener(view -> {

            if (getPresenter() != null) {
                getPresenter().onPayTap();
            }
        });

        if (getPresenter() != null) {
            getPresenter().onViewCreated();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Hides the cart action of the menu built by the base class. This line relies on that menu
        // containing an action_cart item.
        menu.findItem(R.id.action_cart).setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // The home icon, set to a close button in onCreate, cancels the payment instead of
        // navigating up. Every other item goes to the base class.
        switch (item.getItemId()) {
            case android.R.id.home:
                cancelPayment();
                break;

            default:
                result = super.onOptionsItemSelected(item);

        }
        return result;
    }


    @Override
    public void onBackPressed() {

        // Back also finishes the screen with RESULT_CANCELED instead of the default back
        // behaviour.
        cancelPayment();
    }


    @Override
    protected void onDestroy() {
        // Dismisses a dialog that is still showing while its window still exists, before the base
        // class tears the activity down.
        dismiss();
        super.onDestroy();
    }

    final void dismiss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * A new dialog is created only when none is showing, so repeated calls during processing do
     * not stack dialogs. The dialog is not cancelable, so only dismiss() closes it.
     */
    private void showProgress() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Processing payment");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Written by the expiry watcher's onTextChanged and read by afterTextChanged, which runs after
     * it for the same edit.
     */
    private boolean changeWasAddition; // flag for if user has added/subtracted digits

    private void setTextChangedListeners() {

        cardNumber.addTextChangedListener(processCardNumberTextChanges());

        TextWatcher tw_cvvCode = processCVVTextChanges();

        cvv.addTextChangedListener(tw_cvvCode);

        // The expiry is kept as four bare digits, MMYY, on a number keyboard. The slash is only a
        // span and never a character, so it does not count against the length limit of 4.
        expirationDate.setInputType(InputType.TYPE_CLASS_NUMBER);

        InputFilter[] fa = {new InputFilter.LengthFilter(4)};
        expirationDate.setFilters(fa);

        TextWatcher tw_expDate = processExpirationDateTextChanges();

        expirationDate.addTextChangedListener(tw_expDate);
    }

    private void setHintsBehavior() {

        // Each field swaps its fonts and hints and shows or hides the soft keyboard when it gains
        // or loses focus.
        cardNumber.setOnFocusChangeListener((v, hasFocus) -> {
            processCardNumberHintBehavior(hasFocus, v);
        });

        expirationDate.setOnFocusChangeListener((v, hasFocus) -> {

            processExpirationDateHintBehavior(hasFocus, v);
        });

        cvv.setOnFocusChangeListener((v, hasFocus) -> {

            processCVVHintBehavior(hasFocus, v);
        });
    }

    private void setFonts() {

        cardNumber.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));
        expirationDate.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));
        cvv.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));

        tvPayButtonText.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));
        textError.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));

        cardNumberLayout.setTypeface(FontUtils.getTypeface("fonts/Roboto-Regular.ttf", getApplicationContext()));
        expirationDateLayout.setTypeface(FontUtils.getTypeface("fonts/Roboto-Regular.ttf", getApplicationContext()));
        cvvLayout.setTypeface(FontUtils.getTypeface("fonts/Roboto-Regular.ttf", getApplicationContext()));

        textCVV.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));
    }

    @Override
    public void showError(Throwable error) {

    }

    private void customizeColorsAndAlphaForIcons() {
        // Only the left compound drawable, index 0, is tinted white. mutate() gives this view its
        // own copy of that drawable, so other users of the same resource keep their colour.
        Drawable[] buttonDrawables = tvPayButtonText.getCompoundDrawables();
        int colorWhite = ContextCompat.getColor(this, R.color.White);


        if (buttonDrawables[0] != null) {
            Drawable buttonDrawable = buttonDrawables[0].mutate();
            buttonDrawable.setColorFilter(colorWhite, PorterDuff.Mode.SRC_ATOP);
            tvPayButtonText.setCompoundDrawablesWithIntrinsicBounds(buttonDrawable, null, null, null);
        }
    }

    @Override
    public void changeButtonPayState(boolean enabled) {

        // Changes opacity only: 1 when enabled and 0.29 when disabled.
        bottomBar.setAlpha(enabled ? 1f : 0.29f);
    }

    @Override
    public void colorDate(boolean correct) {

        // The field is null after unbinding, hence the check. A date the presenter judges correct
        // turns dark and moves focus to the CVV field, while a wrong one turns red.
        if (expirationDate != null) {
            expirationDate.setTextColor(ContextCompat.getColor(getContext(),
                    correct ? R.color.almost_black_blue_color : R.color.Red));

            if (correct) {
                cvv.requestFocus();
            }
        }
    }

    @Override
    public void colorCard(boolean correct) {

        // A correct card number turns dark and moves focus to the expiry field; together with
        // colorDate this walks the user through the fields in order.
        if (cardNumber != null) {
            cardNumber.setTextColor(ContextCompat.getColor(getContext(),
                    correct ? R.color.almost_black_blue_color : R.color.Red));

            if (correct) {
                expirationDate.requestFocus();
            }
        }
    }

    @Override
    public void colorCVV(boolean correct) {

        // The CVV is the last field, so a correct value only changes colour and moves no focus.
        if (cvv != null) {
            cvv.setTextColor(ContextCompat.getColor(getContext(),
                    correct ? R.color.almost_black_blue_color : R.color.Red));
        }
    }

    @Override
    public String getOrderUIID() {
        // Each intent getter returns null, or 0.0f for the amount, when the activity was started
        // without extras or without that key.
        return getIntent().getExtras() != null && getIntent().hasExtra("orderUUID") ? getIntent().getStringExtra("orderUUID") : null;
    }

    @Override
    public String getUserFirstName() {
        return getIntent().getExtras() != null && getIntent().hasExtra("firstName") ? getIntent().getStringExtra("firstName") : null;
    }

    @Override
    public String getUserLastName() {
        return getIntent().getExtras() != null && getIntent().hasExtra("lastName") ? getIntent().getStringExtra("lastName") : null;
    }

    @Override
    public String getUserEmail() {
        return getIntent().getExtras() != null && getIntent().hasExtra("email") ? getIntent().getStringExtra("email") : null;
    }

    @Override
    public String getCurrencyCode() {
        return getIntent().getExtras() != null && getIntent().hasExtra("currencyCode") ? getIntent().getStringExtra("currencyCode") : null;
    }

    @Override
    public float getAmount() {
        return getIntent().getExtras() != null && getIntent().hasExtra("amount") ? getIntent().getFloatExtra("amount", 0.0f) : 0.0f;
    }

    @Override
    public void cancelPayment() {
        // The caller receives RESULT_CANCELED here and RESULT_OK from proceed, and both close the
        // screen.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void proceed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void fillData(String card, String cvv, String currencyCode, float amount, int month, int year) {

        // Setting text fires the watchers, so prefilled values are formatted and reported to the
        // presenter just as typed ones are.
        if (this.cardNumber != null) {
            this.cardNumber.setText(card);
        }

        if (this.cvv != null) {
            this.cvv.setText(cvv);
        }

        // A month of 0 or less leaves the expiry untouched. Otherwise single-digit months get a
        // leading zero, so month 3 and year 25 give "0325", which the expiry watcher then marks
        // with its slash span.
        if (this.expirationDate != null && month > 0) {
            String mm = month < 10 ? "0" + String.valueOf(month) : String.valueOf(month);
            String yy = String.valueOf(year);
            String date = mm + yy;
            this.expirationDate.setText(date);
        }

        // The payment_displayed event is logged with the amount and currency whether or not any
        // field was filled.
        Bundle params = new Bundle();
        params.putFloat("value", amount);
        params.putString("currency", currencyCode);
        firebaseAnalytics.logEvent("payment_displayed", params);
    }

    @Override
    public void showProgress(boolean show) {

        if (show) {
            // Moving focus to the container takes it away from the input fields, and any earlier
            // error is hidden before the dialog appears. This branch touches views directly, so it
            // has to be called on the UI thread; the hide branch is posted there and may be called
            // from any thread.
            container.requestFocus();
            textError.setVisibility(View.GONE);
            showProgress();
        } else {
            runOnUiThread(() -> {
                dismiss();
            });
        }
    }

    @Override
    public void showPaymentError(String message) {

        // Posted to the UI thread so the presenter can report an error from any thread. The null
        // check covers a view that has already been unbound.
        runOnUiThread(() -> {
            if (textError != null) {
                textError.setText(message);
                textError.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void analyticTrigger(float amount, String currencyCode) {
        Bundle params = new Bundle();
        params.putFloat("value", amount);
        params.putString("currency", currencyCode);
        // Tags the pay tap as step 4 of the checkout in the payment_clicked event.
        params.putLong("checkout_step", 4);
        firebaseAnalytics.logEvent("payment_clicked", params);

    }

    private TextWatcher processCVVTextChanges() {

        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (getPresenter() != null) {
                    // Passes the raw text on; its length is already capped by the filter that the
                    // card-number watcher sets from the card type.
                    getPresenter().onCVVEdited(s.toString());
                }
            }
        };
    }

    private TextWatcher processExpirationDateTextChanges() {

        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // True when this edit added characters; typing one digit, for instance, gives
                // before 0 and count 1.
                changeWasAddition = before < count;
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (changeWasAddition) {
                    // A first digit of 2 or more is turned into a month with a leading zero, so
                    // typing 5 gives "0" and then "05". These edits re-enter this watcher, but the
                    // nested passes see either a one-for-one replacement, which is not an
                    // addition, or a length of 2, so the rewrite happens only once.
                    if (s.length() == 1 && Character.getNumericValue(s.charAt(0)) >= 2) {
                        final char firstChar = s.charAt(0);
                        s.replace(0, 1, "0").append(firstChar);
                    }
                }

                // Old slash spans are removed on every pass so edits never leave more than one
                // behind. The new span covers the second character, offsets 1 to 2, where the
                // month ends, once at least two characters exist.
                Object[] slashSpans = s.getSpans(0, s.length(), SlashSpan.class);
                for (Object slash : slashSpans) {
                    s.removeSpan(slash);
                }

                int cursor = s.length();
                if (2 <= cursor) {
                    s.setSpan(new SlashSpan(), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                if (getPresenter() != null) {
                    getPresenter().onExpirationDateEdited(s.toString());
                }
            }
        };
    }

    private TextWatcher processCardNumberTextChanges() {

        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Space spans are cleared on every pass and rebuilt below for the current length.
                Object[] spaceSpans = s.getSpans(0, s.length(), SpaceSpan.class);
                for (Object space : spaceSpans) {
                    s.removeSpan(space);
                }

                // The card type is detected again from the whole text on every edit. It sets the
                // maximum card length, the CVV length filter, the security-code name and the
                // positions of the spaces.
                CardType cardType = CardType.forCardNumber(s.toString());

                final InputFilter[] FilterArray = new InputFilter[1];
                FilterArray[0] = new InputFilter.LengthFilter(cardType.getMaxCardLength());
                cardNumber.setFilters(FilterArray);
                cardNumber.invalidate();

                InputFilter[] CVVLengthArray = new InputFilter[1];
                CVVLengthArray[0] = new InputFilter.LengthFilter(cardType.getCVVLength());
                cvv.setFilters(CVVLengthArray);
                cvv.invalidate();

                currentCVV = cardType.getSecurityCodeName();
                currentCodeLength = cardType.getCVVLength();
                textCVV.setText(String.format(getString(R.string.payment_cvv_desc), getString(currentCVV), currentCodeLength));

                // The layout hint is refreshed only while the CVV field is empty, so typed digits
                // are not covered by a label.
                if (TextUtils.isEmpty(cvv.getText())) {
                    cvvLayout.setHint(getString(currentCVV));
                }

                int cursorPosition = s.length();
                // Each space index i marks the character just before it, offsets i-1 to i, once
                // the text has reached i characters. For example, an index of 4 with 6 digits
                // typed marks the fourth digit, and any index beyond the current length is
                // skipped.
                for (int i : cardType.getSpaceIndices()) {
                    if (i <= cursorPosition) {
                        s.setSpan(new SpaceSpan(), i - 1, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                if (getPresenter() != null) {
                    // The presenter receives only the digits, because spans are not part of
                    // toString().
                    getPresenter().onCardNumberEdited(s.toString());
                }
            }
        };
    }

    private void processCVVHintBehavior(boolean hasFocus, View v) {
        // On focus the label switches to the regular font and names the current security code, and
        // the soft keyboard is requested. On blur it returns to the light font, keeps the label
        // only while the field is empty and hides the keyboard.
        if (hasFocus) {
            cvvLayout.setTypeface(FontUtils.getTypeface("fonts/Roboto-Regular.ttf", getApplicationContext()));
            cvvLayout.setHint(getResources().getString(currentCVV));
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        } else {
            cvvLayout.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));
            cvvLayout.setHint(cvv.getText().toString().isEmpty() ? getResources().getString(currentCVV) : getResources().getString(R.string.empty_string));
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void processExpirationDateHintBehavior(boolean hasFocus, View v) {
        // Follows the CVV pattern, and while the field has focus it also puts a placeholder hint
        // inside it.
        if (hasFocus) {
            expirationDateLayout.setTypeface(FontUtils.getTypeface("fonts/Roboto-Regular.ttf", getApplicationContext()));
            expirationDateLayout.setHint(getResources().getString(R.string.payment_expiration_label));
            expirationDate.setHint(getResources().getString(R.string.payment_expiration_hint));
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        } else {
            expirationDateLayout.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));
            expirationDateLayout.setHint(expirationDate.getText().toString().isEmpty() ? getResources().getString(R.string.payment_expiration_label) : getResources().getString(R.string.empty_string));
            expirationDate.setHint(expirationDate.getText().toString().isEmpty() ? getResources().getString(R.string.empty_string) : getResources().getString(R.string.empty_string));
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void processCardNumberHintBehavior(boolean hasFocus, View v) {
        // Follows the same focus pattern as the expiry field, with the card-number label and
        // placeholder.
        if (hasFocus) {
            cardNumberLayout.setTypeface(FontUtils.getTypeface("fonts/Roboto-Regular.ttf", getApplicationContext()));
            cardNumberLayout.setHint(getResources().getString(R.string.payment_card_hint_text));
            cardNumber.setHint(getResources().getString(R.string.payment_card_hint_number));
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        } else {
            cardNumberLayout.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));
            cardNumberLayout.setHint(cardNumber.getText().toString().isEmpty() ? getResources().getString(R.string.payment_card_hint_text) : getResources().getString(R.string.empty_string));
            cardNumber.setHint(cardNumber.getText().toString().isEmpty() ? getResources().getString(R.string.empty_string) : getResources().getString(R.string.empty_string));
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
