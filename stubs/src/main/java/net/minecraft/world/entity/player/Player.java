// Stand-in for Minecraft's Player.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class Player extends LivingEntity {

    /**
     * Accepts any type, unlike Minecraft's fixed player type.
     */
    public Player(EntityType<?> type, ItemStack mainHand) {
        super(type, mainHand);
    }
}
