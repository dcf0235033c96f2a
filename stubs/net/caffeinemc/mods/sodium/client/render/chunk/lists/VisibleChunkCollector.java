package net.caffeinemc.mods.sodium.client.render.chunk.lists;

import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongList;

import net.caffeinemc.mods.sodium.client.render.chunk.region.RenderRegionManager;
import net.minecraft.core.SectionPos;

/**
 * Stand-in for Sodium's VisibleChunkCollector: one is made per frame, and each section the graph
 * search reaches is visited and kept for drawing.
 */
public class VisibleChunkCollector {
    private final LongList visibleSections = new LongArrayList();

    public VisibleChunkCollector(RenderRegionManager regions, int frame) {
    }

    public void visit(int sectionX, int sectionY, int sectionZ) {
        visibleSections.add(SectionPos.asLong(sectionX, sectionY, sectionZ));
    }

    public LongList getVisibleSections() {
        return visibleSections;
    }
}
