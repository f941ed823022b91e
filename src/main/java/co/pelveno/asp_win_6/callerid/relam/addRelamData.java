/*
 * Realm model for one stored contact setting: number, name, image path, background path, ringtone
 * and a gallery flag, keyed by a long id. The public getters and setters do not touch fields
 * directly; they go through the realmGet$/realmSet$ interface methods. On a plain unmanaged object
 * those methods just read and write the fields, while a Realm-managed proxy subclass overrides
 * them to read and write the database. That indirection lets the same accessors work on both kinds
 * of object.
 */
package co.pelveno.asp_win_6.callerid.relam;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.co_pelveno_asp_win_6_callerid_relam_addRelamDataRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class addRelamData extends RealmObject
        implements co_pelveno_asp_win_6_callerid_relam_addRelamDataRealmProxyInterface {
    /**
     * Primary key: each stored object needs a distinct id, which Realm uses to tell stored objects
     * apart.
     */
    @PrimaryKey
    private long id;
    private String contactnum;
    private String imagepath;
    private String contactname;
    private String backgroundpath;
    private String ringtone;

    /**
     * Boxed Boolean, so it is null when never set, and unboxing it to boolean then throws
     * NullPointerException.
     */
    private Boolean isgallerychecked;

    public addRelamData() {
        // Managed proxies need their Realm context injected on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public long getId() {
        return realmGet$id();
    }

    public void setId(long id) {
        realmSet$id(id);
    }

    public Boolean getIsgallerychecked() {
        return realmGet$isgallerychecked();
    }

    public void setIsgallerychecked(Boolean isgallerychecked) {
        realmSet$isgallerychecked(isgallerychecked);
    }

    public void setContactnum(String contactnum) {
        realmSet$contactnum(contactnum);
    }

    public String getContactnum() {
        return realmGet$contactnum();
    }

    public void setImagepath(String imagepath) {
        realmSet$imagepath(imagepath);
    }

    public String getImagepath() {
        return realmGet$imagepath();
    }

    public String getContactname() {
        return realmGet$contactname();
    }

    public void setContactname(String contactname) {
        realmSet$contactname(contactname);
    }

    public void setBackgroundpath(String backgroundpath) {
        realmSet$backgroundpath(backgroundpath);
    }

    public String getBackgroundpath() {
        return realmGet$backgroundpath();
    }

    public String getRingtone() {
        return realmGet$ringtone();
    }

    public void setRingtone(String ringtone) {
        realmSet$ringtone(ringtone);
    }

    /**
     * These overrides give the field-backed behaviour of an unmanaged object. A field assigned
     * directly rather than through realmSet$ would bypass the proxy on a managed object and never
     * reach the database.
     */
    @Override
    public String realmGet$backgroundpath() {
        return backgroundpath;
    }

    @Override
    public String realmGet$contactname() {
        return contactname;
    }

    @Override
    public String realmGet$contactnum() {
        return contactnum;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$imagepath() {
        return imagepath;
    }

    @Override
    public Boolean realmGet$isgallerychecked() {
        return isgallerychecked;
    }

    @Override
    public String realmGet$ringtone() {
        return ringtone;
    }

    @Override
    public void realmSet$backgroundpath(String backgroundpath) {
        this.backgroundpath = backgroundpath;
    }

    @Override
    public void realmSet$contactname(String contactname) {
        this.contactname = contactname;
    }

    @Override
    public void realmSet$contactnum(String contactnum) {
        this.contactnum = contactnum;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$imagepath(String imagepath) {
        this.imagepath = imagepath;
    }

    @Override
    public void realmSet$isgallerychecked(Boolean isgallerychecked) {
        this.isgallerychecked = isgallerychecked;
    }

    @Override
    public void realmSet$ringtone(String ringtone) {
        this.ringtone = ringtone;
    }
}
