/*
 * Runs the TorraRix mod end to end through StandInServer: each test writes a TOML server config,
 * reloads it, sends hit lines and compares the amount each hit ends at, or "canceled". One server
 * and its mobs last for the whole run, so cooldown stamps carry from test to test, and most tests
 * use mob ids of their own. The default-config test is ordered first because every later configure
 * call overwrites the file. Timings rest on real sleeps, with margins of a few hundred
 * milliseconds around the configured cooldowns.
 */
package com.torrarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.StandInServer;

/** Drives the mod through one stand-in server for the whole run, as the game creates it once. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TorraRixTest {

    /**
     * Appended to "hit <mob> <amount>": a player_attack hit by a player holding an iron sword, who
     * is also the direct entity.
     */
    private static final String SWORD = " minecraft:player_attack minecraft:iron_sword";
    /**
     * Turns the global cooldown off, so repeated hits on one mob are only capped.
     */
    private static final String NO_GLOBAL = "[global_cooldown]\nenabled = false\n";

    /**
     * The serverconfig folder does not exist yet, so the first load creates it and writes the
     * defaults.
     */
    private static Path configFile;
    private static StandInServer server;

    @BeforeAll
    static void start() throws Exception {
        configFile = Files.createTempDirectory("torrarix").resolve("serverconfig/torrarix-server.toml");
        server = new StandInServer(configFile);
    }

    /** Writes the config file with these caps and sections, then reloads it. */
    private static void configure(String caps, String sections) throws Exception {
        // Rewrites the whole file, so any setting that sections leaves out goes back to its
        // default on reload, not to the previous test's value.
        Files.writeString(configFile, "[damage_caps]\nmob_damage_caps = [" + caps + "]\n" + sections);
        server.handle("reload");
    }

    /** Runs the lines and answers what each hit ends in: the amount after it, or "canceled". */
    private static List<String> run(String... lines) throws Exception {
        List<String> results = new ArrayList<>();
        for (String line : lines) {
            String printed = server.handle(line);
            // The wait and reload lines print null and add nothing, so results match the hit lines
            // one for one.
            if (printed != null) {
                // Keeps the text after the arrow: "t:capped 14.0 -> 10.0" gives "10.0".
                results.add(printed.substring(printed.indexOf("-> ") + 3));
            }
        }
        return results;
    }

    @Test
    @Order(1)
    void startWritesTheDefaultConfigAndCapsHits() throws Exception {
        String written = Files.readString(configFile);
        // This default comment shows that the missing file was written from the spec's defaults
        // together with their comments.
        assertTrue(written.contains("#Lista de mobs con su daño máximo permitido."), written);
        assertEquals(List.of("10.0"), run("hit minecraft:zombie 14" + SWORD));
    }

    @Test
    void configFileKeepsValidEntriesAndCorrectsValues() throws Exception {
        configure("\"minecraft:zombie=10.0\", \" Minecraft:Husk = 4\", \"bad\", \"minecraft:pig=0\", \"minecraft:zombie=12\"",
                NO_GLOBAL);
        // The later zombie entry replaces the earlier one, so 14 caps to 12; the spaced,
        // capitalised husk entry still applies; the zero pig cap is not applied, leaving 9.
        assertEquals(List.of("12.0", "4.0", "9.0"),
                run("hit minecraft:zombie 14" + SWORD, "hit minecraft:husk 9" + SWORD, "hit minecraft:pig 9" + SWORD));

        // Out of range and of the wrong type: the defaults, a 250 ms cooldown that is enabled.
        configure("\"t:corrected=5\"", "[global_cooldown]\nenabled = \"yes\"\ncooldown_ms = 99999\n");
        // At 250 ms, the first hit passes at cap 5 and the immediate second is canceled; after 400
        // ms the cooldown has passed.
        assertEquals(List.of("5.0", "canceled", "5.0"), run("hit t:corrected 9" + SWORD,
                "hit t:corrected 9" + SWORD, "wait 400", "hit t:corrected 9" + SWORD));
    }

    @Test
    void reloadReadsTheChangedList() throws Exception {
        configure("\"t:reloaded=12\"", NO_GLOBAL);
        assertEquals(List.of("12.0"), run("hit t:reloaded 14" + SWORD));
        // The same mob id with a lower cap shows that the reloaded list replaces the old one: 8 is
        // capped to 3.
        configure("\"t:reloaded=3\"", NO_GLOBAL);
        assertEquals(List.of("3.0"), run("hit t:reloaded 8" + SWORD));
    }

    @Test
    void capLowersOnlyDamageAboveItOnCappedMobs() throws Exception {
        configure("\"t:capped=10\"", NO_GLOBAL);
        // 14 drops to the cap of 10; 6 is below it and stays; an unlisted mob keeps 50; a
        // generic_kill hit with no player stays at 50 although the mob is capped.
        assertEquals(List.of("10.0", "6.0", "50.0", "50.0"), run("hit t:capped 14" + SWORD,
                "hit t:capped 6" + SWORD, "hit t:uncapped 50" + SWORD, "hit t:capped 50 minecraft:generic_kill"));
    }

    @Test
    void globalCooldownBlocksHitsOnTheSameMobUntilItPasses() throws Exception {
        configure("\"t:cooled=10\", \"t:other=10\"", "[global_cooldown]\ncooldown_ms = 1000\n");
        // At 1000 ms, the arrow hit with no player is blocked, and t:other has its own stamp. At
        // 600 ms the cooldown still holds; at 1200 ms it has passed. Had the blocked hit restarted
        // the cooldown, only 600 ms would have gone by.
        assertEquals(List.of("10.0", "canceled", "10.0", "canceled", "10.0"), run(
                "hit t:cooled 14" + SWORD, "hit t:cooled 14 minecraft:arrow - minecraft:arrow",
                "hit t:other 14" + SWORD, "wait 600", "hit t:cooled 14" + SWORD,
                // The blocked hit did not extend the cooldown.
                "wait 600", "hit t:cooled 14" + SWORD));
    }

    @Test
    void globalCooldownScopeFollowsTheConfig() throws Exception {
        // With a 5000 ms cooldown, in_fire hits pass and leave no stamp, so the sword hit between
        // them still lands.
        configure("\"t:burning=10\"", "[global_cooldown]\ncooldown_ms = 5000\n");
        // Environment damage is neither checked nor stamped.
        assertEquals(List.of("10.0", "10.0", "10.0"), run("hit t:burning 14 minecraft:in_fire",
                "hit t:burning 14" + SWORD, "hit t:burning 14 minecraft:in_fire"));
        configure("\"t:burning=10\"", "[global_cooldown]\ncooldown_ms = 5000\ninclude_environment_damage = true\n");
        // Environment damage is now checked, and the sword hit moments earlier still holds the
        // 5000 ms cooldown.
        assertEquals(List.of("canceled"), run("hit t:burning 14 minecraft:in_fire"));
        // With the global cooldown off, the same sword hit inside the 5000 ms passes.
        configure("\"t:burning=10\"", NO_GLOBAL);
        assertEquals(List.of("10.0"), run("hit t:burning 14" + SWORD));
    }

    @Test
    void superbWarfareHitsPassUncappedAtTheirOwnRate() throws Exception {
        configure("\"t:shot=4\", \"t:held=4\", \"t:bullet=4\"", "[global_cooldown]\ncooldown_ms = 5000\n"
                + "[superbwarfare_cooldown]\ncooldown_ms = 5000\nsame_shot_window_ms = 100\n");
        // gunfire passes uncapped at 40. gunfire_absolute right after it falls inside the 100 ms
        // same-shot window. After 200 ms, gunfire is inside the 5000 ms cooldown and is canceled.
        // The held m4 and the superbwarfare-projectile arrow also pass uncapped.
        assertEquals(List.of("40.0", "40.0", "canceled", "canceled", "40.0", "40.0"), run(
                "hit t:shot 40 superbwarfare:gunfire", "hit t:shot 40 superbwarfare:gunfire_absolute",
                "wait 200", "hit t:shot 40 superbwarfare:gunfire",
                // An accepted SW hit starts the global cooldown.
                "hit t:shot 14" + SWORD,
                "hit t:held 40 minecraft:player_attack superbwarfare:m4",
                "hit t:bullet 40 minecraft:arrow - superbwarfare:projectile"));

        configure("\"t:unarmed=4\"", "[superbwarfare_cooldown]\nenabled = false\n");
        // With the SW section disabled, gunfire is capped like other damage, from 40 down to 4.
        assertEquals(List.of("4.0"), run("hit t:unarmed 40 superbwarfare:gunfire"));
    }
}
