// Stand-in for Realm Java (io.realm.RealmObject): base class of the stored models (serializable, so the store can
// be saved).
package io.realm;

import java.io.Serializable;

public abstract class RealmObject implements Serializable {

    /** Removes this object from the store (call inside a transaction). */
    public final void deleteFromRealm() {
        Realm.getDefaultInstance().table(getClass()).remove(this);
    }
}
