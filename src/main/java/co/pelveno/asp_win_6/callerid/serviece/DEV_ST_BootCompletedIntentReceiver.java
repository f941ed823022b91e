/*
 * Starts the caller service once the device finishes booting. For any other action, the receiver
 * only reads and logs the saved "Incomingservice" flag, which defaults to true when it has never
 * been set.
 */
package co.pelveno.asp_win_6.callerid.serviece;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class DEV_ST_BootCompletedIntentReceiver extends BroadcastReceiver {

    private SharedPreferences tinyDB;

    boolean Incomingserviece;

    @SuppressLint("WrongConstant")
    @Override
    public void onReceive(Context context, Intent intent) {
        tinyDB = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        Incomingserviece = tinyDB.getBoolean("Incomingservice", true);

       Log.e("tag","onReceiveincomingserviece"+ Incomingserviece);

        // The constant is on the left of equals, so a null action fails the test instead of
        // throwing.
        if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {

            Intent pushIntent = new Intent(context, DEV_ST_CallerService.class);
            pushIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startService(pushIntent);

        }
    }
}
