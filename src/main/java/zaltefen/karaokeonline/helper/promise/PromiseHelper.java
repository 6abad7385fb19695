package zaltefen.karaokeonline.helper.promise;

import org.jdeferred.Promise;
import org.jdeferred.impl.DefaultDeferredManager;
import org.jdeferred.multiple.MasterProgress;
import org.jdeferred.multiple.MultipleResults;
import org.jdeferred.multiple.OneReject;

public class PromiseHelper {

    /** Resolves when every promise resolved; rejects with the first rejection. */
    public static Promise<MultipleResults, OneReject, MasterProgress> parallel(Promise... promises) {
        return new DefaultDeferredManager().when(promises);
    }
}
