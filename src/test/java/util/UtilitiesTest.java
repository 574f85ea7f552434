/*
 * Checks four utility classes in isolation: LogManager forwarding through its INSTANCE listener,
 * the exception type each Assertions check throws, StackTraceUtil text, and ViewUtils.findView
 * lookup and failure message.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import logging.LogManager;
import logging.Logger2;
import util2.StackTraceUtil;
import view.ViewUtils;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    @Test
    public void logManagerForwardsOnlyToASetListener() {
        final List<String> lines = new ArrayList<>();
        // Logged before any listener is set, so it never reaches the list.
        LogManager.debug("dropped");
        // The listener is a public field on the shared INSTANCE. Only d and w record, each
        // applying String.format to its arguments.
        LogManager.INSTANCE.listener = new Logger2() {
            public void d(String message, Object... args) {
                lines.add("d " + String.format(message, args));
            }

            public void e(String message, Object... args) {
            }

            public void i(String message, Object... args) {
            }

            public void w(String message, Object... args) {
                lines.add("w " + String.format(message, args));
            }
        };
        try {
            LogManager.debug("a %d", 1);
            LogManager.warn("b %s", "x");
        } finally {
            // The finally block resets the static listener even if logging throws, so later tests
            // do not write into this list.
            LogManager.INSTANCE.listener = null;
        }
        // For example, debug("a %d", 1) arrives at d as "a 1" and warn arrives at w.
        assertEquals(List.of("d a 1", "w b x"), lines);
    }

    @Test
    public void assertionsThrowTheirOwnExceptions() {
        // The range is exclusive at its end: index 2 of 0..3 passes and is returned, while 3
        // throws.
        assertEquals(2, Assertions.checkIndexInRange(2, 0, 3));
        assertEquals("a", Assertions.checkNotEmpty("a"));
        expect(IndexOutOfBoundsException.class, () -> Assertions.checkIndexInRange(3, 0, 3));
        expect(IllegalArgumentException.class, () -> Assertions.checkArgument(false));
        // An empty string is an IllegalArgumentException, whereas null to checkNotNull is a
        // NullPointerException.
        expect(IllegalArgumentException.class, () -> Assertions.checkNotEmpty(""));
        expect(NullPointerException.class, () -> Assertions.checkNotNull(null));
        expect(IllegalStateException.class, () -> Assertions.checkState(false, "m"));
        expect(IllegalStateException.class, () -> Assertions.checkStateNotNull(null));
    }

    @Test
    public void stackTraceTextHoldsTheCause() {
        // A null throwable yields null, not an empty string.
        assertNull(StackTraceUtil.stackTraceToString(null));
        String text = StackTraceUtil.stackTraceToString(new RuntimeException("outer", new IllegalStateException("inner")));
        // The text contains the cause's message as well as the outer one.
        assertTrue(text.contains("outer") && text.contains("inner"));
    }

    @Test
    public void findViewReturnsTheViewOrNamesTheMissingId() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        FrameLayout child = new FrameLayout(activity);
        child.setId(android.R.id.text1);
        container.addView(child);

        assertSame(child, ViewUtils.findView(container, android.R.id.text1));
        try {
            ViewUtils.findView(container, android.R.id.text2);
            fail();
        } catch (IllegalStateException e) {
            // The message names the missing id by its resource name, text2, not only by number.
            assertTrue(e.getMessage().contains("text2"));
        }
    }

    /**
     * Throwable is caught here, which includes the AssertionError from fail. A call that does not
     * throw therefore fails on the class comparison instead. The match is exact, so a subclass of
     * the expected type also fails.
     */
    private static void expect(Class<? extends Throwable> type, Runnable call) {
        try {
            call.run();
            fail("no " + type.getSimpleName());
        } catch (Throwable e) {
            assertEquals(type, e.getClass());
        }
    }
}
