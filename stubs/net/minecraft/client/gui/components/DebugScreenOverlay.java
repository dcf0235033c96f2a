package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.rizen.lazy_chunks.LazyChunkLoading;

/**
 * Stand-in for Minecraft's F3 screen: builds a short left and right column and draws each through
 * extractLines, left first. With LazyChunks loaded its block opens the right column, as that mod
 * adds it.
 */
public class DebugScreenOverlay {

    public void extractRenderState(GuiGraphicsExtractor graphics) {
        Minecraft mc = Minecraft.getInstance();
        List<String> left = new ArrayList<>();
        left.add("Minecraft (stand-in)");
        left.add(String.format(Locale.ROOT, "XYZ: %.3f / %.3f / %.3f", mc.player.getX(), mc.player.getY(), mc.player.getZ()));
        left.add(String.format(Locale.ROOT, "C: %d/%d", mc.levelRenderer.drawnSections, mc.levelRenderer.totalSections));
        extractLines(graphics, left, true);

        List<String> right = new ArrayList<>();
        if (FabricLoader.getInstance().isModLoaded("lazy_chunks")) {
            right.add("\u00a7eLazyChunks " + (LazyChunkLoading.wasThrottled() ? "throttled" : "running"));
            right.add("Pending tasks: " + LazyChunkLoading.getLastPendingTasks());
            right.add("");
        }
        right.add("Java: " + System.getProperty("java.version"));
        extractLines(graphics, right, false);
    }

    private void extractLines(GuiGraphicsExtractor graphics, List<String> lines, boolean leftSide) {
        for (String line : lines) {
            graphics.text(line, leftSide);
        }
    }
}
