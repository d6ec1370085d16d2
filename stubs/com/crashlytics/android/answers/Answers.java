// Stand-in for the Answers analytics kit: events go to android.util.Log.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers I = new Answers();

    public static Answers getInstance() { return I; }

    public void logCustom(CustomEvent e) { Log.i("Answers", e.s); }
}
