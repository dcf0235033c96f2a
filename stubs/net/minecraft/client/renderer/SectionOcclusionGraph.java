package net.minecraft.client.renderer;

import java.util.List;

import net.minecraft.client.renderer.chunk.SectionRenderDispatcher;
import net.minecraft.client.renderer.culling.Frustum;

/**
 * Stand-in for Minecraft's SectionOcclusionGraph: no occlusion, every section within render
 * distance of the camera is visible.
 */
public class SectionOcclusionGraph {
    /** How often the graph was told to recompute, for the stand-in client's report. */
    public int invalidations;

    /**
     * Only counts; the game's graph also recomputes visibility on the next frame.
     */
    public void invalidate() {
        invalidations++;
    }

    public void addSectionsInFrustum(Frustum frustum,
                                     List<SectionRenderDispatcher.RenderSection> visibleSections,
                                     List<SectionRenderDispatcher.RenderSection> nearbyVisibleSections) {
        LevelRenderer.sectionOriginsInRange()
                .forEach(origin -> visibleSections.add(new SectionRenderDispatcher.RenderSection(origin)));
    }
}
