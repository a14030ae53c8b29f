// Stand-in for io.realm.internal.RealmObjectProxy (Realm Java): the in-memory Realm makes no proxies, so no class implements it.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
