/*
 * Realm model for one excluded contact: a numeric primary key, the contact's name and number, and
 * a Boolean flag. ExcludingActivity creates records keyed by the current time in milliseconds.
 * ExcludeMainLstAdapter queries by the field name string "contactname", so renaming that field
 * would break those queries.
 */
package co.pelveno.asp_win_6.callerid.callrecord;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ExcludedRelamData extends RealmObject {

    @PrimaryKey
    private long id;
    private String contactname;
    private String contactnum;
    private Boolean Excludedcontactcheck;

    public ExcludedRelamData() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Boolean getExcludedcontactcheck() {
        return Excludedcontactcheck;
    }

    public void setExcludedcontactcheck(Boolean excludedcontactcheck) {
        Excludedcontactcheck = excludedcontactcheck;
    }

    public void setContactnum(String t) {
        contactnum = t;
    }

    public String getContactnum() {
        return contactnum;
    }

    public String getContactname() {
        return contactname;
    }

    public void setContactname(String contactname) {
        this.contactname = contactname;
    }
}
