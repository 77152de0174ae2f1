/*
 * Each test builds a fresh server over a temporary folder, enables the plug-in from the build
 * output, and drives it only through console lines such as join, tick, effects and mvp commands.
 * run clears the captured output, feeds its lines in order and returns only what they printed.
 * Time moves only on tick lines, so timing rules are checked by exact tick counts. editConfig
 * edits, by text replacement, the config.yml written on enable, and an edit counts only after mvp
 * reload or a restart through stop and start.
 */
package com.evlevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Loads the plug-in from the build's classes as the stand-in server loads a jar, then acts through
 * console lines.
 */
class EvleVelTest {

    /**
     * The amplifier is the level minus one, so level 2 shows as amplifier=1, just as NIGHT_VISION
     * level 1 shows amplifier=0.
     */
    private static final String SPEED_2 = "SPEED amplifier=1 duration=infinite";

    /**
     * Each test gets a new folder, so no config.yml carries over between tests; within one test a
     * second start reuses it, which is how a restart reads back saved effects.
     */
    @TempDir
    File folder;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private Server server;

    @BeforeEach
    void start() throws IOException {
        // Creating a server makes it the one that static Bukkit calls reach, so calling start
        // again points the plug-in's Bukkit lookups at the new server.
        server = new Server(folder, new PrintStream(output, true, StandardCharsets.UTF_8));
        // The path is relative to the working directory, so the build must have put the compiled
        // plug-in and plugin.yml there first; otherwise load throws IOException.
        server.load(new File("target/classes"));
    }

    private String run(String... lines) {
        output.reset();
        for (String line : lines) {
            server.line(line);
        }
        return output.toString(StandardCharsets.UTF_8);
    }

    private Path config() {
        return folder.toPath().resolve("plugins/EvleVel/config.yml");
    }

    /**
     * If from is absent, the file is written back unchanged and the test fails only at a later
     * assertion, so from must match the bundled config.yml text exactly.
     */
    private void editConfig(String from, String to) throws IOException {
        Files.writeString(config(), Files.readString(config()).replace(from, to));
    }

    @Test
    void enableWritesConfigRegistersCommandAndNotifiesAdminsLater() {
        assertTrue(Files.isRegularFile(config()));
        assertTrue(run("mvp list").contains("No effects configured."));
        // Nothing reaches an op in the first 39 ticks; the next tick, the 40th since start, brings
        // the notice, and only to ops.
        assertFalse(run("join Alex op", "join Sam", "tick 39").contains("Plugin enabled"));
        String out = run("tick");
        assertTrue(out.contains("[Alex] §b§lEvleVel §8» §7Plugin enabled!"));
        assertFalse(out.contains("[Sam]"));
    }

    @Test
    void disableClearsEffectsFromOnlinePlayers() {
        run("join Alex op", "mvp add speed 2");
        // stop calls onDisable, which must take the configured effects off players still online.
        server.stop();
        assertTrue(run("effects Alex").contains("Alex has 0 effect(s)"));
    }

    @Test
    void permissionAndUsage() {
        // Sam joined without op, so the permission check fails and the refusal goes to Sam, hence
        // the [Sam] prefix.
        assertTrue(run("join Sam", "as Sam mvp list").contains("[Sam] §b§lEvleVel §8» §cYou do not have permission"));
        assertTrue(run("mvp").contains("Usage: §f/mvp"));
        assertTrue(run("mvp fly").contains("Usage: §f/mvp"));
    }

    @Test
    void addChecksEffectLevelAndWorlds() {
        String out = run("join Alex op", "mvp add speed 2 world_nether world", "effects Alex");
        assertTrue(out.contains("Added §eSPEED §alevel §e2"));
        assertTrue(out.contains(SPEED_2));
        // Run by a player with no world names, add limits the effect to that player's current
        // world, as the reply shows.
        assertTrue(run("world Alex world_the_end", "as Alex mvp add haste").contains("in worlds: §bworld_the_end"));
        assertTrue(run("mvp add flying").contains("Unknown effect: §eflying"));
        assertTrue(run("mvp add luck 0").contains("Invalid level: §e0"));
        assertTrue(run("mvp add luck 256").contains("Invalid level: §e256"));
        // One unknown world refuses the whole add, so LUCK must not appear in the list afterwards.
        out = run("mvp add luck mars", "mvp list");
        assertTrue(out.contains("World 'mars' not found!"));
        assertFalse(out.contains("LUCK"));
    }

