/*
 * Saves the user's currency choice as an integer in the "prefFile" preferences and checks the
 * saved choice when the screen opens. Radio ids map to codes 0 to 4, and 0 is also the fallback
 * when nothing is saved. After any radio change, even for an unknown id, the application is told
 * to follow the region read before the write.
 */
package com.evvolor.app.presenters;

import android.content.Context;
import android.content.SharedPreferences;

import com.photo.fly.app.R;
import com.evvolor.app.interfaces.models.CurrencySettingsModelActions;
import com.evvolor.app.interfaces.presenters.CurrencySettingsPresenterActions;
import com.evvolor.app.interfaces.views.CurrencySettingsViewActions;
import com.evvolor.app.models.CurrencySettingsModelController;
import com.evvolor.app.utils.AbstractMainApplication;

public class CurrencySettingsPresenter extends BasePresenter<CurrencySettingsViewActions, CurrencySettingsModelActions>
        implements CurrencySettingsPresenterActions.ModelActions{

    public CurrencySettingsPresenter(CurrencySettingsViewActions view) {
        super(view);
    }

    @Override
    CurrencySettingsModelActions createModelInstance() {
        return new CurrencySettingsModelController(this);
    }

    public void onViewCreated() {
        if(getView() != null) {
            SharedPreferences settings = getContext().getSharedPreferences("prefFile" , Context.MODE_PRIVATE);
            // 0 is both the code for the default currency and the fallback when no choice has been
            // saved, so a new install shows the default option checked.
            int preferredCurrency = settings.getInt("userPreferredCurrency", 0);
            getView().setCheckedCurrency(preferredCurrency);
        }
    }

    public void onRadioChecked(int checkedId) {
        if(getView() != null) {
            SharedPreferences settings = getContext().getSharedPreferences("prefFile", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // Read before the new code is written and passed to followRegion afterwards.
            String region = AbstractMainApplication.getCountryForSize();
            // Mapping: default_currency 0, usd_currency 1, gbr_currency 2, euro_currency 3,
            // aud_currency 4; an id that matches none writes nothing.
            switch (checkedId) {
                case R.id.default_currency:
                    editor.putInt("userPreferredCurrency", 0);
                    editor.apply();
                    break;
                case R.id.usd_currency:
                    editor.putInt("userPreferredCurrency", 1);
                    editor.apply();
                    break;
                case R.id.gbr_currency:
                    editor.putInt("userPreferredCurrency", 2);
                    editor.apply();
                    break;
                case R.id.euro_currency:
                    editor.putInt("userPreferredCurrency", 3);
                    editor.apply();
                    break;
                case R.id.aud_currency:
                    editor.putInt("userPreferredCurrency", 4);
                    editor.apply();
                default:
                    break;
            }
            // Runs for every checked id, including one that saved nothing.
            AbstractMainApplication.followRegion(region);
        }
    }
}
