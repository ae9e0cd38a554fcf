/*
 * Binds the currency settings presenter to the shared base model, adding nothing beyond the
 * inherited Realm and pre-order operations.
 */
package com.evvolor.app.models;

import com.evvolor.app.interfaces.models.CurrencySettingsModelActions;
import com.evvolor.app.interfaces.presenters.CurrencySettingsPresenterActions;

public class CurrencySettingsModelController extends BaseModelController<CurrencySettingsPresenterActions.ModelActions> implements CurrencySettingsModelActions {

    public CurrencySettingsModelController(CurrencySettingsPresenterActions.ModelActions presenter) {
        super(presenter);
    }

}
