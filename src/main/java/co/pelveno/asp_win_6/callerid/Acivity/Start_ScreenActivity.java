package co.pelveno.asp_win_6.callerid.Acivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import co.pelveno.asp_win_6.callerid.ads.AdsClassnewOne;
import co.pelveno.asp_win_6.callerid.ads.Exit.PromotedApp;

import java.util.ArrayList;
import java.util.Random;

/**
 * The launcher: prepares the ads and opens the permission screen. The promoted-app lists stay
 * empty while no ad configuration is had.
 */
public class Start_ScreenActivity extends AppCompatActivity {
    public static AdsClassnewOne ads_newClass;
    public static ArrayList<PromotedApp> popupdata = new ArrayList<>();
    public static ArrayList<PromotedApp> exitmodelArrayList = new ArrayList<>();
    public static Random randomGenerator = new Random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ads_newClass = new AdsClassnewOne(this);
        startActivity(new Intent(this, AlertPermissionActivity.class));
        finish();
    }
}
