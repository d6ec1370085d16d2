// Stand-in for a Play services internal task-completion type.
package com.google.android.gms.d;

public class e<T> {}
