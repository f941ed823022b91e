/*
 * Provides a screen of four on/off options for call announcements, each stored as a boolean in the
 * private "SpeakCallerName" SharedPreferences. onCreate loads each saved value into its checkbox,
 * and onCheckedChanged writes the key that matches the checkbox id whenever one changes. Tapping a
 * row's surrounding layout only flips its checkbox, which then goes through the same listener. The
 * screen also shows ads and closes on back.
 */
package co.pelveno.asp_win_6.callerid.AnnouncerModule;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.pelveno.asp_win_6.callerid.Acivity.Start_ScreenActivity;
import co.pelveno.asp_win_6.callerid.R;
import co.pelveno.asp_win_6.callerid.ads.AdsClassnewOne;

public class AdvanceSettings extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Each row's LinearLayout is paired with its checkbox; all eight are filled by
     * ButterKnife.bind in onCreate.
     */
    @BindView(R.id.stop_sms_annoucnment_with_volume)                 LinearLayout Stop_sms_annoucnment_with_volume;
    @BindView(R.id.stop_sms_annoucnment_with_volume_cb)              AppCompatCheckBox Stop_sms_annoucnment_with_volume_cb;
    @BindView(R.id.lower_ring_whil_annoucning)          LinearLayout Lower_ring_whil_annoucning;
    @BindView(R.id.lower_ring_whil_annoucning_cb)         AppCompatCheckBox Lower_ring_whil_annoucning_cb;
    @BindView(R.id.stop_annuouncing_on_shak)        LinearLayout Stop_annuouncing_on_shak;
    @BindView(R.id.stop_annuouncing_on_shak_cb)       AppCompatCheckBox Stop_annuouncing_on_shak_cb;
    @BindView(R.id.annoucment_call_isactive)         LinearLayout Annoucment_call_isactive;
    @BindView(R.id.annoucment_call_isactive_cb)       AppCompatCheckBox Annoucment_call_isactive_cb;
    private SharedPreferences sharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN|
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Preferences are opened before the layout so they are ready when checkbox state is
        // restored.
        sharedPreferences = getSharedPreferences("SpeakCallerName" ,MODE_PRIVATE);
        setContentView(R.layout.activity_advance_settings);
        // Must follow setContentView because binding searches the window's views; before it, the
        // annotated fields are null.
        ButterKnife.bind(this);
        ImageView back_advance = (ImageView) findViewById(R.id.back_advance);
        back_advance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        LinearLayout ads = (LinearLayout) findViewById(R.id.ads_advance);
        // The native ad loads only with a network connection and a non-null shared ads_newClass.
        if(AdsClassnewOne.isNetworkAvailable(this) && Start_ScreenActivity. ads_newClass != null)
            Start_ScreenActivity. ads_newClass.loadFacebookNativeAdWithMediadialog(ads);

        AdsClassnewOne.ShowADS(this);
        // These two listeners are attached before their saved state is restored, so if the saved
        // value differs from the layout's initial state, onCheckedChanged fires and writes that
        // same value back.
        Stop_sms_annoucnment_with_volume_cb.setOnCheckedChangeListener(this);
        Lower_ring_whil_annoucning_cb.setOnCheckedChangeListener(this);
        // volumeUpDown defaults to false when it was never saved.
        if (sharedPreferences.getBoolean("volumeUpDown", false))
            Stop_sms_annoucnment_with_volume_cb.setChecked(true);
        else
            Stop_sms_annoucnment_with_volume_cb.setChecked(false);
        // allowVolumeLower defaults to true.
        if (sharedPreferences.getBoolean("allowVolumeLower", true)) {
            Lower_ring_whil_annoucning_cb.setChecked(true);
        } else
            Lower_ring_whil_annoucning_cb.setChecked(false);

        // stoponshak defaults to true.
        if (sharedPreferences.getBoolean("stoponshak", true)) {
            Stop_annuouncing_on_shak_cb.setChecked(true);
        } else
            Stop_annuouncing_on_shak_cb.setChecked(false);

        // Attached after restoring state, so loading this checkbox writes nothing.
        Stop_annuouncing_on_shak_cb.setOnCheckedChangeListener(this);
        Stop_annuouncing_on_shak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Check_Checkbox(Stop_annuouncing_on_shak_cb);

            }
        });
        // announceWhenCallReceived defaults to false, and its listener is likewise attached only
        // after restoring.
        if (sharedPreferences.getBoolean("announceWhenCallReceived", false)) {
            Annoucment_call_isactive_cb.setChecked(true);
        } else
            Annoucment_call_isactive_cb.setChecked(false);
        Annoucment_call_isactive_cb.setOnCheckedChangeListener(this);
        Annoucment_call_isactive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Check_Checkbox(Annoucment_call_isactive_cb);

            }
        });
        Stop_sms_annoucnment_with_volume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Check_Checkbox(Stop_sms_annoucnment_with_volume_cb);

            }
        });
        Lower_ring_whil_annoucning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Check_Checkbox(Lower_ring_whil_annoucning_cb);

            }
        });
    }

    /**
     * Flips the box; because each box has this activity as its listener, the flip also saves the
     * new value.
     */
    private void Check_Checkbox(AppCompatCheckBox checkBox) {
        if (checkBox.isChecked())
            checkBox.setChecked(false);
        else checkBox.setChecked(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home button behaves like back.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The checkbox id picks the preference key; an id not listed below writes nothing.
        int id = buttonView.getId();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (id == R.id.annoucment_call_isactive_cb) {
            SharedPreferences.Editor editor1 = sharedPreferences.edit();
            editor1.putBoolean("announceWhenCallReceived", isChecked);
            // commit writes synchronously, so the value is stored before this returns.
            editor1.commit();
        } else if (id == R.id.lower_ring_whil_annoucning_cb) {    //for lowering Ring while annoucning a call

            editor.putBoolean("allowVolumeLower", isChecked);
            editor.commit();
        } else if (id == R.id.stop_annuouncing_on_shak_cb) {    //  Shaking the Phone
            editor.putBoolean("stoponshak", isChecked);
            editor.commit();
        } else if (id == R.id.stop_sms_annoucnment_with_volume_cb) {// stop announcing with the volume keys
            editor.putBoolean("volumeUpDown", isChecked);
            editor.commit();
        }
    }
    @Override
    public void onBackPressed() {
        // Back just closes the screen; the options were already saved as each one changed.
        finish();
    }
}
