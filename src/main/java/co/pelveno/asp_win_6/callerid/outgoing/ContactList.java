/*
 * Shows the device's non-starred contacts in a list with sticky section headers, which the user
 * can narrow from a search box or jump through by letter from a side bar. onCreate wires the views
 * and makes this activity the filter provider of an Incoming_contact_helper adapter. Search text
 * changes run the adapter's filter, which calls runQuery to build a new contacts cursor. runQuery
 * rereads the "onlynumber" flag from the default preferences each time, so the setting takes
 * effect on the next query. A "close_main" broadcast finishes the activity; its receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package co.pelveno.asp_win_6.callerid.outgoing;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.pelveno.asp_win_6.callerid.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ContactList extends AppCompatActivity implements TextWatcher, FilterQueryProvider, Alphabethelper.OnTouchingLetterChangedListener {
    StickyListHeadersListView stickylist;
    private Incoming_contact_helper cursorhelper;
    /**
     * Holds the most recent cursor from runQuery. It is still null when handed to the adapter's
     * constructor in onCreate, and the first query fills it.
     */
    private Cursor cursor_item;

    EditText edit_search;
    Alphabethelper alphabethelper;
    /**
     * Only set through setOnTouchingLetterChangedListener; the side bar is given this activity
     * itself as its listener.
     */
    private Alphabethelper.OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    private boolean isfavcontact = true, iscalllog;

    View view_setting, view_setting1;
    TextView txt_clear;
    RelativeLayout lyout_myno, lyout_main, lyout_list, lyout_search, lyout_helper, lyout_border;
    RelativeLayout lout_search;
    ImageView img_clear, img_search;


    Map<String, Integer> mapIndex;
    List cursorlist = new ArrayList();



    LinearLayout indexLayout;
    View inflate;
    String type;
    /**
     * isarryname and isarycontact are set to false in onCreate. With isarryname false, the name
     * pattern gets a leading '*', so a match may start anywhere in the name. With isarycontact
     * false, results sort by display_name only. isphno is refreshed from preferences on every
     * query.
     */
    private boolean isphno, isarycontact, isarryname;
    public static final int call = 1;


    /**
     * Lets another component close this screen by sending a broadcast with the action
     * "close_main".
     */
    private final BroadcastReceiver close_main = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    @SuppressLint({"WrongViewCast", "CutPasteId", "RtlHardcoded"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact_list_outt);
        // Hides the status bar while this screen is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // If registration throws, the exception is swallowed and the screen works without the
        // close broadcast.
        try {
            registerReceiver(close_main, new IntentFilter("close_main"));

        } catch (Exception e) {
            e.getMessage();
        }

        stickylist = findViewById(R.id.listView1);
        edit_search = findViewById(R.id.search);
        img_clear = findViewById(R.id.img_clear);
        img_search = findViewById(R.id.search_ic);

        lyout_border = findViewById(R.id.lout_search_gra);
        lyout_myno = findViewById(R.id.mynum_main);
        lyout_main = findViewById(R.id.lout_main);
        lyout_list = findViewById(R.id.lyout_list);
        lout_search = findViewById(R.id.lout_search);
        lyout_search = findViewById(R.id.lout_search_main);
        lyout_helper = findViewById(R.id.lyout_helper);
        txt_clear = findViewById(R.id.txt_cancel);
        view_setting = findViewById(R.id.view_setting);
        view_setting1 = findViewById(R.id.view_setting1);
        // Parks focus on a spare view so the search box starts without focus.
        view_setting.requestFocus();
        edit_search.clearFocus();
        // The activity is the text watcher, and its onTextChanged is what refilters the list.
        edit_search.addTextChangedListener(this);


        // Item clicks are accepted but do nothing.
        stickylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long arg) {



            }
        });

        stickylist.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(edit_search.getWindowToken(), 0);
                // Any touch on the list hides the keyboard. Returning false leaves the touch to
                // the list, so scrolling and clicks still work.
                return false;
            }
        });

        isarryname = false;
        isarycontact = false;

        // The adapter is built before its filter provider is set, so the first filter call below
        // must come after setFilterQueryProvider.
        cursorhelper = new Incoming_contact_helper(this, cursor_item, stickylist);

        // filter on people names
        cursorhelper.setFilterQueryProvider(this);
        // Runs the filter with a null constraint, so runQuery takes its unfiltered branch and the
        // list gets its first cursor.
        cursorhelper.getFilter().filter(null);
        iscalllog = false;
        stickylist.setAdapter(cursorhelper);
        edit_search.clearFocus();

        lyout_border.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Focuses the box and forces the keyboard open only when the box is not already
                // focused, so further taps do not toggle the keyboard again.
                if (!edit_search.hasFocus()) {
                    edit_search.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInputFromWindow(edit_search.getApplicationWindowToken(),
                            InputMethodManager.SHOW_FORCED, 0);
                }
            }
        });

        img_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edit_search.setText("");
            }
        });
        // Cancel clears the text, hides the keyboard and drops focus. Dropping focus then removes
        // both clear controls through the focus listener.
        txt_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edit_search.setText("");
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(edit_search.getWindowToken(), 0);
                edit_search.clearFocus();
            }
        });
        edit_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @SuppressLint("WrongConstant")
            public void onFocusChange(View v, boolean hasFocus) {
                // While the box is focused, the cancel text shows and the clear icon stays
                // invisible until onTextChanged sees text. Without focus, both are removed from
                // the layout.
                if (hasFocus) {
                    img_clear.setVisibility(View.INVISIBLE);
                    txt_clear.setVisibility(View.VISIBLE);
                } else {
                    img_clear.setVisibility(View.GONE);
                    txt_clear.setVisibility(View.GONE);
                }
            }
        });
        // Rows scroll under the pinned header. The platform fast-scroll thumb is off, so the
        // letter side bar is the only quick way to jump through the list.
        stickylist.setDrawingListUnderStickyHeader(true);
        stickylist.setAreHeadersSticky(true);
        stickylist.setFastScrollEnabled(false);
        stickylist.setFastScrollAlwaysVisible(false);
        alphabethelper = (Alphabethelper) findViewById(R.id.sideBar);

        alphabethelper.setOnTouchingLetterChangedListener(this);
    }


    /**
     * Writes to the "pref" file with commit, which saves synchronously before returning.
     */
    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor1 = sharedPreferences.edit();
        editor1.putString(key, value);
        editor1
                .commit();
    }

    /**
     * Reads a boolean from the default preferences file, not from "pref", and gives false when the
     * key is absent.
     */
    private Boolean getpreferences(String pref_key) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        return sharedPreferences.getBoolean(pref_key, false);
    }

    /**
     * Reads from "pref"; a missing key yields the string "0".
     */
    private String getpreferences_string(String key) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "0");

    }

    @Override
    public void onBackPressed() {
        finish();
        // Passing 0 for both animations closes the screen without a transition.
        overridePendingTransition(0,0);

    }

    @Override
    protected void onDestroy() {
        // Registering may have failed in onCreate, so a failure here is swallowed too.
        try {
            unregisterReceiver(close_main);
        } catch (Exception e) {
            e.getMessage();
        }
        super.onDestroy();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A call with start, before and count all zero changes nothing, so refiltering is skipped.
        // Any real edit, including clearing a non-empty box, refilters and jumps back to the top
        // row.
        if ((start == 0) && (before == 0) && (count == 0)) {

        } else {
            cursorhelper.getFilter().filter(s);

            stickylist.setSelection(0);
        }
        // The clear icon follows the current text: visible when non-empty, and invisible but still
        // taking space when empty.
        if (edit_search.getText().toString().length() > 0) {
            img_clear.setVisibility(View.VISIBLE);
        } else {
            img_clear.setVisibility(View.INVISIBLE);
        }

    }

    @SuppressLint("DefaultLocale")
    public void onTouchingLetterChanged(final String s) {
        // Only the first character of the touched label is used. An empty label is ignored, and a
        // position of -1 from the adapter leaves the list where it is.
        if ((s.length() != 0)) {
            String firstchar = "" + s.charAt(0);
            int position = cursorhelper.getPositionForSection(firstchar);
            if (position != -1) {
                stickylist.setSelection(position);
            }
        }
    }

    @Override
    public Cursor runQuery(CharSequence constraint) {

        // Read on every query, so a change to "onlynumber" applies to the next search.
        isphno = getpreferences("onlynumber");
        Log.i("isphno", "" + isphno);
        // Without search text, every non-starred contact is listed, sorted by display name with
        // the locale's collation. With the flag set, only contacts that have a phone number are
        // listed.
        if ((constraint == null) || (constraint.length() == 0)) {


            if (isphno) {
                cursor_item = getContentResolver().query(
                        ContactsContract.Contacts.CONTENT_URI,
                        Incoming_contact_helper.PROJECTION,
                        "has_phone_number = 1 AND (starred=0) ",
                        null, "display_name COLLATE LOCALIZED ASC");
            } else {
                cursor_item = getContentResolver().query(
                        ContactsContract.Contacts.CONTENT_URI,
                        Incoming_contact_helper.PROJECTION, "(starred=0)",
                        null, "display_name COLLATE LOCALIZED ASC");
            }
        } else {
            // Each digit indexes this array by its value, so the array needs at least ten entries
            // for '9' to find its pattern.
            String[] phext = getResources().getStringArray(R.array.textformat);

            // digits map to their keypad letter patterns, other characters match either case
            StringBuilder globPattern = new StringBuilder();
            String search_key = constraint.toString();
            int c;
            char frstchar1, frstchr, cap;
            int l = search_key.length();
            for (int i = 0; i < l; i++) {

                c = search_key.charAt(i);

                // 48 to 57 are the codes of '0' to '9', so c - 48 is the digit's value; for
                // example, '7' gives index 7.
                if (((c >= 48) && (c <= 57))) {

                    c = c - 48;
                    globPattern.append(phext[c]);
                } else {
                    // 43 is '+', which is copied into the pattern as is.
                    if (c == 43) {
                        frstchar1 = (char) c;
                        globPattern.append(frstchar1);
                    } else {
                        // Any other character becomes a bracket class of its two cases, so "Jo"
                        // builds "[jJ][oO]". A character without case gives a class holding the
                        // same character twice.
                        frstchr = Character.toLowerCase((char) c);
                        cap = Character.toUpperCase((char) c);

                        globPattern.append("[").append(frstchr).append(cap).append("]");
                    }
                }
            }

            String search_string;
            // With isarryname false the pattern starts with '*'. Typing "jo" yields the argument
            // "*[jJ][oO]*", which matches any name containing "jo" in any case.
            if (isarryname) {
                search_string = "";
            } else {
                search_string = "*";
            }

            String selection;

            // SQLite GLOB is case-sensitive, which is why case is handled by the bracket classes
            // built above.
            if (isphno) {
                selection = "(has_phone_number = 1) AND display_name GLOB ? AND (starred=0)";
            } else {
                selection = "(display_name GLOB ?) AND (starred=0)";
            }
            Log.i("selection", "" + selection);
            String[] selectionArgs = null;
            // selection has exactly one '?', so the argument array must hold exactly one pattern.
            if (isphno) {

                selectionArgs = new String[]{
                        search_string + globPattern.toString() + "*"

                };
            } else {
                selectionArgs = new String[]{
                        search_string + globPattern.toString() + "*"

                };
            }


            StringBuilder stringBuilder = new StringBuilder();
            // With isarycontact set, the most contacted and then most recently contacted contacts
            // come first, with ties broken by name. Otherwise the order is display_name alone,
            // without the localized collation used for an empty search.
            if (isarycontact) {
                stringBuilder.append(ContactsContract.Data.TIMES_CONTACTED).append(" DESC,")
                        .append(ContactsContract.Data.LAST_TIME_CONTACTED).append(" DESC, ");
            }
            stringBuilder.append("display_name");

            cursor_item = getContentResolver().query(
                    ContactsContract.Contacts.CONTENT_URI,
                    Incoming_contact_helper.PROJECTION,
                    selection,
                    selectionArgs,
                    stringBuilder.toString());


        }


        // The returned cursor is also left in cursor_item, replacing the previous reference.
        return cursor_item;
    }

    public void setOnTouchingLetterChangedListener(Alphabethelper.OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    @SuppressLint("WrongConstant")
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {

            // The toolbar's home button closes the screen, and the item is still passed on to the
            // superclass.
            case android.R.id.home:
                this.finish();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }
    ArrayList<String> phno = new ArrayList<String>();
    /**
     * Collects the distinct numbers stored for the given id, matched against the contact id column
     * of the phone table. Duplicates are dropped only on exact string equality, so "555 1234" and
     * "5551234" both stay.
     */
    private ArrayList<String> getPhoneNumbers(String raw_contact_id) {

        ArrayList<String> phoneNumbers = new ArrayList<String>();

        Cursor cursor = getContentResolver().query(

                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                Phone.CONTACT_ID + " = ?",

                new String[]{raw_contact_id}, null);
        Log.i("count","" +cursor.getCount());
        while (cursor.moveToNext()) {

            if (!(phoneNumbers.contains(cursor.getString(cursor

                    .getColumnIndex(Phone.NUMBER)))))
                phoneNumbers.add(cursor.getString(cursor
                        .getColumnIndex(Phone.NUMBER)));

        }
        cursor.close();
        return phoneNumbers;
    }


    /**
     * Returns the localized label for the type of the contact's first phone row, such as mobile or
     * home, or "mobile" when the contact has no phone rows.
     */
    public String getContactPhone(final String contactId) {

        Cursor phones = getContentResolver().
                query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI
                        , null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                        new String[]{contactId}, null
                );
        String phoneType = "mobile";

        if (phones.moveToFirst()) {
            // getColumnIndexOrThrow throws if the TYPE column is missing instead of returning -1.
            final int typeCol = phones.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.TYPE);
            final int type = phones.getInt(typeCol);
            Log.i("type",""+type);
            phoneType = getResources().getString(ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(type));
            Log.i("tp",""+phoneType);
        }
        phones.close();
        return phoneType;
    }
}
