/*
 * Holds the mod's settings as public fields and stores them as JSON in the Fabric config
 * directory. getInstance lazily loads one shared instance. load parses the file, clamps values
 * through normalize, and otherwise falls back to a default object that it saves at once; that
 * fallback happens when the file is missing, throws an IOException while reading, or parses to
 * null. save normalizes, writes a temporary sibling file, moves it over the real file, and then
 * increments an in-memory revision counter.
 */
package com.pritavio.greenman_better_render;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.fabricmc.loader.api.FabricLoader;

/**
 * 模组配置类，使用 GSON 序列化到 config/greenman-better-render.json
 */
public class GreenManBetterRenderConfig {

    /**
     * Pretty printing writes indented, multi-line JSON rather than a single line.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Resolved once when the class is initialized, so FabricLoader must already be available the
     * first time this class is used.
     */
    private static final Path CONFIG_PATH = FabricLoader.getInstance()
            .getConfigDir()
            .resolve("greenman-better-render.json");

    /**
     * Shared instance: getInstance reads it, and load sets it on every path.
     */
    private static GreenManBetterRenderConfig INSTANCE;
    /**
     * Gson skips transient fields, so the counter is never read from or written to the file and
     * starts at 0 for each object.
     */
    private transient long revision = 0L;

    // ==================== 基础开关 ====================

    /** 总开关 */
    public boolean enabled = true;

    // ==================== 动态距离剔除 ====================

    /** 距离剔除开关 */
    public boolean renderDistanceCullingEnabled = true;

    /** 少于 N 个 chunk 时禁用剔除 */
    public int renderDistanceNoCullThreshold = 5;

    /** 最大距离剔除因子（0.0-1.0） */
    public double renderDistanceMaxCullingFactor = 0.60;

    // ==================== FPS 动态调节 ====================

    /** FPS 动态调节开关 */
    public boolean fpsDynamicAdjustmentEnabled = true;

    /** 低于此 FPS 阈值时增加剔除强度 */
    public double fpsLowThreshold = 30.0;

    /** 高于此 FPS 阈值时减少剔除强度 */
    public double fpsHighThreshold = 60.0;

    /** 每个调节周期的步进值 */
    public double fpsAdjustmentStep = 0.05;

    /** FPS 调节时的最小因子 */
    public double fpsMinCullingFactor = 0.10;

    /** FPS 调节时的最大因子覆盖 */
    public double fpsMaxCullingOverride = 0.80;

    // ==================== 延迟区块压力 ====================

    /** 延迟区块压力剔除开关 */
    public boolean lazyChunksPressureCullingEnabled = true;

    /** 延迟区块节流时的剔除因子 */
    public double lazyChunksThrottledCullingFactor = 0.45;

    /** 队列增长速率强制剔除因子 */
    public double lazyChunksQueueGrowthCullingFactor = 0.55;

    /** 队列增长阈值 */
    public double lazyChunksQueueGrowthThreshold = 5.0;

    // ==================== 水平视口剔除 ====================

    /** 水平视口剔除开关 */
    public boolean horizontalViewportCullingEnabled = true;

    /** 水平视锥角度（度），范围 0-360 */
    public double horizontalViewAngleDegrees = 180.0;

    // ==================== 垂直高度剔除 ====================

    /** 垂直区段剔除开关 */
    public boolean verticalHeightCullingEnabled = true;

    /** 玩家上方最大剔除范围（方块数） */
    public int verticalMaxBlocksAbovePlayer = 64;

    /** 玩家下方最大剔除范围（方块数） */
    public int verticalMaxBlocksBelowPlayer = 64;

    // ==================== 调试 ====================

    /** 调试覆盖层开关 */
    public boolean debugOverlayEnabled = false;

    /**
     * Only the first call loads; later calls return the cached object, including one replaced by a
     * direct call to load.
     */
    public static GreenManBetterRenderConfig getInstance() {
        if (INSTANCE == null) {
            INSTANCE = load();
        }
        return INSTANCE;
    }

