/*
 * Keeps one culling factor that starts at 0.3. Each update steps it up when the 1% low FPS is
 * below the low threshold and down when it is above the high threshold, then clamps it to the
 * configured min and max; other readings leave it unchanged.
 */
package com.pritavio.greenman_better_render.client;

import com.pritavio.greenman_better_render.GreenManBetterRenderConfig;

/**
 * FPS 动态调节控制器
 * 根据 1% 低帧率动态调整剔除强度
 */
public class CullingAggressionController {

    /** 当前剔除因子 */
    private double currentCullingFactor = 0.3;

    /**
     * 更新剔除因子
     *
     * @param onePercentLowFps 当前 1% 低帧率
     * @param config 配置实例
     * @return 更新后的剔除因子
     */
    public double update(double onePercentLowFps, GreenManBetterRenderConfig config) {
        // When disabled, the factor freezes at its last value rather than resetting.
        if (!config.fpsDynamicAdjustmentEnabled) {
            return currentCullingFactor;
        }

        // 无效数据不调整
        if (onePercentLowFps <= 0) {
            // A zero or negative reading counts as no data.
            return currentCullingFactor;
        }

        // 帧率处于阈值区间内：不调整
        if (onePercentLowFps >= config.fpsLowThreshold && onePercentLowFps <= config.fpsHighThreshold) {
            return currentCullingFactor;
        }

        // 帧率低于低阈值：增大剔除因子
        if (onePercentLowFps < config.fpsLowThreshold) {
            // For example, with a step of 0.05, a reading of 20 under a low threshold of 30 moves
            // 0.3 to 0.35.
            currentCullingFactor = currentCullingFactor + config.fpsAdjustmentStep;
        }
        // 其余情况：减小剔除因子
        else {
            currentCullingFactor = currentCullingFactor - config.fpsAdjustmentStep;
        }

        // 限制在配置范围内
        currentCullingFactor = Math.max(
                config.fpsMinCullingFactor,
                Math.min(config.fpsMaxCullingOverride, currentCullingFactor)
        );

        // The clamp runs only on adjusting updates; for example, with a min of 0.4 the starting
        // 0.3 jumps to 0.4 on the first step up.
        return currentCullingFactor;
    }

    /**
     * 重置控制器状态
     */
    public void reset() {
        currentCullingFactor = 0.3;  // 默认起始值
    }

    /**
     * 获取当前剔除因子
     */
    public double getCurrentFactor() {
        return currentCullingFactor;
    }
}
