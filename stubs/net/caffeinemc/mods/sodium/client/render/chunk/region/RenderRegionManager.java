package net.caffeinemc.mods.sodium.client.render.chunk.region;

/**
 * Stand-in for Sodium's RenderRegionManager: a type only, handed to each VisibleChunkCollector.
 */
public class RenderRegionManager {
}
