/*
 * Declares accessors for a shipping address: a long id, first and last name, two street lines,
 * city, state, zip and country as strings, and a checked flag.
 */
package io.realm;

public interface ShippingAddressRealmProxyInterface {
    public long realmGet$id();
    public String realmGet$name();
    public String realmGet$lastName();
    public String realmGet$street_a();
    public String realmGet$street_b();
    public String realmGet$city();
    public String realmGet$state();
    public String realmGet$zip();
    public String realmGet$country();
    public boolean realmGet$checked();
    /**
     * Only id lacks a setter; each of the other nine getters pairs with a realmSet$ method of the
     * same type.
     */
    public void realmSet$name(String value);
    public void realmSet$lastName(String value);
    public void realmSet$street_a(String value);
    public void realmSet$street_b(String value);
    public void realmSet$city(String value);
    public void realmSet$state(String value);
    public void realmSet$zip(String value);
    public void realmSet$country(String value);
    public void realmSet$checked(boolean value);
}
