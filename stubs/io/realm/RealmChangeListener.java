// Stand-in for Realm Java (io.realm.RealmChangeListener): told after a write transaction changed the collection.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
