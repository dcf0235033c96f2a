/*
 * Supplies a 1% low FPS figure and a chunk-queue pressure status, preferring values read by
 * reflection from the mod with id lazy_chunks and falling back to a local FrameRateTracker. The
 * constructor probes once for that mod's class and its no-arg static getters, caching the Method
 * handles and availability flags that later calls check. Frame intervals always go to the local
 * tracker, so fallback data is ready whenever it is needed. An exception from a reflected call
 * clears the matching flag, and nothing sets it back, so afterwards only local FPS or the
 * unavailable status is returned.
 */
package com.pritavio.greenman_better_render.client;

import com.pritavio.greenman_better_render.GreenManBetterRender;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import net.fabricmc.loader.api.FabricLoader;

public class FpsTrackerWrapper {
    /**
     * Snapshot of pressure metrics; available is false only in the placeholder from unavailable(),
     * whose other fields are then zero.
     */
    public record LazyChunksStatus(
            boolean available,
            boolean throttled,
            double queueGrowthRate,
            int pendingTasks
    ) {
        private static LazyChunksStatus unavailable() {
            return new LazyChunksStatus(false, false, 0.0, 0);
        }
    }

    /**
     * Local sample count at which getOnePercentLowFps logs, once, that the reflected FPS value is
     * still unusable and local tracking is in effect.
     */
    private static final int MIN_LOCAL_FALLBACK_SAMPLES = 100;

    /**
     * Fully qualified names tried in order by findLazyChunksClass; the first that loads is used.
     */
    private static final String[] LAZY_CHUNKS_CLASSES = {
            "net.rizen.lazy_chunks.LazyChunkLoading"
    };

    /**
     * Alternative names for the FPS getter, tried in order; the first no-arg static method with a
     * numeric return type is used.
     */
    private static final String[] LAZY_CHUNKS_FPS_METHODS = {
            "getOnePercentLowFps",
            "getOnePercentLowFPS",
            "getOnePercentLow"
    };

    private final FrameRateTracker localTracker = new FrameRateTracker();
    private boolean lazyChunksLoaded = false;
    private boolean lazyChunksFpsAvailable = false;
    /**
     * Requires all three status getters to be found; refreshLazyChunksStatus clears it after a
     * failed call.
     */
    private boolean lazyChunksStatusAvailable = false;
    private Method lazyChunksGetFpsMethod = null;
    private Method lazyChunksWasThrottledMethod = null;
    private Method lazyChunksGetQueueGrowthRateMethod = null;
    private Method lazyChunksGetLastPendingTasksMethod = null;
    /**
     * Keeps the fallback message to at most one log line per wrapper.
     */
    private boolean lazyChunksFallbackLogged = false;
    /**
     * Last status snapshot; stays unavailable until refreshLazyChunksStatus or reset replaces it.
     */
    private LazyChunksStatus lazyChunksStatus = LazyChunksStatus.unavailable();

    public FpsTrackerWrapper() {
        // The mod id check runs before any Class.forName, and when it fails every field keeps its
        // default so all calls use local data.
        if (!FabricLoader.getInstance().isModLoaded("lazy_chunks")) {
            GreenManBetterRender.LOGGER.info(
                    "LazyChunks is not loaded, using local 1% low FPS tracking");
            return;
        }

        Class<?> lazyChunksClass = findLazyChunksClass();
        lazyChunksLoaded = lazyChunksClass != null;

        if (!lazyChunksLoaded) {
            GreenManBetterRender.LOGGER.warn(
                    "LazyChunks is loaded, but LazyChunkLoading class was not found; using local FPS tracking");
            return;
        }

        // Each getter is looked up on its own, so FPS can be available while status is not, and
        // the other way round.
        lazyChunksGetFpsMethod = findStaticNumberMethod(lazyChunksClass, LAZY_CHUNKS_FPS_METHODS);
        lazyChunksWasThrottledMethod = findStaticBooleanMethod(lazyChunksClass, "wasThrottled");
        lazyChunksGetQueueGrowthRateMethod = findStaticNumberMethod(lazyChunksClass, "getQueueGrowthRate");
        lazyChunksGetLastPendingTasksMethod = findStaticNumberMethod(lazyChunksClass, "getLastPendingTasks");
        lazyChunksFpsAvailable = lazyChunksGetFpsMethod != null;
        lazyChunksStatusAvailable = lazyChunksWasThrottledMethod != null
                && lazyChunksGetQueueGrowthRateMethod != null
                && lazyChunksGetLastPendingTasksMethod != null;

        if (lazyChunksFpsAvailable) {
            GreenManBetterRender.LOGGER.info(
                    "LazyChunks detected, using {}.{} for 1% low FPS when it returns a valid value",
                    lazyChunksGetFpsMethod.getDeclaringClass().getName(),
                    lazyChunksGetFpsMethod.getName());
        } else {
            GreenManBetterRender.LOGGER.warn(
                    "LazyChunks is loaded, but no compatible 1% low FPS method was found; using local FPS tracking");
        }

        if (lazyChunksStatusAvailable) {
            GreenManBetterRender.LOGGER.info(
                    "LazyChunks status detected, using throttling, queue growth, and pending task metrics");
        } else {
            GreenManBetterRender.LOGGER.warn(
                    "LazyChunks is loaded, but compatible status methods were not found; LC culling factor disabled");
        }
    }

