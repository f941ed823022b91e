/*
 * Screen with two sliders that set the ring and media stream volumes. onCreate binds the four
 * views, sizes each slider to its stream's maximum and shows the current level. It then attaches
 * listeners that write each change back and update the number beside the slider. Ring changes go
 * through BaseApplication.setRingVolume, while media changes call AudioManager.setStreamVolume
 * directly. On Android 6.0 and later, touching the ring slider may first open the notification
 * policy access settings.
 */
package co.pelveno.asp_win_6.callerid.AnnouncerModule;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.pelveno.asp_win_6.callerid.Acivity.Start_ScreenActivity;
import co.pelveno.asp_win_6.callerid.Application.BaseApplication;
import co.pelveno.asp_win_6.callerid.R;
import co.pelveno.asp_win_6.callerid.ads.AdsClassnewOne;

public class VolumeActivity extends AppCompatActivity {

    /**
     * These fields are package-private so that VolumeActivity_ViewBinding can assign them. They
     * stay null until ButterKnife.bind runs.
     */
    @BindView(R.id.seekbar_volume)
    AppCompatSeekBar seekbar_volume;
    @BindView(R.id.ring_value)
    TextView ring_value;
    @BindView(R.id.seekbar_media)
    AppCompatSeekBar seekbar_media;
    @BindView(R.id.media_value)
    TextView media_value;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_volume);
        // Must follow setContentView, because binding looks the four views up in the inflated
        // layout.
        ButterKnife.bind(this);
        LinearLayout ads_volumn = findViewById(R.id.ads_volumn);
        if (AdsClassnewOne.isNetworkAvailable(this) && Start_ScreenActivity.ads_newClass != null)
            Start_ScreenActivity.ads_newClass.loadFacebookNativeAdWithMediadialog(ads_volumn);
        AdsClassnewOne.ShowADS(this);
        ImageView back_volume=findViewById(R.id.back_volume);
        back_volume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        AudioManager audioManager = (AudioManager) VolumeActivity.this.getSystemService(Context.AUDIO_SERVICE);
        try {
            // The maximum comes from the device. For example, a stream maximum of 7 gives a slider
            // from 0 to 7, where each position is one volume step.
            seekbar_volume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_RING));
            // Progress is set before the listener is attached, so showing the current level does
            // not write it back to the system.
            seekbar_volume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_RING));
            ring_value.setText(String.valueOf(seekbar_volume.getProgress()));
            seekbar_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    ring_value.setText(String.valueOf(progress));
                    // fromUser is ignored, so any progress change, not only a drag, sets the ring
                    // volume.
                    BaseApplication.setRingVolume(VolumeActivity.this, progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Notification policy access exists from API 23. When it is not granted and
                    // the interruption filter is anything other than NONE, each new touch opens
                    // the settings screen where the user can grant it. For example, filter ALL
                    // without access opens settings, while filter NONE or granted access leaves
                    // the drag alone.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        NotificationManager  Notification_manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        if ((Notification_manager.getCurrentInterruptionFilter() != NotificationManager.INTERRUPTION_FILTER_NONE)
                                && !Notification_manager.isNotificationPolicyAccessGranted()) {
                            try {
                                startActivity(new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        } catch (Exception ex) {
            // A failure while setting up the ring slider is printed, and setup continues with the
            // media slider.
            ex.printStackTrace();
        }
        if (audioManager != null) {
            try {
                seekbar_media.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            } catch (Exception e) {
                e.printStackTrace();
                // If the media maximum cannot be read, onCreate stops here. The media slider is
                // then left without its current level, label or listener.
                return;
            }
        }
        if (audioManager != null) {
            seekbar_media.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }

        media_value.setText(String.valueOf(seekbar_media.getProgress()));
        seekbar_media.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Flag 0 sets the volume without showing the system volume panel or playing a
                // sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                media_value.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Finishes the activity. The toolbar home item and the back image both end up here.
     */
    public void onBackPressed() {

        finish();

    }
}
