/*
 * Exposes a pre-order's string id, its int product type and its list of DbImage entries; id has a
 * getter but no setter.
 */
package io.realm;

import com.evvolor.app.beans.DbImage;

public interface PreOrderRealmProxyInterface {
    public String realmGet$id();
    public int realmGet$productType();
    public RealmList<DbImage> realmGet$images();
    public void realmSet$productType(int value);
    public void realmSet$images(RealmList<DbImage> value);
}
