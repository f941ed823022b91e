/*
 * Shows and edits the announcer's general settings and keeps each control in step with the
 * "SpeakCallerName" preference file. onCreate restores the repeat count, the delay and the
 * announce boxes from that file. It attaches their seek bar and checkbox listeners only after
 * restoring them, so restoring does not write back. Afterwards, onCheckedChanged and
 * onProgressChanged store changes as they happen. Turning on caller-name or sms announcing can
 * start a permission or notification-access request, and the answer comes back by setting the
 * checkbox again, which runs onCheckedChanged a second time. A repeat count of 100 stands for
 * continuous announcing, and RepeatSpeakCountDefult keeps the last finite count to return to.
 */
package co.pelveno.asp_win_6.callerid.AnnouncerModule;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.pelveno.asp_win_6.callerid.R;
import co.pelveno.asp_win_6.callerid.ads.AdsClassnewOne;
import co.pelveno.asp_win_6.callerid.serviece.NLService;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.ArrayList;
import java.util.List;

public class GeneralActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener , SeekBar.OnSeekBarChangeListener {

    ImageView img_back ;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    static {
        // Runs once when the class loads, before any instance inflates its layout, so AppCompat
        // can use vector drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    @BindView(R.id.seekbar_delay)
    AppCompatSeekBar seekbar_delay;
    @BindView(R.id.repet_annoucnment_value)
    TextView repeat_announcement_value;
    @BindView(R.id.value_delay)
    TextView value_delay;

    /**
     * Handle on the "SpeakCallerName" file; onResume and onCheckedChanged fetch it again.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Shared editor that many methods replace with a fresh one; the repeat-count branch of
     * onProgressChanged writes through whichever editor is current.
     */
    private SharedPreferences.Editor prefEditor;
    @BindView(R.id.announce_caller_name)
    LinearLayout Announce_caller_name;
    @BindView(R.id.announce_caller_name_cb)
    AppCompatCheckBox Announce_caller_name_cb;
    @BindView(R.id.announce_sms_sender)
    LinearLayout Announce_sms_sender;
    @BindView(R.id.announce_sms_sender_cb)
    AppCompatCheckBox Announce_sms_sender_cb;
    @BindView(R.id.announce_sms_content)
    LinearLayout Announce_sms_content;
    @BindView(R.id.announce_sms_content_cb)
    AppCompatCheckBox Announce_sms_content_cb;

    /**
     * These three views are looked up with findViewById in onCreate rather than bound by
     * ButterKnife.
     */
    LinearLayout Continouce_annoucnment ;
    AppCompatCheckBox Continouce_annoucnment_cb ;
    AppCompatSeekBar seekbar_repete_caller_name;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the status bar and keeps the screen on while this activity is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_generl);
        // Must follow setContentView so the @BindView fields resolve; the code below uses them
        // straight away.
        ButterKnife.bind(this);

