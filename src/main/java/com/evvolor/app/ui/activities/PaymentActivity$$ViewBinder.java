/*
 * Wires the payment screen's views into the fields of a PaymentActivity and clears them again.
 * bind first lets the base template binder fill its own fields. It then looks up each of twelve
 * views by resource id in the source and casts each one to the type of its field. unbind mirrors
 * this: it calls the base unbind and then sets every one of those fields back to null.
 */
package com.evvolor.app.ui.activities;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.photo.fly.app.R;

public class PaymentActivity$$ViewBinder<T extends PaymentActivity> extends BaseTemplateActivity$$ViewBinder<T> {
    /**
     * Every lookup here is required. ButterKnife's findRequiredView fails with the quoted field
     * description when the id is absent from the source, and castView fails the same way when the
     * view has another type. So a layout change that drops or retypes one of these ids breaks
     * binding at once, rather than leaving a null field to be found later.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.et_card_number, "field 'cardNumber'");
        target.cardNumber = (EditText) finder.castView(view, R.id.et_card_number, "field 'cardNumber'");
        view = finder.findRequiredView(source, R.id.et_expiration, "field 'expirationDate'");
        target.expirationDate = (EditText) finder.castView(view, R.id.et_expiration, "field 'expirationDate'");
        view = finder.findRequiredView(source, R.id.et_cvv, "field 'cvv'");
        target.cvv = (EditText) finder.castView(view, R.id.et_cvv, "field 'cvv'");
        view = finder.findRequiredView(source, R.id.payment_et_card_number_layout, "field 'cardNumberLayout'");
        target.cardNumberLayout = (TextInputLayout) finder.castView(view, R.id.payment_et_card_number_layout, "field 'cardNumberLayout'");
        view = finder.findRequiredView(source, R.id.payment_et_expiration_date_layout, "field 'expirationDateLayout'");
        target.expirationDateLayout = (TextInputLayout) finder.castView(view, R.id.payment_et_expiration_date_layout, "field 'expirationDateLayout'");
        view = finder.findRequiredView(source, R.id.paymen_et_cvv_layout, "field 'cvvLayout'");
        target.cvvLayout = (TextInputLayout) finder.castView(view, R.id.paymen_et_cvv_layout, "field 'cvvLayout'");
        view = finder.findRequiredView(source, R.id.pay_button_text, "field 'tvPayButtonText'");
        target.tvPayButtonText = (TextView) finder.castView(view, R.id.pay_button_text, "field 'tvPayButtonText'");
        view = finder.findRequiredView(source, R.id.text_error, "field 'textError'");
        target.textError = (TextView) finder.castView(view, R.id.text_error, "field 'textError'");
        view = finder.findRequiredView(source, R.id.text_cvv, "field 'textCVV'");
        target.textCVV = (TextView) finder.castView(view, R.id.text_cvv, "field 'textCVV'");
        view = finder.findRequiredView(source, R.id.bottom_bar, "field 'bottomBar'");
        target.bottomBar = (RelativeLayout) finder.castView(view, R.id.bottom_bar, "field 'bottomBar'");
        view = finder.findRequiredView(source, R.id.payment_data_container, "field 'container'");
        target.container = (LinearLayout) finder.castView(view, R.id.payment_data_container, "field 'container'");
        view = finder.findRequiredView(source, R.id.pay_button, "field 'pay'");
        target.pay = (LinearLayout) finder.castView(view, R.id.pay_button, "field 'pay'");
    }

    /**
     * Runs the base unbind first, then clears only the fields this binder set. Afterwards the
     * activity's view fields are null, so any code that may run after unbinding has to null-check
     * them, as several of the activity's callbacks do.
     */
    @Override public void unbind(T target) {
        super.unbind(target);

        target.cardNumber = null;
        target.expirationDate = null;
        target.cvv = null;
        target.cardNumberLayout = null;
        target.expirationDateLayout = null;
        target.cvvLayout = null;
        target.tvPayButtonText = null;
        target.textError = null;
        target.textCVV = null;
        target.bottomBar = null;
        target.container = null;
        target.pay = null;
    }
}
