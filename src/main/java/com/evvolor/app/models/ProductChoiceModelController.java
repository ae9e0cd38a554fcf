/*
 * Binds the product choice presenter to the base model controller without adding any model
 * operations of its own.
 */
package com.evvolor.app.models;

import com.evvolor.app.interfaces.models.ProductChoiceModelActions;
import com.evvolor.app.interfaces.presenters.ProductChoicePresenterActions;

public class ProductChoiceModelController extends BaseModelController<ProductChoicePresenterActions.ModelActions> implements ProductChoiceModelActions {
    public ProductChoiceModelController(ProductChoicePresenterActions.ModelActions presenter) {
        super(presenter);
    }
}
