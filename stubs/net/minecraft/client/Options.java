package net.minecraft.client;

/**
 * Stand-in for Minecraft's Options: the render distance in chunks.
 */
public class Options {
    private final OptionInstance<Integer> renderDistance;

    public Options(int renderDistance) {
        this.renderDistance = new OptionInstance<>(renderDistance);
    }

    public OptionInstance<Integer> renderDistance() {
        return renderDistance;
    }
}
