// Stand-in for NeoForge's net.neoforged.neoforge.client.event.RegisterColorHandlersEvent: only the members this mod calls.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.color.item.ItemColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class RegisterColorHandlersEvent extends Event implements IModBusEvent {
    protected RegisterColorHandlersEvent() {
    }

    /** Keeps the item color handlers registered, by item. */
    public static class Item extends RegisterColorHandlersEvent {
        private final Map<net.minecraft.world.item.Item, ItemColor> itemColors = new LinkedHashMap<>();

        public Item() {
        }

        /**
         * Colors only go into this map in this stub; NeoForge registers them with the game's
         * ItemColors.
         */
        public void register(ItemColor itemColor, ItemLike... items) {
            for (ItemLike item : items)
                itemColors.put(item.asItem(), itemColor);
        }

        public Map<net.minecraft.world.item.Item, ItemColor> getItemColors() {
            return itemColors;
        }
    }
}
