/*
 * Drives legacy-content mobs and items inside the shared ModHost server level and checks what they
 * do. It covers a spectre's melee being turned into a whistler note shot, a sola setting its
 * target alight, an amaljelly canister catching a lil jelly and releasing it onto a block, and a
 * lil jelly damaging an effigy on its own. Each test works at its own offset from BASE so its box
 * searches only find its own entities. Each test discards what it spawned before returning.
 */
package com.hp.thermalshockreforged.entity.legacy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import org.junit.jupiter.api.Test;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.entity.effigy.EffigyContent;
import com.hp.thermalshockreforged.entity.effigy.EffigyEntity;
import com.hp.thermalshockreforged.entity.orb.WhistlerNoteEntity;
import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

class LegacyTest {
    /**
     * Every position in this class is an offset from here: north 20 for the sola, north 40 and 60
     * for the canister, and north 80 for the lil jelly.
     */
    private static final BlockPos BASE = new BlockPos(10900, 70, 9000);

    /**
     * Gives the player a random UUID so repeated calls never clash, and centres it on the block.
     * Gravity is off so it keeps the requested height between server ticks. It must be added to
     * the level before mobs and entity searches can see it.
     */
    private static ServerPlayer player(ServerLevel level, BlockPos pos) {
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "tester"), ClientInformation.createDefault());
        player.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        player.setNoGravity(true);
        level.addNewPlayer(player);
        return player;
    }

    /** A hit: the damage mixins post the attempt at the head of hurt, which goes on only if it stands. */
    private static boolean attempt(LivingEntity target, DamageSource source, float amount) {
        return target.hurt(source, amount);
    }

    @Test
    void spectreMeleeBecomesAWhistlerNoteShot() {
        ServerLevel level = ModHost.level();
        SpectreEntity spectre = LegacyContent.SPECTRE.get().spawn(level, BASE, MobSpawnType.MOB_SUMMONED);
        spectre.setNoAi(true);
        ServerPlayer player = player(level, BASE.east(4));
        // Health is recorded first so the test can show that the refused hit cost nothing.
        float full = player.getHealth();
        // A false result means the damage never went through. The next assertion confirms that no
        // health was taken, and the following lines show the spectre fired a note instead.
        assertFalse(attempt(player, spectre.damageSources().mobAttack(spectre), 3.0F));
        assertEquals(full, player.getHealth());
        // The box is three blocks out from the spectre's block, while the player stands four
        // blocks east. The note is found near its source, which is where the spectre spawned it.
        List<WhistlerNoteEntity> notes = level.getEntitiesOfClass(WhistlerNoteEntity.class, new AABB(BASE).inflate(3));
        assertEquals(1, notes.size());
        assertEquals(spectre, notes.get(0).getOwner());
        // The note is discarded along with the mobs so it cannot turn up in a later test's search
        // box.
        notes.get(0).discard();
        spectre.discard();
        player.discard();
    }

    @Test
    void solaHitsSetTheTargetOnFire() {
        ServerLevel level = ModHost.level();
        SolaEntity sola = LegacyContent.SOLA.get().spawn(level, BASE.north(20), MobSpawnType.MOB_SUMMONED);
        sola.setNoAi(true);
        ServerPlayer player = player(level, BASE.north(20).east(2));
        // The hit's return value is ignored here. Only the burn matters: 80 fire ticks, which is
        // four seconds at 20 ticks per second.
        attempt(player, sola.damageSources().mobAttack(sola), 2.0F);
        assertEquals(80, player.getRemainingFireTicks());
        sola.discard();
        player.discard();
    }

    @Test
    void emptyCanisterCapturesALilJellyAndTheFilledOneReleasesIt() {
        ServerLevel level = ModHost.level();
        LilJellyEntity jelly = LegacyContent.LIL_JELLY.get().spawn(level, BASE.north(40), MobSpawnType.MOB_SUMMONED);
        jelly.setNoAi(true);
        ServerPlayer player = player(level, BASE.north(40).east(2));
        // The empty canister is looked up by its registry name in MaterialContent, not through a
        // field in LegacyContent.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(MaterialContent.items().get("empty_amaljelly_canister").get()));
        // Using the empty canister on the jelly removes the jelly and replaces the held stack with
        // a filled AMALJELLY_CANISTER.
        player.interactOn(jelly, InteractionHand.MAIN_HAND);
        assertTrue(jelly.isRemoved());
        assertTrue(player.getMainHandItem().is(LegacyContent.AMALJELLY_CANISTER.get()));

        // The release block is 20 blocks further north than the capture spot, so the jelly that
        // turns up can only have come from the canister.
        BlockPos floor = BASE.north(60);
        // Using the filled canister on the top face of the floor block turns the held stack back
        // into an empty canister. It also releases exactly one lil jelly within one block of the
        // space above the floor.
        player.getMainHandItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(floor), Direction.UP, floor, false)));
        assertTrue(player.getMainHandItem().is(MaterialContent.items().get("empty_amaljelly_canister").get()));
        List<LilJellyEntity> released = level.getEntitiesOfClass(LilJellyEntity.class, new AABB(floor.above()).inflate(1));
        assertEquals(1, released.size());
        released.get(0).discard();
        player.discard();
    }

    @Test
    void lilJellyShootsAtAMonsterInRange() {
        ServerLevel level = ModHost.level();
        LilJellyEntity jelly = LegacyContent.LIL_JELLY.get().spawn(level, BASE.north(80), MobSpawnType.MOB_SUMMONED);
        // The AI is left on because the jelly has to find and shoot its target by itself. Only
        // gravity is turned off, so it stays level with the effigy.
        jelly.setNoGravity(true);
        jelly.setPersistenceRequired(); // no player near: keep it from despawning
        // The effigy is a still target three blocks east. With no AI and no gravity it neither
        // moves nor falls, so only the jelly's shots can change its health.
        EffigyEntity monster = EffigyContent.EFFIGY.get().spawn(level, BASE.north(80).east(3), MobSpawnType.MOB_SUMMONED);
        monster.setNoAi(true);
        monster.setNoGravity(true);
        monster.setPersistenceRequired();
        // Runs up to 200 full server ticks and stops on the first tick the effigy has lost any
        // health. The supplier always answers true, so each tick is given time to run in full.
        for (int i = 0; i < 200 && monster.getHealth() == monster.getMaxHealth(); i++) ModHost.get().server.tickServer(() -> true);
        assertTrue(monster.getHealth() < monster.getMaxHealth());
        jelly.discard();
        monster.discard();
    }
}
