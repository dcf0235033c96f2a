/*
 * Runs the mods' entrypoints itself, as Fabric Loader does at launch; Minecraft's own main class
 * calls no mod code.
 */
package net.minecraft.client.main;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;

import net.caffeinemc.mods.sodium.api.config.ConfigEntryPoint;
import net.caffeinemc.mods.sodium.api.config.structure.ConfigBuilder;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;
import net.rizen.lazy_chunks.LazyChunkLoading;

/**
 * Stand-in for the game's main class, run by standin.Launch inside the weaving class loader. It
 * starts the mods as Fabric Loader does (main, client, then Sodium's config entrypoints), builds a
 * level from y -64 to 320 around the player, runs the frames under a frame-rate cap and prints
 * what a player would see.
 *
 * Arguments: --gameDir DIR, --mods sodium,lazy_chunks, --renderDistance N, --pos X,Y,Z, --yaw D,
 * --pitch D, --frames N, --fps N, --debug (F3 open), --set OPTION_ID=VALUE (repeatable, with
 * Sodium), --pending N,N,... (LazyChunks pending tasks per tick, the last repeating).
 */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) {
        Map<String, List<String>> arguments = parse(args);
        List<String> mods = list(arguments, "mods", "");
        FabricLoader.setUp(Path.of(value(arguments, "gameDir", "run")), mods);
        FabricLoader loader = FabricLoader.getInstance();
        Minecraft mc = new Minecraft(new Options(Integer.parseInt(value(arguments, "renderDistance", "12"))));

        loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        if (loader.isModLoaded("sodium")) {
            ConfigBuilder sodiumOptions = new ConfigBuilder();
            loader.getEntrypoints("sodium:config_api_user", ConfigEntryPoint.class)
                    .forEach(entrypoint -> entrypoint.registerConfigLate(sodiumOptions));
            System.out.println("Sodium video settings:");
            sodiumOptions.describe().forEach(System.out::println);
            for (String change : arguments.getOrDefault("set", List.of())) {
                String[] idAndValue = change.split("=", 2);
                sodiumOptions.apply(idAndValue[0], idAndValue[1]);
                System.out.println("Applied " + change);
            }
        } else if (arguments.containsKey("set")) {
            System.out.println("--set changes Sodium's options page: add --mods sodium");
        }

        List<String> position = list(arguments, "pos", "8,70,8");
        // Here the level is only a height range built from fixed numbers, while Minecraft's client
        // gets its level when it joins a world.
        mc.level = new ClientLevel(-64, 384);
        mc.player = new LocalPlayer(new Vec3(Double.parseDouble(position.get(0)),
                Double.parseDouble(position.get(1)), Double.parseDouble(position.get(2))));
        mc.gameRenderer.mainCamera().setup(mc.player.position(),
                Float.parseFloat(value(arguments, "yaw", "0")), Float.parseFloat(value(arguments, "pitch", "0")));
        mc.debugScreenOpen = arguments.containsKey("debug");

        int frames = Integer.parseInt(value(arguments, "frames", "200"));
        long frameNs = 1_000_000_000L / Integer.parseInt(value(arguments, "fps", "60"));
        List<String> pending = list(arguments, "pending", "0");
        long lastFrame = System.nanoTime();
        long nextFrame = lastFrame;
        // Runs a fixed number of frames and then returns, whereas the real client keeps looping
        // until the game is closed.
        for (int frame = 0; frame < frames; frame++) {
            LazyChunkLoading.onTick(Integer.parseInt(pending.get(Math.min(frame, pending.size() - 1))));
            mc.runTick(true);
            nextFrame += frameNs;
            LockSupport.parkNanos(nextFrame - System.nanoTime());
            long now = System.nanoTime();
            LazyChunkLoading.onFrame(now - lastFrame);
            lastFrame = now;
        }

        System.out.println("Sections drawn: " + mc.levelRenderer.drawnSections + " / " + mc.levelRenderer.totalSections);
        System.out.println("Renderer invalidated: " + mc.levelRenderer.sectionOcclusionGraph().invalidations + " times");
        if (mc.debugScreenOpen) {
            System.out.println("F3 right column:");
            // Formatting codes set colours on screen; they are not part of the text.
            mc.screen.right.forEach(line -> System.out.println("  " + line.replaceAll("\u00a7.", "")));
        }
    }

    private static Map<String, List<String>> parse(String[] args) {
        Map<String, List<String>> arguments = new HashMap<>();
        for (int i = 0; i < args.length; i++) {
            if (!args[i].startsWith("--")) {
                throw new IllegalArgumentException("Unexpected argument " + args[i]);
            }
            boolean hasValue = i + 1 < args.length && !args[i + 1].startsWith("--");
            arguments.computeIfAbsent(args[i].substring(2), key -> new ArrayList<>()).add(hasValue ? args[++i] : "");
        }
        return arguments;
    }

    private static String value(Map<String, List<String>> arguments, String key, String fallback) {
        List<String> values = arguments.get(key);
        return values != null ? values.get(values.size() - 1) : fallback;
    }

    private static List<String> list(Map<String, List<String>> arguments, String key, String fallback) {
        String value = value(arguments, key, fallback);
        return value.isEmpty() ? List.of() : Arrays.asList(value.split(","));
    }
}
