// Stand-in for io.realm.RealmSchema (Realm Java): records each class's primary key as the migration declares it.
package io.realm;

import java.util.HashMap;
import java.util.Map;

public class RealmSchema {

    private final Map<String, RealmObjectSchema> classes = new HashMap<>();

    public RealmObjectSchema create(String className) {
        RealmObjectSchema s = new RealmObjectSchema();
        classes.put(className, s);
        return s;
    }

    /** Every model class is present in this store, so a class not created yet is created here. */
    public RealmObjectSchema get(String className) {
        return classes.containsKey(className) ? classes.get(className) : create(className);
    }

    String primaryKey(String className) {
        RealmObjectSchema s = classes.get(className);
        return s == null ? null : s.primaryKey;
    }
}
