package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Minecraft's GuiGraphicsExtractor: collects the text lines drawn in a frame, left
 * and right column apart.
 */
public class GuiGraphicsExtractor {
    public final List<String> left = new ArrayList<>();
    public final List<String> right = new ArrayList<>();

    public void text(String line, boolean leftSide) {
        (leftSide ? left : right).add(line);
    }
}
