// Stand-in for Minecraft 1.12.2's ItemColors: keeps the colour handler bound to each item.
package net.minecraft.client.renderer.color;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.item.Item;

public class ItemColors {

    private final Map<Item, IItemColor> handlers = new HashMap<>();

    /** registerItemColorHandler(handler, items) */
    public void func_186730_a(IItemColor itemColor, Item... items) {
        for (Item item : items) {
            handlers.put(item, itemColor);
        }
    }

    /** The handler bound to the item, or null. */
    @Nullable
    public IItemColor getColorHandler(Item item) {
        return handlers.get(item);
    }
}
