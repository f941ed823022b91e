// Stand-in for Realm's generated-proxy marker (Realm runs only on devices). This replacement
// makes no proxies: it stores the objects themselves.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
