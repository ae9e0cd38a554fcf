/*
 * Drives the checkout details screen, where the user enters first name, last name and email and
 * picks or adds a shipping address. Widget events go to the CheckoutPresenter: text edits reach
 * saveData, and button and address-row clicks reach its handlers. The presenter answers through
 * the CheckoutViewActions methods, which update widgets or open another screen. Every screen
 * change starts the next activity and finishes this one, and back navigation always returns to the
 * shopping cart. Analytics events are logged along the way, some at most once per instance.
 */
package com.evvolor.app.ui.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.appsflyer.AppsFlyerLib;
import com.crashlytics.android.Crashlytics;
import com.photo.fly.app.R;
import com.evvolor.app.beans.ShippingAddress;
import com.evvolor.app.interfaces.views.CheckoutViewActions;
import com.evvolor.app.presenters.CheckoutPresenter;
import com.evvolor.app.ui.adapters.ShippingAddressAdapter;
import com.evvolor.app.utils.AbstractMainApplication;
import com.evvolor.app.utils.FontUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckoutActivity extends BaseTemplateActivity<CheckoutPresenter> implements CheckoutViewActions {

    private static final String TAG = CheckoutActivity.class.getSimpleName();

    @Bind(R.id.et_first_name)
    EditText firstName;

    @Bind(R.id.et_last_name)
    EditText lastName;

    @Bind(R.id.et_email)
    EditText email;

    @Bind(R.id.fab)
    FloatingActionButton btnNext;

    @Bind(R.id.add_address_text)
    TextView btnAdd;

    @Bind(R.id.address_recycler)
    RecyclerView recyclerAddress;

    @Bind(R.id.checkout_first_name_layout)
    TextInputLayout firstNameLayout;

    @Bind(R.id.checkout_last_name_layout)
    TextInputLayout lastNameLayout;

    @Bind(R.id.checkout_email_layout)
    TextInputLayout emailLayout;

    @Bind(R.id.bottom_bar)
    View bottomBar;

    @Bind(R.id.shipping_address_block)
    View addressesTitle;

    /**
     * These flags keep sendStat from logging each "added" event more than once for this activity
     * instance; nothing here saves them across recreation.
     */
    private boolean nameSent;
    private boolean surnameSent;
    private boolean emailSent;

    @Override
    protected CheckoutPresenter createPresenter() {
        return new CheckoutPresenter(this);
    }

    @Override
    protected String getTagName() {
        return TAG;
    }

    /**
     * Re-attaches this activity to the presenter when one exists, so presenter calls reach this
     * view instance.
     */
    @Override
    protected void resetView() {
        if (getPresenter() != null)
            getPresenter().setView(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_checkout;
    }

    @Override
    protected boolean isDrawer() {
        return false;
    }

    @Override
    protected int getCheckedMenuItem() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before anything below touches the bound view fields or firebaseAnalytics.
        super.onCreate(savedInstanceState);

        firebaseAnalytics.setCurrentScreen( this, "details", null );

        setToolbarTitle( getString(R.string.shipping_address_title) );
        setToolbarHomeIcon( null );

        setFonts();
        // Focus and text listeners are installed before the presenter hears onViewCreated, so text
        // written into the fields afterwards also passes through the watchers into saveData.
        setHintsBehavior();
        setTextBehavior();

        LinearLayoutManager layoutManager = new LinearLayoutManager( this );
        recyclerAddress.setLayoutManager( layoutManager );

        // Each listener guards its presenter call because getPresenter may return null; without a
        // presenter the click does nothing.
        btnNext.setOnClickListener(view -> {
            if (getPresenter() != null)
                getPresenter().onBtnNextClick();
        });
        btnAdd.setOnClickListener(view -> {
            if (getPresenter() != null)
                getPresenter().onBtnAddClick();
        });

        Bundle bundle = new Bundle();
        firebaseAnalytics.logEvent("personal_details_displayed", bundle);

        if (getPresenter() != null)
            getPresenter().onViewCreated();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Hides the cart action on this screen; findItem returns null when the base menu lacks
        // action_cart, so that item has to exist there.
        menu.findItem(R.id.action_cart).setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        final int id = item.getItemId();
        switch (id) {
            // The toolbar home button acts like the system back button and returns to the cart;
            // other items fall through to the base handler.
            case android.R.id.home:
                goBack();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Opens ShoppingCartActivity and finishes this one; fillData also lands here when building the
     * address list throws.
     */
    private void goBack() {
        Intent i = new Intent(this, ShoppingCartActivity.class);
        startActivity(i, false);
        finish();
    }

    /**
     * Each field's hint is recomputed on every focus change through its matching
     * process*HintBehavior method.
     */
    private void setHintsBehavior() {
        firstName.setOnFocusChangeListener((view, hasFocus) -> processFirstNameHintBehavior(hasFocus));

        lastName.setOnFocusChangeListener((view, hasFocus) -> processLastNameHintBehavior(hasFocus));

        email.setOnFocusChangeListener((view, hasFocus) -> processEmailHintBehavior(hasFocus));
    }

    private void setTextBehavior() {

        // afterTextChanged forwards the whole current text with a field index: 0 for first name, 1
        // for last name, 2 for email. The index is the only thing telling saveData which field
        // changed.
        firstName.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (getPresenter() != null)
                    getPresenter().saveData(0, s.toString());
            }
        });

        lastName.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (getPresenter() != null)
                    getPresenter().saveData(1, s.toString());
            }
        });

        email.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (getPresenter() != null)
                    getPresenter().saveData(2, s.toString());
            }
        });
    }

    private void setFonts() {
        // mutate gives this drawable its own state, so the colour filter tints only this instance
        // and not other uses of ic_arrow_checkout. The same tinted arrow is then set on the right
        // of text_shipping and on the left of text_submit.
        Drawable arrow = ContextCompat.getDrawable( this, R.drawable.ic_arrow_checkout).mutate();
        arrow.setColorFilter(ContextCompat.getColor( this, R.color.shipping_header_text_color), PorterDuff.Mode.MULTIPLY);

        // Every label and field on the screen gets the same Roboto-Light typeface, fetched through
        // FontUtils for each view.
        firstNameLayout.setTypeface( FontUtils.getTypeface( "fonts/Roboto-Light.ttf", getApplicationContext() ) );

        lastNameLayout.setTypeface( FontUtils.getTypeface( "fonts/Roboto-Light.ttf", getApplicationContext() ) );

        emailLayout.setTypeface( FontUtils.getTypeface( "fonts/Roboto-Light.ttf", getApplicationContext() ) );

        ((TextView) findViewById(R.id.text_shipping)).setTypeface( FontUtils.getTypeface( "fonts/Roboto-Light.ttf", getApplicationContext() ) );
        ((TextView) findViewById(R.id.text_shipping)).setCompoundDrawablesWithIntrinsicBounds( null, null, arrow, null );

        ((TextView) findViewById(R.id.text_payment)).setTypeface( FontUtils.getTypeface( "fonts/Roboto-Light.ttf", getApplicationContext() ) );

        ((TextView) findViewById(R.id.text_submit)).setTypeface( FontUtils.getTypeface( "fonts/Roboto-Light.ttf", getApplicationContext() ) );
        ((TextView) findViewById(R.id.text_submit)).setCompoundDrawablesWithIntrinsicBounds( arrow, null, null, null );

        ((TextView) findViewById(R.id.spam)).setTypeface( FontUtils.getTypeface( "fonts/Roboto-Light.ttf", getApplicationContext() ) );

        ((TextView) findViewById(R.id.shipping_address_text)).setTypeface( FontUtils.getTypeface( "fonts/Roboto-Light.ttf", getApplicationContext() ) );

        TextView details = (TextView) findViewById(R.id.your_details_text);
        details.setTypeface( FontUtils.getTypeface( "fonts/Roboto-Light.ttf", getApplicationContext() ) );

        btnAdd.setTypeface( FontUtils.getTypeface( "fonts/Roboto-Light.ttf", getApplicationContext() ) );

        firstName.setTypeface( FontUtils.getTypeface( "fonts/Roboto-Light.ttf", getApplicationContext() ) );

        lastName.setTypeface( FontUtils.getTypeface( "fonts/Roboto-Light.ttf", getApplicationContext() ) );

        email.setTypeface( FontUtils.getTypeface( "fonts/Roboto-Light.ttf", getApplicationContext() ) );
    }

    /**
     * A focused field always shows its label as the hint. On losing focus the label stays only
     * while the field is empty; once it holds text, the empty_string resource replaces it. For
     * example, typing an email and tapping elsewhere sets emailLayout's hint to empty_string.
     */
    private void processEmailHintBehavior(boolean hasFocus) {
        if (hasFocus)
            emailLayout.setHint( getResources().getString( R.string.shipping_email ) );
        else {
            emailLayout.setHint(email.getText().toString().isEmpty() ? getResources().getString(R.string.shipping_email) :
                    getResources().getString(R.string.empty_string));
        }
    }

    /**
     * Same rule as processEmailHintBehavior, applied to the last-name field and its label.
     */
    private void processLastNameHintBehavior(boolean hasFocus) {
        if (hasFocus)
            lastNameLayout.setHint( getResources().getString( R.string.shipping_last_name ) );
        else {
            lastNameLayout.setHint(lastName.getText().toString().isEmpty() ? getResources().getString(R.string.shipping_last_name) :
                    getResources().getString(R.string.empty_string));
        }
    }

    /**
     * Same rule again, for the first-name field and its label.
     */
    private void processFirstNameHintBehavior(boolean hasFocus) {
        if (hasFocus)
            firstNameLayout.setHint( getResources().getString( R.string.shipping_first_name ) );
        else {
            firstNameLayout.setHint(firstName.getText().toString().isEmpty() ? getResources().getString(R.string.shipping_first_name) :
                    getResources().getString(R.string.empty_string));
        }
    }

    @Override
    public void showError(Throwable error) {

    }

    /**
     * Writes the presenter's values into the three fields and sets up the address list. setText
     * fires the TextWatchers, so filling the fields also sends each value back through saveData.
     * The null checks let this call arrive after unbind has cleared the views.
     */
    @Override
    public void fillData(String fName, String lName, String emailAddress, final List<ShippingAddress> addresses, boolean firstTime) {
        if (firstName != null)
            firstName.setText( fName );
        if (lastName != null)
            lastName.setText( lName );
        if (email != null)
            email.setText( emailAddress );

        try {
            // A null or empty list leaves the recycler untouched, so whatever it showed before
            // stays.
            if ((addresses != null) && (addresses.size() > 0)) {
                // Only the first call builds an adapter over the given list. Later calls just ask
                // the existing adapter to redraw, so the addresses passed then are not handed to
                // it.
                if (firstTime) {
                    // Row events are forwarded by address id: check toggles go to
                    // onAddressCheckClick, and menu taps, with the row position, go to
                    // onAddressMenuClick.
                    ShippingAddressAdapter adapter = new ShippingAddressAdapter( addresses, new ShippingAddressAdapter.Listener() {
                        @Override
                        public void onChecked(long id, boolean value) {
                            if (getPresenter() != null)
                                getPresenter().onAddressCheckClick(id, value);
                        }

                        @Override
                        public void onMenuClick(long id, int pos) {
                            if (getPresenter() != null)
                                getPresenter().onAddressMenuClick(id, pos);
                        }
                    } );
                    if (recyclerAddress != null)
                        recyclerAddress.setAdapter(adapter);
                } else {
                    if ((recyclerAddress != null) && (recyclerAddress.getAdapter() != null))
                        recyclerAddress.getAdapter().notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            // Any exception while building or refreshing the list abandons checkout and returns to
            // the cart.
            goBack();
        }
    }

    @Override
    public void showNextButton(boolean show) {
        // The bottom bar and the next button are shown or hidden together; GONE also frees the
        // space they take in the layout.
        if (bottomBar != null)
            bottomBar.setVisibility(show ? View.VISIBLE : View.GONE);
        if (btnNext != null)
            btnNext.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showAddresses(boolean show) {
        // The address list and its header block always share one visibility.
        if (recyclerAddress != null)
            recyclerAddress.setVisibility(show ? View.VISIBLE : View.GONE);
        if (addressesTitle != null)
            addressesTitle.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void goAddAddress(boolean isFirstAddress, boolean is8x8) {
        // Records with AppsFlyer whether this is the user's first address before opening the
        // address form.
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put( "add_shipping_address_clicked", isFirstAddress );
        AppsFlyerLib.getInstance().trackEvent( getApplicationContext(), "checkout_activity", eventValue );

        Intent i = new Intent(this, ShippingAddressActivity.class);
        // The form receives both flags as extras; this activity then finishes, leaving the form in
        // its place.
        i.putExtra( "is_first_address", isFirstAddress );
        i.putExtra( "has_8x8_size", is8x8 );
        startActivity(i, true);

        finish();
    }

    @Override
    public boolean is8x8Size() {
        // True only when the extras exist, contain has_8x8_size and that value is true; missing
        // extras or a missing key both give false.
        return ((getIntent().getExtras() != null) && (getIntent().hasExtra( "has_8x8_size" )) &&
                getIntent().getBooleanExtra( "has_8x8_size", false ));
    }

    @Override
    public void goEdit(long id, boolean is8x8) {
        Intent i = new Intent(this, ShippingAddressActivity.class);
        // Editing passes the address id and always marks it as not the first address, unlike
        // goAddAddress, which takes that flag as an argument.
        i.putExtra( "id_address", id );
        i.putExtra( "is_first_address", false );
        i.putExtra( "has_8x8_size", is8x8 );
        startActivity(i, true);

        finish();
    }

    @Override
    public void goOrderReview(String firstName, String email, String country) {
        Bundle bundle = new Bundle();
        firebaseAnalytics.logEvent("order_review_clicked", bundle);

        Map<String, Object> eventValue = new HashMap<>();
        // Logged under the same checkout_activity event name as the add-address event and told
        // apart by its key.
        eventValue.put( "checkout_clicked", false );
        AppsFlyerLib.getInstance().trackEvent( getApplicationContext(), "checkout_activity", eventValue );

        // Attaches the entered email and first name to Crashlytics reports before leaving, and
        // hands the country to AbstractMainApplication.
        Crashlytics.setUserEmail(email);
        Crashlytics.setUserName(firstName);

        AbstractMainApplication.setCountry(country);

        Intent i = new Intent(this, OrderReviewActivity.class);
        startActivity(i, true);

        finish();
    }

    @Override
    public void sendStat(Boolean isNameSet, Boolean isSurNameSet, Boolean isEmailSet) {
        // A null Boolean counts as not set, and each event fires only on the first true value seen
        // by this instance. For example, calls with (true, null, false) and then (true, true,
        // false) log first_name_added once, last_name_added once and email_added never.
        if ((isNameSet != null) && isNameSet && !nameSent) {
            nameSent = true;

            Bundle bundle = new Bundle();
            firebaseAnalytics.logEvent("first_name_added", bundle);
        }
        if ((isSurNameSet != null) && isSurNameSet && !surnameSent) {
            surnameSent = true;

            Bundle bundle = new Bundle();
            firebaseAnalytics.logEvent("last_name_added", bundle);
        }
        if ((isEmailSet != null) && isEmailSet && !emailSent) {
            emailSent = true;

            Bundle bundle = new Bundle();
            firebaseAnalytics.logEvent("email_added", bundle);
        }
    }
}
