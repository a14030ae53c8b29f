// Stand-in for io.realm.RealmResults (Realm Java): a live, read-only list that re-runs its query after each change.
package io.realm;

import java.util.AbstractList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final Predicate<Object> condition;
    private final Comparator<Object> order;
    private List<E> rows;
    private int version = -1;

    RealmResults(Realm realm, Class<E> clazz, Predicate<Object> condition, Comparator<Object> order) {
        this.realm = realm;
        this.clazz = clazz;
        this.condition = condition;
        this.order = order;
    }

    private List<E> rows() {
        if (version != realm.store.version) {
            rows = realm.select(clazz, condition, order);
            version = realm.store.version;
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    public E first() {
        return get(0);
    }

    public E last() {
        return get(size() - 1);
    }

    public boolean deleteAllFromRealm() {
        List<E> gone = rows();
        realm.delete(clazz, gone);
        return !gone.isEmpty();
    }
}
