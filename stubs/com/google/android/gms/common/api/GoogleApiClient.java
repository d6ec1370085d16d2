// Stand-in for Play services' GoogleApiClient: connecting fails as on a device without Play services.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    private OnConnectionFailedListener f;

    /**
     * Calls the failure listener at once, inside connect(), whereas the real client connects
     * asynchronously and reports through its registered callbacks.
     */
    public void connect() { if (f != null) f.onConnectionFailed(new ConnectionResult()); }

    public interface ConnectionCallbacks {
        void onConnected(Bundle b);
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult r);
    }

    public static class Builder {
        private final GoogleApiClient c = new GoogleApiClient();

        public Builder(Context x) {}
        public Builder addApi(Object api) { return this; }
        public Builder addConnectionCallbacks(ConnectionCallbacks cb) { return this; }
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener l) { c.f = l; return this; }
        public GoogleApiClient build() { return c; }
    }
}
