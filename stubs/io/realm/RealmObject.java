// Stand-in for io.realm.RealmObject (Realm Java): the base of the model classes; the in-memory Realm stores them as they are.
package io.realm;

public abstract class RealmObject {
}
