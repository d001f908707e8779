// Stand-in for Minecraft's LivingEntity.
package net.minecraft.world.entity;

import net.minecraft.world.item.ItemStack;

public class LivingEntity extends Entity {

    private final ItemStack mainHand;

    public LivingEntity(EntityType<?> type, ItemStack mainHand) {
        super(type);
        this.mainHand = mainHand;
    }

    /**
     * Fixed at construction, whereas Minecraft's follows the equipment.
     */
    public ItemStack m_21205_() {
        return mainHand;
    }
}
