// Stand-in for Realm Java (io.realm.Realm): Realm's native store cannot load on the JVM, so this is a small
// object store, held in memory. Objects are kept as they are (copyToRealm stores the given instance); queries and
// sorted results are live; after each write transaction every collection with change listeners whose content
// (elements, their order or any field of an element) changed tells its listeners, synchronously on the writing
// thread.
// The store lives in the app's files folder (default.realm, as Realm's default): Realm.init loads what is there and
// each write transaction saves it (Java serialization of the stored objects; change listeners are not stored).
package io.realm;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static Realm sInstance;

    private Map<Class<?>, List<RealmObject>> mTables = new HashMap<>();
    private final List<Watch> mWatches = new ArrayList<>();
    private File mFile;

    @SuppressWarnings("unchecked")
    public static void init(Context context) {
        sInstance = new Realm();
        sInstance.mFile = new File(context.getFilesDir(), "default.realm");
        if (sInstance.mFile.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(sInstance.mFile))) {
                sInstance.mTables = (Map<Class<?>, List<RealmObject>>) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                throw new IllegalStateException("Cannot read " + sInstance.mFile, e);
            }
        }
    }

    public static Realm getDefaultInstance() {
        return sInstance;
    }

    public void executeTransaction(Transaction transaction) {
        transaction.execute(this);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(mFile))) {
            out.writeObject(mTables);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + mFile, e);
        }
        for (Watch watch : new ArrayList<>(mWatches)) {
            List<Object> state = watch.mState.get();
            if (!state.equals(watch.mLast)) {
                watch.mLast = state;
                watch.mAction.run();
            }
        }
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        table(object.getClass()).add(object);
        return object;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> table = mTables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            mTables.put(clazz, table);
        }
        return table;
    }

    /** Calls action after each transaction that changed what state() gives for the collection. */
    void watch(Iterable<?> collection, Runnable action) {
        mWatches.add(new Watch(collection, () -> state(collection), action));
    }

    /** Drops every action watching this very collection. */
    void unwatch(Iterable<?> collection) {
        mWatches.removeIf(watch -> watch.mCollection == collection);
    }

    private static List<Object> state(Iterable<?> collection) {
        List<Object> state = new ArrayList<>();
        for (Object item : collection) {
            state.add(item);
            for (Field field : item.getClass().getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    state.add(RealmResults.value(item, field.getName()));
                }
            }
        }
        return state;
    }

    private static class Watch {
        final Iterable<?> mCollection;
        final Supplier<List<Object>> mState;
        final Runnable mAction;
        List<Object> mLast;

        Watch(Iterable<?> collection, Supplier<List<Object>> state, Runnable action) {
            mCollection = collection;
            mState = state;
            mAction = action;
            mLast = state.get();
        }
    }
}
