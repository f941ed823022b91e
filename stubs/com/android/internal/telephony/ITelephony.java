// Stand-in for the framework's hidden telephony interface, with the two calls that MyReceiver
// makes. On a device the framework's own class is the one loaded; so it is under Robolectric.
package com.android.internal.telephony;

public interface ITelephony {
    boolean endCall();

    void silenceRinger();
}
