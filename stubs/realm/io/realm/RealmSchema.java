// Stand-in for Realm Java's RealmSchema (see Realm.java and RealmMigration.java).
package io.realm;

public class RealmSchema {
}
