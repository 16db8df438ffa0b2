/*
 * Implements a single-use bundle that, on the server, rolls a fixed loot table at the player's
 * position and drops each rolled stack as an item entity. It then plays two sounds to the opener
 * and shows an end-rod burst. If the table resolves to the empty table, the bundle is kept and the
 * use fails.
 */
package com.hp.thermalshockreforged.content.camera;

import com.hp.thermalshockreforged.ThermalShockReforged;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public final class QuestLootBundleItem extends Item {
    private static final ResourceKey<LootTable> LOOT = ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "leaf_it_to_me_loot"));

    public QuestLootBundleItem() {
        super(new Properties().stacksTo(1).rarity(Rarity.RARE));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        var stack = player.getItemInHand(hand);
        if (level instanceof ServerLevel server && player instanceof ServerPlayer owner) {
            // Looked up from the server's reloadable registries on every use, so a data reload
            // between uses changes what the next bundle rolls.
            var table = server.getServer().reloadableRegistries().getLootTable(LOOT);
            // This identity test runs before the stack shrinks, so a missing table leaves the
            // bundle in hand instead of consuming it.
            if (table == LootTable.EMPTY) {
                ThermalShockReforged.LOGGER.warn("Quest loot table unavailable; keeping bundle: player={}", player.getUUID());
                return InteractionResultHolder.fail(stack);
            }
            var origin = player.position();
            // Only ORIGIN is supplied, under the chest parameter set, so the table rolls as if
            // from a chest at the player's feet.
            var params = new LootParams.Builder(server).withParameter(LootContextParams.ORIGIN, origin).create(LootContextParamSets.CHEST);
            stack.shrink(1);
            for (var reward : table.getRandomItems(params)) {
                // Each reward is copied into its own item entity at the origin; the default pickup
                // delay makes it briefly unpickable after spawning.
                var entity = new ItemEntity(server, origin.x, origin.y, origin.z, reward.copy());
                entity.setDefaultPickUpDelay();
                server.addFreshEntity(entity);
            }
            for (SoundEvent sound : new SoundEvent[]{SoundEvents.BUNDLE_DROP_CONTENTS, SoundEvents.ENCHANTMENT_TABLE_USE}) {
                // Sent as a packet to the owner alone, so other players nearby hear neither sound.
                owner.connection.send(new ClientboundSoundPacket(Holder.direct(sound), SoundSource.NEUTRAL, origin.x, origin.y, origin.z, 1.0F, 1.0F, player.getRandom().nextLong()));
            }
            // Twenty particles spread 0.5 blocks horizontally and 1 block vertically around the
            // origin.
            server.sendParticles(ParticleTypes.END_ROD, origin.x, origin.y, origin.z, 20, 0.5D, 1.0D, 0.5D, 0.0D);
            ThermalShockReforged.LOGGER.debug("Quest bundle opened: player={}, hand={}", player.getUUID(), hand);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }
}
