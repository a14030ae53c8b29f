// Stand-in for io.realm.RealmQuery (Realm Java): conditions on model fields, read by reflection.
package io.realm;

import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Each condition is ANDed into one predicate that reads the field by reflection on the stored
 * objects. Only the few overloads shown exist, far fewer than Realm Java offers.
 */
public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private Predicate<Object> condition = o -> true;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        Field f = Realm.field(clazz, fieldName);
        condition = condition.and(o -> Objects.equals(Realm.value(f, o), value));
        return this;
    }

    public RealmQuery<E> greaterThan(String fieldName, int value) {
        return greaterThan(fieldName, (long) value);
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        Field f = Realm.field(clazz, fieldName);
        condition = condition.and(o -> ((Number) Realm.value(f, o)).longValue() > value);
        return this;
    }

    public RealmQuery<E> lessThan(String fieldName, int value) {
        return lessThan(fieldName, (long) value);
    }

    public RealmQuery<E> lessThan(String fieldName, long value) {
        Field f = Realm.field(clazz, fieldName);
        condition = condition.and(o -> ((Number) Realm.value(f, o)).longValue() < value);
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, clazz, condition, null);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        Field f = Realm.field(clazz, fieldName);
        Comparator<Object> order = Comparator.comparing(o -> (Comparable) Realm.value(f, o),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        return new RealmResults<>(realm, clazz, condition, sortOrder == Sort.DESCENDING ? order.reversed() : order);
    }
}
