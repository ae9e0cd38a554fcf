/*
 * Copies a ShippingAddress into a flat object whose exposed fields Gson writes out. Each of the
 * eight fields is read once in the constructor, so later changes to the source object do not show
 * up here.
 */
package com.evvolor.app.beans;

import com.google.gson.annotations.Expose;

/**
 * A recipient as sent in the order JSON.
 */
public class Address {
    @Expose private String name;
    @Expose private String lastName;
    @Expose private String street_a;
    @Expose private String street_b;
    @Expose private String city;
    @Expose private String state;
    @Expose private String zip;
    @Expose private String country;

    /**
     * A null address throws NullPointerException on its first getter.
     */
    public Address(ShippingAddress address) {
        this.name = address.getName();
        this.lastName = address.getLastName();
        this.street_a = address.getStreet_a();
        this.street_b = address.getStreet_b();
        this.city = address.getCity();
        this.state = address.getState();
        this.zip = address.getZip();
        this.country = address.getCountry();
    }
}
