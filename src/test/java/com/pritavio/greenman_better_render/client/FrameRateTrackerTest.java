/*
 * Feeds FrameRateTracker frame intervals in nanoseconds and checks its 1% low FPS. Intervals that
 * are too short or too long are dropped, and nothing is reported before 120 samples. The worst 1%
 * is averaged, and later results are cached and then smoothed.
 */
package com.pritavio.greenman_better_render.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FrameRateTrackerTest {
    private final FrameRateTracker tracker = new FrameRateTracker();

    private void record(int count, long intervalNs) {
        for (int i = 0; i < count; i++) {
            tracker.recordFrameIntervalNs(intervalNs);
        }
    }

    @Test
    void dropsNoiseAndStallsAndWaitsFor120Samples() {
        // Intervals of 0.1 ms and of 1 s are both discarded, so the count stays 0.
        record(10, 100_000L);
        record(10, 1_000_000_000L);
        assertEquals(0, tracker.getSampleCount());
        record(119, 10_000_000L);
        // 119 valid samples are one short of 120 and give 0.0. reset clears them, so the next 120
        // alone give 1 / 10 ms = 100 FPS.
        assertEquals(0.0, tracker.getOnePercentLowFps());
        tracker.reset();
        record(120, 10_000_000L);
        assertEquals(100.0, tracker.getOnePercentLowFps(), 1e-9);
    }

    @Test
    void averagesTheWorstOnePercentAndSmoothsLaterUpdates() throws InterruptedException {
        // 300 samples: the worst 3 are 40 ms and 20 ms twice, 1/(80/3 ms) = 37.5 FPS.
        record(297, 10_000_000L);
        record(1, 40_000_000L);
        record(2, 20_000_000L);
        assertEquals(37.5, tracker.getOnePercentLowFps(), 1e-9);

        // Cached between updates, then 35% of the way to the new 100 FPS.
        record(300, 10_000_000L);
        // Right after 300 more fast frames the cached 37.5 is returned. The new target of 100
        // shows the slow frames have left the samples the tracker keeps.
        assertEquals(37.5, tracker.getOnePercentLowFps(), 1e-9);
        Thread.sleep(2_050);
        // After waiting 2,050 ms the next read moves 35% of the way: 37.5 + 62.5 * 0.35 = 59.375.
        assertEquals(37.5 + (100.0 - 37.5) * 0.35, tracker.getOnePercentLowFps(), 1e-9);
    }
}
