// Stand-in for Realm Java (io.realm.Sort): sort order of RealmList.sort / RealmResults.sort.
package io.realm;

public enum Sort {
    DESCENDING
}
