package com.torrarix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Limita el daño que reciben mobs específicos y la cadencia de golpes sobre ellos.
 *
 * La detección de SuperbWarfare es agnóstica: usa el namespace del DamageType,
 * del item en mano del atacante o de la entidad causante.
 * La protección frente a ataques muy rápidos es el cooldown global/SW.
 */
public class TorraRixHandler {

    private volatile Map<String, Double> capCache = null;
    private List<String> lastConfigSnapshot = null;

    /**
     * Both maps are keyed by the hurt entity, not the attacker, so every attacker shares one
     * cooldown per target. The values are wall-clock milliseconds.
     */
    private final Map<UUID, Long> swCooldowns     = new ConcurrentHashMap<>();
    private final Map<UUID, Long> globalCooldowns = new ConcurrentHashMap<>();

    private static final String SW_MODID = "superbwarfare";

    public void invalidateCache() {
        this.capCache = null;
        this.lastConfigSnapshot = null;
    }

    @SubscribeEvent
    public void onLivingHurt(LivingHurtEvent event) {
        DamageSource source = event.getSource();

        // No tocar daño administrativo
        ResourceLocation sourceId = source.m_269150_().m_203543_()
                .map(key -> key.m_135782_()).orElse(null);
        // Only the path is compared, so a "generic_kill" type from any namespace skips all
        // handling.
        if (sourceId != null && sourceId.m_135815_().equals("generic_kill")) return;

        LivingEntity entity = event.getEntity();
        ResourceLocation entityKey = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        if (entityKey == null) return;

        String entityId = entityKey.toString();
        Map<String, Double> caps = getCapMap();
        // Mobs without a cap entry skip both cooldowns as well as the cap.
        if (!caps.containsKey(entityId)) return;

        UUID uuid = entity.m_20148_();
        long now = System.currentTimeMillis();

        // ── Cooldown SW (antes del global, sin cap de daño para golpes válidos) ──
        if (TorraRixConfig.SERVER.swCooldownEnabled.get()
                && isSuperbWarfareSource(event)) {

            long swCooldownMs = TorraRixConfig.SERVER.swCooldownMs.get();
            long swWindowMs   = TorraRixConfig.SERVER.swSameShotWindowMs.get();

            Long lastSw = swCooldowns.get(uuid);
            if (lastSw != null) {
                long elapsed = now - lastSw;
                // Events inside the window pass uncapped and do not refresh the stamp, so the
                // window is measured from the shot's first event. With cooldown 250 and window 10:
                // a hit at 1000 is stamped, 1004 passes, 1200 is blocked and 1250 is stamped.
                if (elapsed < swWindowMs) return; // mismo disparo, pasar sin cap
                if (elapsed < swCooldownMs) {
                    TorraRixMod.LOGGER.debug(
                        "[TorraRix] Disparo SW bloqueado en {} ({}ms restantes)",
                        entityId, swCooldownMs - elapsed);
                    event.setCanceled(true);
                    return;
                }
            }
            swCooldowns.put(uuid, now);
            cleanupMap(swCooldowns, now, swCooldownMs);
            // An accepted SW hit also starts the global cooldown, so a non-SW hit right after it
            // is blocked.
            if (TorraRixConfig.SERVER.globalCooldownEnabled.get())
                globalCooldowns.put(uuid, now);
            // Returning here skips the damage cap, so SW damage is never capped.
            return; // SW pasa al motor vanilla sin cap de daño
        }

        // ── Cooldown global (todas las demás fuentes de daño) ──
        if (TorraRixConfig.SERVER.globalCooldownEnabled.get()) {
            boolean isEnvironment = !isEntityDamage(source);
            // Hits outside the global cooldown's scope neither check nor refresh the stamp.
            if (!isEnvironment || TorraRixConfig.SERVER.globalCooldownIncludeEnvironment.get()) {
                long globalCooldownMs = TorraRixConfig.SERVER.globalCooldownMs.get();
                Long lastGlobal = globalCooldowns.get(uuid);
                if (lastGlobal != null && (now - lastGlobal) < globalCooldownMs) {
                    TorraRixMod.LOGGER.debug(
                        "[TorraRix] Golpe bloqueado en {} por cooldown global ({}ms restantes)",
                        entityId, globalCooldownMs - (now - lastGlobal));
                    event.setCanceled(true);
                    return;
                }
                // The stamp is written only for hits that pass, so blocked hits never extend the
                // cooldown.
                globalCooldowns.put(uuid, now);
                cleanupMap(globalCooldowns, now, globalCooldownMs);
            }
        }

        // ── Cap de daño ──
        double maxDamage = caps.get(entityId);
        float  currentDamage = event.getAmount();
        // The cap only lowers damage. With a zombie cap of 10.0, a hit of 14 becomes 10 and a hit
        // of 6 stays 6.
        if (currentDamage > maxDamage) {
            TorraRixMod.LOGGER.debug(
                "[TorraRix] Daño de {} limitado de {} a {} puntos",
                entityId, currentDamage, maxDamage);
            event.setAmount((float) maxDamage);
        }
    }

