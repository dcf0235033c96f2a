/*
 * Decides whether a section falls outside a horizontal cone of view around the camera's yaw,
 * ignoring height. The requested keep angle is widened as the camera looks up or down and by a
 * fixed margin. The section's centre and four horizontal corners are then tested, and the section
 * is culled only when none is inside the cone and none lies within 48 blocks. Overloads without a
 * pitch pass 0, so no pitch widening applies to them.
 */
package com.pritavio.greenman_better_render.client;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/**
 * Shared horizontal frustum-lite viewport culling helper.
 */
public final class ViewportCuller {
    private static final double SECTION_SIZE_BLOCKS = 16.0;
    private static final double SECTION_CENTER_OFFSET_BLOCKS = SECTION_SIZE_BLOCKS * 0.5;
    private static final double NEAR_KEEP_DISTANCE_BLOCKS = 48.0;
    private static final double NEAR_KEEP_DISTANCE_SQUARED = NEAR_KEEP_DISTANCE_BLOCKS * NEAR_KEEP_DISTANCE_BLOCKS;
    private static final double SMOOTHING_MARGIN_DEGREES = 24.0;
    private static final double PITCH_RELAX_START_DEGREES = 35.0;
    private static final double PITCH_DISABLE_DEGREES = 72.0;

    private ViewportCuller() {
    }

    public static boolean shouldCull(BlockPos sectionOrigin, Vec3 playerPos, float playerYaw, double keepAngleDeg) {
        return shouldCull(sectionOrigin.getX(), sectionOrigin.getZ(), playerPos, playerYaw, keepAngleDeg);
    }

    public static boolean shouldCull(BlockPos sectionOrigin, Vec3 cameraPos, float cameraYaw, float cameraPitch, double keepAngleDeg) {
        return shouldCull(sectionOrigin.getX(), sectionOrigin.getZ(), cameraPos, cameraYaw, cameraPitch, keepAngleDeg);
    }

    public static boolean shouldCull(int sectionOriginX, int sectionOriginZ, Vec3 cameraPos, float cameraYaw, double keepAngleDeg) {
        return shouldCull(sectionOriginX, sectionOriginZ, cameraPos, cameraYaw, 0.0f, keepAngleDeg);
    }

    public static boolean shouldCull(int sectionOriginX, int sectionOriginZ, Vec3 cameraPos, float cameraYaw, float cameraPitch, double keepAngleDeg) {
        double pitchAwareKeepAngle = getPitchAwareKeepAngle(keepAngleDeg, cameraPitch);
        if (pitchAwareKeepAngle >= 360.0) {
            return false;
        }

        // A keep angle of zero gets no margin, so the cone collapses to one direction and only
        // points straight ahead or within 48 blocks are kept; otherwise 90 becomes 114.
        double effectiveKeepAngle = pitchAwareKeepAngle <= 0.0
                ? 0.0
                : Math.min(360.0, pitchAwareKeepAngle + SMOOTHING_MARGIN_DEGREES);
        if (effectiveKeepAngle >= 360.0) {
            return false;
        }

        // Cosine of the cone half-angle, e.g. 114 degrees gives cos(57°) ≈ 0.545; yaw 0 points
        // forward along +Z and yaw 90 along -X.
        double minVisibleDot = Math.cos(Math.toRadians(effectiveKeepAngle / 2.0));
        double yawRadians = Math.toRadians(cameraYaw);
        double forwardX = -Math.sin(yawRadians);
        double forwardZ = Math.cos(yawRadians);

        // Clearing the low four bits floors to the enclosing 16-block boundary, negatives
        // included, e.g. -5 becomes -16.
        double minX = sectionOriginX & ~0xF;
        double minZ = sectionOriginZ & ~0xF;
        double maxX = minX + SECTION_SIZE_BLOCKS;
        double maxZ = minZ + SECTION_SIZE_BLOCKS;

        double centerX = minX + SECTION_CENTER_OFFSET_BLOCKS;
        double centerZ = minZ + SECTION_CENTER_OFFSET_BLOCKS;

        // Treat a section as kept if any footprint sample stays inside the forward vision cone.
        return !(isPointKept(centerX, centerZ, cameraPos, forwardX, forwardZ, minVisibleDot)
                || isPointKept(minX, minZ, cameraPos, forwardX, forwardZ, minVisibleDot)
                || isPointKept(maxX, minZ, cameraPos, forwardX, forwardZ, minVisibleDot)
                || isPointKept(minX, maxZ, cameraPos, forwardX, forwardZ, minVisibleDot)
                || isPointKept(maxX, maxZ, cameraPos, forwardX, forwardZ, minVisibleDot));
    }

    private static boolean isPointKept(
            double x,
            double z,
            Vec3 cameraPos,
            double forwardX,
            double forwardZ,
            double minVisibleDot
    ) {
        double dx = x - cameraPos.x;
        double dz = z - cameraPos.z;
        double lenSquared = dx * dx + dz * dz;
        // A point at the camera position has no direction, so it is kept instead of dividing by a
        // near-zero length.
        if (lenSquared < 1.0e-6) {
            return true;
        }

        if (lenSquared <= NEAR_KEEP_DISTANCE_SQUARED) {
            return true;
        }

        double distance = Math.sqrt(lenSquared);
        // Only the offset is normalised because the forward vector built from sin and cos already
        // has unit length.
        double dot = (dx * forwardX + dz * forwardZ) / distance;
        return dot >= minVisibleDot;
    }

    /**
     * Keeps the angle unchanged up to 35 degrees of pitch, returns 360 (never cull) from 72
     * degrees, and blends with smoothstep in between; e.g. pitch 53.5 gives t = 0.5 and eased 0.5,
     * so 90 becomes 90 + 270 * 0.5 = 225.
     */
    private static double getPitchAwareKeepAngle(double keepAngleDeg, float cameraPitch) {
        double keepAngle = Math.max(0.0, Math.min(360.0, keepAngleDeg));
        double absPitch = Math.abs(cameraPitch);
        if (absPitch <= PITCH_RELAX_START_DEGREES) {
            return keepAngle;
        }
        if (absPitch >= PITCH_DISABLE_DEGREES) {
            return 360.0;
        }

        double t = (absPitch - PITCH_RELAX_START_DEGREES) / (PITCH_DISABLE_DEGREES - PITCH_RELAX_START_DEGREES);
        double eased = t * t * (3.0 - 2.0 * t);
        return keepAngle + (360.0 - keepAngle) * eased;
    }
}
