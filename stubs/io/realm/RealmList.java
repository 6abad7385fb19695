// Stand-in for Realm Java (io.realm.RealmList): an ordered list field of a model, saved with it; sort() gives
// live results.
package io.realm;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmList<E> extends AbstractList<E> implements Serializable {

    private final List<E> mItems = new ArrayList<>();

    @Override
    public E get(int location) {
        return mItems.get(location);
    }

    @Override
    public int size() {
        return mItems.size();
    }

    @Override
    public E set(int location, E object) {
        return mItems.set(location, object);
    }

    @Override
    public void add(int location, E object) {
        mItems.add(location, object);
    }

    @Override
    public E remove(int location) {
        return mItems.remove(location);
    }

    /**
     * Works on any list here, while Realm's own RealmList.sort is only for a managed list and
     * throws UnsupportedOperationException otherwise.
     */
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return new RealmResults<>(() -> this, fieldName, sortOrder);
    }

    public boolean load() {
        return true;
    }

    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmList<E>> listener) {
        Realm.getDefaultInstance().watch(this, () -> listener.onChange(this, null));
    }

    public void removeAllChangeListeners() {
        Realm.getDefaultInstance().unwatch(this);
    }
}
