package net.minecraft.client.renderer.culling;

/**
 * Stand-in for Minecraft's Frustum: a type only; the stand-in renderer keeps every section in range.
 */
public class Frustum {
}
