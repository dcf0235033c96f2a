/*
 * Checks that FpsTrackerWrapper reports the 1% low from its own frame samples unless LazyChunks is
 * among the mods and reports more than zero. The helper reruns setUp with the given mod ids, then
 * records 120 frames of 10 ms, enough for the local tracker to report 100 FPS.
 */
package com.pritavio.greenman_better_render.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.pritavio.greenman_better_render.TestGame;

import net.rizen.lazy_chunks.LazyChunkLoading;

import org.junit.jupiter.api.Test;

class FpsTrackerWrapperTest {

    private static FpsTrackerWrapper withLocalFrames(String... mods) {
        TestGame.setUp(mods);
        FpsTrackerWrapper wrapper = new FpsTrackerWrapper();
        for (int i = 0; i < 120; i++) {
            wrapper.recordFrameIntervalNs(10_000_000L);
        }
        return wrapper;
    }

    @Test
    void withoutLazyChunksTheLocalTrackerIsUsed() {
        FpsTrackerWrapper wrapper = withLocalFrames();
        assertEquals(100.0, wrapper.getOnePercentLowFps(), 1e-9);
        // Without LazyChunks, pressure culling is off and the refreshed status is unavailable.
        assertFalse(wrapper.canUseLazyChunksPressureCulling());
        assertFalse(wrapper.refreshLazyChunksStatus().available());
    }

    @Test
    void lazyChunksValueIsUsedOnlyWhenAboveZero() {
        FpsTrackerWrapper wrapper = withLocalFrames("lazy_chunks");
        // LazyChunks has no frames yet and answers 0.
        assertEquals(100.0, wrapper.getOnePercentLowFps(), 1e-9);
        for (int i = 0; i < 60; i++) {
            // After 60 frames of 20 ms reach LazyChunks, its 50 FPS is used in place of the local
            // 100.
            LazyChunkLoading.onFrame(20_000_000L);
        }
        assertEquals(50.0, wrapper.getOnePercentLowFps(), 1e-9);
    }
}
