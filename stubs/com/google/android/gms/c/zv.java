// Stand-in for a Play services internal type.
package com.google.android.gms.c;

public interface zv<T> {
    void a();
}
