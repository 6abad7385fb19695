package zaltefen.karaokeonline.reactive;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

import io.reactivex.Observable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Event bus keyed by int ids (R.id values). Each subscriber gets its own subject; events are
 * delivered synchronously on the thread that notifies.
 */
public class ObservableRX {
    private static final Map<Integer, List<Subject<Object>>> sSubjects = new HashMap<>();

    /**
     * Drops every subscriber.
     */
    public static synchronized void init() {
        for (List<Subject<Object>> subjects : sSubjects.values()) {
            complete(subjects);
        }
        sSubjects.clear();
    }

    /**
     * Replaces any subscriber registered for id.
     */
    public static <T> void addObservable(int id, Consumer<T> consumer) {
        addObservable(id, consumer, true);
    }

    /**
     * With isReplace false the subscribers already registered for id are kept and this one is
     * added beside them.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> void addObservable(int id, Consumer<T> consumer, boolean isReplace) {
        if (isReplace) {
            removeObservable(id);
        }
        Subject<Object> subject = PublishSubject.create().toSerialized();
        ((Observable<T>) (Observable<?>) subject).subscribe(consumer);
        List<Subject<Object>> subjects = sSubjects.get(id);
        if (subjects == null) {
            subjects = new ArrayList<>();
            sSubjects.put(id, subjects);
        }
        subjects.add(subject);
    }

    /**
     * Sends data to the latest subscriber of id.
     */
    public static void notify(int id, Object data) {
        List<Subject<Object>> subjects = snapshot(id);
        if (!subjects.isEmpty()) {
            subjects.get(subjects.size() - 1).onNext(data);
        }
    }

    /**
     * Sends data to every subscriber of id.
     */
    public static void notifyAll(int id, Object data) {
        for (Subject<Object> subject : snapshot(id)) {
            subject.onNext(data);
        }
    }

    public static synchronized void removeObservable(int id) {
        List<Subject<Object>> subjects = sSubjects.remove(id);
        if (subjects != null) {
            complete(subjects);
        }
    }

    /**
     * A submitted query runs onSubmit at once; typed text is emitted by the returned stream.
     */
    public static Observable<String> fromSearchView(MaterialSearchView searchView, Consumer<String> onSubmit) {
        final PublishSubject<String> queryText = PublishSubject.create();
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                try {
                    onSubmit.accept(query);
                } catch (Exception e) {
                    throw Exceptions.propagate(e);
                }
                // Not consumed: the search view closes itself as after any submit.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                queryText.onNext(newText);
                return true;
            }
        });
        return queryText;
    }

    private static synchronized List<Subject<Object>> snapshot(int id) {
        List<Subject<Object>> subjects = sSubjects.get(id);
        return subjects == null ? new ArrayList<>() : new ArrayList<>(subjects);
    }

    private static void complete(List<Subject<Object>> subjects) {
        for (Subject<Object> subject : subjects) {
            subject.onComplete();
        }
    }
}