        img_back = (ImageView)findViewById(R.id.back_general);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    onBackPressed();
            }
        });

        AdsClassnewOne.ShowADS(this);
        sharedPreferences = getSharedPreferences("SpeakCallerName", MODE_PRIVATE);
        prefEditor = sharedPreferences.edit();
        Continouce_annoucnment = (LinearLayout)findViewById(R.id.continouce_annoucnment);
        Continouce_annoucnment_cb = (AppCompatCheckBox)findViewById(R.id.continouce_annoucnment_cb);
        seekbar_repete_caller_name = (AppCompatSeekBar)findViewById(R.id.seekbar_repete_caller_name);
        Continouce_annoucnment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Check_Checkbox(Continouce_annoucnment_cb);
            }
        });

        ((LinearLayout) findViewById(R.id.CHANGE_SPEECH_RATE)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity( new Intent(GeneralActivity.this, SpeechRate.class));
            }
        });

        ((LinearLayout) findViewById(R.id.CHANGE_PITCH)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity( new Intent(GeneralActivity.this, SpeechPitch.class));
            }
        });
        Continouce_annoucnment_cb.setOnCheckedChangeListener(this);

        // Both default to 1. RepeatSpeakCount is the value in use, and RepeatSpeakCountDefult is
        // the finite count remembered while continuous mode holds 100.
        int RepeatSpeakCount = sharedPreferences.getInt("RepeatSpeakCount", 1);
        int  DefultRepeat = sharedPreferences.getInt("RepeatSpeakCountDefult" ,1 );
        // 100 marks continuous announcement; the seek bar is then shown disabled
        if(RepeatSpeakCount == 100){
            // The bar shows the remembered finite count, for example 3 with the label "3 times".
            // The touch listener below returns true and consumes every touch, so the bar cannot be
            // dragged while it is drawn as disabled.
            seekbar_repete_caller_name.setProgress(DefultRepeat);
            Drawable thumb = ContextCompat.getDrawable(this, R.drawable.ic_disable_progress);
            Drawable progressDrawable = getResources().getDrawable(R.drawable.styled_progress_disable);
            repeat_announcement_value.setTextColor(getResources().getColor(R.color.disable));
            repeat_announcement_value.setText(String.valueOf(DefultRepeat) + " times");
            // The continuous box's listener is already attached, so if the box was unchecked this
            // runs onCheckedChanged's continuous branch, which stores 100 again.
            Continouce_annoucnment_cb.setChecked(true);
            seekbar_repete_caller_name.setProgressDrawable(progressDrawable);
            seekbar_repete_caller_name.setOnTouchListener(
                    new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
        }
        else{
            seekbar_repete_caller_name.setProgress(RepeatSpeakCount);
            // With a finite count in use, it is also saved as the fallback that continuous mode
            // will return to later.
            prefEditor.putInt("RepeatSpeakCountDefult",RepeatSpeakCount);
            prefEditor.commit();
            repeat_announcement_value.setText(String.valueOf(RepeatSpeakCount) + " times");
            Drawable thumb = ContextCompat.getDrawable(this, R.drawable.ic_brightness_1_black_24dp);
            Drawable progressDrawable = getResources().getDrawable(R.drawable.styled_progress);
            seekbar_repete_caller_name.setProgressDrawable(progressDrawable);
            seekbar_repete_caller_name.setOnTouchListener(
                    new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Returning false passes touches on to the seek bar, so it stays
                            // draggable.
                            return false;
                        }
                    });
        }

        // Attached after the setProgress calls above, so restoring the bar does not write through
        // onProgressChanged.
        seekbar_repete_caller_name.setOnSeekBarChangeListener(this);

        // Defaults to 10. The value is shown with an " s" suffix, and setProgress runs before the
        // listener is attached, so nothing is written here.
        int delay = sharedPreferences.getInt("DelayInMilliSeconds", 10);
        seekbar_delay.setProgress(delay);
        value_delay.setText(delay + " s");
        seekbar_delay.setOnSeekBarChangeListener(this);

        // Restores the three announce boxes and attaches their listeners.
        check_checkbox_from_prefrence();


        Announce_caller_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the row toggles the box, and the resulting check change runs
                // onCheckedChanged just like tapping the box itself.
                Check_Checkbox(Announce_caller_name_cb);
            }
        });

        Announce_sms_sender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Check_Checkbox(Announce_sms_sender_cb);
            }
        });


        Announce_sms_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Check_Checkbox(Announce_sms_content_cb);
            }
        });
    }



    /**
    * Check check box status from shared preferences value
    * called when activity onCreate called
     */
    private void check_checkbox_from_prefrence()
    {
        // "call" defaults to true, so a fresh install shows caller-name announcing as on when the
        // permissions allow it.
        Boolean callIsChecked = this.sharedPreferences.getBoolean("call",true);
        if(!callIsChecked)
        {
            Announce_caller_name_cb.setChecked(false);
        }
        else
        {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                // On API 23 and above, the box is shown checked only when both READ_PHONE_STATE
                // and READ_CONTACTS are granted, even if the stored flag is true. The stored flag
                // is not changed here.
                if(CheckPermission(Manifest.permission.READ_PHONE_STATE) && CheckPermission(Manifest.permission.READ_CONTACTS))
                {
                    Announce_caller_name_cb.setChecked(true);
                }
                else
                {
                    Announce_caller_name_cb.setChecked(false);
                }
            }
            else
            {
                Announce_caller_name_cb.setChecked(true);
            }
        }


        // Both sms flags default to false.
        Announce_sms_sender_cb.setChecked(this.sharedPreferences.getBoolean("sms",false));
        Announce_sms_content_cb.setChecked(this.sharedPreferences.getBoolean("smsContent",false));

        // Listeners are attached after the states above are set, so restoring them neither writes
        // preferences nor opens permission dialogs.
        Announce_caller_name_cb.setOnCheckedChangeListener(this);
        Announce_sms_content_cb.setOnCheckedChangeListener(this);
        Announce_sms_sender_cb.setOnCheckedChangeListener(this);

    }
