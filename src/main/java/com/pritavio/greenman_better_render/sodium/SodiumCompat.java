/*
 * Asks the Fabric loader once, in initialize, whether the "sodium", "reeses-sodium-options" and
 * "lazy_chunks" mods are loaded, then serves those cached answers through static getters.
 */
package com.pritavio.greenman_better_render.sodium;

import net.fabricmc.loader.api.FabricLoader;

public class SodiumCompat {
    /**
     * Each flag stays false until initialize runs, so a getter called earlier reports its mod as
     * absent.
     */
    private static boolean sodiumDetected = false;
    private static boolean rsoDetected = false;
    private static boolean lazyChunksDetected = false;

    public static void initialize() {
        sodiumDetected = FabricLoader.getInstance().isModLoaded("sodium");
        rsoDetected = FabricLoader.getInstance().isModLoaded("reeses-sodium-options");
        lazyChunksDetected = FabricLoader.getInstance().isModLoaded("lazy_chunks");
    }

    public static boolean isSodiumLoaded() {
        return sodiumDetected;
    }

    public static boolean isRsoLoaded() {
        return rsoDetected;
    }

    public static boolean isLazyChunksLoaded() {
        return lazyChunksDetected;
    }
}
