// Stand-in for io.realm.RealmObjectSchema (Realm Java): keeps the field declared PRIMARY_KEY; fields themselves live on the model classes.
package io.realm;

import java.util.Arrays;

public class RealmObjectSchema {

    String primaryKey;

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        if (Arrays.asList(attributes).contains(FieldAttribute.PRIMARY_KEY)) primaryKey = fieldName;
        return this;
    }

    public RealmObjectSchema setNullable(String fieldName, boolean nullable) {
        return this;
    }
}
