/*
 * Immutable configuration message holding a window, a list of sections, settings and a label. It
 * is built through AppConfigBuilder and serialized by handing the whole object to MessageEncoder.
 * Each getter carries a ProtoTag number from 1 to 4.
 */
package ads.proto;

import encoding.MessageEncoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import annotations.ProtoTag;

public final class AppConfig {
    /**
     * The default instance has a null window and settings, no sections and an empty label.
     */
    private static final AppConfig DEFAULT_INSTANCE = new AppConfigBuilder().build();

    private final List<Section> sections;
    private final Settings settings;
    private final String label;
    private final Window window;

    /**
     * Package-private, so outside the package instances come only from the builder.
     */
    AppConfig(Window window, List<Section> sections, Settings settings, String label) {
        this.window = window;
        this.sections = sections;
        this.settings = settings;
        this.label = label;
    }

    public static AppConfigBuilder builder() {
        return new AppConfigBuilder();
    }

    @ProtoTag(tag = 4)
    public String getLabel() {
        return label;
    }

    @ProtoTag(tag = 3)
    public Settings getSettings() {
        return settings;
    }

    @ProtoTag(tag = 2)
    public List<Section> getSections() {
        return sections;
    }

    @ProtoTag(tag = 1)
    public Window getWindow() {
        return window;
    }

    public byte[] toByteArray() {
        return MessageEncoder.encode(this);
    }


    public static final class AppConfigBuilder {
        private List<Section> sections;
        private Settings settings;
        private String label;
        private Window window;

        AppConfigBuilder() {
            this.window = null;
            this.sections = new ArrayList<>();
            this.settings = null;
            this.label = "";
        }

        /**
         * Appends in call order; null or repeated sections are not rejected.
         */
        public AppConfigBuilder addSection(Section section) {
            this.sections.add(section);
            return this;
        }

        /**
         * The returned list is read-only, so getSections callers cannot add or remove sections,
         * and one builder can produce several independent configs.
         */
        public AppConfig build() {
            // The list is copied, so sections added to this builder after build() do not appear
            // in the built config.
            return new AppConfig(this.window, Collections.unmodifiableList(new ArrayList<>(sections)), settings, label);
        }

        /**
         * A null label is stored as given, replacing the empty default.
         */
        public AppConfigBuilder setLabel(String label) {
            this.label = label;
            return this;
        }

        public AppConfigBuilder setSettings(Settings settings) {
            this.settings = settings;
            return this;
        }

        public AppConfigBuilder setWindow(Window window) {
            this.window = window;
            return this;
        }
    }
}
