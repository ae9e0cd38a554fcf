/*
 * Wraps a CartAdapter so that an add-more tap reaches the static CartAdapter.onAddMoreClick with
 * that adapter and the tapped view.
 */
package com.evvolor.app.ui.adapters;

import android.view.View;

// Click handler bound to the cart adapter; forwards to CartAdapter
final class CartAdapterAddMoreClickListener implements View.OnClickListener {
    private final CartAdapter adapter;

    private CartAdapterAddMoreClickListener(CartAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * The constructor is private, so this is the only way to get a listener, and each call builds
     * a new one.
     */
    public static View.OnClickListener getInstance(CartAdapter adapter) {
        return new CartAdapterAddMoreClickListener(adapter);
    }

    @Override
    public void onClick(View view) {
        CartAdapter.onAddMoreClick(adapter, view);
    }
}
