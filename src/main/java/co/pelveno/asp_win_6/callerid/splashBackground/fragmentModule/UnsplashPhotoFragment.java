/*
 * Shows a grid of remote photos that the user can page through or search, and passes the tapped
 * photo on to either a per-contact background screen or a preview screen. onCreateView builds the
 * views and the adapter and fetches page 1 with getPhotos. After that, the scroll listener asks
 * for further pages of the feed or of the current search, and the getAllImage and getSearchImage
 * handlers parse each JSON reply into UnSplashImage objects. The feed and the search results are
 * kept in two static lists, and whichever one is showing is copied into the shared Constants.data
 * before the adapter is refreshed. The isSearchData flag picks which list is shown and which page
 * counter advances, and the progress bar's visibility marks that a request is in flight.
 */
package co.pelveno.asp_win_6.callerid.splashBackground.fragmentModule;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import co.pelveno.asp_win_6.callerid.Acivity.BackpreiviewActivity;
import co.pelveno.asp_win_6.callerid.Acivity.SingleContactActivity;
import co.pelveno.asp_win_6.callerid.R;
import co.pelveno.asp_win_6.callerid.added.StoreRelamData;
import co.pelveno.asp_win_6.callerid.relam.Constant;
import co.pelveno.asp_win_6.callerid.relam.Preferencrate;
import co.pelveno.asp_win_6.callerid.relam.colorcallprefrence;
import co.pelveno.asp_win_6.callerid.splashBackground.adapter.TrandinBgAdapter;
import co.pelveno.asp_win_6.callerid.splashBackground.listner.OnClickCallback;
import co.pelveno.asp_win_6.callerid.splashBackground.model.UnSplashImage;
import co.pelveno.asp_win_6.callerid.splashBackground.network.ConnectivityReceiver;
import co.pelveno.asp_win_6.callerid.splashBackground.utils.Constants;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the SearchView's query listener in onCreateView, so submitting a query from the
 * search widget starts a fresh search at page one.
 */
public class UnsplashPhotoFragment extends Fragment implements SearchView.OnQueryTextListener {
    /**
     * Set only by the two-argument constructor; the empty constructor leaves both at zero.
     */
    private int orientation, category;
    private static final String TAG = "TradingPhoto";

    private static final String TAG_NUMBER = "number";

    private TextView noInternrt;

    /**
     * Every image parsed from the paged feed, in page order; onCreateView replaces it with an
     * empty list, so a new view starts without earlier pages.
     */
    public static ArrayList<UnSplashImage> unSplashImages;
    /**
     * Results of the current query, growing page by page; each new submission replaces it with an
     * empty list before page 1 is requested.
     */
    public static ArrayList<UnSplashImage> searchSplashImages;
    public static TrandinBgAdapter tradingAdapter;
    /**
     * Page counters for the feed and the search. Each scroll-triggered load adds one before
     * requesting, so after the initial fetch of page 1 the next feed request is page 2.
     */
    int page = 1,searchpage=1;

    private GridLayoutManager layoutManager;
    private LinearLayout adsLayout;
    int select;
    public Preferencrate preferenc;
    float screenHeight;
    float screenWidth;
    public static final String mypreference = "mypref";
    private RecyclerView backgroundtrading;
    public static SearchView searchView;
    public static ProgressBar progress_bar;
    private EditText etInputText;
    private ImageView imgClearText, imgSearch;
    /**
     * True while search results are on screen; the scroll listener reads it to decide whether to
     * advance the search counter or the feed counter.
     */
    boolean isSearchData;
    private LinearLayout linearLayout5;
    String conactimagepathforback;

    /**
     * Index of the last tapped grid item, recorded by the click callback.
     */
    int pos;
    int size;
    public boolean setforall = false;
    Realm realm;
    StoreRelamData relamData;
    /**
     * Last submitted query, kept so later search pages reuse the same words.
     */
    String word;
    private static final int SELECT_PICTURE_FROM_GALLERY_BACKGROUND = 909;
    String stringUri;

    public UnsplashPhotoFragment() {
    }

