/*
 * Runs the whole client through Launch.launch in a fresh temporary game dir per test, steered by
 * command-line flags for frames, FPS, mods, render distance, pending counts, --set option changes
 * and --debug. It captures all printed output and checks that output together with the config file
 * left behind. Many tests run once to write the default config, edit its JSON text, and run again
 * to see the edit picked up.
 */
package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * One test a job, each through the stand-in client as a player runs it: the mixins woven by Mixin,
 * the entrypoints called from fabric.mod.json, the output read as printed.
 */
class StandInClientTest {
    /**
     * Drawn sections first, then the total; drawn() reads only the first match.
     */
    private static final Pattern DRAWN = Pattern.compile("Sections drawn: (\\d+) / (\\d+)");

    @TempDir
    Path gameDir;

    /**
     * Both streams share one autoflushing capture and are restored in finally, so a launch that
     * throws still leaves System.out and System.err as they were, and the exception still fails
     * the test.
     */
    private String run(String... args) throws Throwable {
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        PrintStream capture = new PrintStream(captured, true, StandardCharsets.UTF_8);
        System.setOut(capture);
        System.setErr(capture);
        try {
            // --gameDir comes first so every run uses this test's temporary dir; the test's own
            // flags follow.
            Launch.launch(concat(new String[] {"--gameDir", gameDir.toString()}, args));
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return captured.toString(StandardCharsets.UTF_8);
    }

    private static String[] concat(String[] first, String[] second) {
        String[] all = new String[first.length + second.length];
        System.arraycopy(first, 0, all, 0, first.length);
        System.arraycopy(second, 0, all, first.length, second.length);
        return all;
    }

    private Path config() {
        return gameDir.resolve("config/greenman-better-render.json");
    }

    /**
     * A plain text replace on the JSON as save wrote it, so from must match its exact layout, such
     * as one space after the colon. If the text is absent, the assert fails and shows what was
     * sought.
     */
    private void editConfig(String from, String to) throws IOException {
        String text = Files.readString(config());
        assertTrue(text.contains(from), from);
        Files.writeString(config(), text.replace(from, to));
    }

    private static int[] drawn(String output) {
        Matcher matcher = DRAWN.matcher(output);
        assertTrue(matcher.find(), output);
        return new int[] {Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2))};
    }

    private void enableDebugOverlay() throws Throwable {
        // A one-frame run writes the default config, where the overlay is off; the edit turns it
        // on for the next run.
        run("--frames", "1");
        editConfig("\"debugOverlayEnabled\": false", "\"debugOverlayEnabled\": true");
    }

    @Test
    void configFileIsCreatedWithDefaultsClampedOnLoadAndRewrittenOnSave() throws Throwable {
        run("--frames", "1");
        String defaults = Files.readString(config());
        assertTrue(defaults.contains("\"verticalMaxBlocksAbovePlayer\": 64") && defaults.contains("\"enabled\": true"), defaults);

        editConfig("\"verticalMaxBlocksAbovePlayer\": 64", "\"verticalMaxBlocksAbovePlayer\": 999");
        editConfig("\"enabled\": true", "\"enabled\": false");
        // Load clamps the edited 999 to 320. The --set change saves the config, writing the
        // clamped value together with the overlay flag.
        String output = run("--frames", "1", "--mods", "sodium", "--set", "greenman-better-render:debug=on");
        assertTrue(output.contains("GreenManBetterRender initialized. Enabled: false"), output);
        assertTrue(output.contains("Max Height Above: 320 blocks"), output);
        String saved = Files.readString(config());
        assertTrue(saved.contains("\"verticalMaxBlocksAbovePlayer\": 320") && saved.contains("\"debugOverlayEnabled\": true"), saved);
    }

    @Test
    void clientStartDetectsModsAndRegistersTheTickHandler() throws Throwable {
        String output = run("--frames", "2", "--fps", "200", "--mods", "sodium,lazy_chunks");
        // With sodium and lazy_chunks given, start-up reports Sodium as found and the LazyChunks
        // status as detected.
        assertTrue(output.contains("GreenManBetterRender client initialized. Sodium: true, RSO: false"), output);
        assertTrue(output.contains("LazyChunks status detected"), output);
        // The first tick builds the culled set and invalidates the renderer once.
        assertTrue(output.contains("Renderer invalidated: 1 times"), output);
    }

    @Test
    void eachTickBuildsHeightAndDistanceCullingWithTheStrongestFactor() throws Throwable {
        enableDebugOverlay();
        String output = run("--frames", "2", "--fps", "200", "--debug");
        // Render distance 12 over the no-cull threshold 5 gives 7/27 of the 0.60 maximum.
        assertTrue(output.contains("Factor: 0.16 | FPS: 0.30 | LC: 0.00"), output);
        Matcher cache = Pattern.compile("Cache: (\\d+)/15000 [0-9.]+% \\| H:(\\d+) D:(\\d+)").matcher(output);
        assertTrue(cache.find(), output);
        // At y 70, the 15 sections wholly above 134 or below 6 in each of the 625 columns.
        assertEquals(9375, Integer.parseInt(cache.group(2)));
        assertTrue(Integer.parseInt(cache.group(3)) > 0);
        // The total equals H plus D, so each culled section is counted once.
        assertEquals(Integer.parseInt(cache.group(1)), Integer.parseInt(cache.group(2)) + Integer.parseInt(cache.group(3)));
    }

    @Test
    void frameTimingGivesOnePercentLowThatRaisesTheFactorBelowTheLowThreshold() throws Throwable {
        enableDebugOverlay();
        // Render distance 2 keeps the run small. 160 frames at 25 FPS pass the 120 samples the
        // tracker needs, so a 1% low under 30 is reported and the FPS factor climbs past its
        // starting 0.30.
        String output = run("--renderDistance", "2", "--frames", "160", "--fps", "25", "--debug");
        Matcher low = Pattern.compile("1% Low: (\\d+) \\| samples: (\\d+)").matcher(output);
        assertTrue(low.find(), output);
        assertTrue(Integer.parseInt(low.group(1)) < 30, output);
        Matcher fps = Pattern.compile("FPS: (\\d\\.\\d\\d)").matcher(output);
        assertTrue(fps.find(), output);
        assertTrue(Double.parseDouble(fps.group(1)) > 0.30, output);
    }

    @Test
    void vanillaRenderingDrawsFewerSectionsUnlessDisabled() throws Throwable {
        enableDebugOverlay();
        String output = run("--frames", "2", "--fps", "200", "--debug");
        int[] culled = drawn(output);
        // Fewer sections are drawn than exist, and the gap equals the count the vanilla path
        // reports skipped out of 15000, which is 25 by 25 columns times 24 sections.
        assertTrue(culled[0] < culled[1], output);
        assertTrue(output.contains("Render(vanilla): " + (culled[1] - culled[0]) + "/15000"), output);

        editConfig("\"enabled\": true", "\"enabled\": false");
        int[] all = drawn(run("--frames", "2", "--fps", "200"));
        // Once enabled is false, every section is drawn.
        assertEquals(all[1], all[0]);
    }

    @Test
    void sodiumRenderingCancelsCulledVisits() throws Throwable {
        enableDebugOverlay();
        String output = run("--frames", "2", "--fps", "200", "--debug", "--mods", "sodium");
        int[] culled = drawn(output);
        assertTrue(culled[0] < culled[1], output);
        // The same check through the Sodium path: cancelled visits account for the whole gap.
        assertTrue(output.contains("Render(sodium): " + (culled[1] - culled[0]) + "/15000"), output);
    }

    @Test
    void debugLinesShowOnlyWhenEnabledAfterTheLazyChunksBlock() throws Throwable {
        String hidden = run("--frames", "1", "--debug", "--mods", "lazy_chunks");
        // The overlay is off in the default config, so the F3 column prints without the mod's
        // header.
        assertTrue(hidden.contains("F3 right column:") && !hidden.contains("[GreenMan Better Render]"), hidden);

        editConfig("\"debugOverlayEnabled\": false", "\"debugOverlayEnabled\": true");
        String shown = run("--frames", "1", "--debug", "--mods", "lazy_chunks");
        List<String> column = shown.substring(shown.indexOf("F3 right column:")).lines().skip(1).toList();
        // The mod's lines follow the two LazyChunks lines, after a blank spacer line.
        assertEquals(List.of("  LazyChunks running", "  Pending tasks: 0", "  ", "  [GreenMan Better Render]"),
                column.subList(0, 4));
    }

    @Test
    void sodiumPageListsEveryOptionAndSavesAChange() throws Throwable {
        String output = run("--frames", "1", "--mods", "sodium", "--set", "greenman-better-render:view_angle=90");
        List<String> options = output.lines().filter(line -> line.contains("[greenman-better-render:")).toList();
        // Hidden disabled options are not listed, so 20 lines are shown, 4 of them marked
        // disabled. The list still shows 180 while the saved file holds 90.0, so the listing comes
        // before the change is applied. No raw translation key appears in the output.
        assertEquals(20, options.size(), output);
        assertEquals(4, options.stream().filter(line -> line.contains("(disabled)")).count(), output);
        assertTrue(output.contains("View Angle: 180 deg"), output);
        assertFalse(output.contains("greenman-better-render.option") || output.contains("greenman-better-render.sodium"), output);
        assertTrue(Files.readString(config()).contains("\"horizontalViewAngleDegrees\": 90.0"));
    }

    @Test
    void lazyChunksThrottlingRaisesTheFactorAndShowsOnF3() throws Throwable {
        enableDebugOverlay();
        String output = run("--frames", "130", "--fps", "60", "--debug", "--mods", "lazy_chunks",
                "--pending", "0,10,30,60,100");
        // The given pending counts climb to 100 with no growth left at the end; throttling shows
        // on F3 and lifts the LazyChunks factor to 0.45.
        assertTrue(output.contains("LC: Throttling | pending: 100 | growth: 0.0"), output);
        assertTrue(output.contains("| LC: 0.45"), output);

        // With only LazyChunks pressure left, a pause drops the culled sets, and throttling again
        // at the same factor rebuilds them.
        editConfig("\"renderDistanceCullingEnabled\": true", "\"renderDistanceCullingEnabled\": false");
        editConfig("\"fpsDynamicAdjustmentEnabled\": true", "\"fpsDynamicAdjustmentEnabled\": false");
        editConfig("\"verticalHeightCullingEnabled\": true", "\"verticalHeightCullingEnabled\": false");
        output = run("--frames", "130", "--fps", "60", "--debug", "--mods", "lazy_chunks",
                "--pending", "100,100,100,100,100,0,5,10,15,20,25,30,35,40,45,50,55,60,65,70");
        assertTrue(output.contains("LC: Throttling | pending: 70 | growth: 0.0"), output);
        assertTrue(Pattern.compile("Cache: \\d+/15000 [0-9.]+% \\| H:0 D:[1-9]").matcher(output).find(), output);
    }
}
