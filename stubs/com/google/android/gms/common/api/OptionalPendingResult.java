// Stand-in for Play services' OptionalPendingResult: already done with its result.
package com.google.android.gms.common.api;

public class OptionalPendingResult<R> {
    private final R r;

    public OptionalPendingResult(R r) { this.r = r; }

    public boolean isDone() { return true; }
    public R get() { return r; }
    public void setResultCallback(ResultCallback<R> cb) { cb.onResult(r); }
}
