/* Stand-in for Realm's proxy marker; this in-memory store makes no proxies, so no model object implements it. */
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
