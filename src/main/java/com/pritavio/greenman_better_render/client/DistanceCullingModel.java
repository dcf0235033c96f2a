/*
 * Maps render distance to a culling factor that rises linearly from zero at the no-cull threshold
 * to the configured maximum at 32 chunks.
 */
package com.pritavio.greenman_better_render.client;

import com.pritavio.greenman_better_render.GreenManBetterRenderConfig;

import net.minecraft.client.Minecraft;

public final class DistanceCullingModel {

    private DistanceCullingModel() {}

    public static double computeFactor(GreenManBetterRenderConfig config, Minecraft mc) {
        if (!config.renderDistanceCullingEnabled) {
            return 0.0;
        }
        int rd = mc.options.renderDistance().get();
        if (rd <= config.renderDistanceNoCullThreshold) {
            return 0.0;
        }
        if (config.renderDistanceNoCullThreshold >= 32) {
            return 0.0;
        }
        // Example: threshold 8 and distance 20 give 12/24 = 0.5 of the maximum.
        double t = (double) (rd - config.renderDistanceNoCullThreshold) / (32 - config.renderDistanceNoCullThreshold);
        t = Math.min(1.0, t);
        return t * config.renderDistanceMaxCullingFactor;
    }
}
