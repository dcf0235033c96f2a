/*
 * Hooks Sodium's visible-chunk collector, which is named by string and marked pseudo, so the mixin
 * applies only when that class exists. Each new collector opens a stats pass labelled sodium. Each
 * later visit to a section is cancelled before it runs when CullingManager's test on the section's
 * block origin returns true.
 */
package com.pritavio.greenman_better_render.client.mixin.sodium;

import com.pritavio.greenman_better_render.client.CullingManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Sodium culling: starts render stats when a collector is created and skips visits
 * to sections that {@link CullingManager} rejects.
 */
@Pseudo
@Mixin(targets = "net.caffeinemc.mods.sodium.client.render.chunk.lists.VisibleChunkCollector", remap = false)
public abstract class VisibleChunkCollectorMixin {

    /**
     * Runs after the constructor returns, so one stats pass is opened per collector built. The
     * region manager is coerced to Object because its type is not referenced here.
     */
    @Inject(method = "<init>", at = @At("RETURN"), remap = false)
    private void greenman$beginSodiumRenderStats(@Coerce Object renderRegionManager, int frame, CallbackInfo ci) {
        CullingManager.getInstance().beginRenderStats("sodium");
    }

    @Inject(
            method = "visit(III)V",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private void greenman$skipCulledSodiumSection(int sectionX, int sectionY, int sectionZ, CallbackInfo ci) {
        // Shifting by 4 multiplies by 16, turning section coordinates into block origins: section
        // (2, -1, 3) becomes block (32, -16, 48). The arithmetic shift keeps negative coordinates
        // correct.
        if (CullingManager.getInstance()
                .testAndRecordSectionForRenderingByBlockOrigin(sectionX << 4, sectionY << 4, sectionZ << 4)) {
            ci.cancel();
        }
    }
}
