/*
 * The position is fixed here, while Minecraft's player moves it every tick.
 */
package net.minecraft.client.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/**
 * Stand-in for Minecraft's LocalPlayer: the player's position, nothing else.
 */
public class LocalPlayer {
    private final Vec3 position;

    public LocalPlayer(Vec3 position) {
        this.position = position;
    }

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(position.x), (int) Math.floor(position.y), (int) Math.floor(position.z));
    }
}
