/*
 * Shows the built-in background tiles in a three-column grid and turns a tap into a chosen
 * background. Tile 0 opens a gallery picker whose result comes back through onActivityResult, and
 * any other tile passes its drawable id as text. Both paths end in choose, which records in the
 * "mypref" preferences whether the choice was a theme. It then either hands the choice back to
 * SingleContactActivity, when Constant.isbacakgroundchecked is set, or opens BackpreiviewActivity.
 * The fragment must be attached, since every step goes through getActivity().
 */
package co.pelveno.asp_win_6.callerid.splashBackground.fragmentModule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.pelveno.asp_win_6.callerid.Acivity.BackpreiviewActivity;
import co.pelveno.asp_win_6.callerid.Acivity.SingleContactActivity;
import co.pelveno.asp_win_6.callerid.Adapter.BackgroundAdapter;
import co.pelveno.asp_win_6.callerid.R;
import co.pelveno.asp_win_6.callerid.model.RecyclerTouchListener;
import co.pelveno.asp_win_6.callerid.model.Utility;
import co.pelveno.asp_win_6.callerid.relam.Constant;
import co.pelveno.asp_win_6.callerid.relam.colorcallprefrence;
import co.pelveno.asp_win_6.callerid.splashBackground.utils.Constants;

/**
 * The built-in themes tab. Its first tile picks a picture from the phone's gallery.
 */
public class ThemeBackgroundFragment extends Fragment {
    /**
     * Request code that ties the gallery chooser started in onClick to its result in
     * onActivityResult.
     */
    private static final int SELECT_PICTURE = 910;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_theme_background, container, false);
        final RecyclerView grid = (RecyclerView) view.findViewById(R.id.theme_grid);
        grid.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // The adapter and the click handler read the same Utility.mthemeiconId array, so a tile's
        // position indexes the id it shows. Position 0 is handled as the gallery tile, and its id
        // is never passed on.
        grid.setAdapter(new BackgroundAdapter(getActivity(), Utility.mthemeiconId));
        grid.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), grid, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (position == 0) {
                    Intent pick = new Intent(Intent.ACTION_PICK);
                    pick.setType("image/*");
                    startActivityForResult(Intent.createChooser(pick, getString(R.string.select_picture)), SELECT_PICTURE);
                } else if (position > 0) {
                    // The id goes on as its decimal text. For example, tapping tile 4 leads the
                    // contact record to store String.valueOf of the bg4 drawable id, as the
                    // contact test checks.
                    choose(true, String.valueOf(Utility.mthemeiconId[position]), position);
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a data URI, is ignored, so nothing is stored and
        // no screen opens.
        if (requestCode == SELECT_PICTURE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // A gallery pick is marked as not a theme and sent with position 0, the same index as
            // the gallery tile.
            choose(false, data.getData().toString(), 0);
        }
    }

    /**
     * Stores whether the background is a built-in theme and opens the preview, or returns to the
     * contact being edited.
     */
    private void choose(boolean theme, String background, int position) {
        // The static Constants preferences and editor are reassigned on every call, so other
        // readers of Constants see this fragment's "mypref" handle afterwards. commit writes
        // synchronously before the next screen starts.
        Constants.sharedpreferences = getActivity().getSharedPreferences("mypref", Context.MODE_PRIVATE);
        Constants.editor = Constants.sharedpreferences.edit();
        Constants.editor.putBoolean("theme_back", theme);
        Constants.editor.commit();
        // Records in process-wide state which tab made the last choice.
        Constants.freg_name = "ThemeBackgroundFragment";
        // True while a single contact is being edited. The choice is then saved in
        // colorcallprefrence and passed back in extras, and the host activity is finished so that
        // Back does not return to the chooser.
        if (Constant.isbacakgroundchecked) {
            new colorcallprefrence(getActivity().getApplicationContext()).save_BOOLEAN(Constant.issinglecontact, true);
            new colorcallprefrence(getActivity().getApplicationContext()).save_INT(Constant.selected_background, position);
            Intent intent = new Intent(getActivity(), SingleContactActivity.class);
            intent.putExtra("selected_background", position);
            intent.putExtra("backstringUri", background);
            intent.putExtra("selected_backprieview", background);
            intent.putExtra("isphotosplashselected", false);
            intent.putExtra("conactimagepathshowback", Constants.path_contact);
            startActivity(intent);
            getActivity().finish();
        } else {
            // Otherwise only the preview opens, and the chooser stays on the back stack.
            Intent intent = new Intent(getActivity(), BackpreiviewActivity.class);
            intent.putExtra("selected_backprieview", background);
            intent.putExtra("previewback", background);
            intent.putExtra("selected_backprieview_pos", position);
            startActivity(intent);
        }
    }
}
