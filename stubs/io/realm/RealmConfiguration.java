// Stand-in for Realm Java (io.realm), which can't run on the JVM: where a store lives and its schema version.
package io.realm;

import java.io.File;

public class RealmConfiguration {
    final File file;
    final long schemaVersion;
    final RealmMigration migration;

    private RealmConfiguration(Builder b) {
        file = new File(b.folder, b.name);
        schemaVersion = b.schemaVersion;
        migration = b.migration;
    }

    public static class Builder {
        private final File folder;
        private String name = "default.realm";
        private long schemaVersion;
        private RealmMigration migration;

        public Builder(File folder) {
            this.folder = folder;
        }

        public Builder name(String name) {
            // A null or empty name is accepted here; Realm's builder throws
            // IllegalArgumentException for it.
            this.name = name;
            return this;
        }

        public Builder schemaVersion(long version) {
            // A negative version is accepted here; Realm's builder throws IllegalArgumentException
            // for it.
            this.schemaVersion = version;
            return this;
        }

        /** Every RealmObject class may be stored here, so the modules only document the schema. */
        public Builder setModules(Object baseModule, Object... additionalModules) {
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
