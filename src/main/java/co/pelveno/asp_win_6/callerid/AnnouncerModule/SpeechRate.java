/*
 * Lets the user pick one of five speech rates for spoken announcements, saves the choice in the
 * "SpeakCallerName" preferences and plays a spoken preview at that rate. onCreate shows the saved
 * rate name, builds a list of the five rate labels and hands it to CustomAdapter. A tap on a row
 * highlights it, stops SMSServices and CallServices, then calls chooseSpeechRate with the row
 * position. chooseSpeechRate writes "rate" and "rateName", refreshes the label, and configures the
 * shared TextToSpeech engine with the stored pitch, rate and language before speaking. The engine
 * is created in onCreate and shut down in onDestroy.
 */
package co.pelveno.asp_win_6.callerid.AnnouncerModule;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.pelveno.asp_win_6.callerid.Acivity.Start_ScreenActivity;
import co.pelveno.asp_win_6.callerid.AnnouncerModule.services.CallServices;
import co.pelveno.asp_win_6.callerid.AnnouncerModule.services.SMSServices;
import co.pelveno.asp_win_6.callerid.R;
import co.pelveno.asp_win_6.callerid.ads.AdsClassnewOne;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SpeechRate extends AppCompatActivity implements TextToSpeech.OnInitListener {

    /**
     * Created in onCreate with this activity as its init listener. chooseSpeechRate uses it for
     * every preview, so it must exist before any row is tapped.
     */
    private TextToSpeech tts;
    private SharedPreferences sharedPref;
    /**
     * Reassigned to a fresh editor on every rate choice, and each one is committed right after its
     * two puts.
     */
    private SharedPreferences.Editor prefEditor;
    ListView listView;
    /**
     * Shows the name of the current rate. It is set from "rateName" in onCreate and again after
     * every choice.
     */
    TextView tvLang;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen hides the status bar, and keep-screen-on holds the display awake while this
        // screen is open.
        this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.speech_rate);
        ButterKnife.bind(this);
        LinearLayout ads_rate = findViewById(R.id.ads_rate);
        // The native ad is loaded only when the network is available and the shared ads object on
        // the start screen is non-null. Otherwise ads_rate is left as inflated.
        if (AdsClassnewOne.isNetworkAvailable(this) && Start_ScreenActivity.ads_newClass != null)
            Start_ScreenActivity.ads_newClass.loadFacebookNativeAdWithMediadialog(ads_rate);
        ImageView back_rate=findViewById(R.id.back_rate);
        back_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });

        this.tts = new TextToSpeech(this, this);
        // The "rate", "rateName", "pitch" and "key1" keys used here all live in this file.
        this.sharedPref = getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
        tvLang = (TextView) findViewById(R.id.textView1);
        // Until a choice has been saved, "rateName" is absent and the label falls back to the
        // normal-rate string.
        tvLang.setText(String.valueOf(sharedPref.getString("rateName", getResources().getString(R.string.normal))));

        listView = (ListView) findViewById(R.id.listView1);
        // The order of labels matters: a row's position is passed to chooseSpeechRate, which maps
        // 0 to very slow and 4 to very fast.
        List<String> speechRateList = new ArrayList<>();
        speechRateList.add(getResources().getString(R.string.vslow));
        speechRateList.add(getResources().getString(R.string.slow));
        speechRateList.add(getResources().getString(R.string.normal));
        speechRateList.add(getResources().getString(R.string.fast));
        speechRateList.add(getResources().getString(R.string.vfast));
        listView = (ListView) findViewById(R.id.listView1);
        listView.setAdapter(new CustomAdapter(SpeechRate.this, R.layout.text_view_layout, speechRateList));
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Closes the screen directly. Both the toolbar home item and the back image route here.
     */
    public void onBackPressed() {
        finish();
    }

    /**
     * Left empty, so the initialization status is not checked before the engine is used.
     */
    public void onInit(int status) {
    }

    public void onDestroy() {
        super.onDestroy();
        // The engine is shut down here, whether or not an utterance is still playing.
        this.tts.shutdown();

    }

    /**
     * Renders each rate label as a clickable TextView and remembers the last tapped one, so that
     * tapping a new row un-highlights the previous one.
     */
    class CustomAdapter extends ArrayAdapter<String> {
        private final LayoutInflater vi;
        List<String> speechRateList;
        /**
         * The view last highlighted, or null before the first tap.
         */
        TextView prevoiusText;

        public CustomAdapter(Context context, int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);
            this.speechRateList = objects;
            this.vi = (LayoutInflater) SpeechRate.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @NonNull
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Stays null if the lookup throws. In that case the row is still inflated and shown
            // with empty text.
            String objects = null;

            try {
                objects = this.speechRateList.get(position);
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return super.getView(position, convertView, parent);
                }
            }
            // A recycled row is reused as is. Its text and click listener are replaced below.
            if (convertView == null) {
                convertView = this.vi.inflate(R.layout.text_view_layout, parent, false);
            }


            final TextView tv1 = (TextView) convertView.findViewById(R.id.my_text);
            tv1.setText(objects);
            tv1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The previous selection goes back to a white background and the primary text
                    // color. The tapped row then gets the start color background and white text.
                    if (CustomAdapter.this.prevoiusText != null) {
                        CustomAdapter.this.prevoiusText.setBackgroundColor(Color.WHITE);
                        CustomAdapter.this.prevoiusText.setTextColor(SpeechRate.this.getResources().getColor(R.color.Primery_textcolor));
                    }
                    CustomAdapter.this.prevoiusText = (TextView) v;
                    v.setBackgroundColor(SpeechRate.this.getResources().getColor(R.color.start_color));
                    tv1.setTextColor(Color.WHITE);
                    try {
                        // Both announcement services are stopped before the preview is spoken. An
                        // exception from stopping or from choosing the rate is printed, and the
                        // tap has no further effect.
                        stopService(new Intent(SpeechRate.this, SMSServices.class));
                        stopService(new Intent(SpeechRate.this, CallServices.class));
                        SpeechRate.this.chooseSpeechRate(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Maps a row position to a stored rate: 0 gives 0.5, 1 gives 0.75, 2 gives 1.0, 3 gives 1.5
     * and 4 gives 2.0, where 1.0 is the engine's normal rate. Any other value does nothing. Each
     * branch commits the rate and its label, then reads them back to update tvLang and configure
     * the engine. For example, tapping "fast" (position 3) stores 1.5f, shows the fast label and
     * speaks it at one and a half times normal speed.
     */
    private void chooseSpeechRate(int sender) {
        if (sender == 4) {
            this.prefEditor = this.sharedPref.edit();
            this.prefEditor.putFloat("rate", 2.0f);
            // commit writes synchronously, so the reads just below already see the new values.
            this.prefEditor.putString("rateName", getResources().getString(R.string.vfast)).commit();
            tvLang.setText(String.valueOf(sharedPref.getString("rateName", getResources().getString(R.string.normal))));
            // The 4.0f fallbacks apply only when a key is missing. "rate" was just written, so the
            // rate read returns the value just stored.
            this.tts.setPitch(this.sharedPref.getFloat("pitch", 4.0f));
            this.tts.setSpeechRate(this.sharedPref.getFloat("rate", 4.0f));
            // The language comes from "key1", with "nld" used as the locale code when that key is
            // unset.
            this.tts.setLanguage(new Locale(this.sharedPref.getString("key1", "nld")));
            // Queue mode 0 is QUEUE_FLUSH. A new preview cuts off any utterance still playing, for
            // example when rates are tapped in quick succession.
            this.tts.speak(getResources().getString(R.string.you_have_selected) + " " + this.sharedPref.getString("rateName", getResources().getString(R.string.normal)), 0, null);
        } else if (sender == 3) {
            this.prefEditor = this.sharedPref.edit();
            this.prefEditor.putFloat("rate", 1.5f);
            this.prefEditor.putString("rateName", getResources().getString(R.string.fast)).commit();
            tvLang.setText(String.valueOf(sharedPref.getString("rateName", getResources().getString(R.string.normal))));
            this.tts.setPitch(this.sharedPref.getFloat("pitch", 4.0f));
            this.tts.setSpeechRate(this.sharedPref.getFloat("rate", 4.0f));
            this.tts.setLanguage(new Locale(this.sharedPref.getString("key1", "nld")));
            this.tts.speak(getResources().getString(R.string.you_have_selected) + " " + this.sharedPref.getString("rateName", getResources().getString(R.string.normal)), 0, null);
        } else if (sender == 2) {
            this.prefEditor = this.sharedPref.edit();
            this.prefEditor.putFloat("rate", 1.0f);
            this.prefEditor.putString("rateName", getResources().getString(R.string.normal)).commit();
            tvLang.setText(String.valueOf(sharedPref.getString("rateName", getResources().getString(R.string.normal))));
            this.tts.setPitch(this.sharedPref.getFloat("pitch", 4.0f));
            this.tts.setSpeechRate(this.sharedPref.getFloat("rate", 4.0f));
            this.tts.setLanguage(new Locale(this.sharedPref.getString("key1", "nld")));
            this.tts.speak(getResources().getString(R.string.you_have_selected) + " " + this.sharedPref.getString("rateName", getResources().getString(R.string.normal)), 0, null);
        } else if (sender == 1) {
            this.prefEditor = this.sharedPref.edit();
            this.prefEditor.putFloat("rate", 0.75f);
            this.prefEditor.putString("rateName", getResources().getString(R.string.slow)).commit();
            tvLang.setText(String.valueOf(sharedPref.getString("rateName", getResources().getString(R.string.normal))));
            this.tts.setPitch(this.sharedPref.getFloat("pitch", 4.0f));
            this.tts.setSpeechRate(this.sharedPref.getFloat("rate", 4.0f));
            this.tts.setLanguage(new Locale(this.sharedPref.getString("key1", "nld")));
            this.tts.speak(getResources().getString(R.string.you_have_selected) + " " + this.sharedPref.getString("rateName", getResources().getString(R.string.normal)), 0, null);
        } else if (sender == 0) {
            this.prefEditor = this.sharedPref.edit();
            this.prefEditor.putFloat("rate", 0.5f);
            this.prefEditor.putString("rateName", getResources().getString(R.string.vslow)).commit();
            tvLang.setText(String.valueOf(sharedPref.getString("rateName", getResources().getString(R.string.normal))));
            this.tts.setPitch(this.sharedPref.getFloat("pitch", 4.0f));
            this.tts.setSpeechRate(this.sharedPref.getFloat("rate", 4.0f));
            this.tts.setLanguage(new Locale(this.sharedPref.getString("key1", "nld")));
            this.tts.speak(getResources().getString(R.string.you_have_selected) + " " + this.sharedPref.getString("rateName", getResources().getString(R.string.normal)), 0, null);
        }
    }
}
