/*
 * Binds the done screen's presenter to the shared base model, adding no operations of its own.
 */
package com.evvolor.app.models;

import com.evvolor.app.interfaces.models.DoneModelActions;
import com.evvolor.app.interfaces.presenters.DonePresenterActions;

public class DoneModelController extends BaseModelController<DonePresenterActions.ModelActions> implements DoneModelActions {

    public DoneModelController(DonePresenterActions.ModelActions presenter) {
        super(presenter);
    }

}
