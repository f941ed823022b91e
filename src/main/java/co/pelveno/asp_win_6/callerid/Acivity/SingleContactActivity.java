/*
 * Shows and edits one contact's call screen, reading everything it shows from shared preferences
 * rather than from its intent, so the screen can be finished and rebuilt each time a chooser
 * returns. ContactListActivity writes the contact's values there first; the background chooser's
 * result arrives as extras and is copied into the same keys before they are read. The chooser
 * buttons set static flags and finish this screen, preview passes the current values on as extras,
 * and save writes them into the contact's Realm record keyed by number, then returns to
 * HomeActivity.
 */
package co.pelveno.asp_win_6.callerid.Acivity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import co.pelveno.asp_win_6.callerid.R;
import co.pelveno.asp_win_6.callerid.added.StoreRelamData;
import co.pelveno.asp_win_6.callerid.model.Utility;
import co.pelveno.asp_win_6.callerid.relam.Constant;
import co.pelveno.asp_win_6.callerid.relam.colorcallprefrence;
import co.pelveno.asp_win_6.callerid.splashBackground.TabSplashBackgroundActivity;
import co.pelveno.asp_win_6.callerid.splashBackground.utils.Constants;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;
import io.realm.Realm;

/**
 * One contact's call screen: its background and ringtone, chosen in the two choosers, which come
 * back here; then a preview, and saving it in the contact's record.
 */
public class SingleContactActivity extends AppCompatActivity {
    colorcallprefrence pref;
    String background, ringtone, photo, number, name;
    int position;
    boolean theme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_contact);
        pref = new colorcallprefrence(getApplicationContext());
        Intent intent = getIntent();
        // Only a return from the background chooser carries this extra; its position extra
        // defaults to 0 when missing. The values are stored first, so the reads below pick up the
        // new choice.
        if (intent.getStringExtra("selected_backprieview") != null) {
            pref.save_STRING(Constant.selectebackKey_preview, intent.getStringExtra("selected_backprieview"));
            pref.save_INT(Constant.selectebackintpre, intent.getIntExtra("selected_background", 0));
        }
        name = pref.get_STRING(Constant.selectecontactname, null);
        number = pref.get_STRING(Constant.selectecontactno, null);
        photo = pref.get_STRING(Constant.selectecontactKey_preview, null);
        background = pref.get_STRING(Constant.selectebackKey_preview, null);
        position = pref.get_INT(Constant.selectebackintpre, 0);
        theme = getSharedPreferences("mypref", Context.MODE_PRIVATE).getBoolean("theme_back", false);
        // Null means no ringtone was picked and shows as "Default"; otherwise the label is the
        // URI's last path segment, e.g. "/sdcard/Ringtones/ring.mp3" shows "ring.mp3".
        ringtone = pref.get_STRING(Constant.selectecontactringtone, null);

        ((TextView) findViewById(R.id.single_contact_name)).setText(name);
        ((TextView) findViewById(R.id.single_contact_no)).setText(number);
        if (photo != null) {
            Glide.with(this).load(photo).into((CircleImageView) findViewById(R.id.single_contact_photo));
        }
        ImageView backgroundView = (ImageView) findViewById(R.id.single_background);
        // With the theme flag, background is a drawable resource id kept as text; otherwise it is
        // a path or URI given to Glide. With no background the layout's own image stays.
        if (background != null && theme) {
            backgroundView.setImageResource(Integer.parseInt(background));
        } else if (background != null) {
            Glide.with(this).load(background).into(backgroundView);
        }
        ((TextView) findViewById(R.id.single_ringtone)).setText(ringtone == null ? "Default" : Uri.parse(ringtone).getLastPathSegment());

        findViewById(R.id.single_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.single_btn_background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the chooser opens, and this screen finishes, so it is
                // built anew from preferences and extras when the choice comes back.
                Constant.isbacakgroundchecked = true;
                Constants.path_contact = photo;
                Intent chooser = new Intent(SingleContactActivity.this, TabSplashBackgroundActivity.class);
                chooser.putExtra("conactimagepathforback", photo);
                startActivity(chooser);
                finish();
            }
        });
        findViewById(R.id.single_btn_ringtone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As for the background: flags are set and Utility.s_name emptied before the
                // ringtone chooser opens, and this screen finishes.
                Constant.ismusicringchecked = true;
                Constant.homemusic = false;
                Utility.s_name = "";
                Intent chooser = new Intent(SingleContactActivity.this, Harry_Fullscreen_Id_Music_List.class);
                chooser.putExtra("conactimagepath", photo);
                startActivity(chooser);
                finish();
            }
        });
        findViewById(R.id.single_btn_preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preview gets the unsaved values as extras; this screen stays open underneath.
                Intent preview = new Intent(SingleContactActivity.this, CallPreviewActivity.class);
                preview.putExtra("previewback", background);
                preview.putExtra("ispretheme", theme);
                preview.putExtra("ringtone", ringtone);
                preview.putExtra("selected_background", position);
                startActivity(preview);
            }
        });
        findViewById(R.id.single_btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
                Toast.makeText(SingleContactActivity.this, "Caller theme applied sucessfully...", Toast.LENGTH_SHORT).show();
                // The choosers' flags are cleared only once the record is saved, then the screen
                // returns to HomeActivity.
                Constant.isbacakgroundchecked = false;
                Constant.ismusicringchecked = false;
                startActivity(new Intent(SingleContactActivity.this, HomeActivity.class));
                finish();
            }
        });
    }

    /**
     * Updates the contact's record, or creates it, under the number as the call screens look it
     * up.
     */
    private void save() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Looked up inside the transaction, so finding and creating the record form one write.
        StoreRelamData record = realm.where(StoreRelamData.class).equalTo("contactnum", number).findFirst();
        if (record == null) {
            // A new record's primary key is the current time in milliseconds; the number is set
            // only here, since an existing record was found by it.
            record = realm.createObject(StoreRelamData.class, System.currentTimeMillis());
            record.setContactnum(number);
        }
        record.setContactname(name);
        record.setImagepath(photo);
        record.setBackgroundpath(background);
        // True only for a non-theme background at position 0: a gallery picture with position 0
        // gives true, position 1 gives false, and any theme background gives false.
        // ContactListActivity turns this back into position 0 or 1.
        record.setIsgallerychecked(background != null && !theme && position == 0);
        record.setIsunsplashbak(!theme);
        record.setRingtone(ringtone);
        realm.commitTransaction();
    }
}