    private boolean isEntityDamage(DamageSource source) {
        return source.m_7639_() != null || source.m_7640_() != null;
    }

    /**
     * Detección AGNÓSTICA de daño de SuperbWarfare.
     *
     * Nivel 1 — DamageType de SW: si la clave del DamageType tiene el
     * namespace "superbwarfare", es daño SW.
     *
     * Nivel 2 — Item del jugador en mano: si el jugador atacante sostiene
     * un item de SW (superbwarfare:xxx), es un golpe de arma SW.
     *
     * Nivel 3 — Entidad de SW: si la entidad directa del daño es de SW
     * (bullet, missile, etc.) usamos su EntityType key.
     */
    private boolean isSuperbWarfareSource(LivingHurtEvent event) {
        DamageSource source = event.getSource();

        // Nivel 1: DamageType registrado por SW
        ResourceLocation dmgTypeId = source.m_269150_().m_203543_()
                .map(key -> key.m_135782_()).orElse(null);
        if (dmgTypeId != null && SW_MODID.equals(dmgTypeId.m_135827_())) return true;

        // Nivel 2: el jugador atacante sostiene un item de SW
        if (source.m_7639_() instanceof Player player) {
            ItemStack held = player.m_21205_();
            if (!held.m_41619_()) {
                ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(held.m_41720_());
                if (itemId != null && SW_MODID.equals(itemId.m_135827_())) return true;
            }
        }

        // Nivel 3: la entidad causante es un proyectil/entidad de SW
        if (source.m_7640_() != null) {
            ResourceLocation directId = ForgeRegistries.ENTITY_TYPES
                    .getKey(source.m_7640_().m_6095_());
            if (directId != null && SW_MODID.equals(directId.m_135827_())) return true;
        }

        return false;
    }

    /**
     * The map is pruned only above 500 entries, and then only of stamps older than four cooldowns.
     * With 250 ms, entries older than 1000 ms are dropped.
     */
    private void cleanupMap(Map<UUID, Long> map, long now, long cooldownMs) {
        if (map.size() > 500) {
            map.entrySet().removeIf(entry -> (now - entry.getValue()) > cooldownMs * 4);
        }
    }

    /**
     * The cached map is reused while the config list equals the snapshot, and rebuilt otherwise.
     */
    private Map<String, Double> getCapMap() {
        List<? extends String> rawList = TorraRixConfig.SERVER.mobDamageCaps.get();
        if (capCache != null && lastConfigSnapshot != null
                && lastConfigSnapshot.equals(rawList)) {
            return capCache;
        }
        Map<String, Double> newCache = new HashMap<>();
        // The list is copied so that a later change to the config list no longer compares equal.
        lastConfigSnapshot = new ArrayList<>(rawList);
        for (String entry : lastConfigSnapshot) {
            try {
                String[] parts = entry.split("=", 2);
                if (parts.length != 2) continue;
                // Keys are trimmed and lower-cased, so " Minecraft:Zombie=10" still matches the
                // registry id string. For duplicate mobs, the later entry wins.
                String mobId = parts[0].trim().toLowerCase();
                double cap   = Double.parseDouble(parts[1].trim());
                if (cap > 0) {
                    newCache.put(mobId, cap);
                    TorraRixMod.LOGGER.debug("[TorraRix] Configurado: {} -> max {}", mobId, cap);
                }
            } catch (Exception e) {
                TorraRixMod.LOGGER.warn("[TorraRix] Entrada inválida ignorada: '{}'", entry);
            }
        }
        TorraRixMod.LOGGER.info("[TorraRix] Mapa de caps actualizado: {} entradas.", newCache.size());
        capCache = newCache;
        return capCache;
    }
}
