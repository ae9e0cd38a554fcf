/*
 * Holds one cart adapter and one PreOrder, so that a tap passes both, along with the tapped view,
 * to the static CartAdapter.onDeleteClick.
 */
package com.evvolor.app.ui.adapters;

import android.view.View;

import com.evvolor.app.beans.PreOrder;

// Click handler bound to a cart order; forwards to CartAdapter
final class CartAdapterDeleteClickListener implements View.OnClickListener {
    private final CartAdapter adapter;
    private final PreOrder order;

    private CartAdapterDeleteClickListener(CartAdapter adapter, PreOrder order) {
        this.adapter = adapter;
        this.order = order;
    }

    /**
     * Returns a new instance on each call, which fixes the order when the listener is created, not
     * when it is tapped.
     */
    public static View.OnClickListener getInstance(CartAdapter adapter, PreOrder order) {
        return new CartAdapterDeleteClickListener(adapter, order);
    }

    @Override
    public void onClick(View view) {
        CartAdapter.onDeleteClick(adapter, order, view);
    }
}
