// Stand-in for Realm Java's DynamicRealm (see Realm.java and RealmMigration.java).
package io.realm;

public class DynamicRealm {

    private final RealmSchema schema = new RealmSchema();

    public RealmSchema getSchema() {
        return schema;
    }
}
