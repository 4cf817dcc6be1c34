// Stands in for Realm's runtime (io.realm.RealmConfiguration), which no registry serves for the JVM.
// A configuration names the in-memory store that Realm instances open.
package io.realm;

public class RealmConfiguration {

    private final String mName;

    private RealmConfiguration(String name) {
        mName = name;
    }

    String getName() {
        return mName;
    }

    public static class Builder {
        private String mName = "default.realm";

        public Builder() {
        }

        public Builder name(String name) {
            mName = name;
            return this;
        }

        /** The store holds every model class, so modules change nothing. */
        public Builder modules(Object baseModule, Object... additionalModules) {
            return this;
        }

        /** The store lives in memory and has no schema to migrate. */
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(mName);
        }
    }
}
