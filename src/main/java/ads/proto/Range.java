/*
 * Immutable pair of long start and end values with a builder, exposed through getters tagged 1 and
 * 2.
 */
package ads.proto;

import annotations.ProtoTag;

public final class Range {
    /**
     * Both bounds are 0 in the default instance.
     */
    private static final Range DEFAULT_INSTANCE = new RangeBuilder().build();

    private final long start;
    private final long end;

    /**
     * Package-private; use builder().
     */
    Range(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public static RangeBuilder builder() {
        return new RangeBuilder();
    }

    @ProtoTag(tag = 1)
    public long getStart() {
        return start;
    }

    @ProtoTag(tag = 2)
    public long getEnd() {
        return end;
    }

    public static final class RangeBuilder {
        private long start;
        private long end;

        RangeBuilder() {
            this.start = 0L;
            this.end = 0L;
        }

        /**
         * start and end are not compared, so any pair of longs, including start greater than end,
         * is accepted.
         */
        public Range build() {
            return new Range(start, end);
        }

        public RangeBuilder setStart(long start) {
            this.start = start;
            return this;
        }

        public RangeBuilder setEnd(long end) {
            this.end = end;
            return this;
        }
    }
}
