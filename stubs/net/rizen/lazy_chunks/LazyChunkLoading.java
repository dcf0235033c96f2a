package net.rizen.lazy_chunks;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

/**
 * Small working replacement for the LazyChunks mod's LazyChunkLoading: it is told the pending chunk
 * tasks each tick and the frame interval each frame, and from those reports its queue growth,
 * whether it throttles, and its own 1% low FPS.
 */
public final class LazyChunkLoading {
    /** Pending tasks it works through without throttling. */
    private static final int PENDING_TASK_BUDGET = 64;
    private static final int MAX_FRAME_SAMPLES = 240;
    private static final int MIN_FRAME_SAMPLES = 60;

    private static final Deque<Long> frameIntervalsNs = new ArrayDeque<>();
    private static int lastPendingTasks;
    private static double queueGrowthRate;

    private LazyChunkLoading() {
    }

    /** One client tick with this many chunk tasks waiting. */
    public static void onTick(int pendingTasks) {
        queueGrowthRate = pendingTasks - lastPendingTasks;
        lastPendingTasks = pendingTasks;
    }

    public static void onFrame(long frameIntervalNs) {
        frameIntervalsNs.addLast(frameIntervalNs);
        if (frameIntervalsNs.size() > MAX_FRAME_SAMPLES) {
            frameIntervalsNs.removeFirst();
        }
    }

    /** The average FPS of the slowest 1% of recent frames; 0 until it has enough of them. */
    public static double getOnePercentLowFps() {
        if (frameIntervalsNs.size() < MIN_FRAME_SAMPLES) {
            return 0.0;
        }
        List<Long> sorted = new ArrayList<>(frameIntervalsNs);
        Collections.sort(sorted, Collections.reverseOrder());
        int worst = (int) Math.ceil(sorted.size() / 100.0);
        double averageNs = sorted.subList(0, worst).stream().mapToLong(Long::longValue).average().orElse(0.0);
        return 1_000_000_000.0 / averageNs;
    }

    public static boolean wasThrottled() {
        return lastPendingTasks > PENDING_TASK_BUDGET;
    }

    public static double getQueueGrowthRate() {
        return queueGrowthRate;
    }

    public static int getLastPendingTasks() {
        return lastPendingTasks;
    }
}
