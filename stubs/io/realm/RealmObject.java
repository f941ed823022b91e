// Stand-in for Realm's RealmObject (Realm runs only on devices): the base of stored classes.
package io.realm;

public abstract class RealmObject {
}
