/*
 * Reaches two private static helpers by reflection. greenman$findLazyChunksBlockEnd takes the F3
 * right-column lines and returns the index where the mod's lines are inserted.
 * formatLazyChunksStatus turns a LazyChunksStatus and a growth threshold of 5.0 into a short
 * label.
 */
package com.pritavio.greenman_better_render.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pritavio.greenman_better_render.client.mixin.DebugScreenOverlayMixin;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Where the F3 lines go, and how the LazyChunks state reads. */
class DebugLinesTest {

    /**
     * getDeclaredMethod with setAccessible reaches private methods, and invoke takes null as the
     * target because both are static.
     */
    private static Object call(Class<?> owner, String name, Class<?>[] types, Object... args) throws Exception {
        Method method = owner.getDeclaredMethod(name, types);
        method.setAccessible(true);
        return method.invoke(null, args);
    }

    private static int insertAt(String... lines) throws Exception {
        return (int) call(DebugScreenOverlayMixin.class, "greenman$findLazyChunksBlockEnd", new Class<?>[] {List.class},
                List.of(lines));
    }

    private static String status(boolean available, boolean throttled, double growth, int pending) throws Exception {
        return (String) call(GreenManDebugInfo.class, "formatLazyChunksStatus",
                new Class<?>[] {FpsTrackerWrapper.LazyChunksStatus.class, double.class},
                new FpsTrackerWrapper.LazyChunksStatus(available, throttled, growth, pending), 5.0);
    }

    @Test
    void linesGoAfterTheLazyChunksBlock() throws Exception {
        // With the colour-coded header at 1, followed by a line and a format-reset line, insertion
        // is at 4, before CPU. A header at 0 followed by five plain lines gives 4, and a header
        // plus one line gives 2, the end of the list. "LazyChunksX" is not taken as the header, so
        // insertion is at 0.
        assertEquals(4, insertAt("Java: 17", "\u00a7e\u00a7lLazyChunks on", "Pending: 3", "\u00a7r", "CPU"));
        assertEquals(4, insertAt("\u00a7eLazyChunks on", "a", "b", "c", "d", "e"));
        assertEquals(2, insertAt("\u00a7eLazyChunks on", "a"));
        assertEquals(0, insertAt("Java: 17", "LazyChunksX", "", "CPU"));
    }

    @Test
    void lazyChunksStatusReadsInPriorityOrder() throws Exception {
        // Unavailable wins over all else. Growth 6 above the threshold 5 adds Queue+, with or
        // without throttling, while growth exactly 5 does not. Without throttling or growth,
        // pending tasks give Pending, and none give Idle.
        assertEquals("Unavailable", status(false, true, 9.0, 9));
        assertEquals("Throttling Queue+", status(true, true, 6.0, 9));
        assertEquals("Queue+", status(true, false, 6.0, 9));
        assertEquals("Throttling", status(true, true, 5.0, 9));
        assertEquals("Pending", status(true, false, 5.0, 9));
        assertEquals("Idle", status(true, false, 0.0, 0));
    }
}
