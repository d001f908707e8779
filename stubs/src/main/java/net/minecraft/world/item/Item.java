// Stand-in for Minecraft's Item, so that TorraRix builds and runs without the game.
package net.minecraft.world.item;

public class Item {
}
