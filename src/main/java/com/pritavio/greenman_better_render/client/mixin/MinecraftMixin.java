/*
 * Measures the wall-clock time between consecutive returns of Minecraft's runTick and passes each
 * interval, in nanoseconds, to the shared CullingManager. The first return only sets the baseline
 * and reports nothing.
 */
package com.pritavio.greenman_better_render.client.mixin;

import com.pritavio.greenman_better_render.client.CullingManager;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Records the time between successive returns of Minecraft.runTick.
 */
@Mixin(Minecraft.class)
public abstract class MinecraftMixin {

    /**
     * Zero means no earlier tick has returned yet, so there is no interval to report.
     */
    @Unique
    private long greenman_better_render$lastFrameTimeNs = 0L;

    @Inject(method = "runTick", at = @At("RETURN"))
    private void greenman_better_render$recordFrameInterval(boolean renderWorld, CallbackInfo ci) {
        long now = System.nanoTime();
        // Example: returns at 1,000,000 ns and then 17,666,667 ns report 16,666,667 ns, about one
        // frame at 60 FPS.
        if (greenman_better_render$lastFrameTimeNs != 0L) {
            CullingManager.getInstance().recordFrameInterval(now - greenman_better_render$lastFrameTimeNs);
        }
        greenman_better_render$lastFrameTimeNs = now;
    }
}
