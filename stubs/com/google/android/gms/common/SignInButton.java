// Stand-in for Play services' SignInButton: a plain "Sign in" button.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SignInButton extends Button {
    public SignInButton(Context c) { this(c, null); }
    public SignInButton(Context c, AttributeSet a) { super(c, a); setText("Sign in"); }
}