    /**
     * The arguments are held only in fields, not in a Bundle, so an instance the system recreates
     * through the empty constructor starts with orientation and category at zero.
     */
    @SuppressLint("ValidFragment")
    public UnsplashPhotoFragment(int orientation, int category) {
        this.orientation = orientation;
        this.category = category;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tranding_photo, container, false);
        // Both static lists are reset here, before any request is started below, so the first
        // response appends to an empty list.
        unSplashImages = new ArrayList<>();
        searchSplashImages=new ArrayList<>();
        // The item click callback later edits this preference file through Constants.editor, so it
        // must be set before any tap.
        Constants.sharedpreferences = getActivity().getSharedPreferences("mypref", Context.MODE_PRIVATE);

        findViews(view);
        // Screen size in pixels is stored in screenWidth and screenHeight when the view is
        // created.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        AdView adView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        // findViews has already assigned backgroundtrading, which setAdapter needs.
        setAdapter();

        // Showing the progress bar before the request also keeps the scroll listener from starting
        // a second load until getAllImage hides it again.
        if (ConnectivityReceiver.isConnected()) {
            progress_bar.setVisibility(View.VISIBLE);
            getPhotos(1);
        }

        // In per-contact background mode the contact image path is read from the hosting
        // activity's intent.
        if (Constant.isbacakgroundchecked){
            conactimagepathforback = getActivity().getIntent().getStringExtra("conactimagepathforback");
        }

        searchView.setOnQueryTextListener(this);

