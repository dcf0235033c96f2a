package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import net.caffeinemc.mods.sodium.client.render.chunk.lists.VisibleChunkCollector;
import net.caffeinemc.mods.sodium.client.render.chunk.region.RenderRegionManager;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.chunk.SectionRenderDispatcher;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.core.BlockPos;

/**
 * Stand-in for Minecraft's LevelRenderer. Each frame it collects the sections within render
 * distance of the camera through the vanilla occlusion graph or, with Sodium loaded, through
 * Sodium's VisibleChunkCollector, and counts what is left to draw.
 */
public class LevelRenderer {
    private final SectionOcclusionGraph sectionOcclusionGraph = new SectionOcclusionGraph();
    private final CloudRenderer cloudRenderer = new CloudRenderer();
    private final RenderRegionManager regions = new RenderRegionManager();
    private int frame;
    public int drawnSections;
    public int totalSections;

    public SectionOcclusionGraph sectionOcclusionGraph() {
        return sectionOcclusionGraph;
    }

    public CloudRenderer cloudRenderer() {
        return cloudRenderer;
    }

    public void renderLevel() {
        List<BlockPos> origins = sectionOriginsInRange();
        totalSections = origins.size();
        if (FabricLoader.getInstance().isModLoaded("sodium")) {
            VisibleChunkCollector collector = new VisibleChunkCollector(regions, frame++);
            // Visits every section in range; Sodium's graph search skips those hidden or off
            // screen.
            origins.forEach(o -> collector.visit(o.getX() >> 4, o.getY() >> 4, o.getZ() >> 4));
            drawnSections = collector.getVisibleSections().size();
        } else {
            List<SectionRenderDispatcher.RenderSection> visible = new ArrayList<>();
            // The frustum is ignored; the game culls sections outside the view and behind terrain.
            sectionOcclusionGraph.addSectionsInFrustum(new Frustum(), visible, new ArrayList<>());
            drawnSections = visible.size();
        }
    }

    /**
     * Block origins of every section of the level within render distance of the camera's section,
     * a square of (2 * distance + 1) chunks.
     */
    static List<BlockPos> sectionOriginsInRange() {
        Minecraft mc = Minecraft.getInstance();
        int distance = mc.options.renderDistance().get();
        BlockPos camera = mc.player.blockPosition();
        List<BlockPos> origins = new ArrayList<>();
        for (int dx = -distance; dx <= distance; dx++) {
            for (int dz = -distance; dz <= distance; dz++) {
                for (int y = mc.level.getMinSectionY(); y <= mc.level.getMaxSectionY(); y++) {
                    origins.add(new BlockPos(((camera.getX() >> 4) + dx) << 4, y << 4, ((camera.getZ() >> 4) + dz) << 4));
                }
            }
        }
        return origins;
    }
}
