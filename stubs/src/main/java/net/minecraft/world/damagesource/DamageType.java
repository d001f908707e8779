// Stand-in for Minecraft's DamageType, so that TorraRix builds and runs without the game.
package net.minecraft.world.damagesource;

public class DamageType {
}
