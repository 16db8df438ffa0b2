/*
 * Runs the timed eating of a ferro cake as an invisible entity that keeps its own state and saves
 * it with the world. `begin` checks the cake and player, marks the cake as being eaten by writing
 * a slice count of 1 and this task's UUID token, spawns the entity and feeds the player the first
 * bite. When the entity is added to a server level, and again on every tick, it queues itself with
 * `ServerEndTickTasks`. Each `endTick` call counts down; the task has three phases of five calls
 * each. Every finished phase plays a bite sound and feeds the owner, and the third phase removes
 * the cake block if the block still carries this task's token.
 */
package com.hp.thermalshockreforged.content.food;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.decor.geo.FerroCakeBlock;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorBlockEntity;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class FerroCakeConsumption extends Entity implements ServerEndTickTask {
    private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister
            .create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    /**
     * The entity type cannot be summoned and is fire immune. It has a 0.01 box, a client tracking
     * range of 0 and an update interval of 20.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<FerroCakeConsumption>> TYPE = TYPES.register(
            "ferro_cake_consumption",
            () -> EntityType.Builder.<FerroCakeConsumption>of(FerroCakeConsumption::new, MobCategory.MISC)
                    .noSummon().fireImmune().sized(0.01F, 0.01F).clientTrackingRange(0)
                    .updateInterval(20).build("thermal_shock_reforged:ferro_cake_consumption"));

    /**
     * The key in the cake's persistent data that holds the UUID of the task that claimed it.
     */
    private static final String TOKEN = "FerroCakeConsumption";
    private UUID owner;
    /**
     * The owner's death count at the start; a different count later means the owner has died
     * since, and feeding stops.
     */
    private int ownerDeaths;
    private BlockPos anchor = BlockPos.ZERO;
    private String dimension = "";
    private int phase = 1;
    /**
     * The `endTick` calls left in the current phase; each phase starts at 5.
     */
    private int remaining = 5;
    private boolean armed;
    private boolean consumed;

    public FerroCakeConsumption(EntityType<? extends FerroCakeConsumption> type, Level level) {
        super(type, level);
        // Set again after loading, because the entity only marks a position and must not move or
        // fall.
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public static void register(IEventBus bus) {
        TYPES.register(bus);
    }

    /**
     * Returns false and changes nothing if the player is dead, the block entity is not this ferro
     * cake, or the cake's slice count is already 1. A cake that another task is eating has that
     * count, so a second `begin` on it is refused.
     */
    public static boolean begin(ServerLevel level, BlockPos pos, GeoDecorBlockEntity cake, ServerPlayer player) {
        if (!player.isAlive() || cake.kind != GeoDecorKind.FERRO_CAKE
                || level.getBlockEntity(pos) != cake
                || cake.getPersistentData().getDouble("slicecount") == 1.0D) {
            return false;
        }
        FerroCakeConsumption task = TYPE.get().create(level);
        if (task == null) {
            return false;
        }
        task.owner = player.getUUID();
        task.ownerDeaths = player.getStats().getValue(Stats.CUSTOM, Stats.DEATHS);
        task.anchor = pos.immutable();
        task.dimension = level.dimension().location().toString();
        task.armed = true;
        task.setPos(pos.getX(), pos.getY(), pos.getZ());
        CompoundTag cakeData = cake.getPersistentData();
        // The old slice count and token are kept so they can be put back if spawning fails.
        net.minecraft.nbt.Tag previousSlice = cakeData.get("slicecount");
        net.minecraft.nbt.Tag previousToken = cakeData.get(TOKEN);
        cakeData.putDouble("slicecount", 1.0D);
        cakeData.putUUID(TOKEN, task.getUUID());
        cake.setChanged();
        // On failure the cake is restored only if it is still the same block entity and still
        // holds this task's token; otherwise it is left as it is.
        if (!level.addFreshEntity(task) || level.getBlockEntity(pos) != cake) {
            task.discard();
            // Roll the cake back to its previous state if it still carries this task's token
            if (level.getBlockEntity(pos) == cake && cakeData.hasUUID(TOKEN)
                    && cakeData.getUUID(TOKEN).equals(task.getUUID())) {
                if (previousSlice == null) {
                    cakeData.remove("slicecount");
                } else {
                    cakeData.put("slicecount", previousSlice);
                }
                if (previousToken == null) {
                    cakeData.remove(TOKEN);
                } else {
                    cakeData.put(TOKEN, previousToken);
                }
                cake.setChanged();
            }
            return false;
        }
        // Sends the changed block entity data to clients before the animation state is set.
        level.sendBlockUpdated(pos, level.getBlockState(pos), level.getBlockState(pos), Block.UPDATE_ALL);
        level.playSound(null, pos, SoundEvents.HONEY_BLOCK_BREAK, SoundSource.NEUTRAL, 1.0F, 1.0F);
        level.playSound(null, pos, BuiltInRegistries.SOUND_EVENT.get(
                ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "nomnomnom")),
                SoundSource.NEUTRAL, 0.8F, 1.0F);
        level.setBlock(pos, level.getBlockState(pos)
                .setValue(FerroCakeBlock.CAKE_ANIMATION, 1), Block.UPDATE_ALL);
        // First bite happens right away; each of the three later phase ends adds one more, so the
        // owner is fed four times in all.
        feed(player);
        // Gives Resistance II for 260 ticks, since amplifier 1 is level II.
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 260, 1));
        ThermalShockReforged.LOGGER.debug(
                "Ferro cake consumption started: player={}, position={}, dimension={}, task={}",
                player.getUUID(), pos, task.dimension, task.getUUID());
        return true;
    }

    private static void feed(ServerPlayer player) {
        player.getFoodData().eat(3, 0.5F);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public boolean canChangeDimensions(Level from, Level to) {
        return false;
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // An entity loaded as unarmed or already consumed is not queued, and its first tick
        // discards it.
        if (armed && !consumed && level() instanceof ServerLevel server) {
            ServerEndTickTasks.schedule(server, this.getUUID());
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel server)) {
            return;
        }
        // An entity that is disarmed, finished or found in a dimension other than the one it
        // recorded is discarded rather than run.
        if (!armed || consumed || !dimension.equals(server.dimension().location().toString())) {
            discard();
            return;
        }
        // Pins the entity back to the cake's position every tick.
        setPos(anchor.getX(), anchor.getY(), anchor.getZ());
        ServerEndTickTasks.schedule(server, this.getUUID());
    }

    @Override
    public void endTick(ServerLevel level) {
        if (isRemoved() || !armed || consumed
                || !dimension.equals(level.dimension().location().toString())) {
            discard();
            return;
        }
        // The countdown goes from 5 to 4, 3, 2 and 1, and each step queues the task again. The
        // fifth call brings it to 0 and ends the phase.
        if (--remaining > 0) {
            ServerEndTickTasks.schedule(level, this.getUUID());
            return;
        }
        // Each of the three phases ends with a bite; the last one removes the cake
        int current = phase;
        // Phase 3 finishes the task; phases 1 and 2 move on to the next phase with a fresh count
        // of 5.
        if (current == 3) {
            consumed = true;
            discard();
        } else {
            phase++;
            remaining = 5;
            ServerEndTickTasks.schedule(level, this.getUUID());
        }
        // The block is removed only if it is still a ferro cake and its token equals this task's
        // UUID, so a cake replaced or claimed by another task is left alone.
        if (current == 3 && level.getBlockState(anchor).is(
                GeoDecorContent.block(GeoDecorKind.FERRO_CAKE))
                && level.getBlockEntity(anchor) instanceof GeoDecorBlockEntity cake) {
            CompoundTag data = cake.getPersistentData();
            if (data.hasUUID(TOKEN) && data.getUUID(TOKEN).equals(this.getUUID())) {
                level.setBlock(anchor, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        // Pitch is the finished phase plus one: 2 after phase 1, 3 after phase 2 and 4 after phase
        // 3.
        level.playSound(null, anchor, SoundEvents.HONEY_BLOCK_BREAK, SoundSource.NEUTRAL,
                1.0F, current + 1);
        if (current == 3) {
            level.playSound(null, anchor, SoundEvents.PLAYER_BURP, SoundSource.NEUTRAL, 1.0F, 1.0F);
        }
        // Feeding is skipped if the owner is offline, dead, or has died since `begin`, which shows
        // as a changed death count.
        ServerPlayer player = owner == null ? null : level.getServer().getPlayerList().getPlayer(owner);
        if (player != null && player.isAlive()
                && player.getStats().getValue(Stats.CUSTOM, Stats.DEATHS) == ownerDeaths) {
            feed(player);
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (owner != null) {
            tag.putUUID("CakeOwner", owner);
        }
        tag.putInt("CakeOwnerDeaths", ownerDeaths);
        tag.putLong("CakeAnchor", anchor.asLong());
        tag.putString("CakeDimension", dimension);
        tag.putInt("CakePhase", phase);
        tag.putInt("CakeRemaining", remaining);
        tag.putBoolean("CakeArmed", armed);
        tag.putBoolean("CakeConsumed", consumed);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        owner = tag.hasUUID("CakeOwner") ? tag.getUUID("CakeOwner") : null;
        // Loaded values are kept in range: a negative death count becomes 0, phase is clamped to 1
        // to 3, and the remaining count to 1 to 5. For example, missing keys read as 0 and give
        // phase 1 with one call left.
        ownerDeaths = Math.max(0, tag.getInt("CakeOwnerDeaths"));
        anchor = BlockPos.of(tag.getLong("CakeAnchor"));
        dimension = tag.getString("CakeDimension");
        phase = Math.clamp(tag.getInt("CakePhase"), 1, 3);
        remaining = Math.clamp(tag.getInt("CakeRemaining"), 1, 5);
        // The task is only armed again if it had an owner, a numeric anchor entry and a dimension
        // string that parses as a resource location.
        armed = tag.getBoolean("CakeArmed") && owner != null && tag.contains("CakeAnchor", Tag.TAG_ANY_NUMERIC)
                && ResourceLocation.tryParse(dimension) != null;
        consumed = tag.getBoolean("CakeConsumed");
        this.noPhysics = true;
        this.setNoGravity(true);
    }
}
