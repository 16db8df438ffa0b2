// Stand-in for NeoForge's net.neoforged.neoforge.client.extensions.common.ClientExtensionsManager: where registered client extensions are kept.
package net.neoforged.neoforge.client.extensions.common;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.fluids.FluidType;

/** The client extensions registered through RegisterClientExtensionsEvent, by item, block, effect and fluid type. */
public final class ClientExtensionsManager {
    public static final Map<Item, IClientItemExtensions> ITEM_EXTENSIONS = new LinkedHashMap<>();
    public static final Map<Block, IClientBlockExtensions> BLOCK_EXTENSIONS = new LinkedHashMap<>();
    public static final Map<MobEffect, IClientMobEffectExtensions> MOB_EFFECT_EXTENSIONS = new LinkedHashMap<>();
    public static final Map<FluidType, IClientFluidTypeExtensions> FLUID_TYPE_EXTENSIONS = new LinkedHashMap<>();

    private ClientExtensionsManager() {
    }
}
