// Stand-in for Realm Java's RealmConfiguration (see Realm.java): the members that the app calls.
package io.realm;

public class RealmConfiguration {

    private final String realmFileName;
    // Kept as given: the in-memory store always starts at this version, so it never migrates.
    private final long schemaVersion;
    private final RealmMigration migration;

    private RealmConfiguration(Builder builder) {
        realmFileName = builder.realmFileName;
        schemaVersion = builder.schemaVersion;
        migration = builder.migration;
    }

    public String getRealmFileName() {
        return realmFileName;
    }

    public static class Builder {
        private String realmFileName = "default.realm";
        private long schemaVersion;
        private RealmMigration migration;

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
