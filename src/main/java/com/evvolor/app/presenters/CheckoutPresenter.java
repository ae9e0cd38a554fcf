/*
 * Drives the checkout screen. It reads the buyer's name and email from the "prefFile" preferences,
 * receives the shipping addresses from the model through a subscription, and decides which parts
 * of the view are shown and where Next leads. onViewCreated must run first, because it sets
 * is8x8Size and the contact fields that saveData, validateViewsVisible and onBtnNextClick rely on.
 * Each field edit goes through saveData, which stores it and then calls validateViewsVisible, so
 * the address list and the next button follow the current name, surname and email.
 */
package com.evvolor.app.presenters;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evvolor.app.beans.ShippingAddress;
import com.evvolor.app.interfaces.models.CheckoutModelActions;
import com.evvolor.app.interfaces.presenters.CheckoutPresenterActions;
import com.evvolor.app.interfaces.views.CheckoutViewActions;
import com.evvolor.app.models.CheckoutModelController;
import com.evvolor.app.utils.CountryUtils;

import io.realm.RealmResults;

import java.util.List;

import rx.functions.Action1;

public class CheckoutPresenter extends BasePresenter<CheckoutViewActions, CheckoutModelActions>
                               implements CheckoutPresenterActions.ModelActions {

    /**
     * Null until the first address result arrives, and that null is also how the presenter tells a
     * first load from a later one or from a recreated view.
     */
    private List<ShippingAddress> addresses;
    /**
     * Tri-state flags where null means not yet decided. Each is decided once, on the first
     * saveData call for its field, and is true only if the stored value was empty then and the new
     * one is not. They reach the view unchanged through sendStat.
     */
    private Boolean isNameSet, isSurNameSet, isEmailSet;
    private String email, firstName, lastName;
    /**
     * Read from the view in onViewCreated; it both blocks European addresses on Next and is passed
     * on when the address editor is opened.
     */
    private boolean is8x8Size;

    public CheckoutPresenter(CheckoutViewActions view) {
        super(view);
    }

    @Override
    protected CheckoutModelActions createModelInstance() {
        return new CheckoutModelController(this);
    }

    /**
     * If a recreated view finds addresses already held, it is refilled from memory with false, so
     * it does not jump to the address screen; otherwise the addresses are loaded and the view is
     * filled when they arrive.
     */
    public void onViewCreated() {
        if(getView() != null) {
            is8x8Size = getView().is8x8Size();
            SharedPreferences settings = getContext().getSharedPreferences("prefFile" , Context.MODE_PRIVATE);
            firstName = settings.getString("userFirstName", "").trim();
            lastName = settings.getString("userLastName", "").trim();
            email = settings.getString("userEmail", "").trim();
            if(addresses != null) {
                getView().fillData(firstName, lastName, email, addresses, false);
                validateViewsVisible();
            } else {
                loadAddresses();
            }
        }
    }

    /**
     * With at least one address, the 8x8 size plus any European address shows a country error;
     * otherwise order review receives the first name, the email and the first checked address's
     * country. With no addresses, the user is sent to add one, passing true.
     */
    public void onBtnNextClick() {
        if(getView() != null) {
            if(addresses != null && addresses.size() > 0) {
                if (is8x8Size && CountryUtils.addressesInEurope(addresses)) {
                    getView().showCountryError();
                } else {
                    getView().goOrderReview(firstName, email, getFirstCountry());
                }
            } else {
                getView().goAddAddress(true, is8x8Size);
            }
        }
    }

    /**
     * dataType 0 is the first name, 1 the surname and 2 the email; any other value stores nothing
     * but still refreshes the views. Values are trimmed, so " Ann " is saved as "Ann".
     */
    public void saveData(int dataType, String value) {
        if(getView() != null) {
            SharedPreferences settings = getContext().getSharedPreferences("prefFile", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            switch (dataType) {
                case 0:
                    if (isNameSet == null) {
                        isNameSet = TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(value.trim());
                    }
                    firstName = value.trim();
                    editor.putString("userFirstName", firstName);
                    editor.apply();
                    break;
                case 1:
                    if (isSurNameSet == null) {
                        isSurNameSet = TextUtils.isEmpty(lastName) && !TextUtils.isEmpty(value.trim());
                    }
                    lastName = value.trim();
                    editor.putString("userLastName", lastName);
                    editor.apply();
                    break;
                case 2:
                    // An email that fails the platform email pattern is stored as an empty string,
                    // which then hides the addresses and the next button in validateViewsVisible.
                    if (android.util.Patterns.EMAIL_ADDRESS.matcher(value.trim()).matches()) {
                        if (isEmailSet == null) {
                            isEmailSet = TextUtils.isEmpty(email) && !TextUtils.isEmpty(value.trim());
                        }
                        email = value.trim();
                    } else {
                        email = "";
                    }
                    editor.putString("userEmail", email);
                    editor.apply();
                default:
                    break;
            }
        }
        // Runs even when the view is gone, since validateViewsVisible checks the view itself.
        validateViewsVisible();
    }

    public void onBtnAddClick() {
        if(getView() != null) {
            getView().goAddAddress(false, is8x8Size);
        }
    }

    public void onAddressCheckClick(long addressId, boolean isChecked) {
        if(getModel() != null) {
            getModel().setAddressChecked(addressId, isChecked);
        }
    }

    /**
     * Menu id 0 opens the editor for the address and 1 asks the model to delete it; any other id
     * is ignored.
     */
    public void onAddressMenuClick(long addressId, int menuId) {
        switch (menuId) {
            case 0:
                if(getView() != null) {
                    getView().goEdit(addressId, is8x8Size);
                }
                break;
            case 1:
                if(getModel() != null) {
                    getModel().deleteAddress(addressId);
                }
            default:
                break;
        }
    }

    /**
     * Returns the country of the first checked address in list order, or an empty string when none
     * is checked or the list is null.
     */
    private String getFirstCountry() {
        String country = "";
        if(addresses != null) {
            for (ShippingAddress item : addresses) {
                if (item.isChecked()) {
                    country = item.getCountry();
                    break;
                }
            }
        }
        return country;
    }

    /**
     * The subscription is added to the base class's holder. openAddressesViewIfEmpty is true only
     * for the first result after the field was null, so any later delivery refills the view
     * without that flag.
     */
    private void loadAddresses() {
        if(getModel() != null) {
            getSubscription().add(getModel().loadAddresses()
                    .subscribe(new Action1<RealmResults<ShippingAddress>>() {
                        @Override
                        public void call(RealmResults<ShippingAddress> result) {
                            boolean openAddressesViewIfEmpty = addresses == null;
                            addresses = result;
                            if(getView() != null) {
                                getView().fillData(firstName, lastName, email, result, openAddressesViewIfEmpty);
                                validateViewsVisible();
                            }
                        }
                    }));
        }
    }

    /**
     * Sends the three stat flags first. Addresses are shown only when all three fields are filled,
     * the email matches the pattern and at least one address exists. Next is shown when there are
     * no addresses yet or when one is checked; for example, two addresses with none checked hide
     * it.
     */
    private void validateViewsVisible() {
        if(getView() != null) {
            getView().sendStat(isNameSet, isSurNameSet, isEmailSet);
            if(!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName)
                    && !TextUtils.isEmpty(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                getView().showAddresses(addresses!= null && addresses.size() > 0);
                getView().showNextButton(addresses == null || (addresses != null && addresses.size() == 0) || isCheckedAny());
            } else {
                getView().showAddresses(false);
                getView().showNextButton(false);
            }
        }
    }

    /**
     * Stops at the first checked address; a null or empty list gives false.
     */
    private boolean isCheckedAny() {
        boolean result = false;
        if(addresses != null) {
            for (ShippingAddress item : addresses) {
                if (item.isChecked()) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public void onError(Throwable e) {
        if(getView() != null) {
            getView().showError(e);
        }
    }
}
