// Stand-in for Play services' GoogleSignInResult: never signed in.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {
    public boolean isSuccess() { return false; }
}
