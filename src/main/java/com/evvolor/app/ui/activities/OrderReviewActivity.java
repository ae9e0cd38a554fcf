/*
 * Shows the order summary before payment: shipping addresses, a price breakdown and the formatted
 * total, with a checkout button. A presenter drives the screen: onCreate styles the views and
 * gives both lists layout managers, then calls onViewCreated, and the presenter calls back into
 * fillData, goPay, showProgress, goUpload and the navigation methods. goPay stores the total in
 * orderPrice and opens the payment screen for a result; a successful result under the same request
 * code logs a purchase with that stored total and asks the presenter to upload photos. Back and
 * toolbar home are both passed to the presenter rather than finishing the activity directly.
 */
package com.evvolor.app.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.appsflyer.AppsFlyerLib;
import com.photo.fly.app.R;
import com.evvolor.app.beans.Order;
import com.evvolor.app.interfaces.views.OrderReviewViewActions;
import com.evvolor.app.presenters.OrderReviewPresenter;
import com.evvolor.app.ui.adapters.PriceListAdapter;
import com.evvolor.app.ui.adapters.ShippingAddressAdapter;
import com.evvolor.app.ui.adapters.ShippingAddressOrderAdapter;
import com.evvolor.app.utils.CountryUtils;
import com.evvolor.app.utils.DisplayUtils;
import com.evvolor.app.utils.FontUtils;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

