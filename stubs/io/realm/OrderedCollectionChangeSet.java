// Stand-in for Realm Java (io.realm.OrderedCollectionChangeSet): only the type; listeners receive null.
package io.realm;

public interface OrderedCollectionChangeSet {
}
