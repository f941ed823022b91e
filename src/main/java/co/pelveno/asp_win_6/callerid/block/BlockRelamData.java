/*
 * Realm model for one blocked entry: a primary-key id, a display name, a number and a block flag,
 * each read and written through plain getters and setters.
 */
package co.pelveno.asp_win_6.callerid.block;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class BlockRelamData extends RealmObject {



    /**
     * Realm keeps this unique; BlockActivity fills it with the creation time in milliseconds.
     */
    @PrimaryKey
    private long id;
    private String contactname;
    private String contactnum;

    /**
     * Boxed, so it is null until it is set.
     */
    private Boolean blockcontactcheck;

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }





    public Boolean getBlockcontactcheck() {
        return this.blockcontactcheck;
    }

    public void setBlockcontactcheck(Boolean blockcontactcheck) {
        this.blockcontactcheck = blockcontactcheck;
    }


    public void setContactnum(String contactnum) {
        this.contactnum = contactnum;
    }

    public String getContactnum() {
        return this.contactnum;
    }

    public String getContactname() {
        return contactname;
    }

    public void setContactname(String contactname) {
        this.contactname = contactname;
    }

}
