// Stand-in for the Crashlytics NDK kit: reports nothing.
package com.crashlytics.android.ndk;

public class CrashlyticsNdk {}
