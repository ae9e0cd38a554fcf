// Stand-in for Realm's handle on an async transaction (io.realm.RealmAsyncTask).
package io.realm;

import java.util.concurrent.Future;

public class RealmAsyncTask {

    private final Future<?> future;

    RealmAsyncTask(Future<?> future) {
        this.future = future;
    }

    /**
     * Stops the transaction if it has not started yet.
     */
    public void cancel() {
        future.cancel(false);
    }

    public boolean isCancelled() {
        return future.isCancelled();
    }
}
