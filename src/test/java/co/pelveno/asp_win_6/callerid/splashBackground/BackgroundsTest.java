/*
 * Tests the background chooser end to end under Robolectric: the built-in theme grid, the rounded
 * tile view, the online-photo tab fed by a local UnsplashServer, the preview screen, and the
 * contact list that applies a background. setUp clears the static flag and photo list in Constant
 * and Constants, then writes three small files into a temporary folder. It serves that folder over
 * HTTP and points both Unsplash URL prefixes in Constants at that server, so each photo request
 * stays on the loopback interface; tearDown stops the server. Results are read back from the
 * mypref and sp_name preferences, from colorcallprefrence, from the intents of started activities
 * and from contact records.
 */
package co.pelveno.asp_win_6.callerid.splashBackground;

import static co.pelveno.asp_win_6.callerid.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import co.pelveno.asp_win_6.callerid.Acivity.BackChangeContactListActivity;
import co.pelveno.asp_win_6.callerid.Acivity.BackpreiviewActivity;
import co.pelveno.asp_win_6.callerid.Acivity.HomeActivity;
import co.pelveno.asp_win_6.callerid.FakeContacts;
import co.pelveno.asp_win_6.callerid.R;
import co.pelveno.asp_win_6.callerid.TestSupport;
import co.pelveno.asp_win_6.callerid.relam.Constant;
import co.pelveno.asp_win_6.callerid.relam.DEV_ST_Roundcorner;
import co.pelveno.asp_win_6.callerid.relam.colorcallprefrence;
import co.pelveno.asp_win_6.callerid.splashBackground.utils.Constants;

