/*
 * Drives the blasphemer's one-time activation. activate checks that the machine is unused and that
 * the blasphemy_2 advancement exists, then submits a process under a fresh random token. Only if
 * that submit succeeds does it store a used flag and the token, switch the phase to 1, grant every
 * remaining advancement criterion and play sounds. finish moves the phase to 2 only when given the
 * stored token. Two animation controllers follow the phase: one loops the idle or finished
 * animation, and the other plays animation "1" once for each stretch of phase 1.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.machines.BlasphemerProcessEntity;
import com.hp.thermalshockreforged.content.machines.MachineContent;

import java.util.UUID;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;

public final class GrandBlasphemerBlockEntity extends GeoDecorBlockEntity {
    /**
     * Render-side bookkeeping that is not saved. It records whether the procedure controller has
     * already started animation "1" during the current stretch of phase 1.
     */
    private boolean procedureStarted;

    public GrandBlasphemerBlockEntity(BlockPos position, BlockState state) {
        super(GeoDecorKind.GRAND_BLASPHEMER, position, state);
    }

    public void activate(ServerPlayer player) {
        // The UsedHole flag lives in persistent data, which is saved with the entity, so each
        // block entity can be activated only once.
        if (!(level instanceof ServerLevel server) || isRemoved()
                || getPersistentData().getBoolean("UsedHole")) {
            return;
        }
        AdvancementHolder advancement = server.getServer().getAdvancements()
                .get(MachineContent.id("blasphemy_2"));
        // Returns before the flag is set, so the machine stays unused and can be tried again.
        if (advancement == null) {
            ThermalShockReforged.LOGGER.debug(
                    "Blasphemer advancement unavailable; leaving machine unused: player={}, position={}",
                    player.getUUID(), worldPosition);
            return;
        }

        // The token lets finish() accept only the process started here.
        UUID token = UUID.randomUUID();
        // A rejected submit also leaves no flag or token, so a later click can retry.
        if (!BlasphemerProcessEntity.submit(server, worldPosition, token)) {
            return;
        }
        // The flag and token are written only after the process has been accepted, keeping them in
        // step with a live process.
        getPersistentData().putBoolean("UsedHole", true);
        getPersistentData().putUUID("ProcessToken", token);
        setChanged();
        // UPDATE_ALL sends the phase change to clients, which their animation controllers read.
        server.setBlock(worldPosition, getBlockState().setValue(GrandBlasphemerBlock.PHASE, 1), Block.UPDATE_ALL);
        AdvancementProgress progress = player.getAdvancements().getOrStartProgress(advancement);
        // Awards each criterion still missing, which completes the advancement no matter how far
        // the player had already got.
        if (!progress.isDone()) {
            for (String criterion : progress.getRemainingCriteria()) {
                player.getAdvancements().award(advancement, criterion);
            }
        }
        server.playSound(null, worldPosition, SoundEvents.EXPERIENCE_ORB_PICKUP,
                SoundSource.NEUTRAL, 1.0F, 1.0F);
        server.playSound(null, worldPosition, SoundEvents.CROSSBOW_LOADING_START.value(),
                SoundSource.NEUTRAL, 1.0F, -1.0F);
        ThermalShockReforged.LOGGER.debug(
                "Blasphemer process activated: player={}, position={}, token={}",
                player.getUUID(), worldPosition, token);
    }

    public void finish(UUID token) {
        // A token from any other process, a missing token, or a removed entity all leave the phase
        // unchanged. The token stays stored, and nothing here resets the phase from 2.
        if (level instanceof ServerLevel server && !isRemoved()
                && getPersistentData().getBoolean("UsedHole")
                && getPersistentData().hasUUID("ProcessToken")
                && token.equals(getPersistentData().getUUID("ProcessToken"))) {
            server.setBlock(worldPosition, getBlockState().setValue(GrandBlasphemerBlock.PHASE, 2), Block.UPDATE_ALL);
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "controller", 0, state -> {
            // Phase 0 loops "0" and phase 2 loops "2". Phase 1 stops this controller so the
            // procedure controller plays alone.
            int phase = getBlockState().getValue(GrandBlasphemerBlock.PHASE);
            return phase == 1
                    ? PlayState.STOP
                    : state.setAndContinue(RawAnimation.begin().thenLoop(Integer.toString(phase)));
        }));
        controllers.add(new AnimationController<>(this, "procedurecontroller", 0, state -> {
            // Leaving phase 1 resets this controller only if it had started, so a later return to
            // phase 1 plays "1" from the beginning.
            if (getBlockState().getValue(GrandBlasphemerBlock.PHASE) != 1) {
                if (procedureStarted) {
                    state.getController().forceAnimationReset();
                }
                procedureStarted = false;
                return PlayState.STOP;
            }
            // On the first evaluation in phase 1 the controller resets and plays "1" once. Later
            // evaluations just continue it.
            if (!procedureStarted) {
                procedureStarted = true;
                state.getController().forceAnimationReset();
                state.getController().setAnimation(RawAnimation.begin().thenPlay("1"));
            }
            return PlayState.CONTINUE;
        }));
    }
}
