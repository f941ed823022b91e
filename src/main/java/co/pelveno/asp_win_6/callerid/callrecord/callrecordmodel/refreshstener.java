/*
 * Callback contract that signals a refresh, passing one boolean flag.
 */
package co.pelveno.asp_win_6.callerid.callrecord.callrecordmodel;

public interface refreshstener
{
    void refresh(boolean islist);
}
