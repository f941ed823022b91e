/*
 * Plays a mock incoming-call screen so the user can preview a chosen background and ringtone.
 * onCreate fills the name and number from colorcallprefrence and picks how to load the background
 * extra from the gallery preference and the ispretheme extra. It then starts a looping MediaPlayer
 * on the given or default ringtone. The lifecycle methods pause, restart and release that single
 * player, and both call buttons just leave the screen through onBackPressed.
 */
package co.pelveno.asp_win_6.callerid.Acivity;

import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import co.pelveno.asp_win_6.callerid.R;
import co.pelveno.asp_win_6.callerid.ads.AdsClassnewOne;
import co.pelveno.asp_win_6.callerid.relam.Constant;
import co.pelveno.asp_win_6.callerid.relam.colorcallprefrence;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

public class CallPreviewActivity extends AppCompatActivity {
    private static final String TAG = "CallPreviewActivity";

    String contact_name, contact_no, contactimg;

    int selected_background;
    TextView txt_contactname, txt_contactno;
    CircleImageView img_contact_prieview;
    ImageView img_background_preview;
    ImageView ignore;
    ImageView recieve;
    String ringtone;
    private MediaPlayer mp2;
    boolean ispretheme;
    Uri defaultRingtoneUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_preview);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        txt_contactname = findViewById(R.id.text_contact_name_pre);
        txt_contactno = findViewById(R.id.text_contact_no_pre);
        img_background_preview = findViewById(R.id.img_background_preview);
        ignore = findViewById(R.id.ignore);
        recieve = findViewById(R.id.recieve);

        Animation myAnim4 = AnimationUtils.loadAnimation(this, R.anim.bounce);
        ignore.startAnimation(myAnim4);
        recieve.startAnimation(myAnim4);

        img_contact_prieview = findViewById(R.id.photoIV_single_preview);

        selected_background = getIntent().getIntExtra("selected_background", 0);

        // Both values come from preferences written elsewhere; when never saved they are null, and
        // the TextViews show nothing.
        contact_name = new colorcallprefrence(this).get_STRING(Constant.selectecontactname, null);

        contact_no = new colorcallprefrence(this).get_STRING(Constant.selectecontactno, null);

        txt_contactno.setText(contact_no);
        txt_contactname.setText(contact_name);
        ringtone = getIntent().getStringExtra("ringtone");
        Log.e(TAG, "PRERING: " + ringtone);
        ispretheme = getIntent().getBooleanExtra("ispretheme", false);

        boolean check = new colorcallprefrence(CallPreviewActivity.this).get_BOOLEAN("gallery", false);

        contactimg = getIntent().getStringExtra("previewback");

        // The gallery flag is checked first, so a gallery image always goes through Glide; only
        // without it does ispretheme make the extra a numeric drawable id. For example, gallery
        // false and ispretheme true with a numeric string calls setImageResource with that id.
        if (contactimg != null) {

            if (check) {

                Glide.with(getApplicationContext()).load(contactimg).into(img_background_preview);

            } else {
                if (ispretheme) {
                    // A non-numeric string here throws NumberFormatException out of onCreate.
                    int resourseId = Integer.parseInt(contactimg);

                    img_background_preview.setImageResource(resourseId);
                } else {
                    Glide.with(getApplicationContext()).load(contactimg).into(img_background_preview);
                }
            }
        }
        AdsClassnewOne.ShowADS(this);

        String string = new colorcallprefrence(this)
                .get_STRING(Constant.selectecontactKey_preview, null);
        // The contact photo is set only when a preview key was stored; otherwise the
        // CircleImageView keeps its layout image.
        if (string != null) {
            Glide.with(CallPreviewActivity.this).load(string).into(img_contact_prieview);

        }

        // An explicit ringtone extra is parsed as a URI; without it the system's current default
        // ringtone is used.
        if (ringtone != null) {
            defaultRingtoneUri = Uri.parse(ringtone);
        } else {
            defaultRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE);
        }
        // Any failure while setting up the player is caught, and the preview goes on without
        // sound and without a player.
        try {
            mp2 = new MediaPlayer();
            mp2.setDataSource(CallPreviewActivity.this, defaultRingtoneUri);
            // prepare is synchronous, so it runs on the main thread before the screen finishes
            // starting.
            mp2.prepare();
            // Looping keeps the ringtone going until the player is paused, reset or released.
            mp2.setLooping(true);
            mp2.start();

        } catch (Exception e) {
            e.toString();
            mp2 = null;
        }
        recieve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ignore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
    }


    @Override
    protected void onPause() {
        // The isPlaying check means a player that never started, or has already stopped, is not
        // paused.
        if (mp2 != null && mp2.isPlaying()) {
            mp2.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Frees the player's resources when the screen is destroyed, whether or not it ever
        // played.
        if (mp2 != null) {
            mp2.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, where playback was already started, and again
        // after each onPause to resume the paused ringtone.
        if (mp2 != null) {
            mp2.start();
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        new colorcallprefrence(getApplicationContext()).save_BOOLEAN("checkrate", false);
        if (mp2 != null) {
            // reset stops the sound at once on leaving, while the player object itself is released
            // later in onDestroy.
            mp2.reset();
        }
        finish();
        super.onBackPressed();
    }
}
