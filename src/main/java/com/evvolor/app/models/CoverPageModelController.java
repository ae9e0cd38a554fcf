/*
 * Binds the cover page presenter to the shared base model, adding nothing beyond the inherited
 * Realm and pre-order operations.
 */
package com.evvolor.app.models;

import com.evvolor.app.interfaces.models.CoverPageModelActions;
import com.evvolor.app.interfaces.presenters.CoverPagePresenterActions;

public class CoverPageModelController extends BaseModelController<CoverPagePresenterActions.ModelActions> implements CoverPageModelActions {

    public CoverPageModelController(CoverPagePresenterActions.ModelActions presenter) {
        super(presenter);
    }

}
