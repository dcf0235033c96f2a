/*
 * Post-filters the vanilla renderer's frustum-visible section lists. Once addSectionsInFrustum
 * returns, every section in both output lists is tested by the shared CullingManager and removed
 * when the test returns true, so later rendering never receives it. When the manager reports no
 * active culling, the lists are left exactly as vanilla built them.
 */
package com.pritavio.greenman_better_render.client.mixin;

import com.pritavio.greenman_better_render.client.CullingManager;

import java.util.List;

import net.minecraft.client.renderer.SectionOcclusionGraph;
import net.minecraft.client.renderer.chunk.SectionRenderDispatcher;
import net.minecraft.client.renderer.culling.Frustum;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Vanilla culling: after {@link SectionOcclusionGraph#addSectionsInFrustum} has filled its
 * output lists, removes every section that {@link CullingManager} rejects.
 */
@Mixin(SectionOcclusionGraph.class)
public abstract class SectionOcclusionGraphMixin {

    @Inject(
            method = "addSectionsInFrustum(Lnet/minecraft/client/renderer/culling/Frustum;"
                    + "Ljava/util/List;Ljava/util/List;)V",
            at = @At("RETURN")
    )
    private void greenman$filterCulledSections(Frustum frustum,
                                               List<SectionRenderDispatcher.RenderSection> visibleSections,
                                               List<SectionRenderDispatcher.RenderSection> nearbyVisibleSections,
                                               CallbackInfo ci) {
        CullingManager cullingManager = CullingManager.getInstance();
        // Returning here skips both the stats pass and all per-section tests.
        if (!cullingManager.hasActiveCulling()) {
            return;
        }
        // Opened before the removeIf calls, because each test below also records the section it
        // checks, and these records fall under the vanilla label.
        cullingManager.beginRenderStats("vanilla");
        // removeIf drops a section when the test returns true, so true means culled. The test is
        // called for every section, whether it is kept or removed.
        visibleSections.removeIf(section -> cullingManager.testAndRecordSectionForRendering(section.getRenderOrigin()));
        // The nearby list is filtered with the same test, so a section cannot escape culling by
        // appearing only in that list.
        nearbyVisibleSections.removeIf(section -> cullingManager.testAndRecordSectionForRendering(section.getRenderOrigin()));
    }
}
