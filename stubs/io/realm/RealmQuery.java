// Stand-in for Realm's RealmQuery (Realm runs only on devices): equality conditions on named
// fields of the stored objects.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<String> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        fields.add(fieldName);
        values.add(value);
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        fields.add(fieldName);
        values.add(value);
        return this;
    }

    public E findFirst() {
        List<E> found = run();
        return found.isEmpty() ? null : found.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    List<E> run() {
        List<E> found = new ArrayList<>();
        for (E object : realm.objects(clazz)) {
            boolean matches = true;
            for (int i = 0; i < fields.size() && matches; i++) {
                Object value = Realm.fieldValue(object, fields.get(i));
                // Matching uses equals, so an Integer field queried with a Long never matches
                // here, while Realm compares integer fields by value.
                matches = value == null ? values.get(i) == null : value.equals(values.get(i));
            }
            if (matches) {
                found.add(object);
            }
        }
        return found;
    }

    Realm realm() {
        return realm;
    }
}
