// Stand-in for Fabric: ignores the kits it is given.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context c, Object... kits) {}
}
