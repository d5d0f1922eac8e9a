// Stand-in for Realm Java's RealmConfiguration (see Realm.java): the members that the app calls.
package io.realm;

public class RealmConfiguration {

    public String getRealmFileName() {
        return "default.realm";
    }

    public static class Builder {

        // The in-memory store always starts empty at the current schema, so it has nothing to
        // migrate: the version and the migration are taken and not kept.
        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder migration(RealmMigration migration) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
