/*
 * A Realm migration hook that receives the DynamicRealm and the old and new schema versions and
 * reads its editable schema. Every instance counts as equal to every other, with a matching
 * constant hash.
 */
package com.zallalio.autorizaalleato.application;

import android.content.Context;

import androidx.annotation.NonNull;

import io.realm.DynamicRealm;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

public class RealmMigrations  implements RealmMigration {

    private static Context context;
    private RealmConfiguration realmConfi;
    private Realm realm;

    public RealmMigrations(Context context)
    {
        this.realm =  Realm.getDefaultInstance();
        // Nothing reads this instance, so it is closed at once and does not stay open.
        this.realm.close();
        this.context = context;
    }

    @Override
    public void migrate(@NonNull DynamicRealm realm, long oldVersion, long newVersion) {

        FunctionsApp functionsApp = new FunctionsApp(this.context);

        // DynamicRealm exposes an editable schema
        RealmSchema schema = realm.getSchema();
    }

    @Override
    public int hashCode() {
        // Constant so that equal instances, which here means all of them, always have the same
        // hash code.
        return 3;
    }

    @Override
    public boolean equals(Object o) {
        // True for any RealmMigrations, whatever context it holds.
        return o instanceof RealmMigrations;
    }

}
