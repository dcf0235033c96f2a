/*
 * Builds a single option page with groups for general, distance, FPS, viewport and height
 * settings. Every control reads and writes a field of one GreenManBetterRenderConfig object
 * through a setter/getter pair and persists through that object's save method. Percentage controls
 * hold whole numbers from 0 to 100, divide by 100 on write and convert back through percent() on
 * read. All options except the debug toggle request a renderer update and reset CullingManager
 * when applied. The LazyChunks controls are shown but disabled when the manager reports that
 * pressure culling cannot be used.
 */
package com.pritavio.greenman_better_render.sodium;

import com.pritavio.greenman_better_render.GreenManBetterRenderConfig;
import com.pritavio.greenman_better_render.client.CullingManager;

import net.caffeinemc.mods.sodium.api.config.ConfigEntryPoint;
import net.caffeinemc.mods.sodium.api.config.ConfigState;
import net.caffeinemc.mods.sodium.api.config.StorageEventHandler;
import net.caffeinemc.mods.sodium.api.config.option.ControlValueFormatter;
import net.caffeinemc.mods.sodium.api.config.option.OptionFlag;
import net.caffeinemc.mods.sodium.api.config.option.OptionImpact;
import net.caffeinemc.mods.sodium.api.config.structure.ConfigBuilder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * Registers the mod's options page in Sodium's settings screen.
 */
public class GreenManSodiumConfigEntryPoint implements ConfigEntryPoint {
    /**
     * Page icon in the mod's namespace, the same namespace that id() uses for option ids.
     */
    private static final Identifier SODIUM_ICON =
            Identifier.fromNamespaceAndPath("greenman-better-render",
                    "textures/gui/sprites/icon.png");

    /**
     * Each formatter turns a slider's int into the text shown beside it, and one instance is
     * shared by every option of its kind. INTEGER prints the bare number and is used by the
     * render-distance threshold and the queue-growth threshold: 5 shows as 5.
     */
    private static final ControlValueFormatter INTEGER = value -> Component.literal(Integer.toString(value));
    /**
     * Appends a unit after the raw slider value with no conversion: the height sliders at 64 show
     * as 64 blocks.
     */
    private static final ControlValueFormatter BLOCKS = value -> Component.literal(value + " blocks");
    /**
     * Used by the view-angle slider: 180 shows as 180 deg.
     */
    private static final ControlValueFormatter DEGREES = value -> Component.literal(value + " deg");
    /**
     * Shared by both FPS threshold sliders: 30 shows as 30 FPS.
     */
    private static final ControlValueFormatter FPS = value -> Component.literal(value + " FPS");
    /**
     * Receives the slider's whole-number percent, not the stored fraction, so 45 shows as 45%
     * while the config holds 0.45.
     */
    private static final ControlValueFormatter PERCENT = value -> Component.literal(value + "%");

