// Stand-in for Realm Java (io.realm.RealmResults): a live view over a query or a RealmList, optionally sorted by
// a named Java field (read by reflection); each read sees the store as it is now.
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

public class RealmResults<E> extends AbstractList<E> {

    private final Supplier<List<E>> mSource;
    private final String mSortField;
    private final Sort mSortOrder;

    RealmResults(Supplier<List<E>> source, String sortField, Sort sortOrder) {
        mSource = source;
        mSortField = sortField;
        mSortOrder = sortOrder;
    }

    @SuppressWarnings("unchecked")
    private List<E> view() {
        List<E> items = new ArrayList<>(mSource.get());
        if (mSortField != null) {
            // Stable ascending sort, reversed for DESCENDING: equal keys come newest-added first.
            items.sort((a, b) -> ((Comparable<Object>) value(a, mSortField)).compareTo(value(b, mSortField)));
            if (mSortOrder == Sort.DESCENDING) {
                Collections.reverse(items);
            }
        }
        return items;
    }

    @Override
    public E get(int location) {
        return view().get(location);
    }

    @Override
    public int size() {
        return mSource.get().size();
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return new RealmResults<>(mSource, fieldName, sortOrder);
    }

    public boolean load() {
        return true;
    }

    public boolean isLoaded() {
        return true;
    }

    /**
     * Accepted on any thread here; Realm's addChangeListener throws IllegalStateException on a
     * thread without a Looper.
     */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        Realm.getDefaultInstance().watch(this, () -> listener.onChange(this));
    }

    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        Realm.getDefaultInstance().watch(this, () -> listener.onChange(this, null));
    }

    public void removeAllChangeListeners() {
        Realm.getDefaultInstance().unwatch(this);
    }

    static Object value(Object object, String fieldName) {
        try {
            Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No field " + fieldName + " in " + object.getClass().getName(), e);
        }
    }
}
