/*
 * Immutable pair of long start and end values, built through WindowBuilder; getStart is tagged 1
 * and getEnd 2 even though getEnd is declared first.
 */
package ads.proto;

import annotations.ProtoTag;

public final class Window {
    /**
     * The default instance has both values at 0.
     */
    private static final Window DEFAULT_INSTANCE = new WindowBuilder().build();

    private final long start;
    private final long end;

    /**
     * Package-private; use builder().
     */
    Window(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public static WindowBuilder builder() {
        return new WindowBuilder();
    }

    @ProtoTag(tag = 2)
    public long getEnd() {
        return end;
    }

    @ProtoTag(tag = 1)
    public long getStart() {
        return start;
    }

    public static final class WindowBuilder {
        private long start;
        private long end;

        WindowBuilder() {
            this.start = 0L;
            this.end = 0L;
        }

        /**
         * start and end are not checked against each other, so any pair of longs is accepted.
         */
        public Window build() {
            return new Window(start, end);
        }

        public WindowBuilder setEnd(long end) {
            this.end = end;
            return this;
        }

        public WindowBuilder setStart(long start) {
            this.start = start;
            return this;
        }
    }
}