    private Class<?> findLazyChunksClass() {
        for (String className : LAZY_CHUNKS_CLASSES) {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException ignored) {
            }
        }
        return null;
    }

    /**
     * Returns the first name whose declared no-arg method is static with a numeric return type,
     * made accessible so non-public getters can be invoked; a name with the wrong shape is skipped
     * and null means none matched. getDeclaredMethod sees only methods declared on the class
     * itself, not inherited ones.
     */
    private Method findStaticNumberMethod(Class<?> clazz, String... methodNames) {
        for (String methodName : methodNames) {
            try {
                Method method = clazz.getDeclaredMethod(methodName);
                Class<?> returnType = method.getReturnType();
                if (method.getParameterCount() == 0
                        && Modifier.isStatic(method.getModifiers())
                        && isNumberType(returnType)) {
                    method.setAccessible(true);
                    return method;
                }
            } catch (NoSuchMethodException ignored) {
            }
        }
        return null;
    }

    /**
     * Same shape check as findStaticNumberMethod, for a single name with a primitive or boxed
     * boolean return type.
     */
    private Method findStaticBooleanMethod(Class<?> clazz, String methodName) {
        try {
            Method method = clazz.getDeclaredMethod(methodName);
            Class<?> returnType = method.getReturnType();
            if (method.getParameterCount() == 0
                    && Modifier.isStatic(method.getModifiers())
                    && (returnType == boolean.class || returnType == Boolean.class)) {
                method.setAccessible(true);
                return method;
            }
        } catch (NoSuchMethodException ignored) {
        }
        return null;
    }

    private static boolean isNumberType(Class<?> type) {
        return Number.class.isAssignableFrom(type)
                || type == double.class
                || type == float.class
                || type == int.class
                || type == long.class;
    }

    /**
     * Every interval is recorded locally, even while the reflected FPS value is in use.
     */
    public void recordFrameIntervalNs(long frameIntervalNs) {
        localTracker.recordFrameIntervalNs(frameIntervalNs);
    }

    /**
     * Returns the reflected value when it is a finite number above zero; a null, non-numeric,
     * zero, negative, NaN or infinite result falls through to the local tracker without disabling
     * the reflected source, so it is tried again on the next call.
     */
    public double getOnePercentLowFps() {
        if (lazyChunksFpsAvailable && lazyChunksGetFpsMethod != null) {
            try {
                Object result = lazyChunksGetFpsMethod.invoke(null);
                if (result instanceof Number number) {
                    double fps = number.doubleValue();
                    if (Double.isFinite(fps) && fps > 0.0) {
                        return fps;
                    }
                }
            } catch (Exception e) {
                // Any invocation failure disables the reflected FPS source for the rest of this
                // wrapper's life.
                lazyChunksFpsAvailable = false;
                GreenManBetterRender.LOGGER.warn(
                        "LazyChunks FPS call failed, falling back to local tracking: {}",
                        e.getMessage());
            }
        }

        // Reaching here with the flag still set means the reflected call succeeded but gave no
        // usable value, e.g. 0.0 with 150 local samples logs once and returns the local estimate.
        if (lazyChunksFpsAvailable && localTracker.getSampleCount() >= MIN_LOCAL_FALLBACK_SAMPLES && !lazyChunksFallbackLogged) {
            GreenManBetterRender.LOGGER.info(
                    "LazyChunks 1% low FPS is not producing samples yet, using local FPS tracking");
            lazyChunksFallbackLogged = true;
        }

        return localTracker.getOnePercentLowFps();
    }

    /**
     * Polls all three status getters and stores a new snapshot; callers wanting fresh data must
     * call this, since getLazyChunksStatus only returns the last snapshot. Pending tasks are
     * rounded, e.g. 12.6 becomes 13.
     */
    public LazyChunksStatus refreshLazyChunksStatus() {
        if (!canUseLazyChunksPressureCulling()) {
            lazyChunksStatus = LazyChunksStatus.unavailable();
            return lazyChunksStatus;
        }

        try {
            // Unboxing throws if wasThrottled returns null, which lands in the catch below and
            // disables status polling.
            boolean throttled = (Boolean) lazyChunksWasThrottledMethod.invoke(null);
            double queueGrowthRate = safeNonNegativeNumber(lazyChunksGetQueueGrowthRateMethod.invoke(null));
            int pendingTasks = (int) Math.round(safeNonNegativeNumber(lazyChunksGetLastPendingTasksMethod.invoke(null)));
            lazyChunksStatus = new LazyChunksStatus(true, throttled, queueGrowthRate, pendingTasks);
        } catch (Exception e) {
            // A status failure disables only the status path; the FPS path is unaffected.
            lazyChunksStatusAvailable = false;
            lazyChunksStatus = LazyChunksStatus.unavailable();
            GreenManBetterRender.LOGGER.warn(
                    "LazyChunks status call failed, disabling LC culling factor: {}",
                    e.getMessage());
        }

        return lazyChunksStatus;
    }

    public LazyChunksStatus getLazyChunksStatus() {
        return lazyChunksStatus;
    }

    public boolean canUseLazyChunksPressureCulling() {
        return lazyChunksStatusAvailable;
    }

    public int getSampleCount() {
        return localTracker.getSampleCount();
    }

    /**
     * Resets the snapshot to an idle available status, or to unavailable if status polling is off;
     * availability flags are not restored.
     */
    public void reset() {
        localTracker.reset();
        lazyChunksStatus = lazyChunksStatusAvailable
                ? new LazyChunksStatus(true, false, 0.0, 0)
                : LazyChunksStatus.unavailable();
    }

    /**
     * Maps any non-Number, non-finite, zero or negative value to 0.0, so status fields are never
     * negative.
     */
    private static double safeNonNegativeNumber(Object value) {
        if (value instanceof Number number) {
            double result = number.doubleValue();
            if (Double.isFinite(result) && result > 0.0) {
                return result;
            }
        }
        return 0.0;
    }
}
