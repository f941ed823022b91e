/*
 * A ContentObserver that reads the music-stream volume on each change notification and compares it
 * with the last value seen. When the volume has moved in either direction and "volumeUpDown" is on
 * (it defaults to true), it stops both CallServices and SMSServices. A notification that leaves
 * the volume unchanged stops nothing.
 */
package co.pelveno.asp_win_6.callerid.AnnouncerModule.listener;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

import co.pelveno.asp_win_6.callerid.AnnouncerModule.services.CallServices;
import co.pelveno.asp_win_6.callerid.AnnouncerModule.services.SMSServices;

public class VolumeDetecor extends ContentObserver {

    Context context;
    int previousVolume;
    private SharedPreferences sharedPreferences;


    public VolumeDetecor(Context c, Handler handler) {
        super(handler);
        AudioManager audio = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
        // The baseline is taken at construction, so the first change is measured against the
        // volume at that moment.
        previousVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        sharedPreferences = c.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
        this.context = c;
    }

    @Override
    public boolean deliverSelfNotifications() {
        return super.deliverSelfNotifications();
    }


    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

        // For example, a previous volume of 7 and a current volume of 5 give a delta of 2, so the
        // volume has decreased.
        int delta = previousVolume - currentVolume;

        // The check comes before previousVolume is updated. While the option is off, the baseline
        // stays at the last value seen while it was on.
        if (!sharedPreferences.getBoolean("volumeUpDown", true)) {
            return;
        }

        // The two branches have the same effect; only a zero delta, where the volume is unchanged,
        // stops nothing.
        if (delta > 0) {
            previousVolume = currentVolume;
            // Decreased
            Intent sintent = new Intent(context, CallServices.class);
            context.stopService(sintent);

            Intent serviceIntent = new Intent(context, SMSServices.class);
            context.stopService(serviceIntent);


        } else if (delta < 0) {
            previousVolume = currentVolume;
            // Increased
            Intent sintent = new Intent(context, CallServices.class);
            context.stopService(sintent);

            Intent serviceIntent = new Intent(context, SMSServices.class);
            context.stopService(serviceIntent);

        }


    }


}
