package com.torrarix;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Mod: TorraRix
 * Limita el daño máximo que reciben mobs específicos.
 *
 * HANDLER se registra en MinecraftForge.EVENT_BUS (bus de LivingHurtEvent)
 * y los eventos de config se escuchan desde el modEventBus para invalidar
 * el caché cuando la config se carga o recarga.
 */
@Mod(TorraRixMod.MODID)
public class TorraRixMod {

    public static final String MODID = "torrarix";
    public static final Logger LOGGER = LogManager.getLogger(MODID);

    public static TorraRixHandler HANDLER;

    public TorraRixMod() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Registrar la config en Forge
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, TorraRixConfig.SERVER_SPEC);

        // Escuchar cuando la config se carga (desde modEventBus, donde sí llegan estos eventos)
        modEventBus.addListener(this::onConfigLoad);
        // Both events clear the cache, which forces the next hurt event to rebuild the map and log
        // it again.
        modEventBus.addListener(this::onConfigReload);

        // Registrar el handler del forge event bus (donde sí llega LivingHurtEvent)
        HANDLER = new TorraRixHandler();
        // Registering the instance is required because onLivingHurt is a non-static
        // @SubscribeEvent method.
        MinecraftForge.EVENT_BUS.register(HANDLER);

        LOGGER.info("[TorraRix] Mod cargado correctamente.");
    }

    private void onConfigLoad(ModConfigEvent.Loading event) {
        // The identity check limits the reset to this mod's server spec.
        if (event.getConfig().getSpec() == TorraRixConfig.SERVER_SPEC) {
            LOGGER.info("[TorraRix] Configuración cargada, invalidando caché...");
            // The config listeners are added before HANDLER is assigned, so this guard covers an
            // event arriving first.
            if (HANDLER != null) {
                HANDLER.invalidateCache();
            }
        }
    }

    private void onConfigReload(ModConfigEvent.Reloading event) {
        if (event.getConfig().getSpec() == TorraRixConfig.SERVER_SPEC) {
            LOGGER.info("[TorraRix] Configuración recargada (/reload detectado), invalidando caché...");
            if (HANDLER != null) {
                HANDLER.invalidateCache();
            }
        }
    }
}
