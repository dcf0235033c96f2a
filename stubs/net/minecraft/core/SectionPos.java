package net.minecraft.core;

/**
 * Stand-in for Minecraft's SectionPos: packs section coordinates into one long, x in the top 22
 * bits, z in the next 22 and y in the low 20, each as two's complement so negatives round-trip.
 */
public final class SectionPos {
    private SectionPos() {
    }

    public static long asLong(int x, int y, int z) {
        return ((x & 0x3FFFFFL) << 42) | ((z & 0x3FFFFFL) << 20) | (y & 0xFFFFFL);
    }

    public static int x(long packed) {
        return (int) (packed >> 42);
    }

    public static int z(long packed) {
        return (int) (packed << 22 >> 42);
    }
}