public class OrderReviewActivity extends BaseTemplateActivity<OrderReviewPresenter>
    implements OrderReviewViewActions {

  private static final String TAG = OrderReviewActivity.class.getSimpleName();

  @Bind(R.id.list_addresses) RecyclerView addresses;
  @Bind(R.id.list_price) RecyclerView price;
  @Bind(R.id.checkout) TextView textCheckout;
  @Bind(R.id.total_text) TextView totalText;
  @Bind(R.id.total_price) TextView totalPrice;
  @Bind(R.id.bottom_block) View bottomBlock;

  /**
   * Set in goPay and read by successfulPayment for the purchase event. It is kept in the saved
   * instance state, so a recreated instance still has it when the payment result arrives.
   */
  private float orderPrice;
  private ProgressDialog dialog;

  @Override protected OrderReviewPresenter createPresenter() {
    return new OrderReviewPresenter(this);
  }

  @Override protected String getTagName() {
    return TAG;
  }

  /**
   * Points the presenter back at this instance as its view; does nothing when there is no
   * presenter.
   */
  @Override protected void resetView() {
    if (getPresenter() != null) {
      getPresenter().setView(this);
    }
  }

  @Override protected int getLayoutResId() {
    return R.layout.activity_order_review;
  }

  @Override protected int getCheckedMenuItem() {
    return 0;
  }

  @Override protected boolean isDrawer() {
    return false;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Restores the total written by onSaveInstanceState; on a fresh start orderPrice stays 0 until
    // goPay sets it.
    if (savedInstanceState != null) {
      orderPrice = savedInstanceState.getFloat("orderPrice");
    }
    firebaseAnalytics.setCurrentScreen(this, "order review", null);
    setToolbarTitle(getString(R.string.shipping_address_title));
    setToolbarHomeIcon(null);

    textCheckout.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));

    totalText.setTypeface(FontUtils.getTypeface("fonts/Roboto-Bold.ttf", getApplicationContext()));
    totalPrice.setTypeface(FontUtils.getTypeface("fonts/Roboto-Bold.ttf", getApplicationContext()));

    ((TextView) findViewById(R.id.address_text))
        .setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));

    // mutate() gives each arrow its own drawable state, so the color filter on this one does not
    // also tint the second arrow loaded from the same resource with a different color.
    Drawable arrow = ContextCompat.getDrawable(this, R.drawable.ic_arrow_checkout).mutate();
    arrow.setColorFilter(ContextCompat.getColor(this, R.color.light_blue_color),
        PorterDuff.Mode.MULTIPLY);

    Drawable submitArrow = ContextCompat.getDrawable(this, R.drawable.ic_arrow_checkout).mutate();
    submitArrow.setColorFilter(ContextCompat.getColor(this, R.color.shipping_header_text_color),
        PorterDuff.Mode.MULTIPLY);

    ((TextView) findViewById(R.id.text_shipping)).setTypeface(
        FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));
    ((TextView) findViewById(R.id.text_shipping)).setCompoundDrawablesWithIntrinsicBounds(null,
        null, arrow, null);

    ((TextView) findViewById(R.id.text_payment))
        .setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));

    ((TextView) findViewById(R.id.text_submit))
        .setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));
    ((TextView) findViewById(R.id.text_submit)).setCompoundDrawablesWithIntrinsicBounds(
        submitArrow, null, null, null);

    // View.setElevation exists only from Lollipop on, so older versions get no shadow; the 4 dp
    // value is converted to pixels first.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
      bottomBlock.setElevation(DisplayUtils.dpToPx(4));
    }

    // The button does no work itself; it only forwards the click to the presenter when one exists.
    textCheckout.setOnClickListener(view -> {
      if (getPresenter() != null) {
        getPresenter().onBtnCheckoutClick();
      }
    });

    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
    LinearLayoutManager priceLayoutManager = new LinearLayoutManager(getContext());

    addresses.setLayoutManager(layoutManager);
    price.setLayoutManager(priceLayoutManager);

    // Called only after both lists have layout managers, so adapters set later in fillData have a
    // layout to use.
    if (getPresenter() != null) {
      getPresenter().onViewCreated();
    }
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putFloat("orderPrice", orderPrice);
  }

  @Override public boolean onCreateOptionsMenu(final Menu menu) {
    super.onCreateOptionsMenu(menu);
    // The cart item comes from the menu built by the base call, which must run first so findItem
    // can find it.
    menu.findItem(R.id.action_cart).setVisible(false);
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    boolean res;
    switch (item.getItemId()) {
      // Toolbar home goes through the presenter like the back key and is reported as handled, so
      // the base class does not act on it as well.
      case android.R.id.home:
        if (getPresenter() != null) {
          getPresenter().onBackBtnClick();
        }
        res = true;
        break;
      default:
        res = super.onOptionsItemSelected(item);
        break;
    }
    return res;
  }

  /**
   * super is not called, so back never finishes the activity by itself; leaving depends on the
   * presenter calling one of the navigation methods.
   */
  @Override public void onBackPressed() {
    if (getPresenter() != null) {
      getPresenter().onBackBtnClick();
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 11 is the request code passed in goPay, so only an OK result from the payment screen starts
    // the purchase flow; a cancelled payment does nothing here.
    if (requestCode == 11 && resultCode == RESULT_OK) {
      successfulPayment();
    }
  }

  @Override
  public void showError(Throwable error) {

  }

  /**
   * The purchase is logged with orderPrice rather than from the order, which is why that value is
   * kept across recreation; the presenter then starts the photo upload.
   */
  public void successfulPayment() {
    Map<String, Object> eventValue = new HashMap<String, Object>();
    eventValue.put("purchase", orderPrice);
    AppsFlyerLib.getInstance()
        .trackEvent(getApplicationContext(), "order_review_activity", eventValue);

    if (getPresenter() != null) {
      getPresenter().uploadPhotosProcess();
    }
  }

  /**
   * Does nothing when the order has no shipping addresses, leaving lists and total as they were.
   * With update true the existing address adapter is only refreshed, so changes show only if its
   * data already reflects them; otherwise the display event is logged and a new adapter is built.
   * The price list and total are rebuilt in both cases.
   */
  @Override public void fillData(final Order order, boolean update) {
    if (order.getShippingAddresses() != null && order.getShippingAddresses().size() > 0) {

      if (update) {
        if (addresses != null && addresses.getAdapter() != null) {
          addresses.getAdapter().notifyDataSetChanged();
        }
      }  else {
        Bundle bundle = new Bundle();
        bundle.putFloat("value", order.getTotalPrice());
        bundle.putFloat("shipping", order.getShippingRate());
        bundle.putString("currency", order.getCurrencyCode());
        firebaseAnalytics.logEvent("order_review_displayed", bundle);

        ShippingAddressOrderAdapter adapter =
            new ShippingAddressOrderAdapter(order.getShippingAddresses(),
                new ShippingAddressAdapter.Listener() {
                  // A row's menu action deletes the address by id; pos is not used.
                  @Override public void onMenuClick(long id, int pos) {
                    if (getPresenter() != null) {
                      getPresenter().onDeleteBtnClick(id);
                    }
                  }

                  @Override public void onChecked(long id, boolean checked) {
                  }
                });

        if (addresses != null) {
          addresses.setAdapter(adapter);
        }
      }

      if (price != null) {
        price.setAdapter(new PriceListAdapter(getContext(), order.getPriceList(getApplicationContext()), order.getNumberOfRecipients(),
            order.getCurrencyCode()));
      }

      // The total is formatted for the locale mapped from the order's currency code, so a total of
      // 12.5 shows with that locale's currency symbol and its usual decimals, such as two places.
      if (totalPrice != null) {
        NumberFormat currencyFormat =
            NumberFormat.getCurrencyInstance(
                CountryUtils.getLocale(order.getCurrencyCode()));
        String completedPrice = currencyFormat.format(
            order.getTotalPrice());
        totalPrice.setText(completedPrice);
      }
    }
  }

  /**
   * Opens the cart and finishes this screen so it does not stay behind it.
   */
  @Override public void fullBack() {
    Intent intent = new Intent(this, ShoppingCartActivity.class);
    startActivity(intent, false);
    finish();
  }

  /**
   * Returns to checkout, passing the 8x8 flag on so that screen receives it.
   */
  @Override public void goBack(boolean is8x8Size) {
    Intent intent = new Intent(this, CheckoutActivity.class);
    intent.putExtra("has_8x8_size", is8x8Size);
    startActivity(intent, false);
    finish();
  }

  /**
   * orderPrice is set before anything else so successfulPayment can report it; the payment screen
   * gets the order id, currency, amount and customer details, and its result returns to
   * onActivityResult under code 11.
   */
  @Override public void goPay(Order order) {
    orderPrice = order.getTotalPrice();
    Map<String, Object> eventValue = new HashMap<String, Object>();
    eventValue.put("payment_clicked", order.getOrderUUID());
    AppsFlyerLib.getInstance()
            .trackEvent(getApplicationContext(), "order_review_activity", eventValue);
    Bundle bundle = new Bundle();
    bundle.putFloat("value", orderPrice);
    bundle.putFloat("shipping", order.getShippingRate());
    bundle.putString("currency", order.getCurrencyCode());
    bundle.putLong("checkout_step", 3);
    firebaseAnalytics.logEvent("order_review_payment_clicked", bundle);

    Intent intent = new Intent(this, PaymentActivity.class);
    intent.putExtra("orderUUID", order.getOrderUUID());
    intent.putExtra("currencyCode", order.getCurrencyCode());
    intent.putExtra("amount", order.getTotalPrice());
    intent.putExtra("email", order.getUserEmail());
    intent.putExtra("firstName", order.getUserFirstName());
    intent.putExtra("lastName", order.getUserLastName());
    startActivityForResult(intent, 11);
    overridePendingTransition(R.anim.fast_slide_right, R.anim.stay);
  }

  /**
   * Showing runs on the calling thread, while hiding is posted to the UI thread with
   * runOnUiThread.
   */
  @Override public void showProgress(boolean visible) {
    if (visible) {
      showProgress();
    } else {
      runOnUiThread(() -> dismiss());
    }
  }

  /**
   * Posted to the UI thread before opening the submit screen and finishing this one.
   */
  @Override public void goUpload() {
    runOnUiThread(() -> {
      Intent intent = new Intent(this, SubmitOrderActivity.class);
      startActivity(intent, true);
      finish();
    });
  }

  /**
   * Dismisses only a dialog that is still showing; with no dialog it does nothing.
   */
  final void dismiss(){
    if(dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
  }

  /**
   * A new dialog is created only when none is showing, so repeated calls do not stack dialogs; it
   * cannot be cancelled by the user and stays until dismiss runs.
   */
  private void showProgress() {
    if (dialog == null || !dialog.isShowing()) {
      dialog = new ProgressDialog(this);
      dialog.setMessage(getString(R.string.uploading));

      dialog.setCancelable(false);
      dialog.show();
    }
  }
}
