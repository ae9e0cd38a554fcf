package com.evvolor.app.presenters;

import android.os.Handler;
import android.os.Looper;

import com.crashlytics.android.Crashlytics;
import com.evvolor.app.beans.stripe.StripeChargeRequest;
import com.evvolor.app.interfaces.models.PaymentModelActions;
import com.evvolor.app.interfaces.presenters.PaymentPresenterActions;
import com.evvolor.app.interfaces.views.PaymentViewActions;
import com.evvolor.app.models.PaymentModelController;
import com.evvolor.app.utils.AppMetaData;
import com.evvolor.app.utils.CardType;
import com.stripe.android.Card;
import com.stripe.android.CardException;
import com.stripe.android.Stripe;

import java.util.Calendar;

/**
 * Presenter for the card payment. It checks the card number, expiry and CVV as they are typed,
 * gets a card token and sends the charge for the order.
 */
public class PaymentPresenter extends BasePresenter<PaymentViewActions, PaymentModelActions>
        implements PaymentPresenterActions.ModelActions {

    /**
     * Digits only, as the view sends them; the expiry is kept as month and two-digit year.
     */
    private String cardNumber = "", cvv = "";
    private int month, year;

    public PaymentPresenter(PaymentViewActions view) {
        super(view);
    }

    @Override
    protected PaymentModelActions createModelInstance() {
        return new PaymentModelController(this);
    }

    public void onViewCreated() {
        if(getView() != null) {
            // Puts back what was typed before a view recreation (the date only when complete); the
            // view's watchers report it back.
            getView().fillData(cardNumber, cvv, getView().getCurrencyCode(), getView().getAmount(),
                    year > 0 ? month : 0, year);
            validate();
        }
    }

    public void onCardNumberEdited(String number) {
        cardNumber = number;
        // Colouring a complete number moves the focus on, so an incomplete one is left alone.
        if(getView() != null && cardNumber.length() >= CardType.forCardNumber(cardNumber).getMaxCardLength()) {
            getView().colorCard(isCardValid());
        }
        validate();
    }

    /**
     * The date arrives as up to four digits, MMYY.
     */
    public void onExpirationDateEdited(String date) {
        month = date.length() >= 2 ? Integer.parseInt(date.substring(0, 2)) : 0;
        year = date.length() == 4 ? Integer.parseInt(date.substring(2)) : 0;
        if(getView() != null && date.length() == 4) {
            getView().colorDate(isDateValid());
        }
        validate();
    }

    public void onCVVEdited(String code) {
        cvv = code;
        validate();
    }

    public void onPayTap() {
        if(getView() != null && isCardValid() && isDateValid() && isCVVValid()) {
            getView().showProgress(true);
            getView().analyticTrigger(getView().getAmount(), getView().getCurrencyCode());
            String token;
            try {
                token = new Stripe(getContext()).createToken(new Card(cardNumber, month, 2000 + year, cvv));
            } catch (CardException e) {
                getView().showProgress(false);
                getView().showPaymentError(e.getMessage());
                return;
            }
            String installationUUID = new AppMetaData(getContext()).getInstallationUUID();
            // The amount is charged in the currency's smallest unit, e.g. 12.99 gives 1299.
            StripeChargeRequest request = new StripeChargeRequest(getView().getOrderUIID(), installationUUID,
                    getView().getCurrencyCode(), Math.round(getView().getAmount() * 100), token, installationUUID,
                    getView().getUserEmail(), getView().getUserFirstName(), getView().getUserLastName(), "pf");
            if(getModel() != null) {
                getModel().processPayment(request);
            }
        }
    }

    /**
     * Called on the OkHttp thread, so the view is reached from the main thread.
     */
    @Override
    public void processingOk() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if(getView() != null) {
                getView().showProgress(false);
                getView().proceed();
            }
        });
    }

    /**
     * Called on the OkHttp thread. Status 0 is a network failure, 1 a message from the server and
     * 2 a reply that could not be read.
     */
    @Override
    public void processingError(Exception e, int status) {
        Crashlytics.logException(e);
        new Handler(Looper.getMainLooper()).post(() -> {
            if(getView() != null) {
                getView().showProgress(false);
                getView().showPaymentError(status == 1 ? e.getMessage()
                        : status == 0 ? "Network error, please try again" : "The payment could not be processed");
            }
        });
    }

    private void validate() {
        if(getView() != null) {
            getView().colorCVV(cvv.length() <= CardType.forCardNumber(cardNumber).getCVVLength());
            getView().changeButtonPayState(isCardValid() && isDateValid() && isCVVValid());
        }
    }

    /**
     * Complete for its card type and passing the Luhn check.
     */
    private boolean isCardValid() {
        if(cardNumber.length() != CardType.forCardNumber(cardNumber).getMaxCardLength()) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < cardNumber.length(); i++) {
            int digit = Character.getNumericValue(cardNumber.charAt(cardNumber.length() - 1 - i));
            if(i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    /**
     * A real month, not before the current one. For example, in March 2025 "0325" is valid and
     * "0225" is not.
     */
    private boolean isDateValid() {
        Calendar now = Calendar.getInstance();
        int currentYear = now.get(Calendar.YEAR) % 100;
        int currentMonth = now.get(Calendar.MONTH) + 1;
        return month >= 1 && month <= 12 && year > 0
                && (year > currentYear || (year == currentYear && month >= currentMonth));
    }

    private boolean isCVVValid() {
        return cvv.length() == CardType.forCardNumber(cardNumber).getCVVLength();
    }

    @Override
    public void onError(Throwable e) {
        if(getView() != null) {
            getView().showError(e);
        }
    }
}
