/*
 * Runs CullingManager.onClientTick over a world from TestGame.world: render distance 12, player at
 * 8, 70, 8 facing yaw 0. It then reads back the culled section keys, the height and distance
 * counts, and how often the renderer was invalidated. The manager and the config are shared
 * singletons, so the fields the tests change are restored and the manager is reset before each
 * test. The expected sums show each culled section counted once, as height or as distance culled.
 */
package com.pritavio.greenman_better_render.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pritavio.greenman_better_render.GreenManBetterRenderConfig;
import com.pritavio.greenman_better_render.TestGame;
import com.pritavio.greenman_better_render.client.sodium.SodiumRenderSectionBridge;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import net.minecraft.client.Minecraft;
import net.minecraft.core.SectionPos;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CullingManagerTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own Minecraft with a fresh
     * invalidation count.
     */
    private final Minecraft mc = TestGame.world(12, 8.0, 70.0, 8.0, 0.0f);
    private final GreenManBetterRenderConfig config = GreenManBetterRenderConfig.getInstance();
    private final CullingManager manager = CullingManager.getInstance();

    /** A Sodium render section as the bridge reads it. */
    public record SodiumSection(int getOriginX, int getOriginY, int getOriginZ) {
    }

    @BeforeEach
    void defaults() {
        config.enabled = true;
        config.verticalMaxBlocksBelowPlayer = 64;
        config.renderDistanceMaxCullingFactor = 0.6;
        config.renderDistanceNoCullThreshold = 5;
        manager.reset();
    }

    /**
     * Keys are SectionPos.asLong of section coordinates, so x, y and z here are in section units,
     * block position shifted right by 4.
     */
    private boolean culled(int x, int y, int z) {
        return manager.getCulledSectionKeys().contains(SectionPos.asLong(x, y, z));
    }

    @Test
    void thePlayersSectionIsNeverCulled() {
        // Standing at y 79.5 with nothing kept below: section 4 (64 to 79) lies wholly below.
        Minecraft low = TestGame.world(12, 8.0, 79.5, 8.0, 0.0f);
        config.verticalMaxBlocksBelowPlayer = 0;
        manager.onClientTick(low);
        // Section 4 holds the player and is kept even though it lies wholly below the limit.
        // Section 3 below it and the neighbouring column's section 4 at the same height are
        // culled, so the exemption covers only the player's own section.
        assertFalse(culled(0, 4, 0));
        assertTrue(culled(0, 3, 0));
        assertTrue(culled(1, 4, 0));
    }

    @Test
    void heightWinsOverDistanceUpToTheTopSection() {
        manager.onClientTick(mc);
        // At y 70 with 64 kept each way, the limits are 134 and 6. Of the 24 sections from -4 to
        // 19, sections 9 to 19 lie wholly above and -4 to -1 wholly below, 15 in all, times the 25
        // by 25 columns of render distance 12.
        assertEquals(15 * 25 * 25, manager.getHeightCulled());
        assertTrue(manager.getDistanceCulled() > 0);
        assertEquals(manager.getTotalSectionsCulled(), manager.getHeightCulled() + manager.getDistanceCulled());
        assertTrue(culled(0, 19, 0));
        // The bridge reads the section's block origin through getOriginX, getOriginY and
        // getOriginZ. 19 << 4 = 304 is the top section's origin, and block y 64 is in the player's
        // section 4.
        assertTrue(SodiumRenderSectionBridge.isCulled(new SodiumSection(0, 19 << 4, 0)));
        assertFalse(SodiumRenderSectionBridge.isCulled(new SodiumSection(0, 64, 0)));
    }

    @Test
    void unchangedRebuildsKeepTheSetAndTheRenderer() {
        manager.onClientTick(mc);
        LongOpenHashSet first = new LongOpenHashSet(manager.getCulledSectionKeys());
        for (int tick = 0; tick < 5; tick++) {
            manager.onClientTick(mc);
        }
        assertEquals(first, manager.getCulledSectionKeys());
        // Five more ticks with nothing changed leave the set equal and the count at 1, so only the
        // first build invalidated the renderer.
        assertEquals(1, mc.levelRenderer.sectionOcclusionGraph().invalidations);
    }

    @Test
    void disablingClearsTheSetsAndInvalidatesTheRenderer() {
        manager.onClientTick(mc);
        config.enabled = false;
        manager.onClientTick(mc);
        assertTrue(manager.getCulledSectionKeys().isEmpty());
        assertEquals(0, manager.getTotalSectionsCulled());
        assertFalse(manager.isSectionCulled(0, 19, 0));
        // Switching off counts as a change: the tick clears the sets, invalidates a second time
        // and flags the clouds for a rebuild.
        assertEquals(2, mc.levelRenderer.sectionOcclusionGraph().invalidations);
        assertTrue(mc.levelRenderer.cloudRenderer().needsRebuild);
    }

    @Test
    void distanceCulledSectionsInsideTheCameraConeAreKept() {
        // A factor of 1.0 makes distance culling as strong as it goes, so the player's layer holds
        // enough distance-culled sections for both outcomes to appear.
        config.renderDistanceMaxCullingFactor = 1.0;
        manager.onClientTick(mc);
        int kept = 0;
        int skipped = 0;
        for (long key : manager.getCulledSectionKeys()) {
            int x = SectionPos.x(key);
            int z = SectionPos.z(key);
            // The player's layer is not height culled: what is culled there is distance culled.
            if (!culled(x, 4, z)) {
                continue;
            }
            // The key set and this check differ: isSectionCulledByBlockOrigin reports false for
            // sections in the set that fall inside the camera cone, counted as kept.
            if (manager.isSectionCulledByBlockOrigin(x << 4, 64, z << 4)) {
                skipped++;
                // Camera yaw 0 faces +Z: only what lies behind the 180 + 24 degree cone is skipped.
                assertTrue(z < 0, "skipped ahead: " + x + "," + z);
            } else {
                kept++;
            }
        }
        assertTrue(kept > 0 && skipped > 0);
    }
}
