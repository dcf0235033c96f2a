/*
 * Lets code that holds a Sodium render section only as an Object ask CullingManager whether to
 * cull it. The getOriginX, getOriginY and getOriginZ methods are looked up once by reflection on
 * the first section's class. Their results are then passed to the manager's test as a block
 * origin. Any reflective or cast failure sets a static flag, and after that every call returns
 * false without trying again.
 */
package com.pritavio.greenman_better_render.client.sodium;

import com.pritavio.greenman_better_render.GreenManBetterRender;
import com.pritavio.greenman_better_render.client.CullingManager;

import java.lang.reflect.Method;

/**
 * Reads a Sodium render section's block origin by reflection and asks
 * {@link CullingManager} whether it is culled. After the first reflection
 * failure every section is treated as not culled.
 */
public final class SodiumRenderSectionBridge {

    /**
     * Looked up from the class of the first section seen, then reused for every later section.
     */
    private static Method getOriginX;
    private static Method getOriginY;
    private static Method getOriginZ;
    /**
     * Once set to true it is never cleared, so from then on the bridge reports no section as
     * culled.
     */
    private static boolean reflectionFailed;

    private SodiumRenderSectionBridge() {}

    /**
     * Returns true when the section should be skipped. A null section returns false.
     */
    public static boolean isCulled(Object renderSection) {
        if (renderSection == null || reflectionFailed) {
            return false;
        }

        try {
            initialize(renderSection.getClass());
            // Each cast to Integer requires the getter to return an int or Integer. Any other type
            // throws ClassCastException, which is caught below.
            int originX = (Integer) getOriginX.invoke(renderSection);
            int originY = (Integer) getOriginY.invoke(renderSection);
            int originZ = (Integer) getOriginZ.invoke(renderSection);
            return CullingManager.getInstance().testAndRecordSectionForRenderingByBlockOrigin(originX, originY, originZ);
        } catch (ReflectiveOperationException | ClassCastException e) {
            // Set before logging, so the warning is written once and later calls return false at
            // the top of the method.
            reflectionFailed = true;
            GreenManBetterRender.LOGGER.warn("Failed to read Sodium render section position; Sodium culling disabled: {}",
                    e.getMessage());
            return false;
        }
    }

    private static void initialize(Class<?> renderSectionClass) throws NoSuchMethodException {
        // Only getOriginX guards the lookup. If getOriginY or getOriginZ then throws, getOriginX
        // stays set, but reflectionFailed stops any further use.
        if (getOriginX != null) {
            return;
        }
        getOriginX = renderSectionClass.getMethod("getOriginX");
        getOriginY = renderSectionClass.getMethod("getOriginY");
        getOriginZ = renderSectionClass.getMethod("getOriginZ");
    }
}
