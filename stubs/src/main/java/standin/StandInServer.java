// Stand-in for the Minecraft server with Forge: it does the game's part for TorraRix and no more.
// It loads the mod and its server config, then posts a LivingHurtEvent for each "hit" line.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import com.torrarix.TorraRixMod;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;

public class StandInServer {

    private final Path configFile;
    /** One entity a mob id for the whole run, so that cooldowns carry over. */
    private final Map<String, LivingEntity> mobs = new HashMap<>();

    public StandInServer(Path configFile) throws IOException {
        this.configFile = configFile;
        Configurator.setRootLevel(Level.INFO);
        new TorraRixMod();
        loadConfigs(ModConfigEvent.Loading::new);
    }

    private void loadConfigs(Function<ModConfig, ModConfigEvent> event) throws IOException {
        for (ModConfig config : ModLoadingContext.get().getConfigs()) {
            if (config.getType() == ModConfig.Type.SERVER) {
                config.getSpec().load(configFile);
                FMLJavaModLoadingContext.get().getModEventBus().post(event.apply(config));
            }
        }
    }

    /**
     * Handles one line: "hit mob amount damage_type [held_item|- [direct_entity]]", "wait ms" or
     * "reload". Answers what it prints, or null for a line that prints nothing.
     */
    public String handle(String line) throws IOException, InterruptedException {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "hit":
                return hit(words);
            case "wait":
                Thread.sleep(Long.parseLong(words[1]));
                return null;
            case "reload":
                // Forge reloads a config when its file changes on disk and then posts Reloading;
                // here that happens only on this command.
                loadConfigs(ModConfigEvent.Reloading::new);
                return null;
            default:
                return "unknown command: " + line;
        }
    }

    private String hit(String[] words) {
        LivingEntity mob = mobs.computeIfAbsent(words[1], id ->
                new LivingEntity(registered(ForgeRegistries.ENTITY_TYPES, id, EntityType::new), new ItemStack(null)));
        float amount = Float.parseFloat(words[2]);
        Holder<DamageType> type = new Holder<>(new ResourceKey<>(new ResourceLocation(words[3])));
        Player player = words.length > 4 && !words[4].equals("-")
                ? new Player(registered(ForgeRegistries.ENTITY_TYPES, "minecraft:player", EntityType::new),
                        new ItemStack(registered(ForgeRegistries.ITEMS, words[4], Item::new)))
                : null;
        Entity direct = words.length > 5
                ? new Entity(registered(ForgeRegistries.ENTITY_TYPES, words[5], EntityType::new))
                : player;
        LivingHurtEvent event = new LivingHurtEvent(mob, new DamageSource(type, player, direct), amount);
        boolean canceled = MinecraftForge.EVENT_BUS.post(event);
        return words[1] + " " + amount + " -> " + (canceled ? "canceled" : String.valueOf(event.getAmount()));
    }

    /** The value registered under id, registering a new one the first time. */
    private static <V> V registered(IForgeRegistry<V> registry, String id, Supplier<V> create) {
        ResourceLocation key = new ResourceLocation(id);
        V value = registry.getValue(key);
        if (value == null) {
            value = create.get();
            registry.register(key, value);
        }
        return value;
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        StandInServer server = new StandInServer(Path.of(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            String printed = line.isBlank() ? null : server.handle(line);
            if (printed != null) {
                System.out.println(printed);
            }
        }
    }
}
