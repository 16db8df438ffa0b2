/*
 * Server-side timer entity that submit spawns at a fixed anchor. It counts stages and acts on
 * certain stages according to its kind. ICE and FLOWER tasks burst at stage 20 against nearby
 * entities of a tagged type; NET plays sound cues at stages 10 and 20, and JUDGE at 20, 21, 28 and
 * 30. tick keeps the entity pinned and queues it with ServerEndTickTasks, while endTick advances
 * the stage, acts, and then either re-queues or ends the task. The armed flag, the anchor and the
 * recorded dimension gate every step; they are saved and checked on load, so a bad save leaves an
 * unarmed task that tick discards.
 */
package com.hp.thermalshockreforged.content.remainingcombat;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.entity.cavebloomer.CavebloomerContent;
import com.hp.thermalshockreforged.entity.sanctum.SanctumContent;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class CombatItemTaskEntity extends Entity implements ServerEndTickTask {
    /**
     * Task kinds passed to submit; readAdditionalSaveData accepts only values from ICE to JUDGE.
     */
    public static final int ICE = 0;
    public static final int FLOWER = 1;
    public static final int NET = 2;
    public static final int JUDGE = 3;

    private int kind;
    /**
     * Number of stages run so far; it is incremented at the start of each endTick.
     */
    private int elapsed;
    /**
     * Set by submit and cleared at the last stage. An unarmed task does nothing and is discarded
     * on its next tick.
     */
    private boolean armed;
    private Vec3 anchor = Vec3.ZERO;
    /**
     * Dimension id as a string. It is compared with the current level's id so that a task found
     * anywhere else is discarded.
     */
    private String dimension = "";

    public CombatItemTaskEntity(
            EntityType<? extends CombatItemTaskEntity> type,
            Level level
    ) {
        super(type, level);
        // No physics and no gravity keep the entity still at its anchor.
        noPhysics = true;
        setNoGravity(true);
    }

    public static boolean submit(ServerLevel level, Vec3 anchor, int kind) {
        // Returns false if the entity type cannot create the entity or the level refuses it;
        // BombItem relies on this to skip consumption and cooldown.
        CombatItemTaskEntity task = RemainingCombatContent.TASK.get().create(level);
        if (task == null) {
            return false;
        }
        task.anchor = anchor;
        task.dimension = level.dimension().location().toString();
        task.setPos(anchor);
        task.kind = kind;
        // All fields are set before addFreshEntity, because onAddedToLevel reads armed to queue
        // the first run.
        task.armed = true;
        return level.addFreshEntity(task);
    }

    public static void sound(
            ServerLevel level,
            Vec3 anchor,
            String name,
            float volume,
            float pitch
    ) {
        // Names that include a namespace are used as they are, and bare names get this mod's
        // namespace. For example, "flarecoreexplode" becomes
        // thermal_shock_reforged:flarecoreexplode.
        ResourceLocation id = name.contains(":")
                ? ResourceLocation.parse(name)
                : ResourceLocation.fromNamespaceAndPath(
                        "thermal_shock_reforged",
                        name
                );
        // A null player means the sound is sent to every nearby listener.
        level.playSound(
                null,
                BlockPos.containing(anchor),
                BuiltInRegistries.SOUND_EVENT.get(id),
                SoundSource.NEUTRAL,
                volume,
                pitch
        );
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public boolean canChangeDimensions(Level from, Level to) {
        // Keeps the task in its dimension; tick also discards it if the dimension ever differs.
        return false;
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Queues the first run as soon as an armed task joins a server level, including a task
        // reloaded from a save that is still armed.
        if (armed && level() instanceof ServerLevel server) {
            ServerEndTickTasks.schedule(server, getUUID());
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (level() instanceof ServerLevel server) {
            if (!armed ||
                    !dimension.equals(server.dimension().location().toString())) {
                discard();
                return;
            }
            // Pins the task back to its anchor on every tick.
            setPos(anchor);
            ServerEndTickTasks.schedule(server, getUUID());
        }
    }

    @Override
    public void endTick(ServerLevel level) {
        // Tasks that are removed, disarmed or in the wrong dimension return here without
        // re-queuing, which ends the chain.
        if (!armed ||
                isRemoved() ||
                !dimension.equals(level.dimension().location().toString())) {
            return;
        }

        // The pre-increment makes the first run stage 1. A FLOWER task ends at stage 20 and a
        // JUDGE task at stage 30.
        int stage = ++elapsed;
        boolean terminal = stage >= (kind == JUDGE ? 30 : 20);
        if (terminal) {
            armed = false;
            // The task is discarded before acting, but the final stage's sounds or burst below
            // still run during this call.
            discard();
        }

        setPos(anchor);
        if (kind == NET) {
            if (stage == 10) {
                sound(
                        level,
                        position(),
                        "minecraft:item.crossbow.loading_start",
                        1.5F,
                        -4.0F
                );
            }
            if (stage == 20) {
                sound(
                        level,
                        position(),
                        "minecraft:block.stone_button.click_off",
                        1.5F,
                        2.0F
                );
            }
        } else if (kind == JUDGE) {
            if (stage == 20) {
                sound(
                        level,
                        position(),
                        "minecraft:block.piston.extend",
                        0.7F,
                        3.0F
                );
                sound(
                        level,
                        position(),
                        "minecraft:block.lever.click",
                        0.7F,
                        5.0F
                );
            }
            if (stage == 21) {
                sound(
                        level,
                        position(),
                        "minecraft:block.lever.click",
                        0.8F,
                        6.0F
                );
            }
            if (stage == 28) {
                sound(
                        level,
                        position(),
                        "minecraft:block.stone_button.click_on",
                        1.0F,
                        2.0F
                );
            }
            if (stage == 30) {
                sound(
                        level,
                        position(),
                        "minecraft:block.piston.contract",
                        1.0F,
                        2.0F
                );
            }
        } else if (stage == 20) {
            // For ICE and FLOWER, stage 20 is also the last stage, so the burst and the end happen
            // together.
            burst(level);
        }

        if (!terminal) {
            // Only non-final stages re-queue; the isRemoved check above stops any run that is
            // still queued.
            ServerEndTickTasks.schedule(level, getUUID());
        } else {
            ThermalShockReforged.LOGGER.debug(
                    "Combat item task completed: kind={}, stage={}, position={}, " +
                            "dimension={}",
                    kind,
                    stage,
                    anchor,
                    dimension
            );
        }
    }

    private void burst(ServerLevel level) {
        sound(level, position(), "flarecoreexplode", 1.0F, 1.0F);
        if (kind == FLOWER) {
            sound(
                    level,
                    position(),
                    "minecraft:block.rooted_dirt.break",
                    1.0F,
                    1.0F
            );
        }
        // ICE targets entity types tagged cryo_weak, and FLOWER, the only other kind that bursts,
        // targets cloro_weak.
        TagKey<EntityType<?>> weak = TagKey.create(
                Registries.ENTITY_TYPE,
                ResourceLocation.fromNamespaceAndPath(
                        "thermal_shock_reforged",
                        kind == ICE ? "cryo_weak" : "cloro_weak"
                )
        );
        // The box reaches 3 blocks from the task on each axis, so it is 6 blocks wide.
        List<Entity> targets = level.getEntitiesOfClass(
                Entity.class,
                new AABB(position(), position()).inflate(3.0),
                candidate -> candidate.getType().is(weak)
        );
        // Targets are handled nearest first.
        targets.sort(Comparator.comparingDouble(
                candidate -> candidate.distanceToSqr(position())
        ));
        for (Entity target : targets) {
            if (kind == ICE) {
                // Sets 600 frozen ticks on the target. Living targets also get slowness at
                // amplifier 9 (level X) and CRYO_VISUAL, both for 120 ticks.
                target.setTicksFrozen(600);
                if (target instanceof LivingEntity living) {
                    RemainingCombatState.applyCryoCooldown(living);
                    living.addEffect(new MobEffectInstance(
                            RemainingCombatContent.CRYO_VISUAL,
                            120,
                            0
                    ));
                    living.addEffect(new MobEffectInstance(
                            MobEffects.MOVEMENT_SLOWDOWN,
                            120,
                            9
                    ));
                }
            } else {
                double x = target.getX();
                // Sinks the target by its own eye height; a standing player at y 64 goes to about
                // y 62.38.
                double y = target.getY() - target.getEyeHeight();
                double z = target.getZ();
                if (target instanceof ServerPlayer player) {
                    // Players are moved through their connection so the client receives the new
                    // position, while other entities use teleportTo.
                    player.connection.teleport(
                            x,
                            y,
                            z,
                            target.getYRot(),
                            target.getXRot()
                    );
                    ThermalShockReforged.LOGGER.debug(
                            "Flower bomb player teleport completed: player={}, targetY={}",
                            player.getUUID(),
                            y
                    );
                } else {
                    target.teleportTo(x, y, z);
                }
            }
        }
        // Sends one particle at the task: TURQ_EXPLODE for ICE and MAGNETIC_BOOM otherwise.
        level.sendParticles(
                kind == ICE
                        ? SanctumContent.TURQ_EXPLODE.get()
                        : CavebloomerContent.MAGNETIC_BOOM.get(),
                getX(),
                getY(),
                getZ(),
                1,
                0.001,
                0.001,
                0.001,
                0.0
        );
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Saves everything endTick needs to resume after a reload.
        tag.putInt("CombatItemKind", kind);
        tag.putInt("CombatItemElapsed", elapsed);
        tag.putBoolean("CombatItemArmed", armed);
        tag.putDouble("CombatItemX", anchor.x);
        tag.putDouble("CombatItemY", anchor.y);
        tag.putDouble("CombatItemZ", anchor.z);
        tag.putString("CombatItemDimension", dimension);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        kind = tag.getInt("CombatItemKind");
        elapsed = tag.getInt("CombatItemElapsed");
        anchor = new Vec3(
                tag.getDouble("CombatItemX"),
                tag.getDouble("CombatItemY"),
                tag.getDouble("CombatItemZ")
        );
        dimension = tag.getString("CombatItemDimension");
        // A loaded task is re-armed only if it was saved armed, its kind is known, elapsed is at
        // least 0 and below the last stage, all three coordinates are present and finite, and the
        // dimension parses. For example, a saved JUDGE task with elapsed 30 loads unarmed and is
        // discarded on its first tick.
        armed = tag.getBoolean("CombatItemArmed") &&
                kind >= ICE &&
                kind <= JUDGE &&
                elapsed >= 0 &&
                elapsed < (kind == JUDGE ? 30 : 20) &&
                tag.contains("CombatItemX") &&
                tag.contains("CombatItemY") &&
                tag.contains("CombatItemZ") &&
                Double.isFinite(anchor.x) &&
                Double.isFinite(anchor.y) &&
                Double.isFinite(anchor.z) &&
                ResourceLocation.tryParse(dimension) != null;
    }
}
