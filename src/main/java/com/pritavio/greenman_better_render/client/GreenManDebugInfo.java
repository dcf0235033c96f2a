/*
 * Builds the overlay text lines describing culling counts, controller factors and lazy_chunks
 * pressure, all read from the CullingManager singleton. Lines are rebuilt at most once every two
 * seconds and shared as one unmodifiable list between calls. The rebuild is guarded by a lock,
 * while readers take the volatile cached list without locking. When the config disables the
 * overlay an empty list is returned and the cache is left untouched.
 */
package com.pritavio.greenman_better_render.client;

import com.pritavio.greenman_better_render.GreenManBetterRenderConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class GreenManDebugInfo {
    private static final Object DEBUG_LINES_LOCK = new Object();
    private static final long DEBUG_UPDATE_INTERVAL_NANOS = 2_000_000_000L;
    private static final String GREEN = "\u00a7a";
    private static final String BOLD = "\u00a7l";
    /**
     * Both fields are volatile so an unlocked reader sees the list and timestamp written by
     * another thread.
     */
    private static volatile long lastDebugLinesUpdateNs = 0L;
    private static volatile List<String> cachedDebugLines = null;

    private GreenManDebugInfo() {
    }

    /**
     * The config is checked on every call, so toggling the overlay takes effect at once even
     * though the line contents may be up to two seconds old.
     */
    public static List<String> getRightDebugLines() {
        if (!GreenManBetterRenderConfig.getInstance().debugOverlayEnabled) {
            return List.of();
        }

        return getDebugLines(CullingManager.getInstance());
    }

    private static List<String> getDebugLines(CullingManager cm) {
        long now = System.nanoTime();
        List<String> cached = cachedDebugLines;
        // Double-checked: the unlocked test skips the lock on most calls, and the second test
        // inside stops a thread that waited on the lock from rebuilding lines another thread just
        // produced.
        if (cached == null || now - lastDebugLinesUpdateNs >= DEBUG_UPDATE_INTERVAL_NANOS) {
            synchronized (DEBUG_LINES_LOCK) {
                cached = cachedDebugLines;
                if (cached == null || now - lastDebugLinesUpdateNs >= DEBUG_UPDATE_INTERVAL_NANOS) {
                    cached = buildDebugLines(cm);
                    cachedDebugLines = cached;
                    lastDebugLinesUpdateNs = now;
                }
            }
        }
        return cached;
    }

    private static List<String> buildDebugLines(CullingManager cm) {
        GreenManBetterRenderConfig config = GreenManBetterRenderConfig.getInstance();
        FpsTrackerWrapper.LazyChunksStatus lazyChunksStatus = cm.getLazyChunksStatus();
        List<String> lines = new ArrayList<>(8);
        // Counts are read once into locals so each line's numerator, denominator and percentage
        // come from the same reads.
        int renderChecked = cm.getRenderSectionsChecked();
        int renderCulled = cm.getRenderSectionsCulled();
        int cacheChecked = cm.getTotalSectionsChecked();
        int cacheCulled = cm.getTotalSectionsCulled();

        lines.add(GREEN + BOLD + "[GreenMan Better Render]");
        // %% prints a literal percent sign; a 1% low of zero or below shows Loading...
        lines.add(colored(String.format(
                Locale.ROOT,
                "1%% Low: %s | samples: %d",
                formatOnePercentLowFps(cm.getCurrentOnePercentLowFps()),
                cm.getFpsSampleCount()
        )));
        lines.add(colored(String.format(
                Locale.ROOT,
                "Factor: %.2f | FPS: %.2f | LC: %.2f",
                cm.getCurrentCombinedFactor(),
                cm.getCurrentFpsControllerFactor(),
                cm.getCurrentLazyChunksCullingFactor()
        )));
        lines.add(colored(String.format(
                Locale.ROOT,
                "LC: %s | pending: %d | growth: %.1f",
                formatLazyChunksStatus(lazyChunksStatus, config.lazyChunksQueueGrowthThreshold),
                lazyChunksStatus.pendingTasks(),
                lazyChunksStatus.queueGrowthRate()
        )));

        // Render lines appear only after a section pass has checked something; otherwise a waiting
        // placeholder stands in.
        if (renderChecked > 0) {
            lines.add(colored(String.format(
                    Locale.ROOT,
                    "Render(%s): %d/%d skipped %.1f%%",
                    cm.getLastRenderBackend(),
                    renderCulled,
                    renderChecked,
                    percent(renderCulled, renderChecked)
            )));
            lines.add(colored(String.format(
                    Locale.ROOT,
                    "  H:%d D:%d V:%d",
                    cm.getRenderHeightCulled(),
                    cm.getRenderDistanceCulled(),
                    cm.getRenderViewportCulled()
            )));
        } else {
            lines.add(colored("Render: waiting for section pass"));
        }

        // The cache line is left out entirely while nothing has been checked.
        if (cacheChecked > 0) {
            lines.add(colored(String.format(
                    Locale.ROOT,
                    "Cache: %d/%d %.1f%% | H:%d D:%d",
                    cacheCulled,
                    cacheChecked,
                    percent(cacheCulled, cacheChecked),
                    cm.getHeightCulled(),
                    cm.getDistanceCulled()
            )));
        }
        // The trailing empty string leaves a blank line after the block.
        lines.add("");

        // The unmodifiable copy is what gets cached and handed to every caller.
        return List.copyOf(lines);
    }

    private static String colored(String line) {
        return GREEN + line;
    }

    private static String formatOnePercentLowFps(double fps) {
        return fps <= 0.0 ? "Loading..." : String.format(Locale.ROOT, "%.0f", fps);
    }

    /**
     * Growth counts only when strictly above the configured threshold; checks run from most to
     * least severe, so a throttled snapshot with growth 5.0 and threshold 2.0 shows Throttling
     * Queue+, while pending tasks alone show Pending.
     */
    private static String formatLazyChunksStatus(
            FpsTrackerWrapper.LazyChunksStatus status,
            double queueGrowthThreshold
    ) {
        if (!status.available()) {
            return "Unavailable";
        }

        boolean queueGrowing = status.queueGrowthRate() > queueGrowthThreshold;
        if (status.throttled() && queueGrowing) {
            return "Throttling Queue+";
        }
        if (queueGrowing) {
            return "Queue+";
        }
        if (status.throttled()) {
            return "Throttling";
        }
        if (status.pendingTasks() > 0) {
            return "Pending";
        }
        return "Idle";
    }

    /**
     * Guards a zero total; e.g. 25 culled of 200 checked gives 12.5.
     */
    private static double percent(int value, int total) {
        return total > 0 ? 100.0 * value / total : 0.0;
    }
}