/**
 * check the checkbox if the current status was uncheck and uncheck the current status was check
 */
    private void Check_Checkbox(AppCompatCheckBox app)
    {
        // setChecked fires the box's OnCheckedChangeListener whenever the state actually changes.
        if(app.isChecked())
        {
            app.setChecked(false);
        }
        else
        {
            app.setChecked(true);
        }
    }
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void CheckSmsState(final AppCompatCheckBox app)
    {
        // Asks only for READ_CONTACTS. Granting checks the box and denying unchecks it, and either
        // change runs onCheckedChanged.
        TedPermission.with(GeneralActivity.this)
                .setPermissions(Manifest.permission.READ_CONTACTS)
                .setPermissionListener(new PermissionListener() {

                    @Override
                    public void onPermissionGranted() {
                        app.setChecked(true);
                    }

                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                        app.setChecked(false);
                    }
                }).check();
    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    public boolean CheckPermission(String check)
    {
        // Returns true only for PERMISSION_GRANTED.
        if(ContextCompat.checkSelfPermission(this,check) == PackageManager.PERMISSION_GRANTED)
        {
            return  true;
        }
        else
        {
            return  false ;
        }

    }

    /*********
     * checking permission are requred for shows the caller id name contact name
     * we need read_phone_state to know the phone state statues
     * we need contact permission to show the saved contact name
     * @param app
     */
    public void CheckPhoneState(final AppCompatCheckBox app)
    {
        // Denial unchecks the box, and onCheckedChanged then stores "call" as false. Granting
        // leaves an already checked box unchanged, so no second write happens.
        TedPermission.with(this)
                .setPermissions(Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_CONTACTS)
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        app.setChecked(true);
                    }

                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                        app.setChecked(false);
                    }

                    public void onPermissionDenied(List<String> deniedPermissions) {

                    }
                }).check();
    }

    public void displayalert( final AppCompatCheckBox app ,final int val) throws Exception
    {

        // The window background is made transparent so only the call_dilog layout's own shape
        // shows.
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.call_dilog);
        final RelativeLayout ok = (RelativeLayout)dialog.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                // onCheckedChanged passes 1, which requests phone-state and contacts permissions.
                // Any other value requests contacts only.
                if(val == 1)
                    CheckPhoneState(app);
                else
                    CheckSmsState(app);

                dialog.dismiss();
            }
        });
        // The dialog cannot be cancelled, so the only way out is the OK button, which always
        // starts a permission request.
        dialog.setCancelable(false);
        dialog.show();

    }


    @Override
    public void onResume() {
        // Re-fetches the preferences and a fresh editor each time the activity comes back into
        // view, for example after returning from SpeechRate or SpeechPitch.
        sharedPreferences = getSharedPreferences("SpeakCallerName", MODE_PRIVATE);
        prefEditor = sharedPreferences.edit();
        super.onResume();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        sharedPreferences = getSharedPreferences("SpeakCallerName", MODE_PRIVATE);

        AppCompatCheckBox chk = (AppCompatCheckBox) buttonView;

        switch (buttonView.getId())
        {
            case R.id.announce_caller_name_cb:
                // Stores the flag and resets "count" to 1 for every change of the caller-name box.
                prefEditor = sharedPreferences.edit();
                prefEditor.putBoolean("call", isChecked);
                prefEditor.putInt("count", 1);
                prefEditor.commit();
                prefEditor = sharedPreferences.edit();
                prefEditor.putBoolean("call", isChecked);
                prefEditor.putInt("count", 1);
                prefEditor.commit();

                if (isChecked)
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        // When either permission is missing, the box stays checked and "call"
                        // stays true until the permission request answers. A denial then unchecks
                        // the box and stores false.
                        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED ||  checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
                        {
                            try
                            {
                                displayalert(chk, 1);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }

                }
                break;
            case R.id.announce_sms_sender_cb:

               if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
                   // Turning the sms flag off is always stored; turning it on is stored only while
                   // notification access is on. Otherwise the box keeps its new state until
                   // onActivityResult or the dialog's negative button sets it.
                   if(NLService.isNotificationEnabled(this) || !isChecked){
                        prefEditor = sharedPreferences.edit();
                        prefEditor.putBoolean("sms", isChecked);
                        prefEditor.commit();

                   }else{
                       try {
                           displayalertforNotfication(100);
                       } catch (Exception e) {
                           e.printStackTrace();
                       }
                   }
               }
               break;
            case R.id.announce_sms_content_cb:

                // Below JELLY_BEAN_MR2 nothing is stored, and the box keeps whatever state the
                // user gave it.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2){
                    return;
                }
                if(NLService.isNotificationEnabled(this) || !isChecked){
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putBoolean("smsContent", isChecked);
                    prefEditor.commit();
                }else{
                    try {
                        // 101 is the request code that onActivityResult and the dialog's negative
                        // button use to pick the sms-content box.
                        displayalertforNotfication(101);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.continouce_annoucnment_cb:
                if(isChecked){
                    // Read the last finite count and move the bar before storing 100. A progress
                    // callback from this call writes that count, and the 100 written next replaces it.
                    seekbar_repete_caller_name.setProgress(sharedPreferences.getInt("RepeatSpeakCountDefult", 1));
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putInt("RepeatSpeakCount", 100);
                    prefEditor.commit();
                    Drawable thumb = getResources().getDrawable(R.drawable.ic_disable_progress);
                    Drawable progressDrawable = getResources().getDrawable(R.drawable.styled_progress_disable);
                    repeat_announcement_value.setTextColor(getResources().getColor(R.color.disable));
                    seekbar_repete_caller_name.setProgressDrawable(progressDrawable);
                    seekbar_repete_caller_name.setOnTouchListener(
                            new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    return true;
                                }
                            });


                }else{
                    int  DefultRepeat = sharedPreferences.getInt("RepeatSpeakCountDefult" ,1 );
                    // If the bar already shows this value, no progress callback fires. The
                    // explicit write and setText below therefore make sure both the stored count
                    // and the label match it.
                    seekbar_repete_caller_name.setProgress(DefultRepeat);

                    prefEditor = sharedPreferences.edit();
                    prefEditor.putInt("RepeatSpeakCount", DefultRepeat);
                    prefEditor.commit();
                    // The label is built from the bar's progress after setProgress. If the saved
                    // count is outside the bar's range, the label shows the clamped value while
                    // the stored count keeps the saved one.
                    repeat_announcement_value.setText( seekbar_repete_caller_name.getProgress() + " times");
                    Drawable thumb = getResources().getDrawable(R.drawable.ic_brightness_1_black_24dp);
                    Drawable progressDrawable = getResources().getDrawable(R.drawable.styled_progress);
                    seekbar_repete_caller_name.setProgressDrawable(progressDrawable);
                    seekbar_repete_caller_name.setOnTouchListener(
                            new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    return false;
                                }
                            });



                }
                break;
            // Each of these three cases writes the box state straight to its own key, with no
            // permission check.
            case R.id.lower_ring_whil_annoucning_cb:
                prefEditor = sharedPreferences.edit();
                prefEditor.putBoolean("allowVolumeLower", isChecked);
                prefEditor.commit();
                break;
            case R.id.stop_annuouncing_on_shak_cb:
                prefEditor = sharedPreferences.edit();
                prefEditor.putBoolean("stoponshak", isChecked);
                prefEditor.commit();
                break;
            case R.id.stop_sms_annoucnment_with_volume_cb:
                prefEditor = sharedPreferences.edit();
                prefEditor.putBoolean("volumeUpDown", isChecked);
                prefEditor.commit();
                break;
        }

    }
    public void displayalertforNotfication(final int val) throws Exception
    {
        // val is the request code: 100 for sms sender, 101 for sms content
        AlertDialog.Builder	builder = new AlertDialog.Builder(GeneralActivity.this);
        builder.setMessage("In order to announce sms caller name announcer need Notification Permission");
        builder.setTitle("Allow Notification Access");
        builder.setCancelable(false);
        builder.setNegativeButton("Don't Allow", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Unchecking the box runs onCheckedChanged, and because the box is now unchecked,
                // the sms or content flag is stored as false.
                Log.i("TAG","value : "+which);
                if(val==100)
                {
                    Announce_sms_sender_cb.setChecked(false);
                }
                else if(val==101)
                {
                    Announce_sms_content_cb.setChecked(false);
                }
                sharedPreferences.edit().putBoolean("Showdisplay",false).apply();
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("Allow", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                sharedPreferences.edit().putBoolean("Showdisplay",false).apply();
                // val goes out as the request code. onActivityResult reads it back to decide which
                // box to update once the user returns from the notification-listener settings
                // screen.
                startActivityForResult(new Intent(
                        "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"),val);

                dialog.dismiss();

            }
        });
        builder.show();
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()){
            case R.id.seekbar_repete_caller_name:
                repeat_announcement_value.setText(String.valueOf(progress) + " times");
                // Writing both keys keeps the fallback equal to the last finite choice. Dragging
                // to 3, for example, stores 3 under both keys and shows "3 times".
                prefEditor.putInt("RepeatSpeakCount",progress);
                prefEditor.putInt("RepeatSpeakCountDefult",progress);
                prefEditor.commit();
                break;
            case R.id.seekbar_delay:
                value_delay.setText(String.valueOf(progress) + " s");
                // The delay branch takes a fresh editor instead of the shared one.
                prefEditor = sharedPreferences.edit();
                prefEditor.putInt("DelayInMilliSeconds", progress);
                prefEditor.commit();
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Goes back, then still hands the item to the superclass.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    public void ResetToDefault (View view){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Reset to default  settings");
        builder.setMessage("Are you sure to reset all settings?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                // clear() removes every key in "SpeakCallerName". Restarting the activity makes
                // onCreate read the defaults again: repeat 1, delay 10, "call" true, and both sms
                // flags false.
                prefEditor = sharedPreferences.edit();
                prefEditor.clear();
                prefEditor.commit();
                dialog.dismiss();
                startActivity(new Intent(GeneralActivity.this,GeneralActivity.class));
                finish();


            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                dialog.dismiss();
            }
        });



        AlertDialog alert = builder.create();
        alert.show();

        // The buttons are recoloured after show(), because AlertDialog creates its buttons only
        // once the dialog is shown.
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.start_color));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.start_color));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("TAG","activityResult : "+requestCode);
        if (requestCode == 100) {
            // Below JELLY_BEAN_MR2 the box is left as it is.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return;
            }
            if (NLService.isNotificationEnabled(this)) {
                // Writes through the shared editor. Checking the box then runs onCheckedChanged,
                // which stores "sms" as true again now that access is enabled.
                prefEditor.putBoolean("sms",true);
                prefEditor.apply();
                Announce_sms_sender_cb.setChecked(true);
            }
            else
            {
                // Unchecking runs onCheckedChanged, which stores "sms" as false.
                Announce_sms_sender_cb.setChecked(false);
            }
        }
        else  if (requestCode == 101) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return;
            }
            if (NLService.isNotificationEnabled(this)) {
                // Unlike the sms-sender branch, this one takes a fresh editor before writing.
                prefEditor = sharedPreferences.edit();
                prefEditor.putBoolean("smsContent",true);
                prefEditor.apply();
                Announce_sms_content_cb.setChecked(true);
            }
            else
            {
                // Unchecking stores "smsContent" as false through onCheckedChanged.
                Announce_sms_content_cb.setChecked(false);
            }

        }

    }
}
