// Stand-in for Realm Java (io.realm.OrderedRealmCollectionChangeListener): told after a write transaction changed
// the collection; this in-memory store passes no change set (null).
package io.realm;

public interface OrderedRealmCollectionChangeListener<T> {
    void onChange(T t, OrderedCollectionChangeSet changeSet);
}
