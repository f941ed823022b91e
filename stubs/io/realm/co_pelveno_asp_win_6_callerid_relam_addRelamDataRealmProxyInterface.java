// Stand-in for the interface that Realm's annotation processor generates for relam.addRelamData
// (Realm runs only on devices): the accessors that the model implements.
package io.realm;

public interface co_pelveno_asp_win_6_callerid_relam_addRelamDataRealmProxyInterface {
    long realmGet$id();

    void realmSet$id(long value);

    String realmGet$contactnum();

    void realmSet$contactnum(String value);

    String realmGet$imagepath();

    void realmSet$imagepath(String value);

    String realmGet$contactname();

    void realmSet$contactname(String value);

    String realmGet$backgroundpath();

    void realmSet$backgroundpath(String value);

    String realmGet$ringtone();

    void realmSet$ringtone(String value);

    Boolean realmGet$isgallerychecked();

    void realmSet$isgallerychecked(Boolean value);
}