        // Closing the search widget puts the feed list back into Constants.data and turns off
        // search mode, so scrolling pages the feed again.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                Constants.data = new ArrayList<>(unSplashImages);
                tradingAdapter.refreshData();
                isSearchData = false;
                return false;
            }
        });

        // Opening the search widget shows the current search results, which are empty until a
        // query has returned.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.data = new ArrayList<>(searchSplashImages);
                tradingAdapter.refreshData();
                isSearchData = true;
            }
        });

        return view;
    }

    /**
     * Creates the adapter, then the grid and scroll paging. orientationBasedUI runs first and
     * installs a four-column manager, which the three-column manager created two lines later
     * replaces. The grid therefore starts with three columns and changes to four on a
     * configuration change.
     */
    public void setAdapter() {
        tradingAdapter = new TrandinBgAdapter(getActivity(), size);
        backgroundtrading.setHasFixedSize(true);
        // tradingAdapter was just created, so the cell size of a quarter of the screen width is
        // applied to it.
        orientationBasedUI(getResources().getConfiguration().orientation);
        layoutManager = new GridLayoutManager(getActivity(), 3);
        backgroundtrading.setLayoutManager(layoutManager);
        backgroundtrading.setAdapter(tradingAdapter);
        backgroundtrading.addOnScrollListener(recyclerViewOnScrollListener);

        // Handles a tap on a photo, given its position and a file path. It always clears the
        // theme_back flag first, then branches on whether the per-contact background mode is on.
        tradingAdapter.setItemClickCallback(new OnClickCallback<Integer, String>() {
            @Override
            public void onClickCallBack(Integer integer, String filePath) {

                Constants.freg_name = "UnSplashfragment";

                // commit writes synchronously, so the flag is saved before the next screen starts.
                Constants.editor = Constants.sharedpreferences.edit();
                Constants.editor.putBoolean("theme_back", false);
                Constants.editor.commit();

                File file = new File(filePath);
                if(Constant.isbacakgroundchecked){
                    // Per-contact mode: the position is saved under three preference keys and
                    // sent, together with the photo path, to SingleContactActivity.
                    pos = integer;
                    String selected_backprieview = file.getPath();
                    new colorcallprefrence(getActivity().getApplicationContext()).save_BOOLEAN(Constant.issinglecontact,true);
                    new colorcallprefrence(getActivity().getApplicationContext()).save_INT(Constant.selected_background,integer);
                    new colorcallprefrence(getActivity().getApplicationContext()).save_INT(Constant.selectebackgroundifbackcheckdifnotzero,integer);
                    Intent intent = new Intent(getActivity(),SingleContactActivity.class);
                    intent.putExtra("selected_background",integer);
                    intent.putExtra("backstringUri", stringUri);
                    intent.putExtra("selected_backprieview", selected_backprieview);
                    intent.putExtra("isphotosplashselected", true);
                    intent.putExtra("conactimagepathshowback",Constants.path_contact);
                    startActivity(intent);
                    // Finishing the host activity means Back from the contact screen does not
                    // return to this grid.
                    getActivity().finish();
                }else {
                    pos = integer;
                    String selected_backprieview = file.getPath();
                    // Otherwise only a preview is opened, with the path sent under two keys plus
                    // the position; this screen stays on the back stack.
                    Intent intent = new Intent(getActivity(), BackpreiviewActivity.class);
                    intent.putExtra("selected_backprieview", selected_backprieview);
                    intent.putExtra("previewback", selected_backprieview);
                    intent.putExtra("selected_backprieview_pos",integer);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Scales a bitmap to fit the screen width and the height left after swipeHeight, keeping the
     * aspect ratio. For example, on a 1080x1920 screen with swipeHeight 120 the limit is
     * 1080x1800. A 2000x1000 bitmap is wider than 1080, so it becomes 1080x540. A 600x1200 bitmap
     * fits, has xScale 0.5 and yScale 2, and so reaches the yScale branch and becomes 900x1800.
     */
    Bitmap resizeBitmap(Bitmap bitmap, int swipeHeight) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int swidth = displayMetrics.widthPixels;
        int sheight = displayMetrics.heightPixels - swipeHeight;

        float width, height;
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        // yScale and xScale are the height-to-width and width-to-height ratios of the original,
        // used to derive the other side once one side is fixed.
        float yScale = height / width;
        float xScale = width / height;
        // The first matching branch wins, so an image that is too wide is always fitted to the
        // width even if it is also too tall.
        if (width > swidth) {
            width = swidth;
            height = width * yScale;
        } else if (height > sheight) {
            height = sheight;
            width = height * xScale;
        } else if (xScale > 0.75f) {
            width = swidth;
            height = width * yScale;
        } else if (yScale > 1.5f) {
            height = sheight;
            width = height * xScale;
        } else {
            width = swidth;
            height = width * yScale;
        }
        return Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, false);
    }

    /**
     * Looks up the views, styles the search widget and progress bar, shows either the grid or the
     * no-connection text, and attaches the listeners of the text search box.
     */
    private void findViews(View view) {
        backgroundtrading = (RecyclerView) view.findViewById(R.id.backgroundtrading);
        linearLayout5 = (LinearLayout) view.findViewById(R.id.linearLayout5);
        adsLayout = (LinearLayout) view.findViewById(R.id.adsLayout);
        noInternrt = (TextView) view.findViewById(R.id.noInternrt);
        etInputText = (EditText) view.findViewById(R.id.etInputText);
        imgClearText = (ImageView) view.findViewById(R.id.imgClearText);
        imgSearch = (ImageView) view.findViewById(R.id.imgSearch);
        searchView = (SearchView) view.findViewById(R.id.searchView);
        progress_bar = (ProgressBar) view.findViewById(R.id.progress_bar);

        searchView.setFocusable(true);
        // The hint is wrapped in a white font tag so that it shows in white through Html.fromHtml.
        searchView.setQueryHint(Html.fromHtml("<font color = #ffffff>" + getResources().getString(R.string.hintSearchMess) + "</font>"));
        // MULTIPLY tints the spinner drawable with the white colour resource.
        progress_bar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);

        // The connectivity state is checked only here, when the views are built; later loss of
        // connection is handled by the checks before each search.
        if (ConnectivityReceiver.isConnected()) {
            noInternrt.setVisibility(View.GONE);
            backgroundtrading.setVisibility(View.VISIBLE);
        } else {
            noInternrt.setVisibility(View.VISIBLE);
            backgroundtrading.setVisibility(View.GONE);
        }


        // Clearing the box restores the feed list only when search results were showing; the text
        // is emptied in either case.
        imgClearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSearchData) {
                    Constants.data = new ArrayList<>(unSplashImages);
                    tradingAdapter.refreshData();
                    isSearchData = false;
                    hideKeyboard(getActivity());
                }
                etInputText.setText("");
            }
        });

        // Tapping the text box switches the grid to the search results, even before a new query is
        // entered.
        etInputText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.data = new ArrayList<>(searchSplashImages);
                tradingAdapter.refreshData();
                isSearchData = true;
            }
        });

        // Only the keyboard's search action starts a search; returning true consumes it, and any
        // other action returns false so the default handling runs.
        etInputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(getActivity());
                    if (ConnectivityReceiver.isConnected()) {
                        // A query that is blank after trimming is ignored, but the untrimmed text
                        // is stored in word and sent.
                        if (textView.getText().toString().trim().length() > 0) {
                            word = textView.getText().toString();
                            // A new list and page 1 make this a fresh search rather than another
                            // page of the previous one.
                            searchSplashImages = new ArrayList<>();
                            searchpage = 1;
                            progress_bar.setVisibility(View.VISIBLE);
                            searchPhoto(searchpage);
                        }

                    }else {
                        Toast.makeText(getActivity(), "No Internet Connection!!!.", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });

        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * Hides the soft keyboard for the given activity.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        // The window token is taken only from a focused EditText; otherwise the window's soft
        // input mode is set to hidden instead.
        if (view != null && view.getWindowToken() != null && EditText.class.isAssignableFrom(view.getClass())) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } else {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    // Loads the next page once the list has been scrolled to its end.
    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        // Loads one more page when the last item comes into view. For example, with 30 items, the
        // first visible at position 18 and 12 visible, 18 + 12 reaches 30 and page + 1 is
        // requested.
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int pastItemCount = layoutManager.findFirstVisibleItemPosition();

            // A visible progress bar means a request is already running, so further scroll events
            // do nothing until its handler hides the bar.
            if (progress_bar.getVisibility() != View.VISIBLE) {
                if ((visibleItemCount + pastItemCount) >= totalItemCount) {
                    // A first visible position of -1 means no items are laid out; with fewer than
                    // three items nothing is loaded by scrolling.
                    if (pastItemCount >= 0 && totalItemCount >= 3) {
                        progress_bar.setVisibility(View.VISIBLE);


                        if(isSearchData){
                            searchpage = searchpage + 1;
                            searchPhoto(searchpage);
                        }else {
                            page = page + 1;
                            getPhotos(page);
                        }

                        Log.e(TAG, "onScrolled: ");
                    }
                }
            }

        }

    };

    /**
     * Appends the page number directly to the feed URL; the reply is handled by a new getAllImage.
     */
    public void getPhotos(int page) {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.get(Constants.unSplashImageUrl + page, null, new getAllImage());

    }

     /**
      * Percent-encodes the stored word, appends it to the search URL and adds the page as a
      * further query parameter; the reply goes to getSearchImage.
      */
     public void searchPhoto(int page){
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.get(Constants.unSplashImageSearchUrl + Uri.encode(word) + "&page="+page, null, new getSearchImage());
    }

    /**
     * Parses one feed page, a JSON array of photo objects, appends the photos to unSplashImages
     * and, when the feed is showing, to Constants.data.
     */
    public class getAllImage extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            Log.e(TAG, "onFinish: ");
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            Log.e(TAG, "onSuccess: ");
            // The raw bytes are decoded with the platform's default charset.
            String response = new String(responseBody);

            try {
                JSONArray cat_array_obj = new JSONArray(response);
                // Remembers where this page starts so that only its new items are copied into
                // Constants.data below.
                int firstNewIndex = unSplashImages.size();

                for (int j = 0; j < cat_array_obj.length(); j++) {
                    JSONObject temp = cat_array_obj.getJSONObject(j);

                    String id = temp.optString("id");

                    // getJSONObject throws when an entry has no urls object, sending control to
                    // the catch and skipping the rest of this page; optString gives an empty
                    // string for any absent size key.
                    JSONObject obj = temp.getJSONObject("urls");

                    UnSplashImage unSplashImage = new UnSplashImage();

                    unSplashImage.setId(id);

                    unSplashImage.setRaw(obj.optString("raw"));
                    unSplashImage.setFull(obj.optString("full"));
                    unSplashImage.setRegular(obj.optString("regular"));
                    unSplashImage.setSmall(obj.optString("small"));
                    unSplashImage.setThumb(obj.optString("thumb"));

                    unSplashImages.add(unSplashImage);

                }
                progress_bar.setVisibility(View.GONE);

                // Only the images of this page are appended; earlier pages are already in the list.
                // While search results are shown, the page waits in unSplashImages for the search
                // to close.
                if (!isSearchData) {
                    Constants.data.addAll(unSplashImages.subList(firstNewIndex, unSplashImages.size()));
                }
                // The whole of Constants.data is saved each time, so the stored copy grows with
                // every page and holds whatever list is showing at this moment.
                saveArrayList(Constants.data, "unsplash_array");
                tradingAdapter.notifyDataSetChanged();
                Log.e(TAG, "onSuccess: ");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Serialises the list with Gson and stores it as a string under the key in the default
         * shared preferences; apply writes in the background, and any exception is swallowed.
         */
        public void saveArrayList(ArrayList<UnSplashImage> list, String key) {
            try {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                SharedPreferences.Editor editor = preferences.edit();
                Gson gson = new Gson();
                String json = gson.toJson(list);
                editor.putString(key, json);
                editor.apply();
            } catch (Exception e) {
                e.getMessage();
            }
        }

        /**
         * Hiding the bar lets the next scroll to the end request another page, with the counter
         * already advanced.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            Log.e(TAG, "onFailure: " + error.getMessage());
            progress_bar.setVisibility(View.GONE);
        }
    }

    /**
     * Starts a new search from page one for any non-empty query, or shows a toast when offline.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        Log.e(TAG, "onQueryTextSubmit: "+query );
        if (ConnectivityReceiver.isConnected()) {
        if (query.length()>0){
            word=query;
            searchSplashImages=new ArrayList<>();
            searchpage=1;
            progress_bar.setVisibility(View.VISIBLE);
            searchPhoto(searchpage);
        }
        }else {
            Toast.makeText(getActivity(), "No Internet Connection!!!.", Toast.LENGTH_SHORT).show();
        }
        // Returning false lets the SearchView carry out its own default submit handling as well.
        return false;
    }

    /**
     * Typing alone never searches; only a submitted query does.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }


    /**
     * Parses one search page, an object with paging totals and a results array, adds its photos to
     * searchSplashImages and shows the whole accumulated list.
     */
    public class getSearchImage extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            Log.e(TAG, "onFinish: ");
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            Log.e(TAG, "onSuccess: ");
            String response = new String(responseBody);

            try {


                JSONObject object=new JSONObject(response);

                // optInt gives 0 when a total is missing, so a missing count is treated as no
                // results.
                int totalpage=object.optInt("total_pages");
                int totalresult=object.optInt("total");
                if (totalpage !=0 && totalresult !=0) {
                    // optJSONArray returns null when results is absent, and the loop below reads
                    // its length.
                    JSONArray arrayResult=object.optJSONArray("results");
                    for (int j = 0; j < arrayResult.length(); j++) {
                    JSONObject temp = arrayResult.getJSONObject(j);

                    String id = temp.optString("id");

                    JSONObject obj = temp.getJSONObject("urls");

                    UnSplashImage unSplashImage = new UnSplashImage();

                    unSplashImage.setId(id);

                    unSplashImage.setRaw(obj.optString("raw"));
                    unSplashImage.setFull(obj.optString("full"));
                    unSplashImage.setRegular(obj.optString("regular"));
                    unSplashImage.setSmall(obj.optString("small"));
                    unSplashImage.setThumb(obj.optString("thumb"));

                    // Results accumulate across pages of the same query; only a new submission
                    // clears the list.
                    searchSplashImages.add(unSplashImage);
                    }
                }else {
                    Toast.makeText(progress_bar.getContext(), "No Result Found!!!.", Toast.LENGTH_SHORT).show();
                }



                progress_bar.setVisibility(View.GONE);

                // The grid is switched to search mode even when nothing was found, so scrolling
                // then pages the search.
                Constants.data = new ArrayList<>(searchSplashImages);
                tradingAdapter.refreshData();
                isSearchData = true;
                Log.e(TAG, "onSuccess: ");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            Log.e(TAG, "onFailure: " + error.getMessage());
            progress_bar.setVisibility(View.GONE);
        }
    }

    /**
     * Sets each cell to a quarter of the screen width and installs a four-column grid; on a
     * 1080-pixel-wide screen each cell gets 270 pixels.
     */
    private void orientationBasedUI(int orientation) {
        final WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);

        if (tradingAdapter != null) {
            int size = metrics.widthPixels / 4;
            tradingAdapter.setLayoutParams(size);

        }
        // The field keeps the grid's manager, which the scroll listener reads.
        layoutManager = new GridLayoutManager(getActivity(), 4);
        backgroundtrading.setLayoutManager(layoutManager);

    }


    /**
     * Runs when the activity handles a configuration change itself instead of being recreated, and
     * resizes the grid for the new screen width.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        orientationBasedUI(newConfig.orientation);
    }

    /**
     * Opens a chooser of apps that can pick an image; the result comes back to this fragment's
     * onActivityResult with request code 909.
     */
    public void onGalleryBackground() {
        Intent photoPickerIntent = new Intent();
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(photoPickerIntent,
                getResources().getString(R.string.select_picture)), SELECT_PICTURE_FROM_GALLERY_BACKGROUND);
    }
}
