/*
 * Backs a navigation drawer list in which the first three rows are on/off switches and rows 3 to 5
 * launch outside screens. A click on a switch row first asks for any missing permissions. It then
 * reads the stored flag from shared preferences, writes its opposite, swaps the row's switch image
 * and commits. The flash row also opens or releases the device camera, which this adapter holds in
 * a field. The boolean fields only seed the first drawing of the switches and are reloaded from
 * preferences on each click. Rate, more-apps and share rows each start an Intent through the
 * activity.
 */
package co.pelveno.asp_win_6.callerid.Adapter;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.pelveno.asp_win_6.callerid.R;
import co.pelveno.asp_win_6.callerid.splashBackground.utils.Constants;

import java.util.ArrayList;

public class DrawerListAdapter extends BaseAdapter {
    /**
     * Row labels; their size sets the row count, so the image array and the click positions below
     * must line up with this order.
     */
    ArrayList<String> titles;
    private LayoutInflater inflater = null;
    Activity activity;
    /**
     * Icon per row, read by position in getView, so it needs at least as many entries as titles or
     * drawing a row throws ArrayIndexOutOfBoundsException.
     */
    int[] imageId;
    int[] img_switch;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    /**
     * Initial switch states for rows 0, 1 and 2, used when a row is drawn; a click overwrites the
     * matching flag with the stored preference before flipping it.
     */
    boolean incoming_service_on_off, outgoing_service_on_off, flash;
    /**
     * Held open only while the flash switch is on through getCamera, and set back to null by
     * releaseCamera.
     */
    Camera camera;
    Camera.Parameters params;

