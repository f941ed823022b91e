/*
 * Callback contract that hands one search string to whoever implements it.
 */
package co.pelveno.asp_win_6.callerid.callrecord.callrecordmodel;

public interface querySearch {
    void Search_name(String SearchName);
}
