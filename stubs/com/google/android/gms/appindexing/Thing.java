// Stand-in for Play services App Indexing's Thing: holds nothing.
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Thing {
    public static class Builder {
        public Builder c(String name) { return this; }
        public Builder d(String description) { return this; }
        public Builder b(Uri url) { return this; }
        public Thing build() { return new Thing(); }
    }
}
