// Stand-in for the HERE Android SDK interface com.here.android.mpa.search.ResultListener:
// receives the result of a search request on the main thread.
package com.here.android.mpa.search;

public interface ResultListener<T> {
    void onCompleted(T data, ErrorCode error);
}