    /**
     * Builds the whole option tree in one fluent expression. Every option follows the same
     * pattern: an id from id(), a translated name and tooltip from label() and tooltip() using the
     * same short key, the shared storage handler, a setter/getter binding onto cfg, and a default
     * given in slider units. All options except debug also carry the renderer-update flag and the
     * onCullingChanged hook. A new option has to supply each of these pieces itself, because
     * nothing here adds them automatically.
     */
    @Override
    public void registerConfigLate(ConfigBuilder builder) {
        // Fetched once, and every binding lambda below closes over this object. All reads and
        // writes from the page therefore go to this instance, however long after registration they
        // happen.
        GreenManBetterRenderConfig cfg = GreenManBetterRenderConfig.getInstance();
        // One handler wrapping this object's save method is given to every option, so all options
        // persist through the same call on the same config object.
        StorageEventHandler storage = cfg::save;
        // Checked only here, at registration. The result decides whether the four LazyChunks
        // options (lc_pressure, lc_throttled_factor, lc_queue_growth_factor,
        // lc_queue_growth_threshold) are enabled. Because setControlHiddenWhenDisabled(false) is
        // set on each of them, they stay visible but disabled when this is false. Their bindings
        // and defaults are set either way. A later change in availability is not reflected until
        // this method runs again.
        boolean lazyChunksPressureAvailable =
                CullingManager.getInstance().canUseLazyChunksPressureCulling();

        // Defaults and ranges are in slider units, not config units. For example, rd_max_factor's
        // default of 60 is stored as 0.6 through value / 100.0 and reads back as 60 through
        // percent(). Steps limit the values a slider can reach: view_angle's 0 to 360 in steps of
        // 5 gives 73 positions. The FPS thresholds, the view angle and the queue-growth threshold
        // read back through Math.round, so a stored 29.6 shows as 30. The render-distance
        // threshold and the height sliders bind their fields directly.
        builder.registerOwnModOptions()
                .setName("GreenMan Better Render")
                .setNonTintedIcon(SODIUM_ICON)
                .addPage(builder.createOptionPage()
                        .setName(Component.translatable("greenman-better-render.sodium.page.general"))
                        .addOptionGroup(builder.createOptionGroup()
                                .setName(Component.translatable("greenman-better-render.sodium.group.general"))
                                .addOption(builder.createBooleanOption(id("enabled"))
                                        .setName(label("enabled"))
                                        .setTooltip(tooltip("enabled"))
                                        .setStorageHandler(storage)
                                        .setBinding(value -> cfg.enabled = value, () -> cfg.enabled)
                                        .setDefaultValue(true)
                                        .setFlags(OptionFlag.REQUIRES_RENDERER_UPDATE)
                                        .setApplyHook(GreenManSodiumConfigEntryPoint::onCullingChanged))
                                .addOption(builder.createBooleanOption(id("debug"))
                                        .setName(label("debug"))
                                        .setTooltip(tooltip("debug"))
                                        .setStorageHandler(storage)
                                        .setBinding(value -> cfg.debugOverlayEnabled = value,
                                                () -> cfg.debugOverlayEnabled)
                                        .setDefaultValue(false)))
                        .addOptionGroup(builder.createOptionGroup()
                                .setName(Component.translatable("greenman-better-render.sodium.group.distance"))
                                .addOption(builder.createBooleanOption(id("rd_culling"))
                                        .setName(label("rd_culling"))
                                        .setTooltip(tooltip("rd_culling"))
                                        .setStorageHandler(storage)
                                        .setBinding(value -> cfg.renderDistanceCullingEnabled = value,
                                                () -> cfg.renderDistanceCullingEnabled)
                                        .setDefaultValue(true)
                                        .setFlags(OptionFlag.REQUIRES_RENDERER_UPDATE)
                                        .setApplyHook(GreenManSodiumConfigEntryPoint::onCullingChanged))
                                .addOption(builder.createIntegerOption(id("rd_threshold"))
                                        .setName(label("rd_threshold"))
                                        .setTooltip(tooltip("rd_threshold"))
                                        .setImpact(OptionImpact.LOW)
                                        .setRange(0, 32, 1)
                                        .setValueFormatter(INTEGER)
                                        .setStorageHandler(storage)
                                        .setBinding(
                                                value -> cfg.renderDistanceNoCullThreshold = value,
                                                () -> cfg.renderDistanceNoCullThreshold)
                                        .setDefaultValue(5)
                                        .setFlags(OptionFlag.REQUIRES_RENDERER_UPDATE)
                                        .setApplyHook(GreenManSodiumConfigEntryPoint::onCullingChanged))
                                .addOption(builder.createIntegerOption(id("rd_max_factor"))
                                        .setName(label("rd_max_factor"))
                                        .setTooltip(tooltip("rd_max_factor"))
                                        .setImpact(OptionImpact.VARIES)
                                        .setRange(0, 100, 5)
                                        .setValueFormatter(PERCENT)
                                        .setStorageHandler(storage)
                                        .setBinding(
                                                value -> cfg.renderDistanceMaxCullingFactor = value / 100.0,
                                                () -> percent(cfg.renderDistanceMaxCullingFactor))
                                        .setDefaultValue(60)
                                        .setFlags(OptionFlag.REQUIRES_RENDERER_UPDATE)
                                        .setApplyHook(GreenManSodiumConfigEntryPoint::onCullingChanged)))
                        .addOptionGroup(builder.createOptionGroup()
                                .setName(Component.translatable("greenman-better-render.sodium.group.fps"))
                                .addOption(builder.createBooleanOption(id("fps_dynamic"))
                                        .setName(label("fps_dynamic"))
                                        .setTooltip(tooltip("fps_dynamic"))
                                        .setStorageHandler(storage)
                                        .setBinding(
                                                value -> cfg.fpsDynamicAdjustmentEnabled = value,
                                                () -> cfg.fpsDynamicAdjustmentEnabled)
                                        .setDefaultValue(true)
                                        .setFlags(OptionFlag.REQUIRES_RENDERER_UPDATE)
                                        .setApplyHook(GreenManSodiumConfigEntryPoint::onCullingChanged))
                                .addOption(builder.createIntegerOption(id("fps_low"))
                                        .setName(label("fps_low"))
                                        .setTooltip(tooltip("fps_low"))
                                        .setImpact(OptionImpact.LOW)
                                        .setRange(1, 240, 1)
                                        .setValueFormatter(FPS)
                                        .setStorageHandler(storage)
                                        .setBinding(
                                                value -> cfg.fpsLowThreshold = value,
                                                () -> (int) Math.round(cfg.fpsLowThreshold))
                                        .setDefaultValue(30)
                                        .setFlags(OptionFlag.REQUIRES_RENDERER_UPDATE)
                                        .setApplyHook(GreenManSodiumConfigEntryPoint::onCullingChanged))
                                .addOption(builder.createIntegerOption(id("fps_high"))
                                        .setName(label("fps_high"))
                                        .setTooltip(tooltip("fps_high"))
                                        .setImpact(OptionImpact.LOW)
                                        .setRange(1, 240, 1)
                                        .setValueFormatter(FPS)
                                        .setStorageHandler(storage)
                                        .setBinding(
                                                value -> cfg.fpsHighThreshold = value,
                                                () -> (int) Math.round(cfg.fpsHighThreshold))
                                        .setDefaultValue(60)
                                        .setFlags(OptionFlag.REQUIRES_RENDERER_UPDATE)
                                        .setApplyHook(GreenManSodiumConfigEntryPoint::onCullingChanged))
                                .addOption(builder.createIntegerOption(id("fps_step"))
                                        .setName(label("fps_step"))
                                        .setTooltip(tooltip("fps_step"))
                                        .setImpact(OptionImpact.VARIES)
                                        .setRange(0, 100, 1)
                                        .setValueFormatter(PERCENT)
                                        .setStorageHandler(storage)
                                        .setBinding(
                                                value -> cfg.fpsAdjustmentStep = value / 100.0,
                                                () -> percent(cfg.fpsAdjustmentStep))
                                        .setDefaultValue(5)
                                        .setFlags(OptionFlag.REQUIRES_RENDERER_UPDATE)
                                        .setApplyHook(GreenManSodiumConfigEntryPoint::onCullingChanged))
                                .addOption(builder.createIntegerOption(id("fps_min_factor"))
                                        .setName(label("fps_min_factor"))
                                        .setTooltip(tooltip("fps_min_factor"))
                                        .setImpact(OptionImpact.VARIES)
                                        .setRange(0, 100, 5)
                                        .setValueFormatter(PERCENT)
                                        .setStorageHandler(storage)
                                        .setBinding(
                                                value -> cfg.fpsMinCullingFactor = value / 100.0,
                                                () -> percent(cfg.fpsMinCullingFactor))
                                        .setDefaultValue(10)
                                        .setFlags(OptionFlag.REQUIRES_RENDERER_UPDATE)
                                        .setApplyHook(GreenManSodiumConfigEntryPoint::onCullingChanged))
                                .addOption(builder.createIntegerOption(id("fps_max_factor"))
                                        .setName(label("fps_max_factor"))
                                        .setTooltip(tooltip("fps_max_factor"))
                                        .setImpact(OptionImpact.VARIES)
                                        .setRange(0, 100, 5)
                                        .setValueFormatter(PERCENT)
                                        .setStorageHandler(storage)
                                        .setBinding(
                                                value -> cfg.fpsMaxCullingOverride = value / 100.0,
                                                () -> percent(cfg.fpsMaxCullingOverride))
                                        .setDefaultValue(80)
                                        .setFlags(OptionFlag.REQUIRES_RENDERER_UPDATE)
                                        .setApplyHook(GreenManSodiumConfigEntryPoint::onCullingChanged))
                                .addOption(builder.createBooleanOption(id("lc_pressure"))
                                        .setName(label("lc_pressure"))
                                        .setTooltip(tooltip("lc_pressure"))
                                        .setEnabled(lazyChunksPressureAvailable)
                                        .setControlHiddenWhenDisabled(false)
                                        .setStorageHandler(storage)
                                        .setBinding(
                                                value -> cfg.lazyChunksPressureCullingEnabled = value,
                                                () -> cfg.lazyChunksPressureCullingEnabled)
                                        .setDefaultValue(true)
                                        .setFlags(OptionFlag.REQUIRES_RENDERER_UPDATE)
                                        .setApplyHook(GreenManSodiumConfigEntryPoint::onCullingChanged))
                                .addOption(builder.createIntegerOption(id("lc_throttled_factor"))
                                        .setName(label("lc_throttled_factor"))
                                        .setTooltip(tooltip("lc_throttled_factor"))
                                        .setImpact(OptionImpact.VARIES)
                                        .setEnabled(lazyChunksPressureAvailable)
                                        .setControlHiddenWhenDisabled(false)
                                        .setRange(0, 100, 5)
                                        .setValueFormatter(PERCENT)
                                        .setStorageHandler(storage)
                                        .setBinding(
                                                value -> cfg.lazyChunksThrottledCullingFactor = value / 100.0,
                                                () -> percent(cfg.lazyChunksThrottledCullingFactor))
                                        .setDefaultValue(45)
                                        .setFlags(OptionFlag.REQUIRES_RENDERER_UPDATE)
                                        .setApplyHook(GreenManSodiumConfigEntryPoint::onCullingChanged))
                                .addOption(builder.createIntegerOption(id("lc_queue_growth_factor"))
                                        .setName(label("lc_queue_growth_factor"))
                                        .setTooltip(tooltip("lc_queue_growth_factor"))
                                        .setImpact(OptionImpact.VARIES)
                                        .setEnabled(lazyChunksPressureAvailable)
                                        .setControlHiddenWhenDisabled(false)
                                        .setRange(0, 100, 5)
                                        .setValueFormatter(PERCENT)
                                        .setStorageHandler(storage)
                                        .setBinding(
                                                value -> cfg.lazyChunksQueueGrowthCullingFactor = value / 100.0,
                                                () -> percent(cfg.lazyChunksQueueGrowthCullingFactor))
                                        .setDefaultValue(55)
                                        .setFlags(OptionFlag.REQUIRES_RENDERER_UPDATE)
                                        .setApplyHook(GreenManSodiumConfigEntryPoint::onCullingChanged))
                                .addOption(builder.createIntegerOption(id("lc_queue_growth_threshold"))
                                        .setName(label("lc_queue_growth_threshold"))
                                        .setTooltip(tooltip("lc_queue_growth_threshold"))
                                        .setImpact(OptionImpact.LOW)
                                        .setEnabled(lazyChunksPressureAvailable)
                                        .setControlHiddenWhenDisabled(false)
                                        .setRange(0, 100, 1)
                                        .setValueFormatter(INTEGER)
                                        .setStorageHandler(storage)
                                        .setBinding(
                                                value -> cfg.lazyChunksQueueGrowthThreshold = value,
                                                () -> (int) Math.round(cfg.lazyChunksQueueGrowthThreshold))
                                        .setDefaultValue(5)
                                        .setFlags(OptionFlag.REQUIRES_RENDERER_UPDATE)
                                        .setApplyHook(GreenManSodiumConfigEntryPoint::onCullingChanged)))
                        .addOptionGroup(builder.createOptionGroup()
                                .setName(Component.translatable("greenman-better-render.sodium.group.viewport"))
                                .addOption(builder.createBooleanOption(id("viewport"))
                                        .setName(label("viewport"))
                                        .setTooltip(tooltip("viewport"))
                                        .setStorageHandler(storage)
                                        .setBinding(
                                                value -> cfg.horizontalViewportCullingEnabled = value,
                                                () -> cfg.horizontalViewportCullingEnabled)
                                        .setDefaultValue(true)
                                        .setFlags(OptionFlag.REQUIRES_RENDERER_UPDATE)
                                        .setApplyHook(GreenManSodiumConfigEntryPoint::onCullingChanged))
                                .addOption(builder.createIntegerOption(id("view_angle"))
                                        .setName(label("view_angle"))
                                        .setTooltip(tooltip("view_angle"))
                                        .setImpact(OptionImpact.VARIES)
                                        .setRange(0, 360, 5)
                                        .setValueFormatter(DEGREES)
                                        .setStorageHandler(storage)
                                        .setBinding(
                                                value -> cfg.horizontalViewAngleDegrees = value,
                                                () -> (int) Math.round(cfg.horizontalViewAngleDegrees))
                                        .setDefaultValue(180)
                                        .setFlags(OptionFlag.REQUIRES_RENDERER_UPDATE)
                                        .setApplyHook(GreenManSodiumConfigEntryPoint::onCullingChanged)))
                        .addOptionGroup(builder.createOptionGroup()
                                .setName(Component.translatable("greenman-better-render.sodium.group.height"))
                                .addOption(builder.createBooleanOption(id("height"))
                                        .setName(label("height"))
                                        .setTooltip(tooltip("height"))
                                        .setStorageHandler(storage)
                                        .setBinding(
                                                value -> cfg.verticalHeightCullingEnabled = value,
                                                () -> cfg.verticalHeightCullingEnabled)
                                        .setDefaultValue(true)
                                        .setFlags(OptionFlag.REQUIRES_RENDERER_UPDATE)
                                        .setApplyHook(GreenManSodiumConfigEntryPoint::onCullingChanged))
                                .addOption(builder.createIntegerOption(id("height_above"))
                                        .setName(label("height_above"))
                                        .setTooltip(tooltip("height_above"))
                                        .setImpact(OptionImpact.VARIES)
                                        .setRange(0, 320, 1)
                                        .setValueFormatter(BLOCKS)
                                        .setStorageHandler(storage)
                                        .setBinding(
                                                value -> cfg.verticalMaxBlocksAbovePlayer = value,
                                                () -> cfg.verticalMaxBlocksAbovePlayer)
                                        .setDefaultValue(64)
                                        .setFlags(OptionFlag.REQUIRES_RENDERER_UPDATE)
                                        .setApplyHook(GreenManSodiumConfigEntryPoint::onCullingChanged))
                                .addOption(builder.createIntegerOption(id("height_below"))
                                        .setName(label("height_below"))
                                        .setTooltip(tooltip("height_below"))
                                        .setImpact(OptionImpact.VARIES)
                                        .setRange(0, 320, 1)
                                        .setValueFormatter(BLOCKS)
                                        .setStorageHandler(storage)
                                        .setBinding(
                                                value -> cfg.verticalMaxBlocksBelowPlayer = value,
                                                () -> cfg.verticalMaxBlocksBelowPlayer)
                                        .setDefaultValue(64)
                                        .setFlags(OptionFlag.REQUIRES_RENDERER_UPDATE)
                                        .setApplyHook(GreenManSodiumConfigEntryPoint::onCullingChanged))));
    }

