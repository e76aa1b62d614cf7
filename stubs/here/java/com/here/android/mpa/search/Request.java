// Stand-in for the HERE Android SDK class com.here.android.mpa.search.Request: base of the search
// requests; execute() answers on the main looper from the place data (here_places.json).
package com.here.android.mpa.search;

import com.here.android.mpa.internal.ServiceData;

public abstract class Request<T> {
    private volatile boolean mCancelled;

    /** Checks the request's parameters. */
    ErrorCode validate() {
        return ErrorCode.NONE;
    }

    /** Computes the answer (null when nothing matches). */
    abstract T compute();

    public ErrorCode execute(final ResultListener<T> listener) {
        mCancelled = false;
        ServiceData.post(() -> {
            if (mCancelled) {
                listener.onCompleted(null, ErrorCode.CANCELLED);
                return;
            }
            ErrorCode code = validate();
            listener.onCompleted(code == ErrorCode.NONE ? compute() : null, code);
        });
        return ErrorCode.NONE;
    }

    public boolean cancel() {
        mCancelled = true;
        return true;
    }
}
