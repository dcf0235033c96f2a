/*
 * Fabric mod entry point: on initialization it obtains the shared config object and logs the state
 * of its main feature switches, so the loaded settings are visible in the game log.
 */
package com.pritavio.greenman_better_render;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GreenManBetterRender implements ModInitializer {

    public static final String MOD_ID = "greenman-better-render";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // getInstance reads or creates the JSON file only while no instance is cached, so this
        // call may touch the disk.
        GreenManBetterRenderConfig config = GreenManBetterRenderConfig.getInstance();
        LOGGER.info("GreenManBetterRender initialized. Enabled: {}, RD Culling: {}, Viewport Culling: {}, Height Culling: {}, FPS Dynamic: {}",
                config.enabled, config.renderDistanceCullingEnabled, config.horizontalViewportCullingEnabled,
                config.verticalHeightCullingEnabled, config.fpsDynamicAdjustmentEnabled);
    }
}
