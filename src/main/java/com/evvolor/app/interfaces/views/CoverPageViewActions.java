/*
 * Marker view contract that adds nothing beyond BaseViewActions.
 */
package com.evvolor.app.interfaces.views;

public interface CoverPageViewActions  extends BaseViewActions {
}
