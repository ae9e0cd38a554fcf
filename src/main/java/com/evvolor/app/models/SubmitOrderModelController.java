/*
 * Model controller for the order-submission presenter; it declares no members beyond its
 * constructor and relies on what BaseModelController provides.
 */
package com.evvolor.app.models;

import com.evvolor.app.interfaces.models.SubmitOrderModelActions;
import com.evvolor.app.interfaces.presenters.SubmitOrderPresenterActions;

public class SubmitOrderModelController extends BaseModelController<SubmitOrderPresenterActions.ModelActions>
        implements SubmitOrderModelActions {

    public SubmitOrderModelController(SubmitOrderPresenterActions.ModelActions presenter) {
        super(presenter);
    }
}
