/*
 * Lets the user pick one of seven speech pitches from a list and confirms the choice aloud.
 * onCreate builds the list from string resources and creates a TextToSpeech engine. Tapping a row
 * highlights it, stops SMSServices and CallServices, then calls chooseSpeechRate, which saves the
 * pitch value and its name under "SpeakCallerName". It then updates the label and speaks the
 * selection with the stored pitch, rate and language. The engine is shut down in onDestroy.
 */
package co.pelveno.asp_win_6.callerid.AnnouncerModule;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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

public class SpeechPitch extends AppCompatActivity implements TextToSpeech.OnInitListener{

    ListView listView;

    private TextToSpeech tts;
    TextView tvLang;
    String value;

    /**
     * Row labels in list order; each index is the position chooseSpeechRate maps to a pitch value.
     */
    private ArrayList<String> speechPitchList;
    private SharedPreferences sharedPref;
    /**
     * Reassigned to a fresh editor on every selection.
     */
    private SharedPreferences.Editor prefEditor;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.speech_pitch);
        ButterKnife.bind(SpeechPitch.this);

        //Init ads


        LinearLayout adContainer = findViewById(R.id.ads_pitch);
        if (AdsClassnewOne.isNetworkAvailable(SpeechPitch.this) && Start_ScreenActivity.ads_newClass != null) {
            Start_ScreenActivity.ads_newClass.loadFacebookNativeAdWithMediadialog(adContainer);
        }




        ImageView back_contactlist = findViewById(R.id.back_pitch);
        back_contactlist.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });
        // The activity itself is the init listener, and onInit does nothing, so no readiness or
        // language check happens at startup.
        tts = new TextToSpeech(SpeechPitch.this, this);

        // Saved app preferences
        sharedPref = getSharedPreferences("SpeakCallerName", MODE_PRIVATE);
        // Both value and the label read "pitchName", falling back to the normal label when nothing
        // has been chosen yet.
        value = String.valueOf(sharedPref.getString("pitchName", getResources().getString(R.string.normal)));

        tvLang = (TextView) findViewById(R.id.textView1);

        // Display currently selected pitch
        tvLang.setText(String.valueOf(sharedPref.getString("pitchName", getResources().getString(R.string.normal))));

        listView = (ListView) findViewById(R.id.listView1);
        // Order matters: indexes 0 to 6 run from lowest to highest and must stay aligned with the
        // branches in chooseSpeechRate.
        speechPitchList = new ArrayList<String>();
        speechPitchList.add(getResources().getString(R.string.vlow));
        speechPitchList.add(getResources().getString(R.string.lower));
        speechPitchList.add(getResources().getString(R.string.low));
        speechPitchList.add(getResources().getString(R.string.normal));
        speechPitchList.add(getResources().getString(R.string.high));
        speechPitchList.add(getResources().getString(R.string.higher));
        speechPitchList.add(getResources().getString(R.string.vhigh));
        listView = (ListView) findViewById(R.id.listView1);
        listView.setAdapter(new CustomAdapter(SpeechPitch.this,R.layout.text_view_layout,speechPitchList));
        // Index 3 is the normal entry.
        listView.setSelection(3);
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState)
    {
        listView.getSelectedView();

        super.onPostCreate(savedInstanceState);
    }
    /**
     * Maps list position to pitch: 0 to 0.4, 1 to 0.8, 2 to 0.9, 3 to 1.0, 4 to 1.2, 5 to 1.8, 6
     * to 2.0. Each branch commits the pitch and its label, shows the label, applies the stored
     * pitch, the stored "rate" and the locale from "key1" (default "nld"), then speaks the
     * confirmation with QUEUE_FLUSH so queued speech is dropped. Positions outside 0 to 6 change
     * nothing.
     */
    private void chooseSpeechRate(int position)
    {
        if (position == 6)
        {
            prefEditor = sharedPref.edit();
            // commit writes synchronously, so the getFloat just below returns 2.0 and its default
            // is never used.
            prefEditor.putFloat("pitch", 2.0f);
            prefEditor.putString("pitchName", getResources().getString(R.string.vhigh));
            prefEditor.commit();

            // Display currently selected pitch
            tvLang.setText(String.valueOf(sharedPref.getString("pitchName", getResources().getString(R.string.normal))));
            // Pitch is read back from preferences rather than from the literal, so the spoken
            // sample uses exactly what was saved.
            tts.setPitch(sharedPref.getFloat("pitch", 4));
            tts.setSpeechRate(sharedPref.getFloat("rate", 4));
            tts.setLanguage(new Locale(sharedPref.getString("key1", "nld")));
            tts.speak(getResources().getString(R.string.you_have_selected) + " " + sharedPref.getString("pitchName", getResources().getString(R.string.normal)), TextToSpeech.QUEUE_FLUSH, null);

        }
        else if (position == 5)
        {
            prefEditor = sharedPref.edit();
            prefEditor.putFloat("pitch", 1.8f);
            prefEditor.putString("pitchName", getResources().getString(R.string.higher));
            prefEditor.commit();

            // Display currently selected pitch
            tvLang.setText(String.valueOf(sharedPref.getString("pitchName", getResources().getString(R.string.normal))));
            // Here the rate fallback is 2 rather than the 4 used by positions 0 to 3 and 6, so
            // with no stored "rate" the samples for positions 4 and 5 play at half that fallback
            // speed.
            tts.setPitch(sharedPref.getFloat("pitch", 2));
            tts.setSpeechRate(sharedPref.getFloat("rate", 2));
            tts.setLanguage(new Locale(sharedPref.getString("key1", "nld")));
            tts.speak(getResources().getString(R.string.you_have_selected) + " " + sharedPref.getString("pitchName", getResources().getString(R.string.normal)), TextToSpeech.QUEUE_FLUSH, null);

        }
        else if (position == 4)
        {
            prefEditor = sharedPref.edit();
            prefEditor.putFloat("pitch", 1.2f);
            prefEditor.putString("pitchName", getResources().getString(R.string.high));
            prefEditor.commit();

            // Display currently selected pitch
            tvLang.setText(String.valueOf(sharedPref.getString("pitchName", getResources().getString(R.string.normal))));
            tts.setPitch(sharedPref.getFloat("pitch", 2));
            tts.setSpeechRate(sharedPref.getFloat("rate", 2));
            tts.setLanguage(new Locale(sharedPref.getString("key1", "nld")));
            tts.speak(getResources().getString(R.string.you_have_selected) + " " + sharedPref.getString("pitchName", getResources().getString(R.string.normal)), TextToSpeech.QUEUE_FLUSH, null);

        }
        else if (position == 3)
        {
            prefEditor = sharedPref.edit();
            prefEditor.putFloat("pitch", 1.0f);
            prefEditor.putString("pitchName", getResources().getString(R.string.normal));
            prefEditor.commit();

            // Display currently selected pitch
            tvLang.setText(String.valueOf(sharedPref.getString("pitchName", getResources().getString(R.string.normal))));
            tts.setPitch(sharedPref.getFloat("pitch", 4));
            tts.setSpeechRate(sharedPref.getFloat("rate", 4));
            tts.setLanguage(new Locale(sharedPref.getString("key1", "nld")));
            tts.speak(getResources().getString(R.string.you_have_selected) + " " + sharedPref.getString("pitchName", getResources().getString(R.string.normal)), TextToSpeech.QUEUE_FLUSH, null);

        }
        else if (position == 2)
        {
            prefEditor = sharedPref.edit();
            prefEditor.putFloat("pitch", 0.9f);
            prefEditor.putString("pitchName", getResources().getString(R.string.low));
            prefEditor.commit();

            // Display currently selected pitch
            tvLang.setText(String.valueOf(sharedPref.getString("pitchName", getResources().getString(R.string.normal))));
            tts.setPitch(sharedPref.getFloat("pitch", 4));
            tts.setSpeechRate(sharedPref.getFloat("rate", 4));
            tts.setLanguage(new Locale(sharedPref.getString("key1", "nld")));
            tts.speak(getResources().getString(R.string.you_have_selected) + " " + sharedPref.getString("pitchName", getResources().getString(R.string.normal)), TextToSpeech.QUEUE_FLUSH, null);

        }
        else if (position == 1)
        {
            prefEditor = sharedPref.edit();
            prefEditor.putFloat("pitch", 0.8f);
            prefEditor.putString("pitchName", getResources().getString(R.string.lower));
            prefEditor.commit();

            // Display currently selected pitch
            tvLang.setText(String.valueOf(sharedPref.getString("pitchName", getResources().getString(R.string.normal))));
            tts.setPitch(sharedPref.getFloat("pitch", 4));
            tts.setSpeechRate(sharedPref.getFloat("rate", 4));
            tts.setLanguage(new Locale(sharedPref.getString("key1", "nld")));
            tts.speak(getResources().getString(R.string.you_have_selected) + " " + sharedPref.getString("pitchName", getResources().getString(R.string.normal)), TextToSpeech.QUEUE_FLUSH, null);

        }
        else if (position == 0)
        {
            prefEditor = sharedPref.edit();
            // 0.4 is the lowest value offered; the highest, at position 6, is 2.0.
            prefEditor.putFloat("pitch", 0.4f);
            prefEditor.putString("pitchName", getResources().getString(R.string.vlow));
            prefEditor.commit();

            // Display currently selected pitch
            tvLang.setText(String.valueOf(sharedPref.getString("pitchName", getResources().getString(R.string.normal))));
            tts.setPitch(sharedPref.getFloat("pitch", 4));
            tts.setSpeechRate(sharedPref.getFloat("rate", 4));
            tts.setLanguage(new Locale(sharedPref.getString("key1", "nld")));
            tts.speak(getResources().getString(R.string.you_have_selected) + " " + sharedPref.getString("pitchName", getResources().getString(R.string.normal)), TextToSpeech.QUEUE_FLUSH, null);

        }
    }

    @Override
    public void onBackPressed()
    {
        // finish closes this screen directly instead of running the default back handling.
        finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // The action bar home button acts like back; super still runs afterwards.
        if (id == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }


    /**
     * Row adapter that remembers the last tapped TextView so that only one row is highlighted at a
     * time.
     */
    class CustomAdapter extends ArrayAdapter<String>
    {

        List<String> speechPitchList;
        /**
         * Last highlighted row, reset to a white background and the primary text color when
         * another row is tapped.
         */
        TextView prevoiusText;
        private final LayoutInflater vi;

        public CustomAdapter(Context context,
                             int textViewResourceId, List<String> speechPitchList)
        {
            super(context, textViewResourceId, speechPitchList);
            this.speechPitchList = speechPitchList;
            vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @NonNull
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            String rowItem = null;
            // If the lookup fails the exception is logged and rowItem stays null, so the row is
            // bound with empty text.
            try {
                rowItem = speechPitchList.get(position);
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                    return super.getView(position, convertView, parent);

                }

            }
            // Recycled rows are reused; only a null convertView is inflated.
            if (convertView == null)
            {
                convertView = vi.inflate(R.layout.text_view_layout, parent, false);
            }
            TextView myText = (TextView) convertView.findViewById(R.id.my_text);
            myText.setText(rowItem);
            myText.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Unhighlight the previous row before highlighting this one; on the first tap
                    // there is nothing to reset.
                    if (prevoiusText != null)
                    {
                        prevoiusText.setBackgroundColor(Color.WHITE);
                        prevoiusText.setTextColor(getResources().getColor(R.color.Primery_textcolor));
                    }
                    prevoiusText = (TextView) view;
                    view.setBackgroundColor(getResources().getColor(R.color.start_color));
                    prevoiusText.setTextColor(Color.WHITE);
                    // Both announcer services are stopped before the sample is spoken, and any
                    // failure while stopping or in chooseSpeechRate is logged instead of crashing
                    // the click.
                    try {
                        stopService(new Intent(SpeechPitch.this, SMSServices.class));
                        stopService(new Intent(SpeechPitch.this, CallServices.class));
                        chooseSpeechRate(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            return convertView;
        }

    }
    @Override
    public void onInit(int i) {

    }

    @Override
    public void onDestroy() {
        // Releases the TextToSpeech engine created in onCreate.
        super.onDestroy();
        tts.shutdown();
    }
}
