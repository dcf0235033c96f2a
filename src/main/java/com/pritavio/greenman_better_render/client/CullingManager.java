/*
 * Decides which 16-block chunk sections the client skips drawing, and answers the renderer's
 * per-section queries. Each client tick, onClientTick takes the largest of three culling factors:
 * render distance, the FPS controller and lazy-chunks pressure. It rebuilds the height-culled and
 * distance-culled sets when the player's section or height, the config revision, the render
 * distance or the factor changes. Render-time lookups check the height set first, then the
 * distance set unless the camera protects the section, then the viewport angle. The testAndRecord
 * variants also collect per-pass statistics, which beginRenderStats clears.
 */
package com.pritavio.greenman_better_render.client;

import com.pritavio.greenman_better_render.GreenManBetterRenderConfig;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import it.unimi.dsi.fastutil.longs.LongSets;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.phys.Vec3;

public class CullingManager {

    /**
     * Created lazily by getInstance, with no locking.
     */
    private static CullingManager INSTANCE;

    /**
     * Reason codes for the cull-reason lookups. Height wins over distance, and viewport is checked
     * only when neither static set matches.
     */
    private static final int CULL_NONE = 0;
    private static final int CULL_HEIGHT = 1;
    private static final int CULL_DISTANCE = 2;
    private static final int CULL_VIEWPORT = 3;

    /**
     * After a section change resets playerStableFrames to 0, the next three ticks with no other
     * trigger still rebuild, each one incrementing the counter.
     */
    private static final int REBUILD_COOLDOWN_FRAMES = 3;
    /**
     * Vertical movement of more than 8 blocks since the last rebuild forces one even inside the
     * same section, but only while height culling is on.
     */
    private static final double HEIGHT_REBUILD_THRESHOLD_BLOCKS = 8.0;
    /**
     * For example, a factor going from 0.30 to 0.32 keeps the old sets, while 0.30 to 0.325
     * rebuilds.
     */
    private static final double FACTOR_REBUILD_EPSILON = 0.025;

    private final GreenManBetterRenderConfig config;
    private final FpsTrackerWrapper fpsTracker = new FpsTrackerWrapper();
    private final CullingAggressionController fpsController = new CullingAggressionController();

    /**
     * Union of the height and distance sets, kept in step by the add helpers and by the pruning in
     * onClientTick.
     */
    private final LongOpenHashSet culledSections = new LongOpenHashSet();
    private final LongOpenHashSet heightCulledSections = new LongOpenHashSet();
    private final LongOpenHashSet distanceCulledSections = new LongOpenHashSet();
    /**
     * Read-only wrapper over culledSections, so holders of it see later changes.
     */
    private final LongSet culledSectionsView = LongSets.unmodifiable(culledSections);
    /**
     * Sections queried during the current render pass; as sets they count a section queried twice
     * only once.
     */
    private final LongOpenHashSet renderCheckedSections = new LongOpenHashSet();
    private final LongOpenHashSet renderCulledSections = new LongOpenHashSet();
    private final LongOpenHashSet renderHeightCulledSections = new LongOpenHashSet();
    private final LongOpenHashSet renderDistanceCulledSections = new LongOpenHashSet();
    private final LongOpenHashSet renderViewportCulledSections = new LongOpenHashSet();

    private int totalSectionsChecked = 0;
    private int totalSectionsCulled = 0;
    private int heightCulled = 0;
    private int distanceCulled = 0;
    private double currentCombinedFactor = 0.0;
    private double currentLazyChunksCullingFactor = 0.0;
    private double currentOnePercentLowFps = 0.0;
    private String lastRenderBackend = "none";
    private long lastRenderStatsTimeNs = 0L;
    private long lastRebuildTimeNs = 0L;

    private int playerStableFrames = 0;
    private BlockPos lastPlayerSectionPos = BlockPos.ZERO;
    /**
     * NaN means no rebuild yet, which forces one when height culling is on.
     */
    private double lastPlayerY = Double.NaN;
    /**
     * A render distance of -1 never matches a real setting, so the first active tick rebuilds.
     */
    private int lastRenderDistance = -1;
    private long lastConfigRevision = -1L;
    private double lastBuiltCullingFactor = Double.NaN;

    private CullingManager() {
        this.config = GreenManBetterRenderConfig.getInstance();
    }

