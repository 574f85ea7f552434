/*
 * Immutable wrapper around a single Range, tagged 1, created through SettingsBuilder.
 */
package ads.proto;

import annotations.ProtoTag;

public final class Settings {
    private static final Settings DEFAULT_INSTANCE = new SettingsBuilder().build();

    private final Range range;

    Settings(Range range) {
        this.range = range;
    }

    public static SettingsBuilder builder() {
        return new SettingsBuilder();
    }

    @ProtoTag(tag = 1)
    public Range getRange() {
        return range;
    }

    public static final class SettingsBuilder {
        private Range range;

        /**
         * Range stays null unless setRange is called, so the default instance has no range.
         */
        SettingsBuilder() {
            this.range = null;
        }

        public Settings build() {
            return new Settings(range);
        }

        /**
         * Stores the given Range object itself; null is accepted.
         */
        public SettingsBuilder setRange(Range range) {
            this.range = range;
            return this;
        }
    }
}
