package co.pelveno.asp_win_6.callerid.Acivity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import co.pelveno.asp_win_6.callerid.R;

/**
 * Shown over a system settings page: tells what to switch on there, and closes on a tap or after
 * a few seconds.
 */
public class TipActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip);
        findViewById(R.id.tip_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 3500);
    }
}
