/*
 * Client entry point: initializes SodiumCompat, hooks CullingManager into the end of every client
 * tick, then logs what SodiumCompat detected.
 */
package com.pritavio.greenman_better_render.client;

import com.pritavio.greenman_better_render.GreenManBetterRender;
import com.pritavio.greenman_better_render.sodium.SodiumCompat;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

/**
 * Client-side initializer for Green Man Better Render.
 */
public class GreenManBetterRenderClient implements ClientModInitializer {

    /**
     * SodiumCompat.initialize runs first, so its detection results are set before the log line
     * below reads them.
     */
    @Override
    public void onInitializeClient() {
        // Initialize Sodium compatibility
        SodiumCompat.initialize();

        // Register client tick event
        ClientTickEvents.END_CLIENT_TICK.register(client ->
                CullingManager.getInstance().onClientTick(client));

        GreenManBetterRender.LOGGER.info("GreenManBetterRender client initialized. Sodium: {}, RSO: {}",
                SodiumCompat.isSodiumLoaded(), SodiumCompat.isRsoLoaded());
    }
}
