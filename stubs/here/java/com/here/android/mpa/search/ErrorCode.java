// Stand-in for the HERE Android SDK enum com.here.android.mpa.search.ErrorCode: outcome of a search request.
package com.here.android.mpa.search;

public enum ErrorCode {
    NONE,
    CANCELLED,
    BAD_REQUEST
}
