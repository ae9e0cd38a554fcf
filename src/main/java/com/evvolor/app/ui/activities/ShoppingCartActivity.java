/*
 * Shows the shopping cart as a list of pre-orders and connects the list's edit, delete, add-more
 * and total callbacks to the presenter and to other screens. The presenter comes from
 * createPresenter, and onCreate sets fonts, the checkout click and the list layout before calling
 * onViewCreated. The view methods showCart, showPrice, renewAdapter, showDeleteDialog and
 * goCheckout are how this screen is updated from outside. Deletion is split: a row's delete tap
 * goes to the presenter's onDeleteBtnClick, while only the confirm button of showDeleteDialog
 * calls proceedDeletion. Back, the toolbar home button and add-more all go through goBack, which
 * logs an event and replaces this screen with the product choice screen.
 */
package com.evvolor.app.ui.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.photo.fly.app.R;
import com.evvolor.app.beans.PreOrder;
import com.evvolor.app.beans.ProductPrice;
import com.evvolor.app.interfaces.views.ShoppingCartViewActions;
import com.evvolor.app.presenters.ShoppingCartPresenter;
import com.evvolor.app.ui.adapters.CartAdapter;
import com.evvolor.app.ui.decors.SimpleDividerItemDecoration;
import com.evvolor.app.utils.DisplayUtils;
import com.evvolor.app.utils.FontUtils;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class ShoppingCartActivity extends BaseTemplateActivity<ShoppingCartPresenter> implements ShoppingCartViewActions {

    @Bind(R.id.list_cart) RecyclerView cart;
    @Bind(R.id.text_empty) TextView textEmpty;
    @Bind(R.id.checkout) TextView textCheckout;
    @Bind(R.id.total_text) TextView totalText;
    @Bind(R.id.total_price) TextView totalPrice;
    @Bind(R.id.bottom_block) View bottomBlock;

    private static final String TAG = ShoppingCartActivity.class.getSimpleName();

    @Override
    protected ShoppingCartPresenter createPresenter() {
        return new ShoppingCartPresenter(this);
    }

    @Override
    protected String getTagName() {
        return TAG;
    }

    /**
     * Re-registers this activity as the presenter's view; skipped when getPresenter returns null.
     */
    @Override
    protected void resetView() {
        if (this.getPresenter() != null) {
            this.getPresenter().setView(this);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_shopping_cart;
    }

    @Override
    protected int getCheckedMenuItem() {
        // Returns 0 rather than a menu id, in line with isDrawer returning false for this screen.
        return 0;
    }

    @Override
    protected boolean isDrawer() {
        return false;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reports the screen to analytics under the name "cart".
        firebaseAnalytics.setCurrentScreen(this, "cart", null);

        this.setToolbarTitle(this.getString(R.string.shopping_cart_title));
        this.setToolbarHomeIcon(null);

        textEmpty.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));
        textCheckout.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));
        totalText.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));
        totalPrice.setTypeface(FontUtils.getTypeface("fonts/Roboto-Regular.ttf", getApplicationContext()));

        //Add shadow for API that is new than Lollipop
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // setElevation exists only from API 21, so older devices get no shadow; 4 dp is
            // converted to pixels first.
            bottomBlock.setElevation(DisplayUtils.dpToPx(4));
        }

        textCheckout.setOnClickListener(view -> {
            if (this.getPresenter() != null) {
                this.getPresenter().onBtnCheckoutClick();
            }
        });

        //layout manager for cart
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        //setting layout manager and divider
        cart.setLayoutManager(layoutManager);
        cart.addItemDecoration(new SimpleDividerItemDecoration(getContext()));

        // Called last, after the list has its layout manager and divider, so cart data arriving
        // from the presenter can be shown straight away.
        if (this.getPresenter() != null) {
            this.getPresenter().onViewCreated();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
       super.onCreateOptionsMenu(menu);
       // The cart action is hidden because this screen is the cart; findItem must find action_cart
       // in the menu set up by super, otherwise this line throws.
       menu.findItem(R.id.action_cart).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button is consumed here; any other item id is left to the base class and its
        // result returned.
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                this.goBack();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        // Back does not return to the previous screen in the stack but always goes through goBack.
        this.goBack();
    }

    /**
     * Logs "cart_add_product_clicked" on every exit path, including the back button, then opens
     * the product choice screen and finishes so the cart is not left in the back stack.
     */
    private void goBack() {
        Bundle bundle = new Bundle();
        bundle.putString( FirebaseAnalytics.Param.CONTENT_TYPE, "add products");
        firebaseAnalytics.logEvent("cart_add_product_clicked", bundle);
        Intent intent = new Intent(this, ProductChoiceActivity.class);
        startActivity(intent, false);
        finish();
    }

    /**
     * true shows only the empty message and hides the list and the bottom block with the total and
     * checkout; false does the reverse.
     */
    private void showEmptyText(boolean show) {
        try {
            cart.setVisibility(show ? View.GONE : View.VISIBLE);
            textEmpty.setVisibility(show ? View.VISIBLE : View.GONE);
            bottomBlock.setVisibility(show ? View.GONE : View.VISIBLE);
        } catch (NullPointerException e) {

        }
    }

    @Override
    public void showError(Throwable throwable) {

    }

    @Override
    public void showCart(final List<PreOrder> preOrdersList) {
        // A null list and an empty list are treated the same and both show the empty message.
        if (preOrdersList != null && preOrdersList.size() > 0) {

            //tracking cart_displayed event
            Bundle bundle = new Bundle();
            // The logged quantity is the number of pre-orders in the list.
            bundle.putLong( FirebaseAnalytics.Param.QUANTITY, preOrdersList.size());
            firebaseAnalytics.logEvent("cart_displayed", bundle);

            // A new adapter is built on every showCart call and replaces any earlier one.
            CartAdapter cartAdapter = new CartAdapter(getContext(), preOrdersList, new CartAdapter.Listener() {
                @Override
                public void onEditTap(String orderNumber) {
                    Intent intent = new Intent(ShoppingCartActivity.this, ReviewImagesActivity.class);
                    intent.putExtra("parent_activity", ShoppingCartActivity.class.getName());
                    // The order number tells the review screen which pre-order to open, and this
                    // screen finishes so it is not left under it.
                    intent.putExtra("prints_pre_order", orderNumber);
                    startActivity(intent, false);
                    finish();
                }

                @Override
                public void onDeleteTap(String idOrder) {
                    if (ShoppingCartActivity.this.getPresenter() != null) {
                        // A delete tap only notifies the presenter; nothing is removed from the
                        // list here.
                        ShoppingCartActivity.this.getPresenter().onDeleteBtnClick(idOrder);
                    }
                }

                @Override
                public void setSum(float sum, Locale locale) {
                    // The total is formatted as currency for the given locale, so a sum of 12.5
                    // with Locale.US shows "$12.50"; the raw float is also handed to the
                    // presenter.
                    if (totalPrice != null) {
                        NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(locale);
                        String sumText = currencyFormat.format(sum);
                        totalPrice.setText(sumText);
                    }
                    if (ShoppingCartActivity.this.getPresenter() != null) {
                        ShoppingCartActivity.this.getPresenter().setSum(sum);
                    }
                }

                @Override
                public void onAddMoreTap() {
                    ShoppingCartActivity.this.goBack();
                }
            });

            cart.setAdapter(cartAdapter);
            this.showEmptyText(false);
        } else {
            //if cart is empty or null, we have to show empty view
            this.showEmptyText(true);
        }
    }

    @Override
    public void renewAdapter() {

        if (cart != null && cart.getAdapter() != null) {
            // Redraws all rows of the existing adapter without building a new one; does nothing
            // until showCart has set an adapter.
            cart.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void showDeleteDialog(final String orderNumber) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        builder.setMessage(R.string.delete_item_cart);
        builder.setCancelable(true);
        // Cancel has no listener, so it only closes the dialog and nothing is deleted.
        builder.setNegativeButton(R.string.dialog_cancel, null);
        builder.setPositiveButton(R.string.dialog_delete, (dialog, id) -> {
            if (this.getPresenter() != null) {
                this.getPresenter().proceedDeletion(orderNumber);
            }
        });
        builder.create().show();
    }

    @Override
    public void showPrice(final List<ProductPrice> productPriceList) {
        // Prices that arrive before showCart has set an adapter are dropped.
        if (cart != null && cart.getAdapter() != null) {
            ((CartAdapter)cart.getAdapter()).showPrice(productPriceList);
        }
    }

    @Override
    public void goCheckout(final boolean has8x8, final float sum, final int size, String curr) {
        //tracking cart_checkout_clicked event
        Bundle bundle = new Bundle();
        // Logs the sum, currency and item count as checkout step 1.
        bundle.putFloat( FirebaseAnalytics.Param.VALUE, sum);
        bundle.putString( FirebaseAnalytics.Param.CURRENCY, curr);
        bundle.putLong( FirebaseAnalytics.Param.QUANTITY, size);
        bundle.putLong( FirebaseAnalytics.Param.CHECKOUT_STEP, 1);
        firebaseAnalytics.logEvent("cart_checkout_clicked", bundle);

        Intent intent = new Intent(this, CheckoutActivity.class);
        // Only the 8x8 flag is passed on to checkout; sum, size and currency are used just for the
        // analytics event.
        intent.putExtra("has_8x8_size", has8x8);
        startActivity(intent, true);
        finish();
    }
}
