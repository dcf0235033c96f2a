package net.minecraft.client;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.DebugScreenOverlay;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;

/**
 * Stand-in for the Minecraft client: one instance, and runTick as one frame: a client tick, the
 * level's sections, then the F3 screen when it is open.
 */
public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public final Options options;
    public final LevelRenderer levelRenderer = new LevelRenderer();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final DebugScreenOverlay debugOverlay = new DebugScreenOverlay();
    public boolean debugScreenOpen;
    /** What the last frame drew on screen. */
    public GuiGraphicsExtractor screen = new GuiGraphicsExtractor();

    public Minecraft(Options options) {
        this.options = options;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public void runTick(boolean renderWorld) {
        // Fired once per frame, before drawing; the game fires it after each tick, 20 per second.
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        if (renderWorld && level != null) {
            levelRenderer.renderLevel();
        }
        screen = new GuiGraphicsExtractor();
        if (debugScreenOpen) {
            debugOverlay.extractRenderState(screen);
        }
    }
}
