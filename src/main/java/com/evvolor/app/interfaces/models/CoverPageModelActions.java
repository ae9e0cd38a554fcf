/*
 * Adds no methods of its own beyond the base model operations.
 */
package com.evvolor.app.interfaces.models;

public interface CoverPageModelActions extends BaseModelActions {
}