    /**
     * Apply hook shared by every option except the debug toggle. Whichever option changed, it
     * calls reset on the shared CullingManager and passes none of the new values. Because the
     * debug option has no hook, changing only the overlay setting leaves the manager untouched.
     */
    private static void onCullingChanged(ConfigState state) {
        // Reset is the hook's only action.
        CullingManager.getInstance().reset();
    }

    /**
     * Builds an option id in the mod's namespace from a short key: "fps_low" gets the namespace
     * greenman-better-render and the path fps_low. The same key also feeds label() and tooltip(),
     * which keeps the id and the text keys in step.
     */
    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("greenman-better-render", path);
    }

    /**
     * Translation key for an option's name: "viewport" gives
     * greenman-better-render.option.viewport. Minecraft shows the raw key when the language files
     * lack an entry.
     */
    private static Component label(String name) {
        return Component.translatable("greenman-better-render.option." + name);
    }

    /**
     * Builds the same key as label() with a .tooltip suffix: "height_above" gives
     * greenman-better-render.option.height_above.tooltip.
     */
    private static Component tooltip(String name) {
        return Component.translatable("greenman-better-render.option." + name + ".tooltip");
    }

    /**
     * Converts a stored fraction back to the whole-number percent the slider holds. Rounding is
     * needed because many fractions are inexact in binary: 0.29 * 100.0 evaluates to
     * 28.999999999999996, which a plain cast would turn into 28, while Math.round gives 29.
     */
    private static int percent(double value) {
        // A stored value between whole percents snaps to the nearest one for display, so 0.333
        // shows as 33. Nothing here clamps the result, so 1.5 gives 150.
        return (int) Math.round(value * 100.0);
    }
}
