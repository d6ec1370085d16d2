// Stand-in for Answers' CustomEvent: its name and attributes as text.
package com.crashlytics.android.answers;

public class CustomEvent {
    String s;

    public CustomEvent(String name) { s = name; }

    public CustomEvent putCustomAttribute(String k, String v) { s += " " + k + "=" + v; return this; }
}
