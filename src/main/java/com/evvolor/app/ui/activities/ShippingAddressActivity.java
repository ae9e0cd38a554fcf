/*
 * Presents an editable shipping address form and acts as the view for ShippingAddressPresenter.
 * Every field forwards its full text through a TextWatcher to a presenter callback. The presenter
 * calls back through ShippingAddressViewActions to fill the fields, choose the state and
 * postal-code variant with showState, toggle the next button and navigate away. Country and state
 * are picked from list dialogs whose choice is written into a TextView, which in turn fires that
 * view's watcher. The hint resource fields are shared state: setFonts resets them to defaults,
 * showState overrides them per situation, and the focus handlers read them back.
 */
package com.evvolor.app.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.appsflyer.AppsFlyerLib;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.photo.fly.app.R;
import com.evvolor.app.interfaces.views.ShippingAddressViewActions;
import com.evvolor.app.presenters.ShippingAddressPresenter;
import com.evvolor.app.ui.adapters.ShippingCountrySpinnerAdapter;
import com.evvolor.app.utils.AbstractMainApplication;
import com.evvolor.app.utils.FontUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Activity provide ui for shipping address
 */

public class ShippingAddressActivity extends BaseTemplateActivity<ShippingAddressPresenter>
    implements ShippingAddressViewActions {
    public static final String TAG = ShippingAddressActivity.class.getSimpleName();

    /**
     * These fields are not private because ShippingAddressActivity$$ViewBinder assigns them
     * directly by name, and each ID here must match the one used there.
     */
    @Bind(R.id.et_first_name)
    EditText firstName;
    @Bind(R.id.et_last_name)
    EditText lastName;
    @Bind(R.id.et_address_line_1)
    EditText addressLine1;
    @Bind(R.id.et_address_line_2)
    EditText addressLine2;
    @Bind(R.id.et_postal_code)
    EditText postalCode;
    @Bind(R.id.et_city)
    EditText etCity;
    @Bind(R.id.et_state)
    EditText etState;
    @Bind(R.id.fab)
    FloatingActionButton btnNext;
    @Bind(R.id.shipping_address_tv_country)
    TextView tvCountry;
    @Bind(R.id.shipping_address_tv_state)
    TextView tvState;
    @Bind(R.id.shipping_et_layout_first_name)
    TextInputLayout firstNameLayout;
    @Bind(R.id.shipping_et_layout_last_name)
    TextInputLayout lastNameLayout;
    @Bind(R.id.shipping_et_layout_address_line_1)
    TextInputLayout addressLineLayout1;
    @Bind(R.id.shipping_et_layout_address_line_2)
    TextInputLayout addressLineLayout2;
    @Bind(R.id.shipping_et_layout_city)
    TextInputLayout cityLayout;
    @Bind(R.id.shipping_et_layout_state)
    TextInputLayout stateLayout;
    @Bind(R.id.shipping_et_layout_postal_code)
    TextInputLayout postalCodeLayout;
    /**
     * bottomBar is toggled together with btnNext, addressBlock by showAddressBlock, and
     * stateUnderline is visible only while the dialog-backed tvState is in use.
     */
    @Bind(R.id.bottom_bar)
    View bottomBar;
    @Bind(R.id.address_block)
    View addressBlock;
    @Bind(R.id.shipping_address_tv_state_underline)
    View stateUnderline;
    /**
     * countryDialog is built once in onCreate. stateDialog is built only by showState for
     * situations 0 to 2 and replaced on every such call, so until then tapping tvState opens
     * nothing.
     */
    private Dialog countryDialog;
    private Dialog stateDialog;
    /**
     * String resource IDs of the current hints for the state, postal code and city fields. The
     * focus handlers read these instead of fixed IDs, so a field that loses focus while empty gets
     * the hint of the current variant rather than the default.
     */
    private int stateHintResources;
    private int postalHintResources;
    private int cityHintResources;


    /**
     * The presenter gets this activity as its view when created; resetView attaches it again
     * later.
     */
    @Override
    protected ShippingAddressPresenter createPresenter() {
        return new ShippingAddressPresenter(this);
    }

    @Override
    protected String getTagName() {
        return TAG;
    }

    /**
     * Re-registers this activity as the presenter's view; with no presenter it does nothing.
     */
    @Override
    protected void resetView() {
        if(getPresenter() != null){
            getPresenter().setView(this);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_shipping_address;
    }

    @Override
    protected boolean isDrawer() {
        return false;
    }

    @Override
    protected int getCheckedMenuItem() {
        return 0;
    }
    /**
     * The order of steps matters. setFonts stores the default hint IDs that the focus handlers
     * attached next will read. The country dialog is built in the same pass, before any click can
     * reach showCountryDialog. onViewCreated runs last, so any text the presenter fills in passes
     * through the watchers already attached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firebaseAnalytics.setCurrentScreen(this, "shipping address", null);
        setToolbarTitle(getString(R.string.shipping_address_header));
        setToolbarHomeIcon(R.drawable.btn_close);
        setFonts();
        setHintsBehavior();
        setTextChangedListeners();
        setAlertDialogForCountry();
        btnNext.setOnClickListener(v -> {
            if (getPresenter() != null) {
                getPresenter().processBtnNextClick();
            }
        });
        // The bundle stays empty, so the event carries only its name.
        final Bundle event_params_shipping = new Bundle();
        firebaseAnalytics.logEvent("shipping_address_displayed",event_params_shipping);
        if (getPresenter() != null) {
            getPresenter().onViewCreated();
        }
    }

    /**
     * Starts from the menu set up by the superclass and hides its cart action on this screen;
     * returning true keeps the menu displayed.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.findItem(R.id.action_cart).setVisible(false);
        return true;
    }

    /**
     * The toolbar home button, given a close icon in onCreate, goes to the presenter's back
     * handling just like the back key; other items fall through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean onHandled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                if (getPresenter() != null) {
                    getPresenter().onBackBtnClick();
                }
                onHandled = true;
                break;
            default:
                onHandled = super.onOptionsItemSelected(item);
        }
        return onHandled;
    }

    /**
     * super.onBackPressed is not called, so the back key does only what the presenter's
     * onBackBtnClick does; with no presenter the press has no effect.
     */
    @Override
    public void onBackPressed() {
        if (getPresenter() != null) {
            getPresenter().onBackBtnClick();
        }
    }

    /**
     * One watcher per field, each sending the field's text to a matching presenter callback.
     * tvState and etState both report to onStateEdited, and showState makes either tvState or
     * stateLayout visible.
     */
    private void setTextChangedListeners() {
        firstName.addTextChangedListener(processFirstNameTextChanges());
        lastName.addTextChangedListener(processLastNameTextChanges());
        tvCountry.addTextChangedListener(processCountryTextChanges());
        tvState.addTextChangedListener(processStateTextChanges());
        etState.addTextChangedListener(processStateTextChanges());
        addressLine1.addTextChangedListener(processFirstAddressTextChanges());
        addressLine2.addTextChangedListener(processSecondAddressTextChanges());
        etCity.addTextChangedListener(processCityTextChanges());
        postalCode.addTextChangedListener(processPostalCodeTextChanges());

        // Tapping country or state opens its picker dialog; these TextViews receive text only from
        // code.
        tvCountry.setOnClickListener(v -> showCountryDialog());

        tvState.setOnClickListener(v -> showStateDialog());
    }


    /**
     * Besides fonts, this resets input state. It tints the drop-down arrow, applies the light
     * typeface, restores the default input types, clears the filters of etState and postalCode,
     * and sets the default hint IDs. showState calls it first, so every variant starts from these
     * defaults. For example, leaving situation 3 removes the 8-character limit and the all-caps
     * filter on the postal code.
     */
    private void setFonts() {
        // A single Drawable instance is tinted with MULTIPLY and used as the trailing icon of both
        // tvCountry and tvState.
        final Drawable img = ContextCompat.getDrawable(this, R.drawable.ic_arrow_drop_down_black_24dp);
        img.setColorFilter(ContextCompat.getColor(ShippingAddressActivity.this, R.color.cart_price_text),
                PorterDuff.Mode.MULTIPLY);
        tvCountry.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
        tvState.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
        tvCountry.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));
        tvState.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));
        firstNameLayout.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));
        lastNameLayout.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));
        addressLineLayout1.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));
        addressLineLayout2.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));
        cityLayout.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));
        stateLayout.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));
        postalCodeLayout.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));
        firstName.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));
        lastName.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));
        addressLine1.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));
        addressLine2.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));
        etCity.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));
        etState.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));
        postalCode.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));
        etState.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        // An empty filter array drops any filters set earlier, such as those showState adds for
        // situation 3.
        etState.setFilters(new InputFilter[]{});
        postalCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        postalCode.setFilters(new InputFilter[]{});
        postalHintResources = R.string.shipping_address_zip_postal;
        cityHintResources = R.string.shipping_address_city_hint;
        stateHintResources = R.string.shipping_address_state_province;
        cityLayout.setHint(getString(cityHintResources));
        stateLayout.setHint(getString(stateHintResources));
        postalCodeLayout.setHint(getString(postalHintResources));
    }

    /**
     * Each focus listener hands the focus state to a handler below that keeps the field's floating
     * hint in step with its focus and content.
     */
    private void setHintsBehavior() {
        firstName.setOnFocusChangeListener((v, hasFocus) -> {
            processFirstNameHintBehavior(hasFocus);
        });
        lastName.setOnFocusChangeListener((v, hasFocus) -> {
            processLastNameHintBehavior(hasFocus);
        });
        addressLine1.setOnFocusChangeListener((v, hasFocus) -> {
            processAddressLine1HintBehavior(hasFocus);
        });
        addressLine2.setOnFocusChangeListener((v, hasFocus) -> {
            processAddressLine2HintBehavior(hasFocus);
        });
        etCity.setOnFocusChangeListener((v, hasFocus) -> {
            processCityHintBehavior(hasFocus);
        });
        etState.setOnFocusChangeListener((v, hasFocus) -> {
            processStateHintBehavior(hasFocus);
        });
        postalCode.setOnFocusChangeListener((v, hasFocus) -> {
            processPostCodeHintBehavior(hasFocus);
        });
    }

    /**
     * On focus the label text is set as the hint. On losing focus it stays only if the field is
     * empty; otherwise it becomes the empty_string resource. Example: type a name and leave the
     * field, and the hint is empty_string; clear it and leave, and shipping_first_name returns.
     * The handlers below follow the same rule for their own fields.
     */
    private void processFirstNameHintBehavior(final boolean hasFocus) {
        if (hasFocus) {
            firstNameLayout.setHint(getString(R.string.shipping_first_name));
        } else {
            firstNameLayout.setHint((firstName.getText().toString().isEmpty() ?
                    getString(R.string.shipping_first_name) : getString(R.string.empty_string)));
        }
    }

    private void processLastNameHintBehavior(final boolean hasFocus) {
        if (hasFocus) {
            lastNameLayout.setHint(getString(R.string.shipping_last_name));
        } else {
            lastNameLayout.setHint((lastName.getText().toString().isEmpty() ?
                    getString(R.string.shipping_last_name) : getString(R.string.empty_string)));
        }
    }

    private void processAddressLine1HintBehavior(final boolean hasFocus) {
        if (hasFocus) {
            addressLineLayout1.setHint(getString(R.string.shipping_address_line_1));
        } else {
            addressLineLayout1.setHint((addressLine1.getText().toString().isEmpty() ?
                    getString(R.string.shipping_address_line_1) : getString(R.string.empty_string)));
        }
    }

    private void processAddressLine2HintBehavior(final boolean hasFocus) {
        if (hasFocus) {
            addressLineLayout2.setHint(getString(R.string.shipping_address_line_2));
        } else {
            addressLineLayout2.setHint((addressLine2.getText().toString().isEmpty() ?
                    getString(R.string.shipping_address_line_2) : getString(R.string.empty_string)));
        }
    }

    /**
     * Reads postalHintResources so the label matches the variant showState chose, e.g.
     * shipping_address_zip_code after situation 0.
     */
    private void processPostCodeHintBehavior(final boolean hasFocus) {
        if (hasFocus) {
            postalCodeLayout.setHint(getString(postalHintResources));
        } else {
            postalCodeLayout.setHint((postalCode.getText().toString().isEmpty() ?
                    getString(postalHintResources) : getResources().getString(R.string.empty_string)));
        }
    }

    private void processCityHintBehavior(final boolean hasFocus) {
        if (hasFocus) {
            cityLayout.setHint(getString(cityHintResources));
        } else {
            cityLayout.setHint((etCity.getText().toString().isEmpty() ?
                    getString(cityHintResources) : getResources().getString(R.string.empty_string)));
        }
    }

    private void processStateHintBehavior(final boolean hasFocus) {
        if (hasFocus) {
            stateLayout.setHint(getString(stateHintResources));
        } else {
            stateLayout.setHint((etState.getText().toString().isEmpty() ?
                    getString(stateHintResources) : getString(R.string.empty_string)));
        }
    }

    /**
     * Builds the country list dialog once, with a custom title view inflated using the coordinator
     * for layout params but not attached to it. The click handler indexes the same countries array
     * by the clicked position, so the adapter has to list items in array order.
     */
    private void setAlertDialogForCountry() {
        final AlertDialog.Builder countryBuilder = new AlertDialog.Builder(this);
        final View titleContainer = getLayoutInflater().inflate(R.layout.title_shipping_address_country, coordinator, false);
        final TextView title = (TextView) titleContainer.findViewById(R.id.shipping_country_spinner_title);
        title.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));
        title.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.shipping_country_title_text_color));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setText(getString(R.string.shipping_country_dialog_title));
        countryBuilder.setCustomTitle(titleContainer);
        final String[] countries = properties.supportedCountryNames();
        final ShippingCountrySpinnerAdapter arrayAdapter = new ShippingCountrySpinnerAdapter(this, countries);
        countryBuilder.setAdapter(arrayAdapter, (dialog, position) -> {
            processOnCountrySelection(countries[position]);
            dialog.dismiss();
        }).create();
        countryDialog = countryBuilder.create();
    }

    /**
     * Shows the country dialog at 85% of screen width and 80% of height, dimmed behind by 0.5. For
     * a 1080x1920 screen that is 918x1536 pixels, truncated by the int cast. The attributes are
     * copied from the window first so only width, height and dim change, and they are applied
     * after show(). Nothing happens if the dialog or its window is null.
     */
    private void showCountryDialog() {
        if (countryDialog != null && countryDialog.getWindow() != null) {
            final int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.85);
            final int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.8);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(countryDialog.getWindow().getAttributes());
            lp.width = width;
            lp.height = height;
            lp.dimAmount = 0.5f;
            countryDialog.show();
            countryDialog.getWindow().setAttributes(lp);
            countryDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    /**
     * Rebuilds the state dialog for a situation code. Code 2 gets the province hint and title, and
     * any other code the state ones. The list is R.array.us_states for 0, R.array.au_states for 1
     * and R.array.ca_provinces otherwise. The result replaces stateDialog, so showStateDialog
     * opens the list from the latest showState call.
     */
    private void setAlertDialogForState(final int situation) {
        tvState.setHint(situation == 2 ? R.string.shipping_address_province : R.string.prompt_state);
        final AlertDialog.Builder stateBuilder = new AlertDialog.Builder(this);
        final View titleContainer = getLayoutInflater().inflate(R.layout.title_shipping_address_country, coordinator, false);
        final TextView title = (TextView) titleContainer.findViewById(R.id.shipping_country_spinner_title);
        title.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));
        title.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.shipping_country_title_text_color));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setText(situation == 2 ? getString(R.string.shipping_province_dialog_title)
                : getString(R.string.shipping_state_dialog_title));
        stateBuilder.setCustomTitle(titleContainer);
        final String[] states =
                getResources().getStringArray(
                        situation == 0 ? R.array.us_states : situation == 1 ? R.array.au_states : R.array.ca_provinces);
        final ShippingCountrySpinnerAdapter arrayAdapter = new ShippingCountrySpinnerAdapter(this, states);
        stateBuilder.setAdapter(arrayAdapter, (dialog, position) -> {
            processOnStateSelection(states[position]);
            dialog.dismiss();
        }).create();
        stateDialog = stateBuilder.create();
    }


    /**
     * Same sizing and dim as showCountryDialog; it does nothing until showState has built
     * stateDialog.
     */
    private void showStateDialog() {
        if (stateDialog != null && stateDialog.getWindow() != null) {
            final int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.85);
            final int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.8);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(stateDialog.getWindow().getAttributes());
            lp.width = width;
            lp.height = height;
            lp.dimAmount = 0.5f;
            stateDialog.show();
            stateDialog.getWindow().setAttributes(lp);
            stateDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    /**
     * setText runs only when the choice differs, so picking the current country again does not
     * fire the country watcher or notify the presenter.
     */
    private void processOnCountrySelection(final String selectedItem) {
        if (!selectedItem.equals(tvCountry.getText().toString())) {
            tvCountry.setText(selectedItem);
        }
    }

    /**
     * Like the country case, reselecting the shown state leaves the text and the presenter
     * untouched.
     */
    private void processOnStateSelection(final String selectedItem) {
        if (!selectedItem.equals(tvState.getText().toString())) {
            tvState.setText(selectedItem);
        }
        stateDialog.dismiss();
    }

    @Override
    public void showError(Throwable error) {

    }

    /**
     * Fills each field from the presenter's data. Because the watchers are attached in onCreate,
     * each setText here reports its value back through the matching presenter callback. The state
     * goes into both tvState and etState, so whichever one showState made visible shows it. The
     * name hints are set to the empty_string resource, as the focus handlers do for a filled
     * field.
     */
    @Override
    public void fillData(String fName, String lName, String country, String state, String street_a, String street_b,
                         String city, String zip) {
        if (firstName != null) {
            firstName.setText(fName);
            firstNameLayout.setHint(getString(R.string.empty_string));
        }
        if (firstNameLayout != null) {
            firstNameLayout.setHint(getString(R.string.empty_string));
        }
        if (lastName != null) {
            lastName.setText(lName);
        }
        if (lastNameLayout != null) {
            lastNameLayout.setHint(getString(R.string.empty_string));
        }
        if (tvCountry != null) {
            tvCountry.setText(country);
        }
        if (tvState != null) {
            tvState.setText(state);
        }
        if (etState != null) {
            etState.setText(state);
        }
        if (addressLine1 != null) {
            addressLine1.setText(street_a);
        }
        if (addressLine2 != null) {
            addressLine2.setText(street_b);
        }
        if (etCity != null) {
            etCity.setText(city);
        }
        if (postalCode != null) {
            postalCode.setText(zip);
        }
    }

    /**
     * bottomBar and btnNext change together; GONE also removes them from layout, unlike INVISIBLE.
     */
    @Override
    public void showNextButton(boolean isVisible) {
        if (bottomBar != null) {
            bottomBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
        if (btnNext != null) {
            btnNext.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * True only when extras exist, the is_first_address key is present and its value is true; a
     * missing key gives false.
     */
    @Override
    public boolean isFirstAddress() {
        return getIntent().getExtras() != null && getIntent().hasExtra("is_first_address")
            && getIntent().getBooleanExtra("is_first_address", false);
    }

    @Override
    public void showAddressBlock(boolean isVisible) {
        if (addressBlock != null) {
            addressBlock.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Switches the state, city and postal-code fields to a variant after setFonts restores the
     * defaults. Codes 0 to 2 use the dialog-backed tvState, and codes 3 and 4 use the free-text
     * stateLayout. Code 0 sets the zip code hint with numeric postal input. Code 1 sets suburb and
     * postcode hints with numeric input. Code 3 sets town and locality hints and uppercase postal
     * codes of at most 8 characters. Codes 2 and 4 keep the defaults, and other values get only
     * the reset.
     */
    @Override
    public void showState(final int situation) {
        setFonts();
        switch (situation) {
            case 0:
            case 1:
            case 2:
                // Both state views are cleared on every switch so a state from one variant does
                // not carry over; each clear reports an empty state to the presenter through its
                // watcher.
                tvState.setText("");
                setAlertDialogForState(situation);
                tvState.setVisibility(View.VISIBLE);
                etState.setText("");
                stateLayout.setVisibility(View.GONE);
                stateUnderline.setVisibility(View.VISIBLE);
                if (situation == 0) {
                    postalHintResources = R.string.shipping_address_zip_code;
                    postalCodeLayout.setHint(getString(postalHintResources));
                    // TYPE_CLASS_NUMBER replaces the text input type setFonts set, giving a
                    // numeric keyboard.
                    postalCode.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else if (situation == 1) {
                    cityHintResources = R.string.shipping_address_suburb;
                    cityLayout.setHint(getString(cityHintResources));
                    postalHintResources = R.string.shipping_address_postcode;
                    postalCodeLayout.setHint(getString(postalHintResources));
                    postalCode.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                break;
            case 3:
            case 4:
                tvState.setText("");
                tvState.setVisibility(View.GONE);
                etState.setText("");
                stateLayout.setVisibility(View.VISIBLE);
                stateUnderline.setVisibility(View.GONE);
                if (situation == 3) {
                    etState.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                    stateHintResources = R.string.shipping_address_town_hint;
                    stateLayout.setHint(getString(stateHintResources));
                    cityHintResources = R.string.shipping_address_locality_hint;
                    cityLayout.setHint(getString(cityHintResources));
                    postalHintResources = R.string.shipping_address_postcode;
                    postalCodeLayout.setHint(getString(postalHintResources));
                    // LengthFilter(8) cuts input past 8 characters and AllCaps uppercases letters
                    // as they are entered; the next setFonts call removes both.
                    postalCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                    postalCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8), new InputFilter
                            .AllCaps()});
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns the id_address extra boxed as a Long, or null when there are no extras or the key is
     * absent. hasExtra is checked first, so the 0 default of getLongExtra is not used for a
     * missing key.
     */
    @Override
    public Long getAddressId() {
        return getIntent().getExtras() != null && getIntent().hasExtra("id_address") ?
                getIntent().getLongExtra("id_address", 0) : null;
    }

    /**
     * Records the save in AppsFlyer and in Firebase as checkout step 2 on the calling thread, then
     * navigates inside runOnUiThread. For a first address it also tracks checkout_clicked, sets
     * the Crashlytics user email and name, and stores the country in AbstractMainApplication. It
     * then opens OrderReviewActivity and finishes this one; otherwise it goes through goBack.
     * Inside this method firstName is the String parameter, which hides the EditText field of that
     * name.
     */
    @Override
    public void goNext(final boolean isFirstAddress, final boolean is8x8size, final String email, final String firstName, final String country) {
        //Appflyers event tracking
        final Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("save_shipping_address_clicked", isFirstAddress);
        AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "shipping_address_activity", eventValue);
        final Bundle event_params = new Bundle();
        event_params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "shipping address added");
        event_params.putLong(FirebaseAnalytics.Param.CHECKOUT_STEP, 2);
        firebaseAnalytics.logEvent("shipping_address_added", event_params);
        runOnUiThread(() -> {
            if (isFirstAddress) {
                final Map<String, Object> eventValue2 = new HashMap<>();
                eventValue2.put("checkout_clicked", true);
                AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "shipping_address_activity", eventValue2);
                Crashlytics.setUserEmail(email);
                Crashlytics.setUserName(firstName);
                AbstractMainApplication.setCountry(country);
                Intent i = new Intent(getApplicationContext(), OrderReviewActivity.class);
                startActivity(i, true);
                finish();
            } else {
                goBack(is8x8size);
            }
        });
    }

    /**
     * Opens CheckoutActivity with has_8x8_size passed through, then finishes this screen so it
     * leaves the back stack.
     */
    @Override
    public void goBack(final boolean is8x8size) {
        Intent i = new Intent(this, CheckoutActivity.class);
        i.putExtra("has_8x8_size", is8x8size);
        startActivity(i, false);
        finish();
    }

    /**
     * True only when the has_8x8_size extra is present and true, the same key goBack writes for
     * CheckoutActivity.
     */
    @Override
    public boolean is8x8Size() {
        return getIntent().getExtras() != null &&
            getIntent().hasExtra("has_8x8_size")
            && getIntent().getBooleanExtra("has_8x8_size", false);
    }



    /**
     * Only afterTextChanged acts: on each change, typed or set by code, it sends the field's whole
     * current text, not the change, to the presenter. The watchers below work the same way.
     */
    private TextWatcher processFirstNameTextChanges() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                if (getPresenter() != null) {
                    getPresenter().onFirstNameEdited(s.toString());
                }
            }
        };
    }

    private TextWatcher processLastNameTextChanges() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                if (getPresenter() != null) {
                    getPresenter().onLastNameEdited(s.toString());
                }
            }
        };
    }

    /**
     * tvCountry's text is set in this class only by processOnCountrySelection and fillData, so
     * those are what fire this watcher.
     */
    private TextWatcher processCountryTextChanges() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                if (getPresenter() != null) {
                    getPresenter().onCountryEdited(s.toString());
                }
            }
        };
    }

    /**
     * Each call builds a new instance, so tvState and etState get separate watchers that both
     * report to onStateEdited.
     */
    private TextWatcher processStateTextChanges() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                if (getPresenter() != null) {
                    getPresenter().onStateEdited(s.toString());
                }
            }
        };
    }

    /**
     * Fires for addressLine1 on typing and on fillData, sending the full first address line.
     */
    private TextWatcher processFirstAddressTextChanges() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                if (getPresenter() != null) {
                    getPresenter().onAddress1Edited(s.toString());
                }
            }
        };
    }

    /**
     * Reports the second address line; an empty field sends an empty string, not null, since it
     * comes from the Editable.
     */
    private TextWatcher processSecondAddressTextChanges() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                if (getPresenter() != null) {
                    getPresenter().onAddress2Edited(s.toString());
                }
            }
        };
    }

    /**
     * Reports etCity whatever its current hint says, since showState changes only the label, not
     * the callback.
     */
    private TextWatcher processCityTextChanges() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                if (getPresenter() != null) {
                    getPresenter().onCityEdited(s.toString());
                }
            }
        };
    }

    /**
     * The text it reports is what remains after any filters showState set, such as the 8-character
     * limit and uppercasing for situation 3.
     */
    private TextWatcher processPostalCodeTextChanges() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                if (getPresenter() != null) {
                    getPresenter().onPostalCodeEdited(s.toString());
                }
            }
        };
    }
}