import com.unsplash.api.UnsplashServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BackgroundsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private UnsplashServer server;

    @Before
    public void setUp() throws Exception {
        // Both are static and would carry over from earlier tests in the same JVM; for example,
        // Constants.data must start empty so that the size check of 3 below holds.
        Constant.isbacakgroundchecked = false;
        Constants.data.clear();
        for (String name : new String[]{"beach-1.jpg", "beach-2.jpg", "city-1.jpg"}) {
            try (FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), name))) {
                // Each file holds its own name as bytes, so the copy saved from the online tab can
                // be checked by content later.
                out.write(name.getBytes());
            }
        }
        server = new UnsplashServer(folder.getRoot());
        String address = server.start();
        // The prefixes end in page= and query=, so the app appends the page number or search word.
        // With per_page=30 and three files, page 1 holds all three and page 2 is empty.
        Constants.unSplashImageUrl = address + "/photos?per_page=30&page=";
        Constants.unSplashImageSearchUrl = address + "/search/photos?per_page=30&query=";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static TabSplashBackgroundActivity chooser() {
        TabSplashBackgroundActivity chooser = Robolectric.buildActivity(TabSplashBackgroundActivity.class).setup().get();
        // Idling the main looper runs work posted during setup, such as the pager's first layout,
        // before any views are read.
        ShadowLooper.idleMainLooper();
        return chooser;
    }

    private static boolean themeBack() {
        // The tests below assert that theme_back is set to true by a built-in theme and to false
        // by an online photo; false is also the default here.
        return app().getSharedPreferences("mypref", Context.MODE_PRIVATE).getBoolean("theme_back", false);
    }

    /** Waits while the online photos are asked of the server, until the grid holds this many. */
    private static RecyclerView photos(TabSplashBackgroundActivity chooser, int count) throws InterruptedException {
        RecyclerView grid = null;
        // Waits up to 500 rounds of 10 ms (about 5 s). Sleeping lets the HTTP replies arrive on
        // other threads, and idling the looper delivers them to the grid. The grid is looked up
        // again each round because the tab's view may not exist yet. If the count never matches,
        // the last grid (or null) is returned and the caller's assertion fails.
        for (int i = 0; i < 500 && (grid == null || grid.getAdapter().getItemCount() != count); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            // The pager's second child is taken to be the online tab; it is null until the pager
            // has created that page.
            View tab = ((ViewPager) chooser.findViewById(R.id.viewpager_background)).getChildAt(1);
            grid = tab == null ? null : (RecyclerView) tab.findViewById(R.id.backgroundtrading);
        }
        return grid;
    }

    @Test
    public void pickingABuiltInThemeOpensItsPreview() throws Exception {
        TabSplashBackgroundActivity chooser = chooser();
        RecyclerView grid = chooser.findViewById(R.id.theme_grid);
        // The built-in grid is expected to offer 16 themes.
        assertEquals(16, grid.getAdapter().getItemCount());
        TestSupport.assertShown(grid, R.id.image_back);
        ImageView tile = grid.findViewById(R.id.image_back);
        // The tile's picture loads asynchronously, so this polls for up to about 3 s.
        for (int i = 0; i < 300 && tile.getDrawable() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull("the theme's picture was not loaded", tile.getDrawable());
        // Tapping position 3 must set theme_back and open the preview with bg_3 passed as
        // resource-id text and 3 as the position.
        TestSupport.tap(grid, 3);
        assertTrue(themeBack());
        Intent preview = shadowOf(chooser).getNextStartedActivity();
        assertEquals(BackpreiviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(String.valueOf(R.drawable.bg_3), preview.getStringExtra("selected_backprieview"));
        assertEquals(3, preview.getIntExtra("selected_backprieview_pos", -1));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void themeTilesClearTheirCornersAtEachSize() {
        DEV_ST_Roundcorner tile = new DEV_ST_Roundcorner(app());
        tile.setScaleType(ImageView.ScaleType.FIT_XY);
        tile.setImageDrawable(new ColorDrawable(Color.BLUE));
        for (int size : new int[]{400, 200}) {
            // The tile is drawn at 400 and then 200 pixels, so the corner cut must follow the
            // view's size: the centre must stay opaque blue, and the bottom-right pixel, (399,399)
            // and then (199,199), must be fully transparent.
            tile.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
            tile.layout(0, 0, size, size);
            Bitmap shot = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            tile.draw(new Canvas(shot));
            assertEquals(Color.BLUE, shot.getPixel(size / 2, size / 2));
            assertEquals(0, Color.alpha(shot.getPixel(size - 1, size - 1)));
        }
    }

    @Test
    public void onlinePhotosLoadSearchAndAPickedOneIsSavedForThePreview() throws Exception {
        TabSplashBackgroundActivity chooser = chooser();
        ((ViewPager) chooser.findViewById(R.id.viewpager_background)).setCurrentItem(1);
        // All three served files must reach both the grid and Constants.data.
        RecyclerView grid = photos(chooser, 3);
        assertEquals(3, Constants.data.size());

        // Turned sideways, the grid still asks for the next page once its end shows.
        Configuration sideways = new Configuration(chooser.getResources().getConfiguration());
        // The new configuration is passed to every fragment by hand, as a rotation would.
        sideways.orientation = Configuration.ORIENTATION_LANDSCAPE;
        for (Fragment page : chooser.getSupportFragmentManager().getFragments()) {
            page.onConfigurationChanged(sideways);
        }
        // measure(0, 0) passes UNSPECIFIED specs. A 2000-pixel-tall layout then shows every row,
        // so the list's end is in view and the next page is requested, which shows the progress
        // bar.
        grid.measure(0, 0);
        grid.layout(0, 0, 320, 2000);
        View progress = ((ViewPager) chooser.findViewById(R.id.viewpager_background)).getChildAt(1).findViewById(R.id.progress_bar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Waits up to about 5 s for that page. Page 2 at 30 per page starts at index 30, past the
        // three files, so it comes back empty.
        for (int i = 0; i < 500 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        SearchView search = ((ViewPager) chooser.findViewById(R.id.viewpager_background)).getChildAt(1).findViewById(R.id.searchView);
        search.setIconified(false);
        // Submitting "beach" matches beach-1.jpg and beach-2.jpg by file name, so the grid must
        // hold 2 photos; the first id is beach-1, the file name without its extension.
        search.setQuery("beach", true);
        grid = photos(chooser, 2);
        assertEquals("beach-1", Constants.data.get(0).getId());

        // "forest" matches no file; the app must then show its no-result toast and leave the grid
        // empty.
        search.setQuery("forest", true);
        photos(chooser, 0);
        assertEquals("No Result Found!!!.", ShadowToast.getTextOfLatestToast());

        search.setQuery("city", true);
        grid = photos(chooser, 1);
        // Clicking the single "city" photo must save it and then open the preview; the loop polls
        // because the saving happens in the background.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent preview = null;
        for (int i = 0; i < 300 && preview == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            preview = shadowOf(chooser).getNextStartedActivity();
        }
        assertNotNull("the picked photo was not saved", preview);
        // An online photo clears theme_back, which a built-in theme sets.
        assertFalse(themeBack());
        File saved = new File(preview.getStringExtra("selected_backprieview"));
        // The preview receives a file path, and the file's content must equal the served file's
        // bytes, here the text city-1.jpg.
        assertEquals("city-1.jpg", new String(java.nio.file.Files.readAllBytes(saved.toPath())));
    }

    @Test
    public void previewPicksAButtonThemeAndAppliesTheBackgroundToEveryone() {
        // theme_back is set as if bg_5 had been picked from the built-in grid.
        app().getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putBoolean("theme_back", true).commit();
        Intent intent = new Intent(app(), BackpreiviewActivity.class);
        intent.putExtra("selected_backprieview", String.valueOf(R.drawable.bg_5));
        intent.putExtra("selected_backprieview_pos", 5);
        BackpreiviewActivity preview = Robolectric.buildActivity(BackpreiviewActivity.class, intent).setup().get();
        assertEquals(R.drawable.bg_5, shadowOf(((ImageView) preview.findViewById(R.id.img_background_backpreview)).getDrawable()).getCreatedFromResId());

        // The theme icon opens the button-theme list; its second child must store btn_theme 1 in
        // sp_name.
        preview.findViewById(R.id.themeicon).performClick();
        ShadowLooper.idleMainLooper();
        LinearLayout themes = preview.findViewById(R.id.button_theme_list);
        themes.getChildAt(1).performClick();
        assertEquals(1, app().getSharedPreferences("sp_name", Context.MODE_PRIVATE).getInt("btn_theme", 0));

        // A new preview is built to show that the stored button theme is applied when the screen
        // is created: btn_theme 1 draws dec6 on the ignore button.
        preview = Robolectric.buildActivity(BackpreiviewActivity.class, intent).setup().get();
        assertEquals(R.drawable.dec6, shadowOf(((ImageView) preview.findViewById(R.id.ignore_backpre)).getDrawable()).getCreatedFromResId());
        // Set-for-all opens the contact list. There, select-all followed by confirm must store
        // bg_5 as the global background, set selectedcheck, and go on to HomeActivity.
        preview.findViewById(R.id.img_setforall).performClick();
        Intent apply = shadowOf(preview).getNextStartedActivity();
        assertEquals(BackChangeContactListActivity.class.getName(), apply.getComponent().getClassName());

        BackChangeContactListActivity contacts = Robolectric.buildActivity(BackChangeContactListActivity.class, apply).setup().get();
        contacts.findViewById(R.id.contect_select).performClick();
        contacts.findViewById(R.id.img_setringtone).performClick();
        assertEquals(String.valueOf(R.drawable.bg_5), new colorcallprefrence(app()).get_STRING(Constant.selectebackgroundKey, null));
        assertTrue(new colorcallprefrence(app()).get_BOOLEAN(Constant.selectedcheck, false));
        assertEquals(HomeActivity.class.getName(), shadowOf(contacts).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void applyingToAChosenContactStoresItInItsRecord() {
        FakeContacts.install();
        FakeContacts.add("Alice", "5551234567", null);
        TestSupport.grant(Manifest.permission.READ_CONTACTS);
        TestSupport.simCountry("us");
        Intent apply = new Intent(app(), BackChangeContactListActivity.class);
        // These extras pass the theme's position and bg_7's resource-id text, as the preview
        // would.
        apply.putExtra("positionselected", 7);
        apply.putExtra("backstringUri", String.valueOf(R.drawable.bg_7));
        // Static values persist between tests, so both are reset before the activity reads them.
        Constant.homemusic = false;
        Constants.cntback = 0;
        BackChangeContactListActivity contacts = Robolectric.buildActivity(BackChangeContactListActivity.class, apply).setup().get();
        RecyclerView rows = contacts.findViewById(R.id.contactlist);
        // The first row's layout is kept and clicked several times below.
        View row = rows.getChildAt(0).findViewById(R.id.itemlayout);
        // All selected, then this one left out: its new record keeps the phone's ringtone.
        contacts.findViewById(R.id.contect_select).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        row.performClick();
        assertNull(TestSupport.record("+15551234567").getRingtone());
        // After unselect-all, clicking the row selects only this contact, and its record must get
        // bg_7 as its background.
        contacts.findViewById(R.id.contect_unselect).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        row.performClick();
        assertEquals(String.valueOf(R.drawable.bg_7), TestSupport.record("+15551234567").getBackgroundpath());
        // Scrolled away and back, the row is drawn selected still.
        rows.getAdapter().bindViewHolder(rows.findViewHolderForAdapterPosition(0), 0);
        // The test takes a GONE cb to be how this row is drawn while it is selected.
        assertEquals(View.GONE, row.findViewById(R.id.cb).getVisibility());
        // Confirming must return to HomeActivity.
        contacts.findViewById(R.id.img_setringtone).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(contacts).getNextStartedActivity().getComponent().getClassName());
    }
}
