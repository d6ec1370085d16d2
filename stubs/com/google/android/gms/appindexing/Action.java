// Stand-in for Play services App Indexing's Action: holds nothing.
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Action {
    public static class Builder {
        public Builder(String type) {}
        public Builder setObject(Thing t) { return this; }
        public Builder setUrl(Uri url) { return this; }
        public Builder setActionStatus(String status) { return this; }
        public Action build() { return new Action(); }
    }
}
