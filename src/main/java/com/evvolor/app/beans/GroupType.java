/*
 * Numeric codes that price entries' group type is compared against.
 */
package com.evvolor.app.beans;

public enum GroupType {
	PRODUCT(1), SHIPMENT(2);
	
	public final int value;
	
	private GroupType(int value) {
		this.value = value;
	}
}
