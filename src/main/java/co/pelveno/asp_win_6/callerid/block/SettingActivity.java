/*
 * Settings screen for call blocking. It has two on/off switches kept as booleans in the "MyPrefs"
 * shared preferences, plus a block mode and a block type picked from dialogs and saved as strings
 * through colorcallprefrence. onCreate restores the saved labels and switch icons, and each click
 * handler then stores the new value and updates its label or icon at once. The static makeText
 * helper shows a toast when the app may post notifications and falls back to an alert dialog
 * otherwise. It checks this through reflection on AppOpsManager. Going back resets the "checkrate"
 * flag.
 */
package co.pelveno.asp_win_6.callerid.block;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.pelveno.asp_win_6.callerid.Acivity.Start_ScreenActivity;
import co.pelveno.asp_win_6.callerid.R;
import co.pelveno.asp_win_6.callerid.ads.AdsClassnewOne;
import co.pelveno.asp_win_6.callerid.relam.Constant;
import co.pelveno.asp_win_6.callerid.relam.colorcallprefrence;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SettingActivity extends AppCompatActivity {
    ImageView back;
    SharedPreferences sharedpreferences;
    RelativeLayout rel_blocktype, rel_blockmode;
    TextView tv_modes, tv_types;
    boolean is_incoming_click, is_notif_click;
    ImageView img_block_toggle_off;
    ImageView img_notifiacte_toggle_off;
    /**
     * One editor is created in onCreate and reused by both switch handlers. Each commit writes
     * whatever has been put on it so far.
     */
    SharedPreferences.Editor editor;
    /**
     * Cached copies of the switch values. The click handlers re-read the stored preference rather
     * than relying on these.
     */
    boolean incoming_service_block;
    boolean notifi_service_on_off;

    /**
     * Names of an AppOpsManager constant and method that isNotificationEnabled looks up by
     * reflection.
     */
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Private preference file that holds the two switch values under the keys "blockserviece"
        // and "Notifyserviece".
        sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        back = (ImageView) findViewById(R.id.back);
        AdsClassnewOne.ShowADS(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        LinearLayout linadsview = (LinearLayout) findViewById(R.id.adslayout);
        if (AdsClassnewOne.isNetworkAvailable(this) && Start_ScreenActivity.ads_newClass != null) {
            Start_ScreenActivity.ads_newClass.loadFacebookNativeAdWithMediadialog(linadsview);
        }
        rel_blocktype = (RelativeLayout) findViewById(R.id.rel_blocktype);
        rel_blockmode = (RelativeLayout) findViewById(R.id.rel_blockmode);
        tv_modes = (TextView) findViewById(R.id.tv_modes);
        tv_types = (TextView) findViewById(R.id.tv_types);
        // Saved labels are applied only when present. With nothing stored, the text from the
        // layout stays.
        String savedmode = new colorcallprefrence(this).get_STRING(Constant.blockmode, null);
        String savedtypes = new colorcallprefrence(this).get_STRING(Constant.blocktype, null);
        if (savedmode != null) {
            tv_modes.setText(savedmode);
        }
        if (savedtypes != null) {
            tv_types.setText(savedtypes);
        }
        rel_blockmode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Blockmodedialog();
            }
        });
        rel_blocktype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Blocktypedialog();

            }
        });

        img_notifiacte_toggle_off = (ImageView) findViewById(R.id.img_notifiacte_toggle_off);
        img_block_toggle_off = (ImageView) findViewById(R.id.img_block_toggle_off);
        // Both switches count as on when never saved. Only the on icon is set here, and a false
        // value leaves the icon as it was inflated.
        incoming_service_block = sharedpreferences.getBoolean("blockserviece", true);
        notifi_service_on_off = sharedpreferences.getBoolean("Notifyserviece", true);
        if (incoming_service_block == true) {
            img_block_toggle_off.setImageResource(R.drawable.ic_on_button);
        }
        if (notifi_service_on_off == true) {
            img_notifiacte_toggle_off.setImageResource(R.drawable.ic_on_button);

        }

        img_block_toggle_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the persisted value rather than the field. A stored true becomes false
                // with the off icon, and false becomes true with the on icon.
                incoming_service_block = sharedpreferences.getBoolean("blockserviece", true);
                if (incoming_service_block == true) {
                    editor.putBoolean("blockserviece", false);
                    img_block_toggle_off.setImageResource(R.drawable.ic_off_button);
                } else {
                    editor.putBoolean("blockserviece", true);
                    img_block_toggle_off.setImageResource(R.drawable.ic_on_button);

                }
                // commit writes synchronously, so the new value is on disk before the handler
                // returns.
                editor.commit();
            }
        });

        img_notifiacte_toggle_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same read-then-flip pattern as the block switch, applied to the notification
                // key.
                notifi_service_on_off = sharedpreferences.getBoolean("Notifyserviece", true);
                if (notifi_service_on_off == true) {
                    editor.putBoolean("Notifyserviece", false);
                    img_notifiacte_toggle_off.setImageResource(R.drawable.ic_off_button);
                } else {
                    editor.putBoolean("Notifyserviece", true);
                    img_notifiacte_toggle_off.setImageResource(R.drawable.ic_on_button);
                }
                editor.commit();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Offers three block modes. Picking one saves its label under Constant.blockmode, shows it on
     * the settings row and closes the dialog. The stored values are exactly "BlockList", "Unknown"
     * and "All", so any reader of that preference has to match these strings.
     */
    public void Blockmodedialog() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.block_mode_dialog);
        dialog.setCancelable(true);
        final TextView text_blocklist = (TextView) dialog.findViewById(R.id.text_blocklist);
        final TextView text_unknown = (TextView) dialog.findViewById(R.id.text_unknown);
        final TextView text_all = (TextView) dialog.findViewById(R.id.text_all);
        RelativeLayout rel_blocklist = (RelativeLayout) dialog.findViewById(R.id.rel_blocklist);
        RelativeLayout rel_unknown = (RelativeLayout) dialog.findViewById(R.id.rel_unknown);
        RelativeLayout rel_all = (RelativeLayout) dialog.findViewById(R.id.rel_all);

        rel_blocklist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                text_blocklist.setTextColor(getResources().getColor(R.color.blocktext));
                text_unknown.setTextColor(getResources().getColor(R.color.blockunusetext));
                text_all.setTextColor(getResources().getColor(R.color.blockunusetext));
                colorcallprefrence perf = new colorcallprefrence(getApplicationContext());
                perf.save_STRING(Constant.blockmode, "BlockList");
                tv_modes.setText("BlockList");
            }
        });
        rel_unknown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                text_blocklist.setTextColor(getResources().getColor(R.color.blockunusetext));
                text_unknown.setTextColor(getResources().getColor(R.color.blocktext));
                text_all.setTextColor(getResources().getColor(R.color.blockunusetext));
                colorcallprefrence perf = new colorcallprefrence(getApplicationContext());
                perf.save_STRING(Constant.blockmode, "Unknown");
                tv_modes.setText("Unknown");
            }
        });
        rel_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                text_blocklist.setTextColor(getResources().getColor(R.color.blockunusetext));
                text_unknown.setTextColor(getResources().getColor(R.color.blockunusetext));
                text_all.setTextColor(getResources().getColor(R.color.blocktext));
                colorcallprefrence perf = new colorcallprefrence(getApplicationContext());
                perf.save_STRING(Constant.blockmode, "All");
                tv_modes.setText("All");
            }
        });
        // An ad is loaded into the dialog only when a network is available and
        // Start_ScreenActivity's shared ads object exists.
        LinearLayout linadsview = (LinearLayout) dialog.findViewById(R.id.adsLayout);
        if (AdsClassnewOne.isNetworkAvailable(this) && Start_ScreenActivity.ads_newClass != null) {
            Start_ScreenActivity.ads_newClass.loadFacebookNativeAdWithMediadialog(linadsview);
        }
        dialog.show();
    }


    /**
     * Offers a single block type. Choosing it stores "Answer and Hangup" under Constant.blocktype
     * and shows that text on the settings row.
     */
    public void Blocktypedialog() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.block_types_dialog);
        dialog.setCancelable(true);
        RelativeLayout rel_hangup = (RelativeLayout) dialog.findViewById(R.id.rel_hangup);

        rel_hangup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                colorcallprefrence perf = new colorcallprefrence(getApplicationContext());
                perf.save_STRING(Constant.blocktype, "Answer and Hangup");
                tv_types.setText("Answer and Hangup");
            }
        });

        LinearLayout linadsview = (LinearLayout) dialog.findViewById(R.id.adsLayout);
        if (AdsClassnewOne.isNetworkAvailable(this) && Start_ScreenActivity.ads_newClass != null) {
            Start_ScreenActivity.ads_newClass.loadFacebookNativeAdWithMediadialog(linadsview);
        }
        dialog.show();
    }

    /**
     * Static helper that works from any Context. It shows a toast when notifications are allowed
     * and otherwise shows a dialog with the same text.
     */
    public static void makeText(Context ctx, String text, int duration) {
        if (isNotificationEnabled(ctx)) {
            Toast.makeText(ctx, text, duration).show();
        } else {
            showCustomAlertDialog(ctx, text);
        }
    }

    private static boolean isNotificationEnabled(Context ctx) {
        // 노티피케이션 사용여부 확인
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager mAppOps = (AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = ctx.getApplicationInfo();

            String pkg = ctx.getApplicationContext().getPackageName();

            // The app's uid and package name identify it to the app-ops check.
            int uid = appInfo.uid;

            Class appOpsClass = null;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                // checkOpNoThrow and OP_POST_NOTIFICATION are not public API, so both are looked
                // up by name. Any lookup or invocation failure ends in the catches below and gives
                // false.
                Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

                // The field is static, so the argument passed to get is ignored and the constant's
                // int op code is read.
                int value = (int) opPostNotificationValue.get(Integer.class);
                // Only MODE_ALLOWED counts as enabled. MODE_IGNORED, MODE_ERRORED or MODE_DEFAULT
                // all give false.
                return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

            } catch (ClassNotFoundException e) {
            } catch (NoSuchMethodException e) {
            } catch (NoSuchFieldException e) {
            } catch (InvocationTargetException e) {
            } catch (IllegalAccessException e) {
            }
            return false;
        } else {
            return false;
        }
    }


    /**
     * Plain message dialog with one OK button, which only dismisses it.
     */
    private static void showCustomAlertDialog(Context context, String message) {

        // Skip when the hosting activity is already finishing
        if(!(context instanceof Activity) || !((Activity)context).isFinishing()) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
            alertBuilder.setMessage(message);
            alertBuilder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            alertBuilder.setCancelable(true);
            alertBuilder.create().show();
        }
    }


    @Override
    public void onBackPressed() {
        // Resets the "checkrate" preference to false on every back press, as
        // ContactListforblockActivity also does.
        colorcallprefrence sharedPrefUtil = new colorcallprefrence(getApplicationContext());
        sharedPrefUtil.save_BOOLEAN("checkrate", false);
        super.onBackPressed();
    }
}
