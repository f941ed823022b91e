/*
 * Previews a chosen call-screen background behind a sample incoming-call layout and lets the user
 * apply it through the contact list screen. onCreate reads the background string and its list
 * position from the intent and records the string in colorcallprefrence at once. It then styles
 * the decline and answer buttons from the saved button theme. The background string is read either
 * as a drawable resource id or as something Glide can load, depending on the theme_back flag in
 * mypref. Both apply buttons write the same selection keys, hand the string and position to
 * BackChangeContactListActivity, and close this screen.
 */
package co.pelveno.asp_win_6.callerid.Acivity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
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
import co.pelveno.asp_win_6.callerid.model.Utility;
import co.pelveno.asp_win_6.callerid.relam.Constant;
import co.pelveno.asp_win_6.callerid.relam.Preferencrate;
import co.pelveno.asp_win_6.callerid.relam.colorcallprefrence;
import co.pelveno.asp_win_6.callerid.splashBackground.ButtonTheme.ButtonThemeActivity;
import co.pelveno.asp_win_6.callerid.splashBackground.ButtonTheme.MyBounceInterpolator;
import co.pelveno.asp_win_6.callerid.splashBackground.utils.Constants;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

public class BackpreiviewActivity extends AppCompatActivity {
    private static final String TAG = "BackpreiviewActivity";
    String selected_backprieview,themesel;
    ImageView img_background_backpreview;
    ImageView back_bpre;
    ImageView img_forcontact;
    ImageView img_setforall;
    /**
     * Name of the preference file whose theme_back flag decides how the background string is read;
     * PREF_NAME below names the file holding btn_theme.
     */
    public static final String mypreference = "mypref";
    private static final String PREF_NAME = "sp_name";

