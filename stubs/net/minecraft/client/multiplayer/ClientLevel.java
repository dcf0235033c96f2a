package net.minecraft.client.multiplayer;

/**
 * Stand-in for Minecraft's ClientLevel: only its height, as the lowest and highest section, both
 * inclusive.
 */
public class ClientLevel {
    private final int minSectionY;
    private final int maxSectionY;

    public ClientLevel(int minBlockY, int heightBlocks) {
        this.minSectionY = minBlockY >> 4;
        this.maxSectionY = ((minBlockY + heightBlocks) >> 4) - 1;
    }

    public int getMinSectionY() {
        return minSectionY;
    }

    public int getMaxSectionY() {
        return maxSectionY;
    }
}
