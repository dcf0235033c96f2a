package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

/**
 * Stand-in for Minecraft's Camera: position, yaw and pitch (xRot) in degrees, set when the world
 * is entered.
 */
public class Camera {
    private Vec3 position;
    private float yaw;
    private float xRot;

    public void setup(Vec3 position, float yaw, float xRot) {
        this.position = position;
        this.yaw = yaw;
        this.xRot = xRot;
    }

    public boolean isInitialized() {
        return position != null;
    }

    public Vec3 position() {
        return position;
    }

    public float yaw() {
        return yaw;
    }

    public float xRot() {
        return xRot;
    }
}
