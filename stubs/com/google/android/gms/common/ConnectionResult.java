// Stand-in for Play services' ConnectionResult: always SERVICE_MISSING (code 1).
package com.google.android.gms.common;

public class ConnectionResult {
    public int getErrorCode() { return 1; }
    public String getErrorMessage() { return "SERVICE_MISSING"; }
    public String toString() { return getErrorMessage(); }
}
