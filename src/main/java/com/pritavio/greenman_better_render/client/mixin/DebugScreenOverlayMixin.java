package com.pritavio.greenman_better_render.client.mixin;

import com.pritavio.greenman_better_render.client.GreenManDebugInfo;

import java.util.List;

import net.minecraft.client.gui.components.DebugScreenOverlay;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Inserts GreenMan debug lines into the right-hand column of the F3 debug screen.
 */
@Mixin(value = DebugScreenOverlay.class, priority = 900)
public abstract class DebugScreenOverlayMixin {

    /**
     * A section sign starts a Minecraft formatting code, and the character right after it is the
     * code itself.
     */
    @Unique
    private static final char GREENMAN$FORMATTING_PREFIX = '§';

    /**
     * Inserts the GreenMan lines right after the LazyChunks block, or at the top
     * of the right-hand column when that block is absent.
     */
    @ModifyArg(
            method = "extractRenderState",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/components/DebugScreenOverlay;extractLines(Lnet/minecraft/client/gui/GuiGraphicsExtractor;Ljava/util/List;Z)V",
                    ordinal = 1
            ),
            index = 1
    )
    private List<String> greenman$injectRightDebugLines(List<String> lines) {
        // A null list is handed back as is, so the original call gets exactly the argument it
        // would have had.
        if (lines == null) {
            return null;
        }

        List<String> greenManLines = GreenManDebugInfo.getRightDebugLines();
        // With no GreenMan lines, the list is returned untouched and nothing is inserted.
        if (greenManLines.isEmpty()) {
            return lines;
        }
        // Inserts into the caller's list in place, so that list must be modifiable. An index of 0
        // puts the GreenMan lines at the top of the column.
        lines.addAll(greenman$findLazyChunksBlockEnd(lines), greenManLines);
        return lines;
    }

    /**
     * Returns the index just past the blank line ending the LazyChunks block;
     * without a blank line, at most four lines after its header; 0 if there is no such block.
     */
    @Unique
    private static int greenman$findLazyChunksBlockEnd(List<String> lines) {
        // Only the first line that starts with "LazyChunks " once its formatting codes are removed
        // counts as the header.
        for (int i = 0; i < lines.size(); i++) {
            String line = greenman$stripFormatting(lines.get(i));
            if (!line.startsWith("LazyChunks ")) {
                continue;
            }

            // The first blank line after the header ends the block, and the insert point is just
            // past that blank line.
            for (int j = i + 1; j < lines.size(); j++) {
                String nextLine = greenman$stripFormatting(lines.get(j));
                if (nextLine.isBlank()) {
                    return j + 1;
                }
            }
            // Reached only when no blank line follows the header. For example, a header at index 2
            // in a 5-line list gives min(5, 6) = 5.
            return Math.min(lines.size(), i + 4);
        }
        return 0;
    }

    @Unique
    private static String greenman$stripFormatting(String line) {
        // Null and empty input both give "", so callers can use startsWith and isBlank without a
        // null check.
        if (line == null || line.isEmpty()) {
            return "";
        }

        StringBuilder stripped = new StringBuilder(line.length());
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            // Drops the prefix and its code character. For example, "§aLazyChunks 3" becomes
            // "LazyChunks 3". A lone prefix at the very end is kept, because no code character
            // follows it.
            if (c == GREENMAN$FORMATTING_PREFIX && i + 1 < line.length()) {
                i++;
                continue;
            }
            stripped.append(c);
        }
        return stripped.toString();
    }
}
