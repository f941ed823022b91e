/*
 * Generic callback that receives two values of caller-chosen types when something is clicked.
 */
package co.pelveno.asp_win_6.callerid.splashBackground.listner;

public interface OnClickCallback<A, B> {
    void onClickCallBack(A a, B b);
}
