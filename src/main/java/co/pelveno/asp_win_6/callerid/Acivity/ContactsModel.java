package co.pelveno.asp_win_6.callerid.Acivity;

/**
 * The element type of BackChangeContactListActivity's contact id list.
 */
public class ContactsModel {
}
