/*
 * Derives call events from telephony broadcasts and passes them to subclass hooks.
 * NEW_OUTGOING_CALL only stores the dialled number, while PHONE_STATE broadcasts are mapped to
 * RINGING, OFFHOOK or IDLE and passed to onCallStateChanged. That method compares the new state
 * with the previous one to tell started, answered, missed and ended calls apart, for incoming and
 * outgoing calls. Because a new receiver instance handles each broadcast, the previous state,
 * number, start time and direction live in static fields shared by all instances.
 */
package co.pelveno.asp_win_6.callerid.outgoing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import java.util.Date;

/**
 * Turns NEW_OUTGOING_CALL and PHONE_STATE broadcasts into call events. Each broadcast gets a new
 * receiver, so the last state, number and start time are kept in static fields.
 */
public abstract class OutgoingBroadcastReceiver extends BroadcastReceiver {
    private static int lastState = TelephonyManager.CALL_STATE_IDLE;
    private static Date callStartTime;
    private static boolean isIncoming;
    private static String savedNumber;

    protected Context context;
    protected boolean outgoingservice;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            savedNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            return;
        }
        String stateStr = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        // Any state text other than OFFHOOK or RINGING, including a missing extra, counts as IDLE.
        int state = TelephonyManager.CALL_STATE_IDLE;
        if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(stateStr)) {
            state = TelephonyManager.CALL_STATE_OFFHOOK;
        } else if (TelephonyManager.EXTRA_STATE_RINGING.equals(stateStr)) {
            state = TelephonyManager.CALL_STATE_RINGING;
        }
        onCallStateChanged(context, state, number);
    }

    protected abstract void onIncomingCallStarted(Context ctx, String number, Date start);

    protected abstract void onOutgoingCallStarted(Context ctx, String number, Date start);

    protected abstract void onIncomingCallEnded(Context ctx, String number, Date start, Date end);

    protected abstract void onOutgoingCallEnded(Context ctx, String number, Date start, Date end);

    protected abstract void onMissedCall(Context ctx, String number, Date start);

    protected abstract void onIncomingCallAnswered(Context ctx, String number, Date start);

    private void onCallStateChanged(Context context, int state, String number) {
        // A repeated broadcast of the same state is dropped, so each transition fires one hook.
        if (lastState == state) {
            return;
        }
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                isIncoming = true;
                callStartTime = new Date();
                // Stores the ringing number so the answered, missed and ended hooks, which get no
                // number of their own, can report it.
                savedNumber = number;
                onIncomingCallStarted(context, number, callStartTime);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                callStartTime = new Date();
                // OFFHOOK right after RINGING is an answered incoming call; OFFHOOK coming from
                // IDLE is an outgoing call, reported with the number stored from
                // NEW_OUTGOING_CALL.
                if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                    isIncoming = true;
                    onIncomingCallAnswered(context, savedNumber, callStartTime);
                } else {
                    isIncoming = false;
                    onOutgoingCallStarted(context, savedNumber, callStartTime);
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                // Sequences: RINGING then IDLE gives a missed call; RINGING, OFFHOOK, IDLE gives
                // an ended incoming call; IDLE, OFFHOOK, IDLE gives an ended outgoing call. The
                // start time is the one set on ringing or on going off-hook.
                if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                    onMissedCall(context, savedNumber, callStartTime);
                } else if (isIncoming) {
                    onIncomingCallEnded(context, savedNumber, callStartTime, new Date());
                } else {
                    onOutgoingCallEnded(context, savedNumber, callStartTime, new Date());
                }
                break;
        }
        // Updated last so every branch above can still compare against the previous state.
        lastState = state;
    }
}
