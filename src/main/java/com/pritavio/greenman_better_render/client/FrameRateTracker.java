/*
 * Keeps a sliding window of the latest 300 plausible frame intervals and turns its slowest 1% into
 * an FPS figure, recomputed at most every two seconds and smoothed against the previous figure.
 * Between recomputes the cached value is returned; reset clears the window and makes the next call
 * recompute.
 */
package com.pritavio.greenman_better_render.client;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;

/**
 * Estimates recent 1% low FPS from the recorded frame intervals.
 */
public class FrameRateTracker {
    static final int MAX_FRAME_SAMPLES = 300;
    private static final int MIN_FRAME_SAMPLES = 120;
    private static final double ONE_PERCENT_LOW_SAMPLE_RATIO = 0.01;
    private static final double ONE_PERCENT_LOW_SMOOTHING = 0.35;
    private static final long FPS_UPDATE_INTERVAL_MS = 2000;
    private static final long MIN_INTERVAL_NS = 100000L;
    private static final long MAX_INTERVAL_NS = 1_000_000_000L;

    private final Queue<Long> frameIntervalNsQueue = new ArrayDeque<>();
    private double cachedOnePercentLowFps = 0.0;
    private long lastFpsUpdateTime = 0;

    public void recordFrameIntervalNs(long frameIntervalNs) {
        // Bounds are exclusive: intervals of 0.1 ms or less, or one second or more, are dropped;
        // past 300 the oldest sample is evicted.
        if (frameIntervalNs > MIN_INTERVAL_NS && frameIntervalNs < MAX_INTERVAL_NS) {
            frameIntervalNsQueue.add(frameIntervalNs);
            while (frameIntervalNsQueue.size() > MAX_FRAME_SAMPLES) {
                frameIntervalNsQueue.poll();
            }
        }
    }

    public double getOnePercentLowFps() {
        long now = System.currentTimeMillis();
        if (now - lastFpsUpdateTime < FPS_UPDATE_INTERVAL_MS) {
            return cachedOnePercentLowFps;
        }
        lastFpsUpdateTime = now;

        // Under 120 samples the result is 0.0, which also clears the smoothing base so the next
        // valid measurement is taken as is.
        if (frameIntervalNsQueue.size() < MIN_FRAME_SAMPLES) {
            cachedOnePercentLowFps = 0.0;
            return cachedOnePercentLowFps;
        }

        List<Long> sorted = new ArrayList<>(frameIntervalNsQueue);
        Collections.sort(sorted);

        // Worst-frame count is 1% rounded up, e.g. 120 samples gives ceil(1.2) = 2; intervals of
        // 40 and 60 ms average 50 ms, i.e. 20 FPS.
        int sampleCount = Math.max(1, (int) Math.ceil(sorted.size() * ONE_PERCENT_LOW_SAMPLE_RATIO));
        long totalWorstFrameTimeNs = 0L;
        for (int i = sorted.size() - sampleCount; i < sorted.size(); i++) {
            totalWorstFrameTimeNs += sorted.get(i);
        }

        double averageWorstFrameTimeNs = (double) totalWorstFrameTimeNs / sampleCount;
        double measuredOnePercentLowFps = 1_000_000_000.0 / averageWorstFrameTimeNs;

        if (cachedOnePercentLowFps <= 0.0) {
            cachedOnePercentLowFps = measuredOnePercentLowFps;
        } else {
            // Exponential smoothing: cached 60 and measured 40 gives 60 + (40 - 60) * 0.35 = 53.
            cachedOnePercentLowFps += (measuredOnePercentLowFps - cachedOnePercentLowFps) * ONE_PERCENT_LOW_SMOOTHING;
        }

        return cachedOnePercentLowFps;
    }

    public int getSampleCount() {
        return frameIntervalNsQueue.size();
    }

    public void reset() {
        frameIntervalNsQueue.clear();
        cachedOnePercentLowFps = 0.0;
        lastFpsUpdateTime = 0;
    }
}
