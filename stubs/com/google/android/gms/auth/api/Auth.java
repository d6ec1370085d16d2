// Stand-in for Play services' Auth (Google Sign-In): always "not signed in".
package com.google.android.gms.auth.api;

import android.content.Intent;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.Status;

public class Auth {
    public static final Object GOOGLE_SIGN_IN_API = new Object();
    public static final Auth GoogleSignInApi = new Auth();

    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient c) { return new OptionalPendingResult<>(new GoogleSignInResult()); }
    public Intent getSignInIntent(GoogleApiClient c) { return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN"); }
    /**
     * Ignores the intent and always gives an unsuccessful result, whereas the real API reads the
     * sign-in outcome from it.
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) { return new GoogleSignInResult(); }
    public OptionalPendingResult<Status> signOut(GoogleApiClient c) { return new OptionalPendingResult<>(new Status()); }
    public OptionalPendingResult<Status> revokeAccess(GoogleApiClient c) { return signOut(c); }
}
