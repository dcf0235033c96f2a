package net.minecraft.client.renderer;

/**
 * Stand-in for Minecraft's CloudRenderer: only remembers that a rebuild was asked for.
 */
public class CloudRenderer {
    public boolean needsRebuild;

    public void markForRebuild() {
        needsRebuild = true;
    }
}
