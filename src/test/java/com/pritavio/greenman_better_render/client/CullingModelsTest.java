/*
 * Calls the three culling rules directly, with no world built except for the distance factor.
 * VerticalHeightCuller.shouldCull takes a section's lowest block y against limits above and below
 * the player. DistanceCullingModel.computeFactor derives a factor from render distance and config.
 * ViewportCuller.shouldCull takes a section's x and z, the camera origin, yaw, pitch and a
 * horizontal view angle.
 */
package com.pritavio.greenman_better_render.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pritavio.greenman_better_render.GreenManBetterRenderConfig;
import com.pritavio.greenman_better_render.TestGame;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The height, distance and viewport rules. */
class CullingModelsTest {
    private static final Vec3 ORIGIN = new Vec3(0.0, 64.0, 0.0);

    @Test
    void heightCullsOnlySectionsWhollyOutsideTheLimits() {
        // Player at 100 with 64 above and below: the limits are 164 and 36.
        assertFalse(VerticalHeightCuller.shouldCull(164, 100, 64, 64));
        // The first argument is the section's lowest block. A section from 164 still reaches the
        // upper limit, while one from 165 lies wholly above. A section from 21 ends at 36 on the
        // lower limit, while one from 20 ends at 35, wholly below.
        assertTrue(VerticalHeightCuller.shouldCull(165, 100, 64, 64));
        assertFalse(VerticalHeightCuller.shouldCull(21, 100, 64, 64));
        assertTrue(VerticalHeightCuller.shouldCull(20, 100, 64, 64));
    }

    @Test
    void distanceFactorRisesFromTheThresholdToDistance32() {
        TestGame.setUp();
        GreenManBetterRenderConfig config = new GreenManBetterRenderConfig();
        config.renderDistanceNoCullThreshold = 12;
        // The factor rises linearly from the threshold to distance 32 toward the 0.6 maximum: (22
        // - 12) / (32 - 12) * 0.6 = 0.3. Distance 40 is capped at 0.6, and distance 12 at the
        // threshold gives 0.
        assertEquals(0.0, DistanceCullingModel.computeFactor(config, TestGame.world(12, 0, 64, 0, 0)));
        assertEquals(0.3, DistanceCullingModel.computeFactor(config, TestGame.world(22, 0, 64, 0, 0)), 1e-9);
        Minecraft far = TestGame.world(40, 0, 64, 0, 0);
        assertEquals(0.6, DistanceCullingModel.computeFactor(config, far), 1e-9);
        config.renderDistanceNoCullThreshold = 32;
        // A threshold of 32 leaves no range to scale over and gives 0 even at distance 40; turning
        // distance culling off also gives 0.
        assertEquals(0.0, DistanceCullingModel.computeFactor(config, far));
        config.renderDistanceNoCullThreshold = 12;
        config.renderDistanceCullingEnabled = false;
        assertEquals(0.0, DistanceCullingModel.computeFactor(config, far));
    }

    @Test
    void viewportKeepsWhatIsAheadOrNearAndCullsWhatIsFarBehind() {
        // Yaw 0 faces +Z.
        assertFalse(ViewportCuller.shouldCull(0, 160, ORIGIN, 0.0f, 0.0f, 90.0));
        // Ahead at 160 is kept and behind at 160 is culled. A section 48 behind is still kept
        // while one 80 behind is culled, so nearby sections survive whatever their angle.
        assertTrue(ViewportCuller.shouldCull(0, -160, ORIGIN, 0.0f, 0.0f, 90.0));
        assertFalse(ViewportCuller.shouldCull(0, -48, ORIGIN, 0.0f, 0.0f, 90.0));
        assertTrue(ViewportCuller.shouldCull(0, -80, ORIGIN, 0.0f, 0.0f, 90.0));
        // Yaw 90 faces -X.
        assertFalse(ViewportCuller.shouldCull(-160, 0, ORIGIN, 90.0f, 0.0f, 90.0));
        // Yaw 90 turns the forward direction to -X, so -160 on X is ahead and +160 behind.
        assertTrue(ViewportCuller.shouldCull(160, 0, ORIGIN, 90.0f, 0.0f, 90.0));
    }

    @Test
    void viewportConeWidensWithPitchAndBoundAngles() {
        // 160 blocks to the side, 90 degrees off the view: outside a 90 + 24 degree cone.
        assertTrue(ViewportCuller.shouldCull(160, 0, ORIGIN, 0.0f, 0.0f, 90.0));
        // Pitch 60 widens the cone enough to keep the side section. Pitch -72 keeps even a section
        // straight behind, while pitch 35 does not.
        assertFalse(ViewportCuller.shouldCull(160, 0, ORIGIN, 0.0f, 60.0f, 90.0));
        assertFalse(ViewportCuller.shouldCull(0, -160, ORIGIN, 0.0f, -72.0f, 90.0));
        assertTrue(ViewportCuller.shouldCull(0, -160, ORIGIN, 0.0f, 35.0f, 90.0));
        // An angle of 360 keeps a section straight behind. With an angle of 0, a far section
        // slightly off the axis is culled, while a near one straight ahead is kept.
        assertFalse(ViewportCuller.shouldCull(0, -160, ORIGIN, 0.0f, 0.0f, 360.0));
        assertTrue(ViewportCuller.shouldCull(32, 160, ORIGIN, 0.0f, 0.0f, 0.0));
        assertFalse(ViewportCuller.shouldCull(0, 32, ORIGIN, 0.0f, 0.0f, 0.0));
    }
}