    TextView name;
    TextView num;
    int pos;
    CircleImageView profile;
    ImageView ignore;
    ImageView recieve;
    ImageView themeicon;
    Boolean isbacktheme;
    public Preferencrate preferenc;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backpreiview);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        preferenc = new Preferencrate(this);
        // Overwrites the static preference handles in Constants, so the reads further down, and
        // any other code reading those fields later, use these two files.
        Constants.sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        Utility.s_name = "BackpreiviewActivity";
        Constants.theme_peference = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        // Defaults to false when the key was never written, which sends the background string
        // through Glide instead of parsing it as a resource id.
        isbacktheme = Constants.sharedpreferences.getBoolean("theme_back", false);

        selected_backprieview = getIntent().getStringExtra("selected_backprieview");

        // Saved as soon as the screen opens, before either apply button is pressed; the value
        // passed is null when the extra is absent.
        new colorcallprefrence(getApplicationContext()).save_STRING(Constant.themebackselected, selected_backprieview);

        // Falls back to 0 when the caller gives no position, and 0 is then what both apply buttons
        // store and forward.
        pos = getIntent().getIntExtra("selected_backprieview_pos", 0);
        img_setforall = findViewById(R.id.img_setforall);
        if (Constants.freg_name.equals("ButtonThemeActivity")) {
            img_setforall.setVisibility(View.VISIBLE);
        } else {
            img_setforall.setVisibility(View.VISIBLE);
        }

        img_forcontact = findViewById(R.id.img_setforcontact);
        back_bpre = findViewById(R.id.back_bpre);
        back_bpre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ignore = findViewById(R.id.ignore_backpre);
        recieve = findViewById(R.id.recieve_backpre);

        themeicon = findViewById(R.id.themeicon);
        themeicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Puts the button-theme picker into the frag container over this preview; the
                // transaction is committed asynchronously and not added to the back stack, so back
                // leaves the activity rather than just closing the picker.
                getSupportFragmentManager().beginTransaction().replace(R.id.frag, new ButtonThemeActivity()).commit();

            }
        });

        // Maps the saved theme number to a decline/answer image pair and an animation. 0 (nothing
        // saved), 3 and any other unlisted value take the final else branch, which shows dec_1 and
        // rec_1 with the plain bounce. Theme 2 uses those same images but a different animation
        // and interpolator.
        int theme = Constants.theme_peference.getInt("btn_theme", 0);

        if (theme == 1) {
            ignore.setImageResource(R.drawable.dec6);
            recieve.setImageResource(R.drawable.rec6);
            // One Animation object drives both buttons, started on each in turn.
            Animation myAnim4 = AnimationUtils.loadAnimation(this, R.anim.bounce);
            ignore.startAnimation(myAnim4);
            recieve.startAnimation(myAnim4);

        } else if (theme == 2) {
            ignore.setImageResource(R.drawable.dec_1);
            recieve.setImageResource(R.drawable.rec_1);
            Animation myAnim4 = AnimationUtils.loadAnimation(this, R.anim.bounce_third);
            MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
            myAnim4.setInterpolator(interpolator);
            ignore.startAnimation(myAnim4);
            recieve.startAnimation(myAnim4);

        } else if (theme == 4) {
            ignore.setImageResource(R.drawable.dec2);
            recieve.setImageResource(R.drawable.rec2);
            Animation myAnim4 = AnimationUtils.loadAnimation(this, R.anim.fade_in);

            ignore.startAnimation(myAnim4);
            recieve.startAnimation(myAnim4);

        } else if (theme == 5) {
            ignore.setImageResource(R.drawable.dec3);
            recieve.setImageResource(R.drawable.rec3);
            Animation myAnim4 = AnimationUtils.loadAnimation(this, R.anim.zoom_out);

            ignore.startAnimation(myAnim4);
            recieve.startAnimation(myAnim4);

        } else if (theme == 6) {
            ignore.setImageResource(R.drawable.dec4);
            recieve.setImageResource(R.drawable.rec4);
            Animation myAnim4 = AnimationUtils.loadAnimation(this, R.anim.rotate);

            ignore.startAnimation(myAnim4);
            recieve.startAnimation(myAnim4);
        } else {
            ignore.setImageResource(R.drawable.dec_1);
            recieve.setImageResource(R.drawable.rec_1);
            Animation myAnim4 = AnimationUtils.loadAnimation(this, R.anim.bounce);

            ignore.startAnimation(myAnim4);
            recieve.startAnimation(myAnim4);
        }

        AdsClassnewOne.ShowADS(BackpreiviewActivity.this);

        img_background_backpreview = findViewById(R.id.img_background_backpreview);
        name = findViewById(R.id.text_contact_name_backpre);
        num = findViewById(R.id.text_contact_no_backpre);
        profile = findViewById(R.id.photoIV_single_backpreview);
        //loading dummy data
        name.setText("Alex Sample");
        num.setText("+000-0000-0000");
        Glide.with(getApplicationContext()).load(Integer.valueOf(R.drawable.profile_girl)).into(profile);

        // Without the extra no background is loaded and the layout's own image stays.
        if (selected_backprieview != null) {

            if (isbacktheme) {
                // In resource-theme mode the string must be the decimal form of a drawable id;
                // anything non-numeric makes parseInt throw NumberFormatException and onCreate
                // stops here.
                int resourseId = Integer.parseInt(selected_backprieview);

                img_background_backpreview.setImageResource(resourseId);
            } else {
                // Otherwise the string is handed to Glide as it is, for example a file path or URI
                // string.
                Glide.with(getApplicationContext()).load(selected_backprieview).into(img_background_backpreview);
            }
        }



        // Shares its body with the img_forcontact listener below. Both store the string under
        // selectebackgroundifbackcheckd, the position under two int keys and false under
        // selectedcheck, so a change to one must be mirrored in the other.
        img_setforall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new colorcallprefrence(getApplicationContext())
                        .save_STRING(Constant.selectebackgroundifbackcheckd,
                                selected_backprieview);
                new colorcallprefrence(getApplicationContext())
                        .save_INT(
                                Constant.selected_background, pos);

                new colorcallprefrence(getApplicationContext())
                        .save_INT(
                                Constant.selectebackgroundifbackcheckdifnotzero, pos);

                new colorcallprefrence(getApplicationContext())
                        .save_BOOLEAN(
                                Constant.selectedcheck, false);

                Intent gotocontact = new Intent(getApplicationContext(),
                        BackChangeContactListActivity.class);
                gotocontact.putExtra("positionselected", pos);
                Log.e("pos", "onClickpos: "+pos );
                gotocontact.putExtra("backstringUri", selected_backprieview);
                // Calling finish after startActivity removes this preview from the back stack, so
                // going back from the contact list does not return here.
                startActivity(gotocontact);
                finish();
            }
        });

        img_forcontact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new colorcallprefrence(getApplicationContext())
                        .save_STRING(Constant.selectebackgroundifbackcheckd,
                                selected_backprieview);
                new colorcallprefrence(getApplicationContext())
                        .save_INT(
                                Constant.selected_background, pos);

                new colorcallprefrence(getApplicationContext())
                        .save_INT(
                                Constant.selectebackgroundifbackcheckdifnotzero, pos);

                new colorcallprefrence(getApplicationContext())
                        .save_BOOLEAN(
                                Constant.selectedcheck, false);

                Intent gotocontact = new Intent(getApplicationContext(),
                        BackChangeContactListActivity.class);
                gotocontact.putExtra("positionselected",pos);
                Log.e("pos", "onClickpos: "+pos );
                gotocontact.putExtra("backstringUri", selected_backprieview);
                startActivity(gotocontact);
                finish();
            }

        });
    }

    /**
     * Shows a non-cancelable notification-access prompt whose only way out is the turn-on text. On
     * tap it checks whether this package is among the enabled notification listeners; if not, it
     * shows tips and opens the listener settings screen. The rate-us dialog is then offered
     * whenever the stored isRated value is 0, whatever the access check found.
     */
    public void permissiondia() {

        final Dialog dialog = new Dialog(BackpreiviewActivity.this);
        // A colour of 0 is fully transparent, so only the dialog layout itself is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.permission_notificationdialog);
        dialog.setCancelable(false);
        TextView img_turnon = (TextView) dialog.findViewById(R.id.img_turnon);
        img_turnon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                boolean isgranted = (NotificationManagerCompat.getEnabledListenerPackages(getApplicationContext()).contains(getApplicationContext().getPackageName()));
                if (!isgranted) {
                    Constant.showTips(BackpreiviewActivity.this);
                    startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                }

                // Read through a static method on Preferencrate; 0 is both the default for a
                // missing key and the value that triggers the prompt.
                int isRated = Preferencrate.getInt(Constant.isRated, 0);

                Log.e(TAG, "isRated: " + isRated);
                if (isRated == 0) {
                    Constant.showRateUsDailog(BackpreiviewActivity.this);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Clears checkrate before leaving, both for the system back press and for the back arrow,
        // which routes here.
        new colorcallprefrence(getApplicationContext()).save_BOOLEAN("checkrate", false);
        super.onBackPressed();
    }
}