    public DrawerListAdapter(Activity activity, ArrayList<String> titles, int[] imageId,
                             int[] img_switch, SharedPreferences sharedpreferences,
                             SharedPreferences.Editor editor, boolean incoming_service_on_off,
                             boolean outgoing_service_on_off, boolean flash) {
        this.titles = titles;
        this.activity = activity;
        this.imageId = imageId;
        this.img_switch = img_switch;
        this.sharedpreferences = sharedpreferences;
        this.editor = editor;
        this.incoming_service_on_off = incoming_service_on_off;
        this.outgoing_service_on_off = outgoing_service_on_off;
        this.flash = flash;
        // Set here because getView inflates through it.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the title, so callers of getItem get an Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class Holder {
        TextView tv_title;
        ImageView im_icon;
        ImageView switchimage;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every call inflates a new row instead of reusing convertView; the holder is captured by
        // the click listener so that a click can swap this row's switch image.
        final Holder holder = new Holder();
        View rowView;
        rowView = inflater.inflate(R.layout.layout_drawer_item, null);
        holder.tv_title = (TextView) rowView.findViewById(R.id.tv_title);
        holder.im_icon = (ImageView) rowView.findViewById(R.id.im_icon);
        holder.switchimage = (ImageView) rowView.findViewById(R.id.switchimage);
        holder.tv_title.setText(titles.get(position));
        holder.im_icon.setImageResource(imageId[position]);
        // Only positions 0 to 2 get a switch image here; later rows keep whatever the layout
        // defines for switchimage.
        if (position == 0) {
            if (incoming_service_on_off) {
                holder.switchimage.setImageResource(R.drawable.ic_on_button);
            } else {
                holder.switchimage.setImageResource(R.drawable.ic_off_button);
            }
        } else if (position == 1) {
            if (outgoing_service_on_off) {
                holder.switchimage.setImageResource(R.drawable.ic_on_button);
            } else {
                holder.switchimage.setImageResource(R.drawable.ic_off_button);
            }
        } else if (position == 2) {
            if (flash) {
                holder.switchimage.setImageResource(R.drawable.ic_on_button);
            } else {
                holder.switchimage.setImageResource(R.drawable.ic_off_button);
            }
        }


        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == 0) {
                    String[] permissions = {Manifest.permission.MODIFY_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.MODIFY_AUDIO_SETTINGS};
                    // requestPermissions returns at once and the result arrives later in the
                    // activity, so the toggle below runs whether or not the user grants anything.
                    if (!hasPermissions(activity.getApplicationContext(), permissions)) {
                        ActivityCompat.requestPermissions(activity, permissions, 1);
                    }
                    // A missing key counts as on, so the first click on a fresh install writes
                    // false and shows the off image.
                    incoming_service_on_off = sharedpreferences.getBoolean("Incomingservice", true);
                    if (incoming_service_on_off) {
                        editor.putBoolean("Incomingservice", false);
                        holder.switchimage.setImageResource(R.drawable.ic_off_button);
                    } else {
                        editor.putBoolean("Incomingservice", true);
                        holder.switchimage.setImageResource(R.drawable.ic_on_button);
                    }
                    // commit writes synchronously, so the stored flag already matches the new
                    // image when this returns.
                    editor.commit();
                } else if (position == 1) {
                    String[] permissions = {Manifest.permission.MODIFY_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.MODIFY_AUDIO_SETTINGS};
                    if (!hasPermissions(activity.getApplicationContext(), permissions)) {
                        ActivityCompat.requestPermissions(activity, permissions, 1);
                    }
                    // Unlike the incoming key, a missing key here counts as off, so the first
                    // click writes true and shows the on image.
                    outgoing_service_on_off = sharedpreferences.getBoolean("outgoingservice", false);
                    if (outgoing_service_on_off) {
                        editor.putBoolean("outgoingservice", false);
                        holder.switchimage.setImageResource(R.drawable.ic_off_button);
                    } else {
                        editor.putBoolean("outgoingservice", true);
                        holder.switchimage.setImageResource(R.drawable.ic_on_button);
                    }
                    editor.commit();
                } else if (position == 2) {
                    // The flash row checks a different set from rows 0 and 1: INTERNET and CAMERA.
                    String[] permissions = {Manifest.permission.INTERNET, Manifest.permission.CAMERA};
                    if (!hasPermissions(activity.getApplicationContext(), permissions)) {
                        ActivityCompat.requestPermissions(activity, permissions, 1);
                    }

                    // A missing flash key counts as off, so the first click writes true and opens
                    // the camera.
                    flash = sharedpreferences.getBoolean("flash", false);
                    if (flash) {
                        editor.putBoolean("flash", false);
                        // Frees the camera held by this adapter before the image shows off.
                        releaseCamera();
                        holder.switchimage.setImageResource(R.drawable.ic_off_button);
                    } else {
                        editor.putBoolean("flash", true);
                        // Only the switch from off to on opens the camera. Turning it off releases
                        // it.
                        getCamera();
                        holder.switchimage.setImageResource(R.drawable.ic_on_button);
                    }
                    editor.commit();
                } else if (position == 3) {
                    // Positions 3, 4 and 5 have no switch state and only start Intents; any other
                    // position does nothing on click.
                    rateApp();
                } else if (position == 4) {
                    moreApp(Constants.moreapplink);
                } else if (position == 5) {
                    shareapp();
                }
            }
        });
        return rowView;
    }

    /**
     * If no app handles the link, the ActivityNotFoundException is only printed.
     */
    public void moreApp(String link) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            activity.startActivity(i);
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
        }
    }

    public void rateApp() {
        // Tries the market: scheme first so a store app opens directly; the catch below falls back
        // to a web page for the same package id.
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen off the back stack once left, and NEW_DOCUMENT with
        // MULTIPLE_TASK opens it in its own task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }

    public void shareapp() {
        try {
            // The string resource is joined to the store URL with nothing in between, so any space
            // or line break must come from share_text itself.
            String shareBody = activity.getResources().getString(R.string.share_text);
            Intent share = new Intent();
            share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_TEXT, shareBody + "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
            share.setType("text/plain");
            // Wraps the send Intent in a chooser titled "Share this via", so the user picks the
            // target app each time.
            Intent chooser = Intent.createChooser(share, "Share this via");
            activity.startActivity(chooser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns true below API 23 or when context or permissions is null, because the loop only runs
     * past that check; otherwise it returns false at the first permission not granted, e.g. CAMERA
     * granted but INTERNET denied gives false.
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

    public void getCamera() {
        // Releasing first means camera is always null at the check below, so each call opens a
        // fresh instance rather than keeping an old one.
        releaseCamera();
        if (camera == null) {
            try {
                // Camera.open throws RuntimeException when the camera is busy or unavailable; then
                // camera stays null and only a debug log is written.
                camera = Camera.open();
                params = camera.getParameters();
            } catch (RuntimeException e) {
                Log.d("Camera Error: ", e.getMessage());
            }
        }
    }

    /**
     * Does nothing when no camera is held, so calling it twice or before getCamera is harmless.
     */
    public void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
