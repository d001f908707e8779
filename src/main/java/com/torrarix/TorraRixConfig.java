/*
 * Builds the mod's server-side Forge config in a static initializer, so it is built once when the
 * class loads. ServerConfig's constructor defines every entry in three sections, each opened by
 * push and closed by pop in the same order. The builder's configure call returns both the built
 * spec, kept in SERVER_SPEC for registration, and the ServerConfig, kept in SERVER, whose value
 * objects give the current settings whenever get() is called.
 */
package com.torrarix;

import java.util.Arrays;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Configuración del mod TorraRix.
 */
public class TorraRixConfig {

    /**
     * Both fields come from one configure call, so SERVER's values are bound to this exact spec
     * instance.
     */
    public static final ForgeConfigSpec SERVER_SPEC;
    public static final ServerConfig SERVER;

    static {
        // configure passes the builder to the ServerConfig constructor, builds the spec after it
        // returns, and pairs the two.
        final Pair<ServerConfig, ForgeConfigSpec> specPair = new ForgeConfigSpec.Builder()
                .configure(ServerConfig::new);
        SERVER_SPEC = specPair.getRight();
        SERVER = specPair.getLeft();
    }

    public static class ServerConfig {

        public final ForgeConfigSpec.ConfigValue<List<? extends String>> mobDamageCaps;
        public final ForgeConfigSpec.BooleanValue globalCooldownEnabled;
        public final ForgeConfigSpec.IntValue globalCooldownMs;
        public final ForgeConfigSpec.BooleanValue globalCooldownIncludeEnvironment;
        public final ForgeConfigSpec.BooleanValue swCooldownEnabled;
        public final ForgeConfigSpec.IntValue swCooldownMs;
        public final ForgeConfigSpec.IntValue swSameShotWindowMs;

        public ServerConfig(ForgeConfigSpec.Builder builder) {
            // Opens the damage_caps section; mob_damage_caps is stored under this path until the
            // pop that follows it.
            builder.comment("=== TorraRix Configuration ===")
                   .push("damage_caps");

            // Each list entry is checked separately. For example, "minecraft:zombie=10.0" splits
            // into "minecraft:zombie" and "10.0", has a colon and a positive number, so it passes.
            // "zombie=10" fails for lacking a colon, and "minecraft:zombie=0" fails the positive
            // check.
            mobDamageCaps = builder
                    .comment(
                        "Lista de mobs con su daño máximo permitido.",
                        "Formato: \"namespace:mob_id=daño_maximo\"",
                        "Ejemplo: \"minecraft:zombie=10.0\" limita el daño del zombie a 10 puntos (5 corazones).",
                        "Puedes añadir tantas entradas como quieras.",
                        "Los mobs que no aparezcan aquí no tendrán límite de daño.",
                        "El namespace suele ser 'minecraft' para mobs vanilla o el modid del mod que los añade."
                    )
                    .defineList(
                        "mob_damage_caps",
                        Arrays.asList(
                            "minecraft:zombie=10.0",
                            "minecraft:skeleton=8.0",
                            "minecraft:creeper=15.0",
                            "minecraft:spider=6.0",
                            "minecraft:wither=25.0",
                            "minecraft:ender_dragon=30.0"
                        ),
                        entry -> {
                            if (!(entry instanceof String s)) return false;
                            if (!s.contains("=")) return false;
                            // The limit of 2 splits only at the first '=', so "a:b=" gives an
                            // empty second part, which then makes parseDouble throw and the entry
                            // fail.
                            String[] parts = s.split("=", 2);
                            if (parts.length != 2) return false;
                            if (!parts[0].contains(":")) return false; // debe tener namespace:id
                            try {
                                // trim lets spaces surround the number. "NaN" parses but fails the
                                // comparison, since NaN > 0 is false.
                                double val = Double.parseDouble(parts[1].trim());
                                return val > 0;
                            } catch (NumberFormatException e) {
                                return false;
                            }
                        }
                    );

            // Closing damage_caps here makes the next push a sibling section instead of a nested
            // one.
            builder.pop();

            // === Cooldown global ===
            // Limita la cadencia de daño de cualquier fuente a los mobs capados.
            builder.comment(
                "=== Cooldown Global ===",
                "Limita la cadencia de daño para CUALQUIER fuente (espadas, arcos, mods, etc).",
                "Útil para evitar que una velocidad de ataque alta mate mobs capados demasiado rápido."
            ).push("global_cooldown");

            // The key "enabled" is used again later; the two entries stay distinct because each
            // sits under a different pushed section.
            globalCooldownEnabled = builder
                    .comment("Activa el cooldown global entre golpes.")
                    .define("enabled", true);

            // Allowed range is 0 to 10000 ms with a default of 250; a value of 0 means any
            // positive elapsed time passes.
            globalCooldownMs = builder
                    .comment(
                        "Tiempo mínimo en milisegundos entre golpes permitidos (cooldown global).",
                        "250 = 0.25 segundos. Golpes que lleguen antes se cancelan."
                    )
                    .defineInRange("cooldown_ms", 250, 0, 10_000);

            globalCooldownIncludeEnvironment = builder
                    .comment(
                        "Si true, el cooldown también aplica a daños de entorno:",
                        "fuego, veneno, caída, ahogamiento, magia, explosiones, etc.",
                        "Si false, solo aplica a daños causados por entidades (jugadores, mobs, proyectiles)."
                    )
                    .define("include_environment_damage", false);

            builder.pop();

            // === Cooldown SuperbWarfare ===
            // Cooldown específico para armas de SuperbWarfare.
            // Se aplica ANTES del global y los golpes SW NUNCA se capean,
            // solo se limita cuántos tiros por segundo se permiten.
            builder.comment(
                "=== Cooldown SuperbWarfare ===",
                "Cooldown específico para armas del mod SuperbWarfare.",
                "Se aplica ANTES que el cooldown global, y los golpes SW válidos",
                "pasan sin el cap de daño (solo se limita la cadencia)."
            ).push("superbwarfare_cooldown");

            // Same key names as the global section, kept apart by the superbwarfare_cooldown path.
            swCooldownEnabled = builder
                    .comment("Activa el cooldown para armas de SuperbWarfare.")
                    .define("enabled", true);

            swCooldownMs = builder
                    .comment(
                        "Tiempo mínimo en milisegundos entre disparos de SW permitidos.",
                        "250 = 0.25 segundos."
                    )
                    .defineInRange("cooldown_ms", 250, 0, 10_000);

            // Capped at 100 ms, which keeps this window well below the default 250 ms SW cooldown.
            swSameShotWindowMs = builder
                    .comment(
                        "Ventana en ms para considerar dos eventos como el mismo disparo.",
                        "SW lanza gunfire_absolute + gunfire juntos (~0ms). No cambies esto",
                        "salvo que algún arma específica no funcione bien."
                    )
                    .defineInRange("same_shot_window_ms", 10, 0, 100);

            // Returns the builder to the root, so every section push has a matching pop before
            // configure builds the spec.
            builder.pop();
        }
    }
}
