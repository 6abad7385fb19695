// Stand-in for Realm Java (io.realm.RealmObject): base class of the stored models.
package io.realm;

public abstract class RealmObject {

    /** Removes this object from the store (call inside a transaction). */
    public final void deleteFromRealm() {
        Realm.getDefaultInstance().table(getClass()).remove(this);
    }
}
