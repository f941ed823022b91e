/*
 * Shows a full-screen alert screen and calls AdsClassnewOne.ShowADS as it opens. Tapping the
 * alert_ok layout passes HomeActivity.class to AdsClassNew.ShowIntertialhomeads, and this activity
 * never starts HomeActivity or finishes itself.
 */
package co.pelveno.asp_win_6.callerid.Acivity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import co.pelveno.asp_win_6.callerid.R;
import co.pelveno.asp_win_6.callerid.ads.AdsClassNew;
import co.pelveno.asp_win_6.callerid.ads.AdsClassnewOne;

public class AlertPermissionActivity extends AppCompatActivity {
    RelativeLayout alert_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView, so the layout is laid out without the
        // status bar from the first frame.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_alert_permission);
        alert_ok = (RelativeLayout) findViewById(R.id.alert_ok);

        AdsClassnewOne.ShowADS(AlertPermissionActivity.this);

        alert_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AdsClassNew.ShowIntertialhomeads(AlertPermissionActivity.this, HomeActivity.class);

            }
        });

    }
}
