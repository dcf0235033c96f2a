/*
 * Checks how GreenManBetterRenderConfig.load reads the JSON file at the path TestGame.setUp
 * returns. Values past their ranges are clamped, paired values are kept in order, and an empty or
 * absent file yields defaults that are written back. Broken JSON throws. Every test shares one
 * file, and loadFrom overwrites its text before each load, so the outcome depends on load reading
 * the file fresh each time.
 */
package com.pritavio.greenman_better_render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonSyntaxException;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class GreenManBetterRenderConfigTest {
    /**
     * Resolved once for the class; setUp also prepares the loader over the temporary game dir
     * before any load runs.
     */
    private static final Path FILE = TestGame.setUp();

    private static GreenManBetterRenderConfig loadFrom(String json) throws Exception {
        // A fresh temporary dir has no config folder yet; createDirectories makes it and does
        // nothing if it already exists.
        Files.createDirectories(FILE.getParent());
        Files.writeString(FILE, json);
        return GreenManBetterRenderConfig.load();
    }

    @Test
    void outOfRangeValuesAreClampedOnLoadAndOnSave() throws Exception {
        // Each field is pushed past a bound. The expected results show 32 as the top for the
        // no-cull threshold, 0 as the floor for the culling factor and for blocks below, 360 as
        // the cap for the angle, and 100 as the cap for the growth threshold.
        GreenManBetterRenderConfig config = loadFrom("{\"renderDistanceNoCullThreshold\": 40, \"renderDistanceMaxCullingFactor\": -1,"
                + " \"horizontalViewAngleDegrees\": 400, \"verticalMaxBlocksBelowPlayer\": -3, \"lazyChunksQueueGrowthThreshold\": 500}");
        assertEquals(32, config.renderDistanceNoCullThreshold);
        assertEquals(0.0, config.renderDistanceMaxCullingFactor);
        assertEquals(360.0, config.horizontalViewAngleDegrees);
        assertEquals(0, config.verticalMaxBlocksBelowPlayer);
        assertEquals(100.0, config.lazyChunksQueueGrowthThreshold);

        // Setting the field directly skips load's clamping, so this checks that save clamps as
        // well: 1000 is written as 320, and this single save leaves the revision at 1.
        config.verticalMaxBlocksAbovePlayer = 1000;
        config.save();
        assertTrue(Files.readString(FILE).contains("\"verticalMaxBlocksAbovePlayer\": 320"));
        assertEquals(1, config.getRevision());
    }

    @Test
    void lowStaysBelowHighAndMinBelowMax() throws Exception {
        // The low threshold 90 is kept, the high threshold 300 comes back as 240, and a minimum
        // factor of 0.9 above the maximum of 0.5 is pulled down to 0.5, not the other way round.
        GreenManBetterRenderConfig config = loadFrom("{\"fpsLowThreshold\": 90, \"fpsHighThreshold\": 300,"
                + " \"fpsMinCullingFactor\": 0.9, \"fpsMaxCullingOverride\": 0.5}");
        assertEquals(90.0, config.fpsLowThreshold);
        assertEquals(240.0, config.fpsHighThreshold);
        assertEquals(0.5, config.fpsMinCullingFactor);
        assertEquals(0.5, config.fpsMaxCullingOverride);
    }

    @Test
    void emptyOrMissingFileGivesDefaultsAndWritesThem() throws Exception {
        // An empty file is treated like no config: defaults are loaded and written out, so the
        // file then holds 180.0 for the angle.
        GreenManBetterRenderConfig config = loadFrom("");
        assertEquals(180.0, config.horizontalViewAngleDegrees);
        assertTrue(Files.readString(FILE).contains("\"horizontalViewAngleDegrees\": 180.0"));

        // Once the file is deleted, load writes it again, and getInstance is expected to equal the
        // config that load returned.
        Files.delete(FILE);
        config = GreenManBetterRenderConfig.load();
        assertEquals(64, config.verticalMaxBlocksAbovePlayer);
        assertTrue(Files.exists(FILE));
        assertEquals(config, GreenManBetterRenderConfig.getInstance());
    }

    @Test
    void malformedJsonThrows() {
        // A truncated object makes Gson throw JsonSyntaxException, which load passes on instead of
        // falling back to defaults.
        assertThrows(JsonSyntaxException.class, () -> loadFrom("{\"enabled\": "));
    }
}
