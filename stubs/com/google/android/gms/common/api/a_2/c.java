// Stand-in for a Play services internal client type.
package com.google.android.gms.common.api.a_2;

public interface c {}
