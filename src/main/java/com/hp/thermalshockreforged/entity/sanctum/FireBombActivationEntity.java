/*
 * Runs a fire bomb as an entity with no physics or gravity that counts down and then detonates at
 * a fixed anchor. submit creates and arms it, and onAddedToLevel and each tick hand its UUID to
 * ServerEndTickTasks, which calls endTick, where the countdown in remaining runs down. At zero it
 * marks itself consumed, removes itself, sets nearby PYRO_WEAK entities on fire and breaks surge
 * pylons at and above the anchor. The anchor, dimension, countdown and flags are saved and
 * reloaded so a pending bomb resumes, and a dimension mismatch or cleared armed flag discards it
 * instead.
 */
package com.hp.thermalshockreforged.entity.sanctum;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;
import com.hp.thermalshockreforged.entity.cavebloomer.CavebloomerContent;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class FireBombActivationEntity extends Entity implements ServerEndTickTask {
    /**
     * Entity types carrying this tag are the only ones endTick sets on fire.
     */
    private static final TagKey<EntityType<?>> PYRO_WEAK = TagKey.create(
            Registries.ENTITY_TYPE,
            ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "pyro_weak"));
    private Vec3 anchor = Vec3.ZERO;
    /**
     * Dimension id as a string; tick and endTick compare it with the current level's id and
     * discard the entity on any mismatch.
     */
    private String dimension = "";
    /**
     * Counts endTick calls down from 20: the first call takes it from 20 to 19 and the twentieth
     * from 1 to 0, which detonates.
     */
    private int remaining = 20;
    /**
     * armed is set only by submit or by a load whose data passes the checks in
     * readAdditionalSaveData; consumed is set just before detonation so any later tick or endTick
     * discards instead of firing again.
     */
    private boolean armed, consumed;

    public FireBombActivationEntity(EntityType<? extends FireBombActivationEntity> type, Level level) {
        super(type, level);
        noPhysics = true;
        setNoGravity(true);
    }

    /**
     * Returns false when the entity type yields no instance or the level refuses it; FireBombItem
     * uses that result to decide whether to spend the item.
     */
    public static boolean submit(ServerLevel level, Vec3 position) {
        FireBombActivationEntity task = SanctumContent.FIRE_BOMB_ACTIVATION.get().create(level);
        if (task == null) return false;
        task.anchor = position;
        task.setPos(position);
        task.dimension = level.dimension().location().toString();
        task.armed = true;
        return level.addFreshEntity(task);
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override public boolean canChangeDimensions(Level from, Level to) { return false; }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Queues the first end-of-tick callback as soon as the entity joins a server level,
        // including when a saved, armed and unconsumed bomb is loaded back.
        if (armed && !consumed && level() instanceof ServerLevel server)
            ServerEndTickTasks.schedule(server, getUUID());
    }

    @Override
    public void tick() {
        super.tick();
        if (level() instanceof ServerLevel server) {
            // Only the server side acts; an unarmed, spent or relocated task is removed rather
            // than kept ticking.
            if (!armed || consumed || !dimension.equals(server.dimension().location().toString())) {
                discard();
                return;
            }
            // Keeps the entity's own position on the anchor in case anything has moved it.
            setPos(anchor);
            ServerEndTickTasks.schedule(server, getUUID());
        }
    }

    @Override
    public void endTick(ServerLevel level) {
        // The isRemoved check stops a callback queued before removal from detonating.
        if (isRemoved() || !armed || consumed
                || !dimension.equals(level.dimension().location().toString())) {
            discard();
            return;
        }
        // Not yet at zero: queue another callback and wait.
        if (--remaining > 0) {
            ServerEndTickTasks.schedule(level, getUUID());
            return;
        }
        // Flagging consumed and discarding before the effects means no other path can treat this
        // bomb as live again.
        consumed = true;
        discard();
        level.playSound(null, BlockPos.containing(anchor),
                BuiltInRegistries.SOUND_EVENT.get(
                        ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "flarecoreexplode")),
                SoundSource.NEUTRAL, 1.0F, 1.0F);
        // The search box is the anchor point grown by 3 blocks each way, a 6-block cube, filtered
        // to PYRO_WEAK types; each match burns for 300 seconds.
        for (Entity entity : level.getEntitiesOfClass(Entity.class,
                new AABB(anchor, anchor).inflate(3.0), target -> target.getType().is(PYRO_WEAK))) {
            entity.igniteForSeconds(300.0F);
        }
        level.sendParticles(CavebloomerContent.RED_EXPLODE.get(), anchor.x, anchor.y, anchor.z,
                1, 0.001, 0.001, 0.001, 0.0);
        int pylons = 0;
        // Breaks surge pylons inside an ellipsoid reaching 2 blocks sideways and 3 blocks up
        for (int y = 0; y < 3; y++)
            for (int x = -2; x <= 2; x++)
                for (int z = -2; z <= 2; z++) {
                    // Worked values: (2,0,0) gives 1.0 and is kept, (2,1,0) gives about 1.11 and
                    // is skipped, (1,2,1) gives 0.25 + 0.44 + 0.25, about 0.94, and is kept; y
                    // only runs 0 to 2, so nothing below the anchor layer is touched.
                    double distance = (x * x) / 4.0 + (y * y) / 9.0 + (z * z) / 4.0;
                    if (distance > 1.0) continue;
                    BlockPos pos = BlockPos.containing(anchor.x + x, anchor.y + y, anchor.z + z);
                    if (!level.getBlockState(pos).is(GeoDecorContent.block(GeoDecorKind.SURGE_PYLON)))
                        continue;
                    // Only a block that was actually destroyed counts toward pylons and yields
                    // drops; destroyBlock is told not to drop the block's own loot, so the only
                    // drops are the cores and experience spawned here.
                    if (level.destroyBlock(pos, false)) {
                        pylons++;
                        if (level.getGameRules().getBoolean(GameRules.RULE_DOBLOCKDROPS)) {
                            for (int i = 0; i < ThreadLocalRandom.current().nextInt(1, 4); i++) {
                                // Pylon cores appear at the broken block's offset and cannot be
                                // picked up for 10 ticks.
                                ItemEntity item = new ItemEntity(level, anchor.x + x, anchor.y + y,
                                        anchor.z + z,
                                        new ItemStack(GeoDecorContent.item(GeoDecorKind.PYLON_CORE)));
                                item.setPickUpDelay(10);
                                level.addFreshEntity(item);
                            }
                            // Each broken pylon also yields one orb worth 10 to 24 experience,
                            // only when block drops are enabled.
                            level.addFreshEntity(new ExperienceOrb(level, anchor.x + x, anchor.y + y,
                                    anchor.z + z,
                                    ThreadLocalRandom.current().nextInt(10, 25)));
                        }
                    }
                }
        ThermalShockReforged.LOGGER.debug(
                "Fire bomb detonation completed: position={}, dimension={}, pylons={}",
                anchor, dimension, pylons);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Key names here must match those read back in readAdditionalSaveData.
        tag.putDouble("FireBombX", anchor.x);
        tag.putDouble("FireBombY", anchor.y);
        tag.putDouble("FireBombZ", anchor.z);
        tag.putString("FireBombDimension", dimension);
        tag.putInt("FireBombRemaining", remaining);
        tag.putBoolean("FireBombArmed", armed);
        tag.putBoolean("FireBombConsumed", consumed);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        anchor = new Vec3(tag.getDouble("FireBombX"), tag.getDouble("FireBombY"),
                tag.getDouble("FireBombZ"));
        dimension = tag.getString("FireBombDimension");
        // Clamping to 1..20 means a loaded bomb always waits at least one endTick and never longer
        // than a fresh one.
        remaining = Math.clamp(tag.getInt("FireBombRemaining"), 1, 20);
        consumed = tag.getBoolean("FireBombConsumed");
        // A load re-arms only if the saved flag was true, all three coordinates are finite and the
        // dimension string parses as a resource location; otherwise the next tick discards it.
        armed = tag.getBoolean("FireBombArmed") && Double.isFinite(anchor.x)
                && Double.isFinite(anchor.y) && Double.isFinite(anchor.z)
                && ResourceLocation.tryParse(dimension) != null;
    }
}
