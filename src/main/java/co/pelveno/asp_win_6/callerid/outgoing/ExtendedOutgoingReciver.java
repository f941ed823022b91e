/*
 * Reacts to call events delivered by OutgoingBroadcastReceiver: it stores the call's number, opens
 * OutgoingCallscreenActivity, and kills the process when a call ends. Each handler reads the
 * "MyPrefs" file through the inherited context field, while the number is written to the separate
 * "pref" file under pref_keys.out_number. An outgoing call opens the screen only when
 * "outgoingservice" is true, while an answered incoming call opens it every time. Incoming rings
 * and missed calls do nothing.
 */
package co.pelveno.asp_win_6.callerid.outgoing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Date;

public class ExtendedOutgoingReciver extends OutgoingBroadcastReceiver
{
String a;
    SharedPreferences tinyDB;
    SharedPreferences.Editor  editor;
    boolean speakserviece12;
    boolean speakserviece= false;
    boolean speakserviece11;

    @SuppressLint("WrongConstant")
    @Override
    protected void onOutgoingCallStarted(final Context context, final String number, Date start) {
tinyDB = this.context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        editor = tinyDB.edit();

        // outgoingservice is an inherited field, overwritten here from "MyPrefs" on every outgoing
        // call, with false as the default.
        outgoingservice = tinyDB.getBoolean("outgoingservice",false );

      // The number is saved before the screen starts, so it is available from preferences as well
      // as from the intent extra.
      SavePreferences(pref_keys.out_number,""+number);

        speakserviece= tinyDB.getBoolean("speakcall",false);
        boolean speak = speakserviece;
        Log.e("myworkk", "onCallStateChangedspeakkOUT: "+speakserviece11 );

        if (outgoingservice ) {

            Intent i = new Intent(this.context, OutgoingCallscreenActivity.class);

            i.putExtra(pref_keys.out_number ,number);

            // NEW_TASK is required to start an activity from a receiver's non-activity context.
            // CLEAR_TOP, if the screen is already in the task, closes the activities above it.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.context.startActivity(i);
        }
        }

    @SuppressLint("WrongConstant")
    @Override
    protected void onIncomingCallAnswered(Context context, String s, Date date)
    {
        tinyDB = this.context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        editor = tinyDB.edit();
        speakserviece =tinyDB.getBoolean("speakcall",false);
        boolean speak = speakserviece;
        // The incoming number goes under the same out_number key, replacing any stored outgoing
        // number.
        SavePreferences(pref_keys.out_number,""+s);

        Intent i = new Intent(this.context, OutgoingCallscreenActivity.class);
        i.putExtra(pref_keys.out_number ,s);

        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.context.startActivity(i);
    }

    @Override
    protected void onIncomingCallStarted(Context context, String s, Date date)
    {
        }

    @Override
    protected void onOutgoingCallEnded(final Context context, final String number, Date start, Date end)

            {

                tinyDB = this.context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                editor = tinyDB.edit();
                speakserviece =tinyDB.getBoolean("speakcall",false);
        boolean speak = speakserviece;
        // Terminates the whole process as soon as an outgoing call ends, taking any open screen
        // and in-memory state of this app with it.
        System.exit(0);


                Log.e("ended","OUTNUMBERcallend:"+number);
    }

    @Override
    protected void onIncomingCallEnded(Context context, String s, Date date, Date date1)
    {
        tinyDB = this.context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        editor = tinyDB.edit();

        speakserviece =tinyDB.getBoolean("speakcall",false);

        boolean speak = speakserviece;
        // As with outgoing calls, the process ends as soon as the incoming call ends.
        System.exit(0);
    }

    @Override
    protected void onMissedCall(Context context, String s, Date date)
    {
    }



    /**
     * Writes to "pref" with commit, so the number is saved before the activity is started.
     */
    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor1 = sharedPreferences.edit();
        editor1.putString(key, value);
        editor1
                .commit();
    }
    private void stopAnnounce(final Context context)
    {
    }
}
