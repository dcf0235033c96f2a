/*
 * Decides whether a 16-block-tall section lies wholly above or below a band around the player's Y.
 */
package com.pritavio.greenman_better_render.client;

/**
 * Vertical visibility check for render section positions.
 */
public final class VerticalHeightCuller {
    private VerticalHeightCuller() {
    }

    public static boolean shouldCull(
            double sectionBlockY,
            double playerBlockY,
            int maxAbove,
            int maxBelow
    ) {
        // Example: player at 64 with maxAbove 32 culls a section starting at 97 but keeps one at
        // 96.
        double sectionMinY = sectionBlockY;
        double sectionMaxY = sectionBlockY + 15.0;
        if (sectionMinY > playerBlockY + maxAbove) {
            return true;
        }
        return sectionMaxY < playerBlockY - maxBelow;
    }
}