    public static CullingManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CullingManager();
        }
        return INSTANCE;
    }

    /**
     * The FPS tracker's 1% low derived from these intervals drives the controller factor in
     * onClientTick.
     */
    public void recordFrameInterval(long frameIntervalNs) {
        fpsTracker.recordFrameIntervalNs(frameIntervalNs);
    }

    public void onClientTick(Minecraft mc) {
        // The disabled path invalidates the renderer only when something had been culled, so idle
        // ticks do not keep forcing occlusion-graph rebuilds.
        if (!config.enabled || mc.player == null || mc.level == null) {
            boolean hadCulledSections = !culledSections.isEmpty();
            clearCulledSections();
            resetStaticStats();
            resetRenderStats("none");
            currentCombinedFactor = 0.0;
            currentLazyChunksCullingFactor = 0.0;
            // The sets no longer match the last build, so the next active tick rebuilds them.
            lastBuiltCullingFactor = Double.NaN;

            if (hadCulledSections) {
                notifyRendererOfCullingChange(mc);
            }
            return;
        }

        currentOnePercentLowFps = fpsTracker.getOnePercentLowFps();
        FpsTrackerWrapper.LazyChunksStatus lazyChunksStatus = fpsTracker.refreshLazyChunksStatus();

        double fpsCullingFactor = 0.0;
        // Without samples, or with dynamic adjustment off, the controller is not updated and
        // contributes 0.
        if (config.fpsDynamicAdjustmentEnabled && currentOnePercentLowFps > 0.0) {
            fpsCullingFactor = fpsController.update(currentOnePercentLowFps, config);
        }

        int renderDistance = mc.options.renderDistance().get();
        double renderDistFactor = DistanceCullingModel.computeFactor(config, mc);

        currentLazyChunksCullingFactor = computeLazyChunksCullingFactor(lazyChunksStatus, renderDistance);

        // Example: a render-distance factor of 0.2, an FPS factor of 0.35 and a lazy factor of 0
        // give 0.35.
        currentCombinedFactor = Math.max(Math.max(renderDistFactor, fpsCullingFactor), currentLazyChunksCullingFactor);

        // With no factor and no height culling there is nothing to cull, so the sets are emptied
        // as in the disabled path.
        if (currentCombinedFactor <= 0.0 && !config.verticalHeightCullingEnabled) {
            boolean hadCulledSections = !culledSections.isEmpty();
            clearCulledSections();
            resetStaticStats();
            resetRenderStats("none");
            currentLazyChunksCullingFactor = 0.0;
            lastBuiltCullingFactor = Double.NaN;

            if (hadCulledSections) {
                notifyRendererOfCullingChange(mc);
            }
            return;
        }

        LocalPlayer player = mc.player;
        // Arithmetic shift floor-divides into section coordinates, so block -1 lands in section
        // -1. The BlockPos below holds section coordinates, not blocks.
        int playerSectionX = player.blockPosition().getX() >> 4;
        int playerSectionY = player.blockPosition().getY() >> 4;
        int playerSectionZ = player.blockPosition().getZ() >> 4;
        BlockPos currentSectionPos = new BlockPos(playerSectionX, playerSectionY, playerSectionZ);

        long configRevision = config.getRevision();
        boolean needsRebuild = false;

        if (configRevision != lastConfigRevision || renderDistance != lastRenderDistance) {
            needsRebuild = true;
        }

        if (!currentSectionPos.equals(lastPlayerSectionPos)) {
            playerStableFrames = 0;
            lastPlayerSectionPos = currentSectionPos;
            needsRebuild = true;
        } else if (config.verticalHeightCullingEnabled
                && (Double.isNaN(lastPlayerY)
                || Math.abs(player.getY() - lastPlayerY) > HEIGHT_REBUILD_THRESHOLD_BLOCKS)) {
            needsRebuild = true;
        }

        if (Double.isNaN(lastBuiltCullingFactor)
                || Math.abs(currentCombinedFactor - lastBuiltCullingFactor) >= FACTOR_REBUILD_EPSILON) {
            needsRebuild = true;
        }

        // Either a trigger or the cooldown rebuilds. Only cooldown rebuilds advance
        // playerStableFrames.
        if (needsRebuild || playerStableFrames < REBUILD_COOLDOWN_FRAMES) {
            if (!needsRebuild) {
                playerStableFrames++;
            }

            // The last-built values are stored only after a rebuild, so a skipped tick compares
            // against the last real build.
            boolean changed = rebuildCulledSections(mc, currentCombinedFactor);
            lastConfigRevision = configRevision;
            lastRenderDistance = renderDistance;
            lastBuiltCullingFactor = currentCombinedFactor;
            lastPlayerY = player.getY();
            lastRebuildTimeNs = System.nanoTime();

            if (changed) {
                notifyRendererOfCullingChange(mc);
            }
        }

        // Once the tracker's sample window is full, this runs every tick. It drops sections whose
        // centre is more than renderDistance+1 sections from the player on either axis (for
        // example 208 blocks at render distance 12), then rebuilds the union without notifying the
        // renderer.
        if (fpsTracker.getSampleCount() >= FrameRateTracker.MAX_FRAME_SAMPLES) {
            heightCulledSections.removeIf(sectionKey -> {
                double sx = (SectionPos.x(sectionKey) << 4) + 8.0;
                double sz = (SectionPos.z(sectionKey) << 4) + 8.0;
                double dx = sx - player.getX();
                double dz = sz - player.getZ();
                return Math.abs(dx) > (renderDistance + 1) * 16 || Math.abs(dz) > (renderDistance + 1) * 16;
            });

            distanceCulledSections.removeIf(sectionKey -> {
                double sx = (SectionPos.x(sectionKey) << 4) + 8.0;
                double sz = (SectionPos.z(sectionKey) << 4) + 8.0;
                double dx = sx - player.getX();
                double dz = sz - player.getZ();
                return Math.abs(dx) > (renderDistance + 1) * 16 || Math.abs(dz) > (renderDistance + 1) * 16;
            });

            culledSections.clear();
            culledSections.addAll(heightCulledSections);
            culledSections.addAll(distanceCulledSections);
            refreshStaticStats();
        }
    }

    /**
     * Copies the old union, then scans a square of (2·renderDistance+1)² columns, for example 441
     * at distance 10, across every section height. Returns true when the resulting set differs.
     */
    private boolean rebuildCulledSections(Minecraft mc, double cullingFactor) {
        LongOpenHashSet previous = new LongOpenHashSet(culledSections);

        clearCulledSections();
        resetStaticStats();

        LocalPlayer player = mc.player;
        ClientLevel level = mc.level;

        int renderDistance = mc.options.renderDistance().get();
        Vec3 playerPos = player.position();
        int playerSectionX = player.blockPosition().getX() >> 4;
        int playerSectionY = player.blockPosition().getY() >> 4;
        int playerSectionZ = player.blockPosition().getZ() >> 4;

        int minSection = level.getMinSectionY();
        int maxSection = level.getMaxSectionY();

        int maxAbove = config.verticalMaxBlocksAbovePlayer;
        int maxBelow = config.verticalMaxBlocksBelowPlayer;
        boolean doHeight = config.verticalHeightCullingEnabled;
        double playerY = playerPos.y;

        // The threshold is capped at renderDistance-1, so the cullable range stays positive. For
        // example, a config threshold of 8 at render distance 6 becomes 5.
        double distanceNoCullThreshold = Math.min(
                config.renderDistanceNoCullThreshold,
                Math.max(0, renderDistance - 1));

        for (int dx = -renderDistance; dx <= renderDistance; dx++) {
            for (int dz = -renderDistance; dz <= renderDistance; dz++) {
                int sectionX = playerSectionX + dx;
                int sectionZ = playerSectionZ + dz;
                // Euclidean distance in chunks, so the square's corners exceed renderDistance. The
                // min() below caps their probability at 1.
                double chunkDist = Math.sqrt(dx * dx + dz * dz);

                // maxSection is the level's top section, inclusive.
                for (int sectionY = minSection; sectionY <= maxSection; sectionY++) {
                    totalSectionsChecked++;
                    // The player's own section is counted as checked but never culled.
                    if (dx == 0 && dz == 0 && sectionY == playerSectionY) {
                        continue;
                    }

                    // A height-culled section skips the distance test, so the height and distance
                    // sets never share a key within one build.
                    if (doHeight) {
                        if (VerticalHeightCuller.shouldCull(sectionY << 4, playerY, maxAbove, maxBelow)) {
                            addHeightCulledSection(sectionX, sectionY, sectionZ);
                            continue;
                        }
                    }

                    if (cullingFactor <= 0.0) {
                        continue;
                    }

                    double cullableRange = renderDistance - distanceNoCullThreshold;
                    // Columns within the threshold are never distance-culled.
                    if (cullableRange <= 0.0 || chunkDist <= distanceNoCullThreshold) {
                        continue;
                    }

                    // Example: render distance 12, threshold 4 (range 8), chunkDist 10 and factor
                    // 0.5 give (6/8)·0.5 = 0.375.
                    double cullProbability = Math.min(1.0,
                            (chunkDist - distanceNoCullThreshold) / cullableRange * cullingFactor);

                    // The value is fixed per section, so the same factor culls the same sections
                    // on every rebuild. A higher factor only adds sections.
                    if (stableUnitRandom(sectionX, sectionY, sectionZ) < cullProbability) {
                        addDistanceCulledSection(sectionX, sectionY, sectionZ);
                    }
                }
            }
        }

        refreshStaticStats();
        // fastutil sets compare by content, so a rebuild that reproduces the same keys does not
        // notify the renderer.
        return !culledSections.equals(previous);
    }

    /**
     * Queue growth is checked before throttling, so its factor wins when both hold.
     */
    private double computeLazyChunksCullingFactor(FpsTrackerWrapper.LazyChunksStatus lazyChunksStatus,
                                                  int renderDistance) {
        if (!config.lazyChunksPressureCullingEnabled || !fpsTracker.canUseLazyChunksPressureCulling()) {
            return 0.0;
        }

        if (renderDistance <= config.renderDistanceNoCullThreshold) {
            return 0.0;
        }

        if (!lazyChunksStatus.available()) {
            return 0.0;
        }

        if (lazyChunksStatus.queueGrowthRate() > config.lazyChunksQueueGrowthThreshold) {
            return config.lazyChunksQueueGrowthCullingFactor;
        }

        if (lazyChunksStatus.throttled()) {
            return config.lazyChunksThrottledCullingFactor;
        }

        return 0.0;
    }

    private void addHeightCulledSection(int sectionX, int sectionY, int sectionZ) {
        long sectionKey = SectionPos.asLong(sectionX, sectionY, sectionZ);
        heightCulledSections.add(sectionKey);
        culledSections.add(sectionKey);
    }

    private void addDistanceCulledSection(int sectionX, int sectionY, int sectionZ) {
        long sectionKey = SectionPos.asLong(sectionX, sectionY, sectionZ);
        distanceCulledSections.add(sectionKey);
        culledSections.add(sectionKey);
    }

    /**
     * Clears only the static sets; the per-pass render sets are left alone.
     */
    private void clearCulledSections() {
        culledSections.clear();
        heightCulledSections.clear();
        distanceCulledSections.clear();
    }

    private void refreshStaticStats() {
        totalSectionsCulled = culledSections.size();
        heightCulled = heightCulledSections.size();
        distanceCulled = distanceCulledSections.size();
    }

    // Deterministic per-section value in [0, 1): FNV-1a over the coordinates, then a 64-bit mix.
    private static double stableUnitRandom(int sectionX, int sectionY, int sectionZ) {
        long hash = 0xcbf29ce484222325L;
        // The int coordinates are sign-extended to long before the XOR.
        hash = (hash ^ sectionX) * 0x100000001b3L;
        hash = (hash ^ sectionY) * 0x100000001b3L;
        hash = (hash ^ sectionZ) * 0x100000001b3L;

        hash ^= (hash >>> 33);
        hash *= 0xff51afd7ed558ccdL;
        hash ^= (hash >>> 33);
        return (hash >>> 11) * 0x1.0p-53;
    }

    /**
     * Invalidating the occlusion graph makes the renderer re-query sections, so new cull decisions
     * take effect.
     */
    private void notifyRendererOfCullingChange(Minecraft mc) {
        if (mc.levelRenderer != null) {
            mc.levelRenderer.sectionOcclusionGraph().invalidate();
            mc.levelRenderer.cloudRenderer().markForRebuild();
        }
    }

    private void resetStaticStats() {
        totalSectionsChecked = 0;
        totalSectionsCulled = 0;
        heightCulled = 0;
        distanceCulled = 0;
    }

    private void resetRenderStats(String backend) {
        renderCheckedSections.clear();
        renderCulledSections.clear();
        renderHeightCulledSections.clear();
        renderDistanceCulledSections.clear();
        renderViewportCulledSections.clear();
        lastRenderBackend = backend;
        lastRenderStatsTimeNs = System.nanoTime();
    }

    /**
     * Call this at the start of each render pass. When disabled, the backend is recorded as
     * "none".
     */
    public void beginRenderStats(String backend) {
        if (!config.enabled) {
            resetRenderStats("none");
            return;
        }

        resetRenderStats(backend);
    }

    /**
     * Every decision marks the section as checked. Only culled decisions update the timestamp and
     * the per-reason sets.
     */
    private void recordRenderDecision(int sectionX, int sectionY, int sectionZ, int reason) {
        long sectionKey = SectionPos.asLong(sectionX, sectionY, sectionZ);
        renderCheckedSections.add(sectionKey);

        if (reason == CULL_NONE) {
            return;
        }

        renderCulledSections.add(sectionKey);
        if (reason == CULL_HEIGHT) {
            renderHeightCulledSections.add(sectionKey);
        } else if (reason == CULL_DISTANCE) {
            renderDistanceCulledSections.add(sectionKey);
        } else if (reason == CULL_VIEWPORT) {
            renderViewportCulledSections.add(sectionKey);
        }
        lastRenderStatsTimeNs = System.nanoTime();
    }

    /**
     * Takes a section origin in block coordinates, unlike the int overload further down, which
     * takes section coordinates.
     */
    public boolean isSectionCulled(BlockPos sectionOrigin) {
        return isSectionCulledForRendering(sectionOrigin.getX(), sectionOrigin.getY(), sectionOrigin.getZ());
    }

    public boolean isSectionCulledByBlockOrigin(int originX, int originY, int originZ) {
        return getSectionCullReasonByBlockOrigin(originX, originY, originZ) != CULL_NONE;
    }

    private int getSectionCullReasonByBlockOrigin(int originX, int originY, int originZ) {
        if (!config.enabled) {
            return CULL_NONE;
        }

        long sectionKey = SectionPos.asLong(originX >> 4, originY >> 4, originZ >> 4);
        if (heightCulledSections.contains(sectionKey)) {
            return CULL_HEIGHT;
        }
        // A distance-culled section inside the camera's protection cone is still drawn.
        if (distanceCulledSections.contains(sectionKey)
                && !isProtectedByCurrentCamera(originX, originZ)) {
            return CULL_DISTANCE;
        }
        return CULL_NONE;
    }

    public boolean isSectionCulledForRendering(int originX, int originY, int originZ) {
        return getSectionCullReasonForRendering(originX, originY, originZ) != CULL_NONE;
    }

    /**
     * Adds viewport culling on top of the static reasons.
     */
    private int getSectionCullReasonForRendering(int originX, int originY, int originZ) {
        if (!config.enabled) {
            return CULL_NONE;
        }

        int staticReason = getSectionCullReasonByBlockOrigin(originX, originY, originZ);
        if (staticReason != CULL_NONE) {
            return staticReason;
        }

        return shouldCullByCurrentViewport(originX, originZ) ? CULL_VIEWPORT : CULL_NONE;
    }

    public boolean testAndRecordSectionForRendering(BlockPos sectionOrigin) {
        return testAndRecordSectionForRenderingByBlockOrigin(
                sectionOrigin.getX(),
                sectionOrigin.getY(),
                sectionOrigin.getZ()
        );
    }

    public boolean testAndRecordSectionForRenderingByBlockOrigin(int originX, int originY, int originZ) {
        int reason = getSectionCullReasonForRendering(originX, originY, originZ);
        recordRenderDecision(originX >> 4, originY >> 4, originZ >> 4, reason);
        return reason != CULL_NONE;
    }

    /**
     * Static-only variant; it never reports CULL_VIEWPORT.
     */
    public boolean testAndRecordSectionByBlockOrigin(int originX, int originY, int originZ) {
        int reason = getSectionCullReasonByBlockOrigin(originX, originY, originZ);
        recordRenderDecision(originX >> 4, originY >> 4, originZ >> 4, reason);
        return reason != CULL_NONE;
    }

    private boolean shouldCullByCurrentViewport(int originX, int originZ) {
        // An angle of 360 or more covers the full circle, so nothing falls outside the view.
        if (!config.horizontalViewportCullingEnabled || config.horizontalViewAngleDegrees >= 360.0) {
            return false;
        }

        Minecraft mc = Minecraft.getInstance();
        if (mc.gameRenderer == null) {
            return false;
        }

        Camera camera = mc.gameRenderer.mainCamera();
        if (camera == null || !camera.isInitialized()) {
            return false;
        }

        return ViewportCuller.shouldCull(
                originX,
                originZ,
                camera.position(),
                camera.yaw(),
                camera.xRot(),
                config.horizontalViewAngleDegrees
        );
    }

    /**
     * Returns true, meaning not culled, when the section is inside the cone or no initialized
     * camera exists, which suppresses distance culling. With viewport culling off, a 180-degree
     * cone is used.
     */
    private boolean isProtectedByCurrentCamera(int originX, int originZ) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.gameRenderer == null) {
            return true;
        }

        Camera camera = mc.gameRenderer.mainCamera();
        if (camera == null || !camera.isInitialized()) {
            return true;
        }

        double protectionAngle = config.horizontalViewportCullingEnabled ? config.horizontalViewAngleDegrees : 180.0;
        return !ViewportCuller.shouldCull(
                originX,
                originZ,
                camera.position(),
                camera.yaw(),
                camera.xRot(),
                protectionAngle
        );
    }

    /**
     * Shifts section coordinates to the block origin; for example, section (2,-1,3) becomes
     * (32,-16,48).
     */
    public boolean isSectionCulled(int sectionX, int sectionY, int sectionZ) {
        if (!config.enabled) {
            return false;
        }
        return isSectionCulledForRendering(sectionX << 4, sectionY << 4, sectionZ << 4);
    }

    /**
     * True when a static set is non-empty, or when viewport culling could reject something.
     */
    public boolean hasActiveCulling() {
        return config.enabled && (
                !culledSections.isEmpty()
                        || (config.horizontalViewportCullingEnabled && config.horizontalViewAngleDegrees < 360.0)
        );
    }

    public LongSet getCulledSectionKeys() {
        return culledSectionsView;
    }

    /**
     * lastPlayerSectionPos and lastPlayerY are kept. The -1 and NaN sentinels alone force the next
     * rebuild.
     */
    public void reset() {
        clearCulledSections();
        fpsTracker.reset();
        fpsController.reset();
        playerStableFrames = 0;
        lastConfigRevision = -1;
        lastRenderDistance = -1;
        lastBuiltCullingFactor = Double.NaN;
        currentLazyChunksCullingFactor = 0.0;
        resetStaticStats();
        resetRenderStats("none");
    }

    public int getTotalSectionsChecked() {
        return totalSectionsChecked;
    }

    public int getTotalSectionsCulled() {
        return totalSectionsCulled;
    }

    /**
     * Viewport culling has no static set, so this count comes from the current render pass.
     */
    public int getViewportCulled() {
        return renderViewportCulledSections.size();
    }

    public int getHeightCulled() {
        return heightCulled;
    }

    public int getDistanceCulled() {
        return distanceCulled;
    }

    public int getRenderSectionsChecked() {
        return renderCheckedSections.size();
    }

    public int getRenderSectionsCulled() {
        return renderCulledSections.size();
    }

    public int getRenderHeightCulled() {
        return renderHeightCulledSections.size();
    }

    public int getRenderDistanceCulled() {
        return renderDistanceCulledSections.size();
    }

    public int getRenderViewportCulled() {
        return renderViewportCulledSections.size();
    }

    public double getCurrentCombinedFactor() {
        return currentCombinedFactor;
    }

    public double getCurrentLazyChunksCullingFactor() {
        return currentLazyChunksCullingFactor;
    }

    public double getCurrentOnePercentLowFps() {
        return currentOnePercentLowFps;
    }

    public int getFpsSampleCount() {
        return fpsTracker.getSampleCount();
    }

    public double getCurrentFpsControllerFactor() {
        return fpsController.getCurrentFactor();
    }

    public FpsTrackerWrapper.LazyChunksStatus getLazyChunksStatus() {
        return fpsTracker.getLazyChunksStatus();
    }

    public boolean canUseLazyChunksPressureCulling() {
        return fpsTracker.canUseLazyChunksPressureCulling();
    }

    public String getLastRenderBackend() {
        return lastRenderBackend;
    }

    public long getLastRenderStatsTimeNs() {
        return lastRenderStatsTimeNs;
    }

    public long getLastRebuildTimeNs() {
        return lastRebuildTimeNs;
    }
}
