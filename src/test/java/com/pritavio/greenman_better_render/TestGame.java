package com.pritavio.greenman_better_render;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Sets up the stand-ins for tests of the mod's classes: a loader over a temporary game dir (each
 * test class runs in its own JVM, so the config path is fixed once) and a level around a player.
 */
public final class TestGame {
    /**
     * Created on the first setUp and reused, so every caller in the JVM gets the same config file.
     */
    private static Path gameDir;

    private TestGame() {
    }

    /**
     * Each call resets the loader's mod list to otherMods, even when the dir already exists.
     */
    public static Path setUp(String... otherMods) {
        try {
            if (gameDir == null) {
                gameDir = Files.createTempDirectory("greenman-test");
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        FabricLoader.setUp(gameDir, List.of(otherMods));
        return gameDir.resolve("config/greenman-better-render.json");
    }

    /**
     * Calls setUp with no mods, so building a world clears any mod list set earlier. The camera
     * sits at the player with pitch 0.
     */
    public static Minecraft world(int renderDistance, double x, double y, double z, float yaw) {
        setUp();
        Minecraft mc = new Minecraft(new Options(renderDistance));
        mc.level = new ClientLevel(-64, 384);
        mc.player = new LocalPlayer(new Vec3(x, y, z));
        mc.gameRenderer.mainCamera().setup(mc.player.position(), yaw, 0.0f);
        return mc;
    }
}
