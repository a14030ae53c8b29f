// Stand-in for io.realm.FieldAttribute (Realm Java).
package io.realm;

public enum FieldAttribute {
    PRIMARY_KEY
}
