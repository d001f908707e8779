// Stand-in for Minecraft's EntityType, so that TorraRix builds and runs without the game.
package net.minecraft.world.entity;

public class EntityType<T extends Entity> {
}