    @Test
    void removeWholePartialAndUnknown() throws IOException {
        // This inserts an effect with no worlds key, and mvp reload must follow before the plug-in
        // sees it.
        editConfig("effects: {}", "effects:\n  NIGHT_VISION:\n    level: 1");
        String out = run("join Alex op", "mvp reload", "mvp remove night_vision world", "effects Alex");
        assertTrue(out.contains("Removed §eNIGHT_VISION §afrom worlds: §eworld"));
        assertTrue(out.contains("Alex has 0 effect(s)"));
        // NIGHT_VISION had no worlds, so removing world leaves it on the other two; level 1 shows
        // as amplifier=0.
        assertTrue(run("world Alex world_nether", "effects Alex").contains("NIGHT_VISION amplifier=0"));
        // Removing the last remaining worlds drops the effect altogether.
        assertTrue(run("mvp remove night_vision world_nether world_the_end", "mvp list").contains("No effects configured."));
        assertTrue(run("mvp remove flying").contains("Unknown effect: §eflying"));
        assertTrue(run("mvp remove speed").contains("§eSPEED §cis not configured."));
    }

    @Test
    void clearAllRemovesEveryEffect() {
        String out = run("join Alex op", "mvp add speed 2", "mvp clearall", "effects Alex", "mvp list");
        assertTrue(out.contains("All effects cleared."));
        assertTrue(out.contains("Alex has 0 effect(s)"));
        assertTrue(out.contains("No effects configured."));
    }

    @Test
    void listShowsWorldsOrAllWorlds() throws IOException {
        editConfig("effects: {}", "effects:\n  LUCK:\n    level: 1");
        String out = run("mvp reload", "mvp add speed 2 world_nether", "mvp list");
        assertTrue(out.contains("§8- §eSPEED §7level §f2 §8(§7Worlds: §bworld_nether§8)"));
        assertTrue(out.contains("§8- §eLUCK §7level §f1 §8(§7Worlds: §bAll Worlds§8)"));
    }

    @Test
    void reloadPicksUpEditedConfig() throws IOException {
        // A lower-case key in config.yml is still read as SPEED, with level 2 becoming amplifier
        // 1.
        editConfig("effects: {}", "effects:\n  speed:\n    level: 2");
        String out = run("join Alex op", "mvp reload", "effects Alex");
        assertTrue(out.contains("Configuration reloaded."));
        assertTrue(out.contains(SPEED_2));
    }

    @Test
    void toggleFlipsAndTakesOnOff() throws IOException {
        run("join Alex op", "mvp add speed 2");
        // toggle with no argument flips the state; turning off removes effects at once and is
        // written to config.yml.
        assertTrue(run("mvp toggle", "effects Alex").contains("Effects disabled.\nAlex has 0 effect(s)"));
        assertTrue(Files.readString(config()).contains("enabled: false"));
        assertTrue(run("mvp toggle", "effects Alex").contains(SPEED_2));
        assertTrue(run("mvp toggle off", "effects Alex").contains("Alex has 0 effect(s)"));
        assertTrue(run("mvp toggle on", "effects Alex").contains(SPEED_2));
        assertTrue(run("mvp toggle maybe").contains("Usage: /mvp toggle <on|off>"));
    }

