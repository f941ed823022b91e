// Stand-in for Realm's RealmResults (Realm runs only on devices): live results, evaluated anew on
// every read, so later changes show in size() and get().
package io.realm;

import java.util.AbstractList;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final RealmQuery<E> query;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    @Override
    public E get(int location) {
        return query.run().get(location);
    }

    @Override
    public int size() {
        return query.run().size();
    }

    public boolean deleteAllFromRealm() {
        return query.realm().delete(query.run());
    }
}
