/*
 * Realm model that stores one record per id, holding a ringtone string, a contact number and name,
 * image and background paths, and two Boolean flags. Realm uses id as the primary key, so two
 * records in this table cannot share an id. The accessors are plain get and set pairs with no
 * checks.
 */
package co.pelveno.asp_win_6.callerid.added;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RingtoneRelamData extends RealmObject {

    @PrimaryKey
    private long id;

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    private String ringtone;

    public String getRingtone() {
        return ringtone;
    }

    public void setRingtone(String ringtone) {
        this.ringtone = ringtone;
    }

    private String contactnum;
    private String contactname;

    public String getContactnum() {
        return contactnum;
    }

    private String imagepath;
    private String backgroundpath;
    /**
     * The flag is a boxed Boolean, so it can be null when never set, which is distinct from false.
     */
    private Boolean isgallerychecked;

    public Boolean getIsunsplashbak() {
        return isunsplashbak;
    }

    public void setIsunsplashbak(Boolean isunsplashbak) {
        this.isunsplashbak = isunsplashbak;
    }

    /**
     * This field is public, unlike the others, and can also be read and written through
     * getIsunsplashbak and setIsunsplashbak.
     */
    public Boolean isunsplashbak;

    public Boolean getIsgallerychecked() {
        return isgallerychecked;
    }

    public void setIsgallerychecked(Boolean isgallerychecked) {
        this.isgallerychecked = isgallerychecked;
    }

    public void setContactnum(String contactnum) {
        this.contactnum = contactnum;
    }

    public void setImagepath(String imagepath) {
        this.imagepath = imagepath;
    }

    public String getImagepath() {
        return imagepath;
    }

    public String getContactname() {
        return contactname;
    }

    public void setContactname(String contactname) {
        this.contactname = contactname;
    }

    public void setBackgroundpath(String backgroundpath) {
        this.backgroundpath = backgroundpath;
    }

    public String getBackgroundpath() {
        return backgroundpath;
    }

}
