/*
 * A GeoDecorBlock of the enchanted cache kind, backed by a CacheBlockEntity, that is consumed for
 * loot when used. Hitting it only shows a hint and plays a note; using it, with or without an
 * item, calls open(). On the server, open() needs a ferrous or shale cache pad directly below and
 * a loaded reward table. It then claims the block entity, destroys the block without drops and
 * spawns the table's items at the block centre. If the block or its block entity is still present
 * after the destroy, the claim is released and the cache is kept.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import com.hp.thermalshockreforged.ThermalShockReforged;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** Cache that breaks once when opened on a cache pad and drops its loot table. */
public final class EnchantedCacheBlock extends GeoDecorBlock {
    /**
     * Key of the reward table rolled when the cache opens.
     */
    private static final ResourceKey<LootTable> LOOT = ResourceKey.create(
            Registries.LOOT_TABLE,
            ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "enchanted_cache_loot"));

    public EnchantedCacheBlock() {
        super(GeoDecorKind.ENCHANTED_CACHE);
    }

    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CacheBlockEntity(GeoDecorKind.ENCHANTED_CACHE, pos, state);
    }

    /**
     * On the server, hitting the cache shows a hint in the action bar and plays a bass note; it
     * does not open the cache.
     */
    @Override protected void attack(BlockState state, Level level, BlockPos pos, Player player) {
        super.attack(state, level, pos, player);
        if (!level.isClientSide) {
            player.displayClientMessage(
                    Component.translatable("message.thermal_shock_reforged.cache.open"), true);
            level.playSound(null, pos, SoundEvents.NOTE_BLOCK_BASS.value(),
                    SoundSource.NEUTRAL, 1F, 1F);
        }
    }

    private void open(Level level, BlockPos pos) {
        // Does nothing on the client, when the block at pos has already been replaced, or when the
        // block entity is not a CacheBlockEntity.
        if (!(level instanceof ServerLevel server) || !server.getBlockState(pos).is(this)
                || !(server.getBlockEntity(pos) instanceof CacheBlockEntity cache)) {
            return;
        }
        // The support must be the block directly below, and it must be one of the two cache pad
        // kinds.
        BlockState support = server.getBlockState(pos.below());
        if (!support.is(GeoDecorContent.block(GeoDecorKind.FERROUS_CACHE_PAD))
                && !support.is(GeoDecorContent.block(GeoDecorKind.SHALE_CACHE_PAD))) {
            return;
        }
        LootTable rewards = server.getServer().reloadableRegistries().getLootTable(LOOT);
        // The table lookup gives LootTable.EMPTY when the key is not loaded; the cache then stays
        // in place so it can be opened later.
        if (rewards == LootTable.EMPTY) {
            ThermalShockReforged.LOGGER.warn(
                    "Enchanted cache reward table is not available; keeping block: position={}", pos);
            return;
        }
        // When claim() returns false nothing else happens; a successful claim is undone by
        // release() below if the removal fails.
        if (!cache.claim()) {
            return;
        }
        // Besides the result of destroyBlock, the block and the block entity are both checked to
        // be gone before any loot is given.
        if (!server.destroyBlock(pos, false) || server.getBlockState(pos).is(this)
                || server.getBlockEntity(pos) == cache) {
            cache.release();
            return;
        }
        server.playSound(null, pos, SoundEvents.GLASS_BREAK, SoundSource.NEUTRAL, 0.5F, -4F);
        Vec3 origin = pos.getCenter();
        // The context carries only the origin and uses the chest parameter set.
        LootParams context = new LootParams.Builder(server)
                .withParameter(LootContextParams.ORIGIN, origin)
                .create(LootContextParamSets.CHEST);
        for (ItemStack reward : rewards.getRandomItems(context)) {
            // Each reward is copied into its own item entity at the block centre, with the default
            // pickup delay.
            ItemEntity drop = new ItemEntity(server, origin.x, origin.y, origin.z, reward.copy());
            drop.setDefaultPickUpDelay();
            server.addFreshEntity(drop);
        }
        ThermalShockReforged.LOGGER.debug(
                "Enchanted cache consumed: position={}, dimension={}", pos,
                server.dimension().location());
    }

    @Override protected ItemInteractionResult useItemOn(
            ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit
    ) {
        // Returns SUCCESS whether or not open() did anything, so every use of the cache is
        // consumed.
        open(level, pos);
        return ItemInteractionResult.SUCCESS;
    }

    @Override protected InteractionResult useWithoutItem(
            BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit
    ) {
        open(level, pos);
        return InteractionResult.SUCCESS;
    }
}
