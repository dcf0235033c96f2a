/*
 * Feeds CullingAggressionController.update FPS values against a default config and checks the
 * factor it returns. Starting from 0.30, the factor moves in steps of 0.05 up or down, stays
 * between 0.10 and 0.80, and is left unchanged while dynamic adjustment is off.
 */
package com.pritavio.greenman_better_render.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pritavio.greenman_better_render.GreenManBetterRenderConfig;
import com.pritavio.greenman_better_render.TestGame;

import org.junit.jupiter.api.Test;

class CullingAggressionControllerTest {
    private final GreenManBetterRenderConfig config = defaults();
    private final CullingAggressionController controller = new CullingAggressionController();

    /**
     * setUp runs first so the loader is ready. The config is built with new rather than load, so
     * it carries the constructor's defaults.
     */
    private static GreenManBetterRenderConfig defaults() {
        TestGame.setUp();
        return new GreenManBetterRenderConfig();
    }

    @Test
    void stepsUpBelowLowDownAboveHighAndHoldsInside() {
        // From 0.30, 20 FPS adds 0.05. 30 and 60 both hold, 61 takes 0.05 off, and 0.0 holds too,
        // so a zero reading is not treated as low FPS.
        assertEquals(0.35, controller.update(20.0, config), 1e-9);
        assertEquals(0.35, controller.update(30.0, config), 1e-9);
        assertEquals(0.35, controller.update(60.0, config), 1e-9);
        assertEquals(0.30, controller.update(61.0, config), 1e-9);
        assertEquals(0.30, controller.update(0.0, config), 1e-9);
    }

    @Test
    void staysWithinMinAndMax() {
        // Twenty steps of 0.05 from 0.30 would pass 1.0, so ending at 0.80 shows the upper clamp;
        // the same loop at 100 FPS ends at the 0.10 floor.
        for (int i = 0; i < 20; i++) {
            controller.update(10.0, config);
        }
        assertEquals(0.80, controller.getCurrentFactor(), 1e-9);
        for (int i = 0; i < 20; i++) {
            controller.update(100.0, config);
        }
        assertEquals(0.10, controller.getCurrentFactor(), 1e-9);
    }

    @Test
    void isFrozenWhileDisabled() {
        config.fpsDynamicAdjustmentEnabled = false;
        // While disabled, update returns the current 0.30 even at 10 FPS. After re-enabling, it
        // resumes from 0.30 with one step to 0.35.
        assertEquals(0.30, controller.update(10.0, config), 1e-9);
        config.fpsDynamicAdjustmentEnabled = true;
        assertEquals(0.35, controller.update(10.0, config), 1e-9);
    }
}
