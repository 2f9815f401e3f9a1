/* Stand-in for Realm's base model class: an object found in the in-memory store can remove itself. */
package io.realm;

public abstract class RealmObject {
    public void deleteFromRealm() {
        Realm.delete(this);
    }
}
