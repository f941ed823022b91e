// Stand-in for the framework's hidden telephony interface, with the two calls that MyReceiver
// makes and the Stub that the decline buttons take it from. On a device the framework's own class
// is the one loaded; so it is under Robolectric, unless a test runner has the sandbox take this one.
package com.android.internal.telephony;

import android.os.IBinder;

public interface ITelephony {
    boolean endCall();

    void silenceRinger();

    /** The binder's side: the telephony that the "phone" service's binder holds. */
    class Stub {
        public static ITelephony asInterface(IBinder binder) {
            return (ITelephony) binder.queryLocalInterface(ITelephony.class.getName());
        }
    }
}
