package com.evvolor.app.presenters;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evvolor.app.interfaces.models.ShippingAddressModelActions;
import com.evvolor.app.interfaces.presenters.ShippingAddressPresenterActions;
import com.evvolor.app.interfaces.views.ShippingAddressViewActions;
import com.evvolor.app.models.ShippingAddressModelController;
import com.evvolor.app.utils.CountryUtils;

/**
 * Presenter for adding or editing one shipping address. It keeps the typed values, decides which
 * state field the country needs and when next is shown, and saves the address as checked.
 */
public class ShippingAddressPresenter extends BasePresenter<ShippingAddressViewActions, ShippingAddressModelActions>
        implements ShippingAddressPresenterActions.ModelActions {

    private Long addressId;
    private boolean is8x8Size;
    private String firstName = "", lastName = "", country = "", state = "", address1 = "", address2 = "",
            city = "", postalCode = "";
    /**
     * The showState code of the chosen country: 0 US states, 1 Australian states, 2 Canadian
     * provinces (all picked from a list), 3 UK style, 4 free text.
     */
    private int stateCode = 4;

    public ShippingAddressPresenter(ShippingAddressViewActions view) {
        super(view);
    }

    @Override
    protected ShippingAddressModelActions createModelInstance() {
        return new ShippingAddressModelController(this);
    }

    public void onViewCreated() {
        if(getView() != null) {
            is8x8Size = getView().is8x8Size();
            addressId = getView().getAddressId();
            validateViewsVisible();
            if(!TextUtils.isEmpty(country)) {
                // Values typed before a view recreation are put back into the new view.
                getView().fillData(firstName, lastName, country, state, address1, address2, city, postalCode);
            } else if(addressId != null && getModel() != null) {
                // Only the first delivery fills the form, so later edits are not overwritten.
                getSubscription().add(getModel().getAddress(addressId).first()
                        .subscribe(address -> {
                            if(getView() != null) {
                                getView().fillData(address.getName(), address.getLastName(), address.getCountry(),
                                        address.getState(), address.getStreet_a(), address.getStreet_b(),
                                        address.getCity(), address.getZip());
                            }
                        }));
            }
        }
    }

    public void processBtnNextClick() {
        if(getView() != null && isValid()) {
            // Some sizes (8x8) are not shipped to Europe.
            if(is8x8Size && CountryUtils.addressInEurope(country)) {
                getView().showCountryError();
            } else if(getModel() != null) {
                getModel().saveAddress(addressId, firstName, lastName, country, state, address1, address2, city,
                        postalCode, true);
            }
        }
    }

    public void onBackBtnClick() {
        if(getView() != null) {
            getView().goBack(is8x8Size);
        }
    }

    public void onFirstNameEdited(String value) {
        firstName = value.trim();
        validateViewsVisible();
    }

    public void onLastNameEdited(String value) {
        lastName = value.trim();
        validateViewsVisible();
    }

    /**
     * A new country picks its state field; showState clears the state, which comes back here
     * through onStateEdited.
     */
    public void onCountryEdited(String value) {
        country = value.trim();
        if(getView() != null && !TextUtils.isEmpty(country)) {
            stateCode = getStateCode(country);
            getView().showState(stateCode);
        }
        validateViewsVisible();
    }

    public void onStateEdited(String value) {
        state = value.trim();
        validateViewsVisible();
    }

    public void onAddress1Edited(String value) {
        address1 = value.trim();
        validateViewsVisible();
    }

    public void onAddress2Edited(String value) {
        address2 = value.trim();
        validateViewsVisible();
    }

    public void onCityEdited(String value) {
        city = value.trim();
        validateViewsVisible();
    }

    public void onPostalCodeEdited(String value) {
        postalCode = value.trim();
        validateViewsVisible();
    }

    /**
     * Called on the main thread once the address is stored.
     */
    @Override
    public void onAddressSaved() {
        if(getView() != null) {
            SharedPreferences settings = getContext().getSharedPreferences("prefFile", Context.MODE_PRIVATE);
            getView().goNext(getView().isFirstAddress(), is8x8Size, settings.getString("userEmail", ""),
                    settings.getString("userFirstName", ""), country);
        }
    }

    private int getStateCode(String country) {
        switch (country) {
            case "United States":
                return 0;
            case "Australia":
                return 1;
            case "Canada":
                return 2;
            case "United Kingdom":
                return 3;
            default:
                return 4;
        }
    }

    /**
     * Address line 2 is optional, and so is the state unless the country picks it from a list.
     */
    private boolean isValid() {
        return !TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName) && !TextUtils.isEmpty(country)
                && !TextUtils.isEmpty(address1) && !TextUtils.isEmpty(city) && !TextUtils.isEmpty(postalCode)
                && (stateCode > 2 || !TextUtils.isEmpty(state));
    }

    private void validateViewsVisible() {
        if(getView() != null) {
            getView().showAddressBlock(!TextUtils.isEmpty(country));
            getView().showNextButton(isValid());
        }
    }

    @Override
    public void onError(Throwable e) {
        if(getView() != null) {
            getView().showError(e);
        }
    }
}
