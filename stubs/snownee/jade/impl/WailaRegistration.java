// Stand-in for Jade's host side: keeps what plugins registered (components, server data providers, ray-trace callbacks) and builds tooltips from them.
package snownee.jade.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.HitResult;
import snownee.jade.api.Accessor;
import snownee.jade.api.BlockAccessor;
import snownee.jade.api.EntityAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IEntityComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.callback.JadeRayTraceCallback;
import snownee.jade.api.config.IPluginConfig;

public final class WailaRegistration implements IWailaCommonRegistration, IWailaClientRegistration {
    /**
     * Every key reads as enabled here, so providers always run; Jade consults the player's plugin
     * config.
     */
    public static final IPluginConfig ALL_ENABLED = key -> true;

    public final List<Map.Entry<Class<?>, IServerDataProvider<BlockAccessor>>> blockDataProviders = new ArrayList<>();
    public final List<Map.Entry<Class<?>, IServerDataProvider<EntityAccessor>>> entityDataProviders = new ArrayList<>();
    public final List<Map.Entry<Class<?>, IBlockComponentProvider>> blockComponents = new ArrayList<>();
    public final List<Map.Entry<Class<?>, IEntityComponentProvider>> entityComponents = new ArrayList<>();
    public final List<JadeRayTraceCallback> rayTraceCallbacks = new ArrayList<>();

    /** Jade's order: common registration, then client registration. */
    public void load(IWailaPlugin plugin) {
        plugin.register(this);
        plugin.registerClient(this);
    }

    @Override
    public void registerBlockDataProvider(IServerDataProvider<BlockAccessor> dataProvider, Class<?> blockOrBlockEntityClass) {
        blockDataProviders.add(Map.entry(blockOrBlockEntityClass, dataProvider));
    }

    @Override
    public void registerEntityDataProvider(IServerDataProvider<EntityAccessor> dataProvider, Class<? extends Entity> entityClass) {
        entityDataProviders.add(Map.entry(entityClass, dataProvider));
    }

    @Override
    public void registerBlockComponent(IBlockComponentProvider provider, Class<? extends Block> blockClass) {
        blockComponents.add(Map.entry(blockClass, provider));
    }

    @Override
    public void registerEntityComponent(IEntityComponentProvider provider, Class<? extends Entity> entityClass) {
        entityComponents.add(Map.entry(entityClass, provider));
    }

    @Override
    public void addRayTraceCallback(JadeRayTraceCallback callback) {
        rayTraceCallbacks.add(callback);
    }

    @Override
    public BlockAccessor.Builder blockAccessor() {
        return new BlockAccessorImpl.Builder();
    }

    /** Passes the accessor through the ray-trace callbacks in order. */
    public Accessor<?> rayTrace(HitResult hit, Accessor<?> accessor) {
        Accessor<?> current = accessor;
        for (JadeRayTraceCallback callback : rayTraceCallbacks) current = callback.onRayTrace(hit, current, accessor);
        return current;
    }

    /** Fills the accessor's server data from the matching data providers (the server half). */
    public void appendServerData(BlockAccessor accessor) {
        CompoundTag data = accessor.getServerData();
        for (var entry : blockDataProviders)
            if (entry.getKey().isInstance(accessor.getBlock()) || entry.getKey().isInstance(accessor.getBlockEntity()))
                entry.getValue().appendServerData(data, accessor);
    }

    public void appendServerData(EntityAccessor accessor) {
        for (var entry : entityDataProviders)
            if (entry.getKey().isInstance(accessor.getEntity())) entry.getValue().appendServerData(accessor.getServerData(), accessor);
    }

    /** The tooltip the matching component providers write (the client half). */
    public Tooltip tooltip(BlockAccessor accessor) {
        Tooltip tooltip = new Tooltip();
        // Providers run in registration order here; Jade sorts them by priority first.
        for (var entry : blockComponents)
            if (entry.getKey().isInstance(accessor.getBlock())) entry.getValue().appendTooltip(tooltip, accessor, ALL_ENABLED);
        return tooltip;
    }

    public Tooltip tooltip(EntityAccessor accessor) {
        Tooltip tooltip = new Tooltip();
        for (var entry : entityComponents)
            if (entry.getKey().isInstance(accessor.getEntity())) entry.getValue().appendTooltip(tooltip, accessor, ALL_ENABLED);
        return tooltip;
    }
}
