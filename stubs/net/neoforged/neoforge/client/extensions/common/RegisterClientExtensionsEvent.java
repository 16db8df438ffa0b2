// Stand-in for NeoForge's net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent: only the members this mod calls.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.fluids.FluidType;

/** Registers client extensions into {@link ClientExtensionsManager}. */
public class RegisterClientExtensionsEvent extends Event implements IModBusEvent {
    public RegisterClientExtensionsEvent() {
    }

    /**
     * An item registered twice quietly overwrites its earlier extensions here, and an empty list
     * does nothing, whereas NeoForge throws in both cases.
     */
    public void registerItem(IClientItemExtensions extensions, Item... items) {
        for (Item item : items)
            ClientExtensionsManager.ITEM_EXTENSIONS.put(item, extensions);
    }

    public void registerBlock(IClientBlockExtensions extensions, Block... blocks) {
        for (Block block : blocks)
            ClientExtensionsManager.BLOCK_EXTENSIONS.put(block, extensions);
    }

    public void registerMobEffect(IClientMobEffectExtensions extensions, MobEffect... mobEffects) {
        for (MobEffect effect : mobEffects)
            ClientExtensionsManager.MOB_EFFECT_EXTENSIONS.put(effect, extensions);
    }

    @SafeVarargs
    public final void registerMobEffect(IClientMobEffectExtensions extensions, Holder<MobEffect>... mobEffects) {
        for (Holder<MobEffect> effect : mobEffects)
            ClientExtensionsManager.MOB_EFFECT_EXTENSIONS.put(effect.value(), extensions);
    }

    public void registerFluidType(IClientFluidTypeExtensions extensions, FluidType... fluidTypes) {
        for (FluidType type : fluidTypes)
            ClientExtensionsManager.FLUID_TYPE_EXTENSIONS.put(type, extensions);
    }
}
