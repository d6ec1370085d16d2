/*
 * An Android screen that lets the user sign in to a Google account, sign out, or revoke the app's
 * access, and shows either the sign-in button or the sign-out, revoke and profile controls.
 * onCreate wires the three buttons and builds the GoogleApiClient that every later call uses.
 * onStart first tries a silent sign-in. Cached, background and interactive sign-in results all
 * pass through handleSignInResult into updateUi. Sign-out and revoke callbacks set the signed-out
 * layout without reading the returned status.
 */
package co.caldalor.NightClock;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public class SettingGoogle extends AppCompatActivity implements
        View.OnClickListener,
        GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = SettingGoogle.class.getSimpleName();

    /**
     * Tags the intent launched in signIn so that onActivityResult can pick out its result; any
     * value works as long as both sides use this constant.
     */
    private static final int RC_SIGN_IN = 7;

    /**
     * Built once in onCreate and shared by silent sign-in, the sign-in intent, sign-out and
     * revoke, so it must exist before onStart or any click runs.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * Created lazily on first use by showProgressDialog and reused after that.
     */
    private ProgressDialog mProgressDialog;

    private SignInButton btnSignIn;
    private Button btnSignOut, btnRevokeAccess;
    private LinearLayout llProfileLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_google);
        btnSignIn = (SignInButton) findViewById(R.id.btn_sign_in);
        btnSignOut = (Button) findViewById(R.id.btn_sign_out);
        btnRevokeAccess = (Button) findViewById(R.id.btn_revoke_access);
        llProfileLayout = (LinearLayout) findViewById(R.id.llProfile);
        btnSignIn.setOnClickListener(this);
        btnSignOut.setOnClickListener(this);
        btnRevokeAccess.setOnClickListener(this);
        // Only the sign-in API is added; connection errors go to onConnectionFailed, which just
        // logs them.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addOnConnectionFailedListener(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs each time the activity becomes visible, so coming back to this screen checks the
        // sign-in state again.
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
        if (opr.isDone()) {
            // If the user's cached credentials are valid, the OptionalPendingResult will be "done"
            // and the GoogleSignInResult will be available instantly.
            Log.d(TAG, "Got cached sign-in");
            GoogleSignInResult result = opr.get();
            handleSignInResult(result);
        } else {
            // Otherwise sign in silently in the background while a progress dialog is shown.
            showProgressDialog();
            // The callback fires later, so it hides the dialog shown just above before updating
            // the buttons.
            opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(GoogleSignInResult googleSignInResult) {
                    hideProgressDialog();
                    handleSignInResult(googleSignInResult);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // The ids match the three buttons registered in onCreate; clicks from any other view fall
        // through and do nothing.
        switch (v.getId()) {
            case R.id.btn_sign_in:
                signIn();
                break;
            case R.id.btn_sign_out:
                signOut();
                break;
            case R.id.btn_revoke_access:
                revokeAccess();
                break;
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        // Only the success flag is read; account details in the result are not used, so the
        // profile layout is only shown or hidden.
        updateUi(result.isSuccess());
    }

    /**
     * Updating the UI, showing/hiding buttons and profile layout
     * */
    private void updateUi(boolean isSignedIn) {
        if (isSignedIn) {
            btnSignIn.setVisibility(View.GONE);
            btnSignOut.setVisibility(View.VISIBLE);
            btnRevokeAccess.setVisibility(View.VISIBLE);
            llProfileLayout.setVisibility(View.VISIBLE);
        } else {
            btnSignIn.setVisibility(View.VISIBLE);
            btnSignOut.setVisibility(View.GONE);
            btnRevokeAccess.setVisibility(View.GONE);
            llProfileLayout.setVisibility(View.GONE);
        }
    }



    // [START signIn]
    private void signIn() {
        // The outcome arrives later in onActivityResult under RC_SIGN_IN, not as a return value
        // here.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }
    // [END signIn]

    // [START signOut]
    private void signOut() {
        // The callback ignores the returned status, so the signed-out layout is shown even if the
        // call failed.
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status googleSignInResult) {
                        updateUi(false);
                    }
                });
    }
    // [END signOut]

    // [START revokeAccess]
    private void revokeAccess() {
        // Revoking removes the access granted to the app; the UI handling is the same as for
        // sign-out and also ignores the status.
        Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status googleSignInResult) {
                        updateUi(false);
                    }
                });
    }
    // [END revokeAccess]

    private void showProgressDialog() {
        // Built only once, so repeated calls show the same dialog instance.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getString(R.string.loading));
            mProgressDialog.setIndeterminate(true);
        }

        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        // Does nothing if no dialog was ever created or it is already dismissed, so it can be
        // called more than once.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // An unresolvable error has occurred and Google APIs (including Sign In) will not
        // be available.
        Log.d(TAG, "onConnectionFailed:" + connectionResult);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // Results with any other request code are left to the super call only.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }
}
