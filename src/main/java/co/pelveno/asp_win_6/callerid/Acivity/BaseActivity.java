/*
 * Shared base activity that creates a Preferenc instance in onCreate and offers two helpers.
 * adsDialog shows a full-width promotional popup filled from static AdData fields, and rateApp
 * opens a store page for a given package id; adsDialog calls rateApp when the popup is tapped.
 */
package co.pelveno.asp_win_6.callerid.Acivity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import co.pelveno.asp_win_6.callerid.R;
import co.pelveno.asp_win_6.callerid.ads.AdData;
import co.pelveno.asp_win_6.callerid.callrecord.callrecordmodel.Preferenc;
import co.pelveno.asp_win_6.callerid.relam.Constant;
import co.pelveno.asp_win_6.callerid.relam.Preferencrate;

import com.bumptech.glide.Glide;

public class BaseActivity extends AppCompatActivity {

    public Preferenc preferenc;
    public Preferencrate preferenrate;

    private static final String TAG = "BaseActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subclasses that override onCreate must call through to here, or preferenc stays null.
        preferenc = new Preferenc(this);
    }

    public void adsDialog(final AdData adData) {
        Dialog dialog = new Dialog(this);
        // With cancel and outside-touch both turned off, the dialog closes only through the views
        // wired below.
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.ads_dialog);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        Button btn = dialog.findViewById(R.id.btnFree);
        ImageView imgLogo = dialog.findViewById(R.id.imgLogo);
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        RatingBar ratingbar = dialog.findViewById(R.id.ratingbar);
        TextView txtDescription = dialog.findViewById(R.id.txtDescription);
        TextView btnInstall = dialog.findViewById(R.id.btnInstall);
        TextView btnNoThanks = dialog.findViewById(R.id.btnNoThanks);
        LinearLayout ll = dialog.findViewById(R.id.mainView);

        // When forcetotap is 1 the No Thanks view is hidden, which leaves the Free button and the
        // main area as the only ways to close, and both of them open the store.
        if (AdData.forcetotap == 1) {
            btnNoThanks.setVisibility(View.GONE);
        }
        // The logo URL is the fixed prefix from Constant joined to the image name held in AdData.
        Glide.with(BaseActivity.this).load(Constant.adsIhalfUrl + AdData.popupimage).into(imgLogo);
        txtTitle.setText(AdData.popuptitle);
        txtDescription.setText(AdData.popupmessage);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateApp(AdData.popupappid);

                dialog.dismiss();
            }
        });

        // Tapping anywhere on the main layout acts like the Free button.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateApp(AdData.popupappid);

                dialog.dismiss();
            }
        });

        btnNoThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void rateApp(String appid) {
        // Tries the market: scheme first; if no app handles it, the ActivityNotFoundException
        // branch sends the same id to the Play Store web address instead.
        Uri uri = Uri.parse("market://details?id=" + appid);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store page off the back stack once the user leaves it, and
        // NEW_DOCUMENT with MULTIPLE_TASK opens it as a separate task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + appid)));
        }

    }
}
