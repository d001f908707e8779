// Stand-in for Minecraft's ItemStack.
package net.minecraft.world.item;

public class ItemStack {

    private final Item item;

    /** A stack of the item; a null item makes an empty stack. */
    public ItemStack(Item item) {
        this.item = item;
    }

    public boolean m_41619_() {
        return item == null;
    }

    public Item m_41720_() {
        return item;
    }
}
