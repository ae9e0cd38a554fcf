/*
 * Holds an order id and a list of integer album values, both in final fields; the list is stored
 * as passed.
 */
package com.evvolor.app.beans.json;

import java.util.List;

public class OrderResponse {
	
	public final int orderId;
    public final List<Integer> albums;

    public OrderResponse(int orderId, List<Integer> albums) {
        this.orderId = orderId;
        this.albums = albums;
    }
	
}
