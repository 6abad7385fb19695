// Stand-in for Realm Java (io.realm.RealmQuery): equality filters on named Java fields of one stored class.
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {

    private final Realm mRealm;
    private final Class<E> mClass;
    private final List<Object[]> mTerms = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        mRealm = realm;
        mClass = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        mTerms.add(new Object[]{fieldName, value});
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        mTerms.add(new Object[]{fieldName, value});
        return this;
    }

    /** Live: each read runs the query again. */
    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        return new RealmResults<>(() -> {
            List<E> found = new ArrayList<>();
            for (RealmObject object : mRealm.table(mClass)) {
                boolean match = true;
                for (Object[] term : mTerms) {
                    // An unknown field name fails only here, when results are read and the table
                    // holds objects; Realm's equalTo throws IllegalArgumentException at once.
                    match &= Objects.equals(RealmResults.value(object, (String) term[0]), term[1]);
                }
                if (match) {
                    found.add((E) object);
                }
            }
            return found;
        }, null, null);
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }
}