    @Test
    void tabCompletion() {
        // A trailing space gives an empty last argument, so every subcommand is offered; a prefix
        // keeps only the matching ones, in the same order.
        assertEquals("[add, remove, clearall, list, reload, toggle]\n", run("tab mvp "));
        assertEquals("[remove, reload]\n", run("tab mvp re"));
        // Effect names match a lower-case prefix and are offered in upper case.
        assertEquals("[SLOWNESS, SLOW_FALLING]\n", run("tab mvp add sl"));
        run("mvp add haste");
        // remove offers only configured effects, and HASTE is the only one added.
        assertEquals("[HASTE]\n", run("tab mvp remove "));
        assertEquals("[on, off]\n", run("tab mvp toggle "));
        // After the effect name, add offers levels 1 to 5 and then the world names; a typed prefix
        // keeps only matching entries.
        assertEquals("[1, 2, 3, 4, 5, world, world_nether, world_the_end]\n", run("tab mvp add speed "));
        assertEquals("[2]\n", run("tab mvp add speed 2"));
        // After the level only world names are offered, while remove takes worlds right after the
        // effect.
        assertEquals("[world_nether]\n", run("tab mvp add speed 2 world world_n"));
        assertEquals("[world_the_end]\n", run("tab mvp remove speed world_t"));
    }

    @Test
    void joinGivesAdminsEffectsAndStripsOthers() {
        // Effects added before a player joins are given on join, and only an op gets the welcome.
        String out = run("mvp add speed 2", "join Alex op", "effects Alex");
        assertTrue(out.contains("[Alex] §b§lEvleVel §8» §7Welcome!"));
        assertTrue(out.contains(SPEED_2));
        // The server keeps a rejoining player's effects, so without op the plug-in must strip them
        // on join.
        out = run("join Alex", "effects Alex");
        assertFalse(out.contains("Welcome!"));
        assertTrue(out.contains("Alex has 0 effect(s)"));
    }

    @Test
    void respawnAndMilkReapplyAfterFiveTicks() {
        run("join Alex op", "mvp add speed 2");
        // Respawning and drinking milk clear effects; the plug-in gives them back on the fifth
        // tick after, not the fourth.
        assertTrue(run("respawn Alex", "tick 4", "effects Alex").contains("Alex has 0 effect(s)"));
        assertTrue(run("tick", "effects Alex").contains(SPEED_2));
        assertTrue(run("eat Alex milk_bucket", "tick 4", "effects Alex").contains("Alex has 0 effect(s)"));
        assertTrue(run("tick", "effects Alex").contains(SPEED_2));
        // Only a reapply would strip the de-opped player's effect.
        assertTrue(run("deop Alex", "eat Alex bread", "tick 5", "effects Alex").contains(SPEED_2));
    }

    @Test
    void worldChangeFollowsEffectWorlds() {
        run("join Alex op", "mvp add speed 2 world_nether");
        // Moving into a listed world gives the effect, and moving out takes it away.
        assertTrue(run("world Alex world_nether", "effects Alex").contains(SPEED_2));
        assertTrue(run("world Alex world", "effects Alex").contains("Alex has 0 effect(s)"));
    }

    @Test
    void refreshTimerStripsDeoppedPlayersUnlessTurnedOff() throws IOException {
        // Taking op away strips nothing by itself; the refresh timer does it on the 100th tick
        // since start, matching refresh-rate 100.
        run("join Alex op", "mvp add speed 2", "deop Alex", "tick 99");
        assertTrue(run("effects Alex").contains(SPEED_2));
        assertTrue(run("tick", "effects Alex").contains("Alex has 0 effect(s)"));
        // refresh-rate 0 turns the timer off; Alex is made op before the reload so that the reload
        // gives the effect back first.
        editConfig("refresh-rate: 100", "refresh-rate: 0");
        run("op Alex", "mvp reload", "deop Alex", "tick 500");
        assertTrue(run("effects Alex").contains(SPEED_2));
    }

    @Test
    void addedEffectsSurviveRestart() throws IOException {
        // The restart reuses the same folder, so the effect saved by add is read back from
        // config.yml.
        run("mvp add speed 3 world_nether");
        server.stop();
        start();
        assertTrue(run("mvp list").contains("§eSPEED §7level §f3 §8(§7Worlds: §bworld_nether§8)"));
        // Effects stay loaded while disabled, so an add keeps the others.
        run("mvp toggle off");
        server.stop();
        start();
        assertTrue(run("mvp add haste", "mvp list").contains("§eSPEED §7level §f3"));
    }
}
