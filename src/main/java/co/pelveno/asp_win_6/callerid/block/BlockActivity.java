/*
 * Shows the block screen: two tabs paged by BlockViewPagerAdapter, a banner ad, and buttons that
 * open ContactListforblockActivity or SettingActivity, or go back to HomeActivity. onCreate
 * requests the listed permissions when any of them is missing. It also opens a Realm instance that
 * the activity keeps until onDestroy closes it, and reads the SIM country's calling code into
 * callingCode. AddlockcontactDialog uses both: it puts that code in front of the typed number,
 * writes a BlockRelamData record through the same Realm, then restarts the activity so the tabs
 * are built again.
 */
package co.pelveno.asp_win_6.callerid.block;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.pelveno.asp_win_6.callerid.Acivity.HomeActivity;
import co.pelveno.asp_win_6.callerid.Acivity.Start_ScreenActivity;
import co.pelveno.asp_win_6.callerid.R;
import co.pelveno.asp_win_6.callerid.ads.AdsClassnewOne;
import co.pelveno.asp_win_6.callerid.relam.Constant;
import co.pelveno.asp_win_6.callerid.relam.colorcallprefrence;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import io.realm.Realm;

public class BlockActivity extends AppCompatActivity  {

    private static final String TAG = "BlockActivity";
    TabLayout tabLayout;
    ViewPager viewPager;
    BlockViewPagerAdapter pagerAdapter;
    ImageView img_add_float, img_setting, back;
    /**
     * Opened in onCreate and closed in onDestroy; the add dialog's listener writes through it, so
     * it must still be open while that dialog is showing.
     */
    Realm realm;
    BlockRelamData relamData;
    LinearLayout head_lay, head_lay2;
    TextView title;
    /**
     * Set once in onCreate; AddlockcontactDialog puts it, after a "+", in front of every number it
     * saves.
     */
    int callingCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        String[] permissions = new String[]{
                Manifest.permission.INTERNET,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.MODIFY_PHONE_STATE,
                Manifest.permission.ANSWER_PHONE_CALLS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.MODIFY_AUDIO_SETTINGS
        };
        // hasPermissions returns false as soon as one entry is not granted, so the whole array is
        // requested again whenever even a single permission is missing; request code 1 is the one
        // onRequestPermissionsResult switches on.
        if (!hasPermissions(getApplicationContext(), permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
        realm = Realm.getDefaultInstance();

        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // callingCode is the calling code of the SIM's country, e.g. SIM country "in" becomes "IN"
        // and then 91. A region libphonenumber does not know gives 0.
        String iso = tm.getSimCountryIso().toUpperCase();
         callingCode = PhoneNumberUtil.getInstance().getCountryCodeForRegion(iso);

        img_add_float = (ImageView) findViewById(R.id.img_add_float);
        img_add_float.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets a shared static flag and a stored boolean under "img_contact" before
                // opening ContactListforblockActivity.
                Constant.iseditcallforblockchecked = true;
                new colorcallprefrence(getApplicationContext()).save_BOOLEAN("img_contact", true);
                Intent intent = new Intent(BlockActivity.this, ContactListforblockActivity.class);
                startActivity(intent);
            }
        });

        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        viewPager = (ViewPager) findViewById(R.id.viewpager_callblk);
        pagerAdapter = new BlockViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        tabLayout = (TabLayout) findViewById(R.id.tablayout_callblk);
        tabLayout.setupWithViewPager(viewPager);

        head_lay = (LinearLayout) findViewById(R.id.head_lay);
        head_lay2 = (LinearLayout) findViewById(R.id.head_lay2);
        back = (ImageView) findViewById(R.id.back);
        img_setting = (ImageView) findViewById(R.id.img_setting);
        title = (TextView) findViewById(R.id.title);

        // Pager swipes move the selected tab and tab taps move the pager, so the two stay in step
        // in both directions.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Goes through onBackPressed, so this button also clears "checkrate" and opens
        // HomeActivity.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        img_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BlockActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Stores "+" + calling code + typed text as both name and number. For example, callingCode 91 and
     * "9876543210" give "+919876543210".
     */
    public void AddlockcontactDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.add_blockcontactnum_dialog);
        dialog.setCancelable(true);
        final EditText contactnum_edt = (EditText) dialog.findViewById(R.id.edttext_num);
        ImageView yesButton = (ImageView) dialog.findViewById(R.id.rel_yes_edt);
        ImageView contactListButton = (ImageView) dialog.findViewById(R.id.img_contact_list);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only empty or whitespace-only input is rejected. The stored value uses the
                // trimmed text.
                if (contactnum_edt.getText().toString().trim().length() > 0) {

                    String contactname = "+"+callingCode+contactnum_edt.getText().toString().trim();
                    // The transaction begins before the duplicate lookup and is committed on both
                    // paths, so finding a duplicate commits an empty transaction.
                    realm.beginTransaction();
                    // Matching is exact string equality on contactnum, so the same digits typed
                    // with inner spaces, such as "98765 43210", do not match "9876543210".
                    BlockRelamData contactlab = realm.where(BlockRelamData.class).equalTo("contactnum", contactname).findFirst();
                    if (contactlab != null) {
                        Toast.makeText(getApplicationContext(), "Number already exists in blocklist.", Toast.LENGTH_SHORT).show();
                    } else {
                        // The primary key is the current time in milliseconds.
                        relamData = realm.createObject(BlockRelamData.class, System.currentTimeMillis());
                        relamData.setContactname(contactname);
                        relamData.setContactnum(contactname);
                        relamData.setBlockcontactcheck(true);
                        Log.e(TAG, "blockdata: "+relamData );
                    }
                    realm.commitTransaction();
                    // Calling finish and then startActivity(getIntent()), with transitions turned
                    // off both times, recreates this screen without animation so the tabs are
                    // built again after the write.
                    finish();
                    overridePendingTransition(0, 0);
                    startActivity(getIntent());
                    overridePendingTransition(0, 0);

                } else {
                    Toast.makeText(getApplicationContext(), "Number is Wrong", Toast.LENGTH_SHORT).show();
                }

                LinearLayout adsLayout = (LinearLayout) dialog.findViewById(R.id.adsLayout);
                // The dialog's ad loads only when the network is available and the shared ad
                // helper on Start_ScreenActivity exists; this runs for both accepted and rejected
                // input, just before the dialog is dismissed.
                if (AdsClassnewOne.isNetworkAvailable(BlockActivity.this) && Start_ScreenActivity.ads_newClass != null) {

                    Start_ScreenActivity.ads_newClass.loadFacebookNativeAdWithMediadialog(adsLayout);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sizes come from screen pixels with integer division: on a 1080x2340 screen the headers are
     * 2340*175/1920 = 213 px tall, and the back button is 100x121 px (2340*100/1920 = 121) with a
     * 30 px left margin.
     */
    void setLayout() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (getResources().getDisplayMetrics().heightPixels) * 175 / 1920);
        head_lay.setLayoutParams(params);
        head_lay2.setLayoutParams(params);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels) * 100 / 1080, (getResources().getDisplayMetrics().heightPixels) * 100 / 1920);
        params2.addRule(RelativeLayout.CENTER_VERTICAL);
        params2.setMargins((getResources().getDisplayMetrics().widthPixels) * 30 / 1080, 0, 0, 0);
        back.setLayoutParams(params2);
    }

    @Override
    public void onBackPressed() {
        // Stores false under "checkrate" and starts HomeActivity before the default back handling
        // finishes this activity.
        new colorcallprefrence(getApplicationContext()).save_BOOLEAN("checkrate", false);
        startActivity(new Intent(BlockActivity.this, HomeActivity.class));
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Closes the Realm opened in onCreate; after this, neither the field nor any object read
        // through it may be used.
        realm.close();
        super.onDestroy();
    }

    /**
     * Returns true below Android 6.0 (API 23), where permissions are granted at install, and also
     * when context or permissions is null. Otherwise it returns false at the first permission not
     * granted: if CAMERA alone is denied, the result is false.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Request code 1 matches the requestPermissions call in onCreate.
        switch (requestCode) { //1 is my custom code
            case 1:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    // Permission Denied
                }
                break;
            default:
                break;
        }
    }

}
