/*
 * Declares no methods of its own beyond the inherited base model operations.
 */
package com.evvolor.app.interfaces.models;

public interface ProductChoiceModelActions extends BaseModelActions {    
}
