// Stand-in for Play services' Status: carries nothing.
package com.google.android.gms.common.api;

public class Status {}
