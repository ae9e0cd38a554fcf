/*
 * Adds nothing beyond the base model operations it extends.
 */
package com.evvolor.app.interfaces.models;

public interface SubmitOrderModelActions extends BaseModelActions {
}
