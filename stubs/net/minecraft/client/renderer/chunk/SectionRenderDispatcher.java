package net.minecraft.client.renderer.chunk;

import net.minecraft.core.BlockPos;

/**
 * Stand-in for Minecraft's SectionRenderDispatcher: only its RenderSection, a section known by its
 * block origin.
 */
public class SectionRenderDispatcher {

    public static class RenderSection {
        private final BlockPos origin;

        public RenderSection(BlockPos origin) {
            this.origin = origin;
        }

        public BlockPos getRenderOrigin() {
            return origin;
        }
    }
}