    public static GreenManBetterRenderConfig load() {
        // With no file, parsing is skipped and defaults are written instead.
        if (Files.exists(CONFIG_PATH)) {
            try (Reader reader = Files.newBufferedReader(CONFIG_PATH, StandardCharsets.UTF_8)) {
                // With a no-argument constructor, Gson starts from the field defaults below, so
                // keys missing from the JSON keep their default values.
                GreenManBetterRenderConfig config = GSON.fromJson(reader, GreenManBetterRenderConfig.class);
                // fromJson yields null for an empty file; that case falls through to the defaults,
                // which then overwrite the empty file.
                if (config != null) {
                    config.normalize();  // 确保配置值处于合法范围
                    INSTANCE = config;
                    return INSTANCE;
                }
            } catch (IOException e) {
                // After a read failure, execution continues to the default path, which tries to
                // save defaults over the existing file.
                GreenManBetterRender.LOGGER.error("Failed to load config, using defaults", e);
            }
        }
        // Saving right away writes a file that contains every default key.
        INSTANCE = new GreenManBetterRenderConfig();
        INSTANCE.save();
        return INSTANCE;
    }

    /**
     * 原子保存：先写临时文件，再移动覆盖
     */
    public void save() {
        // normalize changes this live object, so the caller also sees the clamped values, not just
        // the file.
        normalize();  // 保存前规范化配置值
        try {
            // createDirectories does nothing when the directory already exists.
            Files.createDirectories(CONFIG_PATH.getParent());

            // 使用临时文件确保原子写入
            Path tempPath = CONFIG_PATH.resolveSibling(CONFIG_PATH.getFileName() + ".tmp");
            // Writing to the .tmp file first means a failure partway through leaves the previous
            // config file intact.
            try (Writer writer = Files.newBufferedWriter(tempPath, StandardCharsets.UTF_8)) {
                GSON.toJson(this, writer);
            }

            // 尝试原子移动，回退到普通移动
            try {
                // ATOMIC_MOVE replaces the target in one step where the file system supports it;
                // otherwise the plain replacing move below is used.
                Files.move(tempPath, CONFIG_PATH,
                    StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException e) {
                Files.move(tempPath, CONFIG_PATH, StandardCopyOption.REPLACE_EXISTING);
            }

            // Reached only when both the write and the move succeed, so a failed save leaves the
            // revision unchanged.
            revision++;
        } catch (IOException e) {
            GreenManBetterRender.LOGGER.error("Failed to save config", e);
        }
    }

    /**
     * 获取配置修订号（每次成功保存后递增）
     */
    public long getRevision() {
        return revision;
    }

    /**
     * 规范化配置值，确保在合法范围内
     */
    private void normalize() {
        // 距离剔除
        renderDistanceNoCullThreshold = Math.max(0, Math.min(32, renderDistanceNoCullThreshold));
        // The factor is clamped to a fraction in 0.0–1.0, and the no-cull threshold on the line
        // above is capped to 0–32 chunks.
        renderDistanceMaxCullingFactor = Math.max(0.0, Math.min(1.0, renderDistanceMaxCullingFactor));

        // FPS 动态
        fpsLowThreshold = Math.max(0.0, Math.min(fpsHighThreshold, fpsLowThreshold));
        // Low is clamped to the old high first, then high is raised to at least the new low, so
        // the pair ends up ordered; for example, low 90 and high 60 become 60 and 60.
        fpsHighThreshold = Math.max(fpsLowThreshold, Math.min(240.0, fpsHighThreshold));
        fpsAdjustmentStep = Math.max(0.0, Math.min(1.0, fpsAdjustmentStep));
        fpsMinCullingFactor = Math.max(0.0, Math.min(fpsMaxCullingOverride, fpsMinCullingFactor));
        // Same ordering as the FPS pair: a min of 0.9 with an override of 0.8 ends with both at
        // 0.8.
        fpsMaxCullingOverride = Math.max(fpsMinCullingFactor, Math.min(1.0, fpsMaxCullingOverride));

        // 延迟区块压力
        lazyChunksThrottledCullingFactor = Math.max(0.0, Math.min(1.0, lazyChunksThrottledCullingFactor));
        lazyChunksQueueGrowthCullingFactor = Math.max(0.0, Math.min(1.0, lazyChunksQueueGrowthCullingFactor));
        // The growth threshold is limited to 0–100, while both lazy-chunk factors stay in 0.0–1.0.
        lazyChunksQueueGrowthThreshold = Math.max(0.0, Math.min(100.0, lazyChunksQueueGrowthThreshold));

        // 水平视锥角度
        horizontalViewAngleDegrees = Math.max(0.0, Math.min(360.0, horizontalViewAngleDegrees));

        // 垂直区段剔除
        verticalMaxBlocksAbovePlayer = Math.max(0, Math.min(320, verticalMaxBlocksAbovePlayer));
        // Both vertical ranges are clamped to 0–320 blocks.
        verticalMaxBlocksBelowPlayer = Math.max(0, Math.min(320, verticalMaxBlocksBelowPlayer));
    }
}
