/*
 * Immutable named list of items, built through SectionBuilder and exposed by getters tagged 1 for
 * the name and 2 for the items.
 */
package ads.proto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import annotations.ProtoTag;

public final class Section {

    private static final Section DEFAULT_INSTANCE = new SectionBuilder().build();

    private final String name;
    private final List<Item> items;

    Section(String name, List<Item> items) {
        this.name = name;
        this.items = items;
    }

    public static SectionBuilder builder() {
        return new SectionBuilder();
    }

    @ProtoTag(tag = 2)
    public List<Item> getItems() {
        return items;
    }

    @ProtoTag(tag = 1)
    public String getName() {
        return name;
    }

    public static final class SectionBuilder {
        private String name;
        private List<Item> items;

        SectionBuilder() {
            this.name = "";
            this.items = new ArrayList<>();
        }

        /**
         * unmodifiableList wraps the builder's list without copying, so later changes to a list
         * passed to setItems still show in the built section.
         */
        public Section build() {
            return new Section(name, Collections.unmodifiableList(items));
        }

        /**
         * Replaces the default empty list; passing null makes build throw NullPointerException.
         */
        public SectionBuilder setItems(List<Item> items) {
            this.items = items;
            return this;
        }

        public SectionBuilder setName(String name) {
            this.name = name;
            return this;
        }
    }
}
