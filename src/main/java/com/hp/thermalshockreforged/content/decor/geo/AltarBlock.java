/*
 * An altar block that is also a GeoDecorBlock. Only the frigid kind reacts to the frigid altar
 * key. Using the key on the server asks WorldProgressData to unlock the world's altars. Only when
 * that request returns true is the key used up, the new state broadcast and a sound played.
 * unlocked reads the same world state for a given player.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.world.AltarProgressPayload;
import com.hp.thermalshockreforged.world.WorldProgressData;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Frigid or ferrous altar: a pylon core placed on top converts through an altar conversion recipe once
 * the world's altars are unlocked. The frigid altar key unlocks them.
 */
public final class AltarBlock extends GeoDecorBlock {
    public AltarBlock(GeoDecorKind kind) {
        super(kind);
    }

    /** Whether the altars of the player's world are unlocked. */
    public static boolean unlocked(ServerPlayer player) {
        // The check uses the player's own server level, so each level answers for itself.
        return AltarProgressPayload.unlocked(player.serverLevel());
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // Any other altar kind or any other held item falls through to the default block
        // interaction.
        if (kind != GeoDecorKind.FRIGID_ALTAR || !stack.is(MaterialContent.items().get("frigid_altar_key").get())) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // On the client this is skipped, so the key is shrunk only on the server and only when
        // unlockAltars reports true.
        if (level instanceof ServerLevel server && WorldProgressData.get(server).unlockAltars()) {
            stack.shrink(1);
            // The new altar state is broadcast so clients learn of it.
            AltarProgressPayload.broadcast(server);
            // A null player means everyone nearby hears the sound, including the user.
            server.playSound(null, pos, SoundEvents.END_PORTAL_FRAME_FILL, SoundSource.BLOCKS, 1.0F, 1.0F);
        }
        // The key on a frigid altar counts as handled even when the unlock returns false, so it
        // never falls through to the default interaction.
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }
}
