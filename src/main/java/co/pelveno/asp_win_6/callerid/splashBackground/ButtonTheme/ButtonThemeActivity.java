/*
 * Builds a fragment that lists six button themes, each row showing its decline and answer images.
 * Tapping a row writes that theme's number under "btn_theme" in the "sp_name" preferences and
 * keeps those preferences and this fragment's name in static fields of Constants. It then removes
 * this fragment and recreates the host activity.
 */
package co.pelveno.asp_win_6.callerid.splashBackground.ButtonTheme;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import co.pelveno.asp_win_6.callerid.R;
import co.pelveno.asp_win_6.callerid.splashBackground.utils.Constants;

/**
 * The button themes of the call screens, each shown by its decline and answer buttons. Picking
 * one stores it as "btn_theme" in "sp_name" and shows the preview with it.
 */
public class ButtonThemeActivity extends Fragment {
    /**
     * THEMES, DECLINE and ANSWER are parallel arrays: entry i of each describes the same row, so
     * they must keep the same length and order. The theme numbers skip 3.
     */
    private static final int[] THEMES = {0, 1, 2, 4, 5, 6};
    private static final int[] DECLINE = {R.drawable.dec_1, R.drawable.dec6, R.drawable.dec_1, R.drawable.dec2, R.drawable.dec3, R.drawable.dec4};
    private static final int[] ANSWER = {R.drawable.rec_1, R.drawable.rec6, R.drawable.rec_1, R.drawable.rec2, R.drawable.rec3, R.drawable.rec4};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_button_theme, container, false);
        LinearLayout list = (LinearLayout) view.findViewById(R.id.button_theme_list);
        for (int i = 0; i < THEMES.length; i++) {
            View row = inflater.inflate(R.layout.button_theme_row, list, false);
            ((ImageView) row.findViewById(R.id.theme_decline)).setImageResource(DECLINE[i]);
            ((ImageView) row.findViewById(R.id.theme_answer)).setImageResource(ANSWER[i]);
            // A final copy of the theme number for the click listener to capture.
            final int theme = THEMES[i];
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Constants.freg_name = "ButtonThemeActivity";
                    Constants.theme_peference = getActivity().getSharedPreferences("sp_name", Context.MODE_PRIVATE);
                    // commit finishes writing before the activity is recreated, so the recreated
                    // screens read the new value.
                    Constants.theme_peference.edit().putInt("btn_theme", theme).commit();
                    Toast.makeText(getActivity(), "Button theme applied", Toast.LENGTH_SHORT).show();
                    FragmentActivity activity = getActivity();
                    // commitNow removes the fragment at once, before recreate runs; the activity
                    // is kept in a local variable because getActivity returns null once the
                    // fragment is detached.
                    activity.getSupportFragmentManager().beginTransaction().remove(ButtonThemeActivity.this).commitNow();
                    activity.recreate();
                }
            });
            list.addView(row);
        }
        return view;
    }
}
