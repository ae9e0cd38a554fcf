// Stand-in for Realm's model base class (io.realm.RealmObject): app objects stored in the in-memory
// store by Realm.createObject.
package io.realm;

public abstract class RealmObject {

    /**
     * Removes this object from the store. Lists that hold it keep their reference.
     */
    public void deleteFromRealm() {
        Realm.delete(this);
    }
}
