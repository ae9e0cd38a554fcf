/*
 * Binds the currency settings screen's title text, its five currency radio buttons and the radio
 * group that holds them into the activity's fields, adding to the views the base template binder
 * already binds. Each lookup goes through findRequiredView, so a layout without one of these ids
 * fails during bind with the quoted field name in the message, instead of leaving that field null.
 */
package com.evvolor.app.ui.activities;

import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.photo.fly.app.R;

public class CurrencySettingsActivity$$ViewBinder<T extends CurrencySettingsActivity> extends BaseTemplateActivity$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // The base template's views are bound first, and this method then adds only the fields
        // specific to this screen.
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.currency_title, "field 'title'");
        // castView converts the found view to the field's declared type, here a TextView.
        target.title = finder.castView(view, R.id.currency_title, "field 'title'");
        view = finder.findRequiredView(source, R.id.default_currency, "field 'defaultCurrency'");
        target.defaultCurrency = finder.castView(view, R.id.default_currency, "field 'defaultCurrency'");
        view = finder.findRequiredView(source, R.id.usd_currency, "field 'usdCurrency'");
        target.usdCurrency = finder.castView(view, R.id.usd_currency, "field 'usdCurrency'");
        view = finder.findRequiredView(source, R.id.gbr_currency, "field 'gbrCurrency'");
        target.gbrCurrency = finder.castView(view, R.id.gbr_currency, "field 'gbrCurrency'");
        view = finder.findRequiredView(source, R.id.euro_currency, "field 'euroCurrency'");
        target.euroCurrency = finder.castView(view, R.id.euro_currency, "field 'euroCurrency'");
        view = finder.findRequiredView(source, R.id.aud_currency, "field 'audCurrency'");
        target.audCurrency = finder.castView(view, R.id.aud_currency, "field 'audCurrency'");
        view = finder.findRequiredView(source, R.id.group_currency, "field 'group'");
        target.group = finder.castView(view, R.id.group_currency, "field 'group'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields after the superclass unbind drops this screen's references to the
        // old view tree.
        super.unbind(target);

        target.title = null;
        target.defaultCurrency = null;
        target.usdCurrency = null;
        target.gbrCurrency = null;
        target.euroCurrency = null;
        target.audCurrency = null;
        target.group = null;
    }
}
