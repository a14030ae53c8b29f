// Stand-in for io.realm.Realm (Realm Java, not servable here): an in-memory object store with the calls ChatDatabase makes.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Objects are kept as plain instances, one list per model class, per database path (files dir +
 * configured name), for the life of the process. Queries hand out the stored instances themselves,
 * so setters on them write through; results re-run their query after each change.
 */
public class Realm {

    static File filesDir;
    private static final Map<String, Store> stores = new HashMap<>();

    static final class Store {
        final Map<Class<?>, List<Object>> rows = new HashMap<>();
        final RealmSchema schema = new RealmSchema();
        int version;
    }

    final Store store;
    private boolean inTransaction;
    private boolean closed;

    private Realm(Store store) {
        this.store = store;
    }

    public static synchronized void init(Context context) {
        filesDir = context.getFilesDir();
    }

    public static synchronized Realm getInstance(RealmConfiguration config) {
        Store store = stores.get(config.path);
        if (store == null) {
            store = new Store();
            // A new store is a file at version 0: the migration runs once on it, and the
            // PRIMARY_KEY fields it declares become upsert keys beside @PrimaryKey annotations.
            if (config.migration != null) {
                config.migration.migrate(new DynamicRealm(store.schema), 0, config.schemaVersion);
            }
            stores.put(config.path, store);
        }
        return new Realm(store);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        checkOpen();
        if (inTransaction) throw new IllegalStateException("The Realm is already in a write transaction");
        inTransaction = true;
    }

    public void commitTransaction() {
        if (!inTransaction) throw new IllegalStateException("Not in a write transaction");
        inTransaction = false;
        store.version++;
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    /** Ends the write transaction; what it already wrote stays, as this stand-in writes through. */
    public void cancelTransaction() {
        if (!inTransaction) throw new IllegalStateException("Not in a write transaction");
        inTransaction = false;
    }

    public void close() {
        closed = true;
    }

    /**
     * Upsert. An object already stored is returned as it is (its setters wrote through). Otherwise
     * a class with a primary key (@PrimaryKey, or PRIMARY_KEY in the migration) overwrites the
     * stored object with an equal key, field by field, so earlier results see the new values. A
     * key-less class (ChatRoomObject) is stored as a new row: ChatDatabase looks a room up by
     * chatRoomKey and loginUserId first and copies a new one only when none is found, or passes
     * the stored one back (updateChatRoomSubject).
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        List<Object> rows = rows(object.getClass());
        for (Object o : rows) {
            if (o == object) return object;
        }
        Field key = primaryKey(object.getClass());
        Object row = null;
        if (key != null) {
            for (Object o : rows) {
                if (Objects.equals(value(key, o), value(key, object))) row = o;
            }
        }
        try {
            if (row == null) {
                row = object.getClass().getDeclaredConstructor().newInstance();
                rows.add(row);
            }
            for (Field f : fields(object.getClass())) f.set(row, f.get(object));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        store.version++;
        return (E) row;
    }

    <E> List<E> select(Class<E> clazz, Predicate<Object> condition, Comparator<Object> order) {
        checkOpen();
        List<E> out = new ArrayList<>();
        for (Object o : rows(clazz)) {
            if (condition.test(o)) out.add(clazz.cast(o));
        }
        if (order != null) out.sort(order);
        return Collections.unmodifiableList(out);
    }

    void delete(Class<?> clazz, List<?> gone) {
        checkInTransaction();
        Set<Object> set = Collections.newSetFromMap(new IdentityHashMap<>());
        set.addAll(gone);
        rows(clazz).removeIf(set::contains);
        store.version++;
    }

    private List<Object> rows(Class<?> clazz) {
        return store.rows.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    private Field primaryKey(Class<?> clazz) {
        for (Field f : fields(clazz)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) return f;
        }
        String name = store.schema.primaryKey(clazz.getSimpleName());
        return name == null ? null : field(clazz, name);
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> out = new ArrayList<>();
        for (Class<?> c = clazz; c != RealmObject.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) continue;
                f.setAccessible(true);
                out.add(f);
            }
        }
        return out;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field f : fields(clazz)) {
            if (f.getName().equals(name)) return f;
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + clazz.getSimpleName());
    }

    static Object value(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private void checkOpen() {
        if (closed) throw new IllegalStateException("This Realm instance has already been closed");
    }

    private void checkInTransaction() {
        checkOpen();
        if (!inTransaction) throw new IllegalStateException("Changing Realm data can only be done from inside a transaction");
    }
}
