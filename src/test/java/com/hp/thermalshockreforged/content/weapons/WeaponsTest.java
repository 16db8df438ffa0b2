/*
 * Exercises weapons from WeaponContent using server players and pigs in the shared ModHost level.
 * The tests cover melee blocking, reach bonuses, swing and use actions, charged releases,
 * ammunition drawn from inventory slots and the projectiles or entities each weapon leaves behind.
 * Each player is placed 20 blocks further along X than the last, so tests in one run stay apart.
 * tick advances the whole server, letting delayed effects and held-use firing play out. Tests
 * discard what they spawned because the level is shared.
 */
package com.hp.thermalshockreforged.content.weapons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.content.status.ParryingStatus;
import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.content.tools.ToolsContent;
import com.mojang.authlib.GameProfile;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.minecraft.world.entity.projectile.Projectile;
import com.hp.thermalshockreforged.entity.projectile.MagneticBombEntity;
import net.minecraft.world.effect.MobEffects;
import com.hp.thermalshockreforged.entity.projectile.ProjectileContent;
import com.hp.thermalshockreforged.entity.weaponcore.FlareGunCoreEntity;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.item.ItemStack;
import com.hp.thermalshockreforged.entity.projectile.LiteprismDiskProjectileEntity;
import net.minecraft.world.phys.AABB;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.entity.ZapWarningEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class WeaponsTest {
    /**
     * Static and shared by every test: each call to player adds 20 before placing, so the first
     * player stands at X 10220, the next at 10240, and so on.
     */
    private static double x = 10200;

    /**
     * Places the player in a fresh X column at y 70, z 9000. Gravity is off so it stays put while
     * the server ticks, and it is added to the level so ticks and searches reach it.
     */
    private static ServerPlayer player(ServerLevel level) {
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "weapons"), ClientInformation.createDefault());
        player.setPos(x += 20, 70, 9000);
        player.setNoGravity(true);
        level.addFreshEntity(player);
        return player;
    }

    /**
     * Puts a pig one block east of the given entity, along +X, with gravity off. Tests that turn
     * the player to yaw -90 face this pig. Health checks against 10 rest on a pig's default
     * maximum health.
     */
    private static Pig pig(ServerLevel level, ServerPlayer near) {
        Pig pig = EntityType.PIG.create(level);
        pig.setPos(near.getX() + 1, near.getY(), near.getZ());
        pig.setNoGravity(true);
        level.addFreshEntity(pig);
        return pig;
    }

    /**
     * Each call ticks the whole server through ModHost, so every player, mob and projectile in the
     * level advances together.
     */
    private static void tick(int n) {
        for (int i = 0; i < n; i++) ModHost.get().server.tickServer(() -> true);
    }

    @Test
    void aSelectedGunBlocksMeleeAndTheBoneSwordsReachEndsWhenDeselectedOrGivesWayToAHalberdsShorterOne() {
        ServerLevel level = ModHost.level();
        ServerPlayer player = player(level);
        Pig pig = pig(level, player);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(WeaponContent.VOLCANO.get()));
        // One tick with the volcano held lets the held-item state take effect. The pig still at 10
        // then shows the melee hit was blocked.
        tick(1);
        player.attack(pig);
        assertEquals(10, pig.getHealth(), "no melee while the volcano is selected");
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // Four ticks with an empty hand must be enough for melee to work again.
        tick(4);
        player.attack(pig);
        assertTrue(pig.getHealth() < 10);

        // Read with an empty hand, so the later checks measure the bone sword's +2 and the
        // halberd's +1 against it.
        double base = player.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ToolsContent.items().get("bone_sword").get()));
        tick(1);
        assertEquals(base + 2, player.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE));
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // Five ticks after deselecting must restore the range to exactly base.
        tick(5);
        assertEquals(base, player.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ToolsContent.items().get("bone_sword").get()));
        tick(1);
        // Switching straight from the bone sword to the halberd must drop the +2 and leave only
        // +1, so the two bonuses never stack.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(WeaponContent.BLOODSTONE_HALBERD.get()));
        tick(20);
        assertEquals(base + 1, player.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE));
        pig.discard();
        player.discard();
    }

    @Test
    void swingingTheBlindingLanternHurtsAndStunsWhatIsNearThenCoolsDown() {
        ServerLevel level = ModHost.level();
        ServerPlayer player = player(level);
        Pig pig = pig(level, player);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(WeaponContent.BLINDING_LANTERN.get()));
        // The swing alone, with no attack, must deal 3 (10 to 7) to the pig one block away, stun
        // it at amplifier 1 and start the lantern's cooldown.
        player.swing(InteractionHand.MAIN_HAND);
        assertEquals(7, pig.getHealth());
        assertEquals(1, pig.getEffect(StatusContent.STUNNED).getAmplifier());
        assertTrue(player.getCooldowns().isOnCooldown(WeaponContent.BLINDING_LANTERN.get()));
        pig.discard();
        player.discard();
    }

    @Test
    void anOverchargedHiVoltLancePulsesDamageAroundItsWielderThenElectrifies() {
        ServerLevel level = ModHost.level();
        ServerPlayer player = player(level);
        Pig pig = pig(level, player);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(WeaponContent.HI_VOLT_LANCE.get()));
        // Use starts the charge, and 20 held ticks reach the overcharged state before release.
        player.getMainHandItem().use(level, player, InteractionHand.MAIN_HAND);
        tick(20);
        player.releaseUsingItem();
        assertTrue(pig.getHealth() < 10, "the overcharged release pulses at once");
        // The pulse hurts at release, but Electrified appears only after a delay, seen after
        // another 20 ticks.
        assertFalse(pig.hasEffect(StatusContent.ELECTRIFIED));
        tick(20);
        assertTrue(pig.hasEffect(StatusContent.ELECTRIFIED));
        pig.discard();
        player.discard();
    }

    @Test
    void aLiteprismDiskIsThrownAsAProjectile() {
        ServerLevel level = ModHost.level();
        ServerPlayer player = player(level);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(WeaponContent.LITEPRISM_DISK.get(), 3));
        // One use throws a single disk and takes one from the stack of three. The box of 4 around
        // the player finds the disk before any tick moves it away.
        player.getMainHandItem().use(level, player, InteractionHand.MAIN_HAND);
        assertEquals(2, player.getMainHandItem().getCount());
        var disks = level.getEntitiesOfClass(LiteprismDiskProjectileEntity.class, new AABB(player.blockPosition()).inflate(4), e -> true);
        assertEquals(1, disks.size());
        disks.forEach(LiteprismDiskProjectileEntity::discard);
        player.discard();
    }

    @Test
    void aDiskResonanceHurtsWhatStandsNearTheCoreButNotTheThrower() {
        ServerLevel level = ModHost.level();
        ServerPlayer player = player(level);
        Pig pig = pig(level, player);
        // Submitted at the player's own position with the player as thrower. The pig one block off
        // must be hurt while the thrower keeps full health.
        DiskResonanceEntity.submit(level, player.position(), player);
        assertTrue(pig.getHealth() < pig.getMaxHealth());
        assertEquals(player.getMaxHealth(), player.getHealth());
        pig.discard();
        player.discard();
    }

    @Test
    void sneakingWithTheMagneticCrossbowZoomsInStandingStillUntilReleased() {
        ServerLevel level = ModHost.level();
        ServerPlayer player = player(level);
        double base = player.getAttributeValue(Attributes.MOVEMENT_SPEED);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(WeaponContent.MAGNETIC_CROSSBOW.get()));
        player.setShiftKeyDown(true);
        // One tick with the crossbow held while sneaking must set movement speed to exactly 0.
        tick(1);
        assertEquals(0, player.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
        player.setShiftKeyDown(false);
        // Two ticks after the sneak ends, speed must return exactly to base.
        tick(2);
        assertEquals(base, player.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
        player.discard();
    }

    @Test
    void theBuzzsawSwingCutsWhatIsRightInFront() {
        ServerLevel level = ModHost.level();
        ServerPlayer player = player(level);
        player.setYRot(-90); // looking towards +X, where the pig stands
        Pig pig = pig(level, player);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(WeaponContent.BUZZSAW.get()));
        // The swing alone must cut the pig ahead for 2 (10 to 8) and put the buzzsaw on cooldown.
        player.swing(InteractionHand.MAIN_HAND);
        assertEquals(8, pig.getHealth());
        assertTrue(player.getCooldowns().isOnCooldown(WeaponContent.BUZZSAW.get()));
        pig.discard();
        player.discard();
    }

    @Test
    void aSneakingSwingOfTheLiteprismSwordCastsASupernovaTenBlocksAhead() {
        ServerLevel level = ModHost.level();
        ServerPlayer player = player(level);
        player.setYRot(-90);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(WeaponContent.LITEPRISM_SWORD.get()));
        // A box reaching 14 blocks each way holds a nova placed 10 blocks ahead.
        AABB ahead = new AABB(player.blockPosition()).inflate(14);
        player.swing(InteractionHand.MAIN_HAND);
        // A swing without sneaking must spawn no supernova.
        assertTrue(level.getEntitiesOfClass(Entity.class, ahead, e -> e.getType() == WeaponContent.PRISMATIC_SUPERNOVA.get()).isEmpty());
        player.setShiftKeyDown(true);
        player.swing(InteractionHand.MAIN_HAND);
        var novas = level.getEntitiesOfClass(Entity.class, ahead, e -> e.getType() == WeaponContent.PRISMATIC_SUPERNOVA.get());
        assertEquals(1, novas.size());
        // Yaw -90 looks along +X, so the nova's X should be the player's X plus 10, within one
        // block.
        assertEquals(player.getX() + 10, novas.get(0).getX(), 1.0);
        novas.forEach(Entity::discard);
        player.discard();
    }

    @Test
    void theShockStickElectrifiesItsVictimAndAChargedKnightsEdgeHitExplodes() {
        ServerLevel level = ModHost.level();
        ServerPlayer player = player(level);
        Pig shocked = pig(level, player);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(WeaponContent.SHOCK_STICK.get()));
        player.attack(shocked);
        // After six ticks the stick's hit must have left Electrified at amplifier 1.
        tick(6);
        assertEquals(1, shocked.getEffect(StatusContent.ELECTRIFIED).getAmplifier());
        shocked.discard();

        Pig struck = pig(level, player);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(WeaponContent.KNIGHTS_EDGE.get()));
        // Using the Knight's Edge must put the player into Parrying, and a parried hit then grants
        // the charge.
        player.getMainHandItem().use(level, player, InteractionHand.MAIN_HAND);
        assertTrue(player.hasEffect(StatusContent.PARRYING));
        ParryingStatus.beforeArmor(player); // a parried hit, as the status mixins report it
        assertTrue(player.hasEffect(StatusContent.KNIGHTS_EDGE_CHARGE));
        player.attack(struck);
        // The attack spends the charge at once, but its impact lands later, checked after six
        // ticks.
        assertFalse(player.hasEffect(StatusContent.KNIGHTS_EDGE_CHARGE));
        tick(6);
        assertTrue(struck.isDeadOrDying(), "the delayed impact deals 10");
        struck.discard();
        player.discard();
    }

    private static ItemStack rounds(String id, int count) {
        // Builds a stack of the named material item; tests place these in inventory slots as
        // ammunition.
        return new ItemStack(MaterialContent.items().get(id).get(), count);
    }

    private static long count(ServerLevel level, ServerPlayer player, EntityType<?> type) {
        // Counts the player's projectiles of the given type via shots.
        return shots(level, player, type).size();
    }

    private static List<Projectile> shots(ServerLevel level, ServerPlayer player, EntityType<?> type) {
        // Searches 64 blocks around the player and keeps only projectiles of the given type owned
        // by that player. Shots from the other players each test creates are never counted.
        return level.getEntitiesOfClass(Projectile.class, new AABB(player.blockPosition()).inflate(64),
                e -> e.getType() == type && e.getOwner() == player);
    }

    @Test
    void theRifleFiresOneRoundPerUseTheHailfallKeepsFiringAndNoAmmoOnlyClicks() {
        ServerLevel level = ModHost.level();
        ServerPlayer rifleman = player(level);
        rifleman.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(WeaponContent.FLINTSTEEL_RIFLE.get()));
        // The rounds sit in slot 1, not the hand, so the rifle must find and draw them from the
        // inventory.
        rifleman.getInventory().setItem(1, rounds("specialized_round", 10));
        rifleman.getMainHandItem().use(level, rifleman, InteractionHand.MAIN_HAND);
        tick(8);
        // Eight ticks of held use must yield exactly one bullet and one spent round (10 to 9): one
        // shot per use.
        assertEquals(1, count(level, rifleman, WeaponContent.FLINTSTEEL_RIFLE_BULLET.get()));
        assertEquals(9, rifleman.getInventory().getItem(1).getCount());
        rifleman.releaseUsingItem();

        ServerPlayer gunner = player(level);
        gunner.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(WeaponContent.HAILFALL.get()));
        gunner.getInventory().setItem(1, rounds("specialized_round", 10));
        gunner.getMainHandItem().use(level, gunner, InteractionHand.MAIN_HAND);
        tick(9);
        long fired = count(level, gunner, WeaponContent.HAILFALL_BULLET.get());
        // However many shots the Hailfall fires in nine held ticks, each must spend exactly one
        // round.
        assertTrue(fired >= 2, "held use keeps firing");
        assertEquals(10 - fired, gunner.getInventory().getItem(1).getCount());
        gunner.releaseUsingItem();

        ServerPlayer dry = player(level);
        dry.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(WeaponContent.FLINTSTEEL_RIFLE.get()));
        // With no rounds anywhere, the rifle fires nothing but still goes on cooldown.
        dry.getMainHandItem().use(level, dry, InteractionHand.MAIN_HAND);
        assertEquals(0, count(level, dry, WeaponContent.FLINTSTEEL_RIFLE_BULLET.get()));
        assertTrue(dry.getCooldowns().isOnCooldown(WeaponContent.FLINTSTEEL_RIFLE.get()));
        for (ServerPlayer p : new ServerPlayer[] {rifleman, gunner, dry}) p.discard();
    }

    @Test
    void aChargedSpearThrustHurtsTheMobAheadWhileATapDoesNothing() {
        ServerLevel level = ModHost.level();
        ServerPlayer player = player(level);
        player.setYRot(-90);
        Pig pig = pig(level, player);
        pig.setPos(player.getX() + 2, player.getY() + 1, player.getZ()); // across the eye line
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(WeaponContent.RUBY_SPEAR.get()));
        player.getMainHandItem().use(level, player, InteractionHand.MAIN_HAND);
        tick(2);
        player.releaseUsingItem();
        // Released after two ticks, below the five-tick minimum, so the pig is untouched.
        assertEquals(10, pig.getHealth(), "a charge under 5 ticks is no thrust");
        player.getMainHandItem().use(level, player, InteractionHand.MAIN_HAND);
        // Twenty ticks of charge, then release, must deal 7 (10 to 3) to the pig two blocks ahead
        // and start the spear's cooldown.
        tick(20);
        player.releaseUsingItem();
        assertEquals(3, pig.getHealth(), 1e-4, "a full ruby spear thrust deals 7");
        assertTrue(player.getCooldowns().isOnCooldown(WeaponContent.RUBY_SPEAR.get()));
        pig.discard();
        player.discard();
    }

    @Test
    void theZapGauntletCallsAStrikeOnTheBlockLookedAtButNotIntoTheSky() {
        ServerLevel level = ModHost.level();
        ServerPlayer player = player(level);
        player.setPos(player.getX() + 0.5, player.getY(), player.getZ() + 0.5); // the ray runs down the block's middle
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(WeaponContent.ZAP_GAUNTLET.get()));
        player.setXRot(-90); // straight up: nothing to strike
        player.getMainHandItem().use(level, player, InteractionHand.MAIN_HAND);
        // Looking at open sky finds no block, so no strike is called and no cooldown starts.
        assertFalse(player.getCooldowns().isOnCooldown(WeaponContent.ZAP_GAUNTLET.get()));
        // Obsidian three blocks below the feet gives the downward ray a block to hit.
        BlockPos floor = player.blockPosition().below(3);
        level.setBlock(floor, Blocks.OBSIDIAN.defaultBlockState(), 3);
        player.setXRot(90);
        player.getMainHandItem().use(level, player, InteractionHand.MAIN_HAND);
        // The warning entity is expected in the block just above the struck floor.
        var zaps = level.getEntitiesOfClass(ZapWarningEntity.class, new AABB(floor.above()), e -> true);
        assertEquals(1, zaps.size());
        assertTrue(player.getCooldowns().isOnCooldown(WeaponContent.ZAP_GAUNTLET.get()));
        zaps.forEach(Entity::discard);
        // The floor goes back to air so the block does not stay in the shared level.
        level.setBlock(floor, Blocks.AIR.defaultBlockState(), 3);
        player.discard();
    }

    @Test
    void theThirdStratosilverSickleHitBurstsTheWoundForFourteen() {
        ServerLevel level = ModHost.level();
        ServerPlayer player = player(level);
        Pig pig = pig(level, player);
        // Health is raised to 100 so the pig survives three hits and the final loss can be
        // measured exactly.
        pig.getAttribute(Attributes.MAX_HEALTH).setBaseValue(100);
        pig.setHealth(100);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(WeaponContent.STRATOSILVER_SICKLE.get()));
        player.attack(pig);
        tick(11);
        player.attack(pig);
        tick(11);
        float before = pig.getHealth();
        // The first two hits, 11 ticks apart, build the wound. The third must consume the Sickle
        // Wound effect.
        player.attack(pig);
        assertFalse(pig.hasEffect(WeaponContent.SICKLE_WOUND));
        // Expected health is before minus the player's attack damage attribute, read while holding
        // the sickle, minus the 14 burst.
        assertEquals(before - (float) player.getAttributeValue(Attributes.ATTACK_DAMAGE) - 14, pig.getHealth(), 1e-4,
                "the stratosilver burst of 14 lands on top of the hit");
        pig.discard();
        player.discard();
    }

    @Test
    void theCarborGlLobsAGrenadeEverySixTicksWhileHeldUntilTheRoundsRunOut() {
        ServerLevel level = ModHost.level();
        ServerPlayer player = player(level);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(WeaponContent.CARBOR_GL.get()));
        // Two heavy rounds allow exactly two grenades.
        player.getInventory().setItem(1, rounds("heavy_round", 2));
        player.getMainHandItem().use(level, player, InteractionHand.MAIN_HAND);
        Set<UUID> grenades = new HashSet<>();
        // Grenades are gathered by UUID on each of eight ticks, so one seen on several ticks
        // counts once and one that vanishes is still counted. Eight ticks covers a second shot six
        // ticks after the first.
        for (int i = 0; i < 8; i++) {
            shots(level, player, ProjectileContent.GRENADE_BULLET.get()).forEach(e -> grenades.add(e.getUUID()));
            tick(1);
        }
        assertEquals(2, grenades.size());
        assertTrue(player.getInventory().getItem(1).isEmpty());
        // Once the second round is spent, the use must end without a release.
        assertFalse(player.isUsingItem(), "out of rounds, the launcher stops");
        shots(level, player, ProjectileContent.GRENADE_BULLET.get()).forEach(Entity::discard);
        player.discard();
    }

    @Test
    void theFlareGunFiresAFlareOnASwingAndEjectsACoreOnUse() {
        ServerLevel level = ModHost.level();
        ServerPlayer player = player(level);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(WeaponContent.CORE_EJECT_FLARE_GUN.get()));
        player.getInventory().setItem(1, rounds("light_round", 1));
        player.getInventory().setItem(2, rounds("heavy_round", 1));
        // Slot 1 holds a light round and slot 2 a heavy one. The swing's flare must take the light
        // round from slot 1.
        player.swing(InteractionHand.MAIN_HAND);
        assertEquals(1, count(level, player, ProjectileContent.FLARE_BULLET.get()));
        assertTrue(player.getInventory().getItem(1).isEmpty());
        assertTrue(player.getCooldowns().isOnCooldown(WeaponContent.CORE_EJECT_FLARE_GUN.get()));
        shots(level, player, ProjectileContent.FLARE_BULLET.get()).forEach(Entity::discard);

        // A second player, whose gun is not on cooldown, tests the use action.
        ServerPlayer other = player(level);
        other.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(WeaponContent.CORE_EJECT_FLARE_GUN.get()));
        other.getInventory().setItem(1, rounds("heavy_round", 1));
        other.getMainHandItem().use(level, other, InteractionHand.MAIN_HAND);
        var cores = level.getEntitiesOfClass(FlareGunCoreEntity.class, new AABB(other.blockPosition()).inflate(3), e -> true);
        assertEquals(1, cores.size());
        // Pitch is the default 0, so the core's vertical velocity of exactly 0.25 is the upward
        // part alone.
        assertEquals(0.25, cores.get(0).getDeltaMovement().y, 1e-6, "thrown along the level look, a little upwards");
        assertTrue(other.getInventory().getItem(1).isEmpty());
        cores.forEach(Entity::discard);
        player.discard();
        other.discard();
    }

    @Test
    void theThistleBowShootsABeamLineOfThistlesBelowHalfHealthAndLiteprismOtherwise() {
        ServerLevel level = ModHost.level();
        ServerPlayer player = player(level);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(WeaponContent.THISTLE_BOW.get()));
        player.getInventory().setItem(1, rounds("specialized_round", 2));
        player.swing(InteractionHand.MAIN_HAND);
        // At full health the swing spawns 40 Liteprism beam projectiles and spends one of the two
        // rounds.
        assertEquals(40, count(level, player, ProjectileContent.LITEPRISM_BEAM.get()), "open air: the full 40-block line");
        assertEquals(1, player.getInventory().getItem(1).getCount());
        shots(level, player, ProjectileContent.LITEPRISM_BEAM.get()).forEach(Entity::discard);
        tick(12);
        // For a 20-health player this sets 9, just under half, so the next swing must make thistle
        // beams and spend the last round.
        player.setHealth(player.getMaxHealth() / 2 - 1);
        player.swing(InteractionHand.MAIN_HAND);
        assertEquals(40, count(level, player, ProjectileContent.THISTLE_BEAM.get()));
        assertTrue(player.getInventory().getItem(1).isEmpty());
        shots(level, player, ProjectileContent.THISTLE_BEAM.get()).forEach(Entity::discard);
        player.discard();
    }

    @Test
    void aMagneticCrossbowSwingLaunchesABombAlongTheLookAndSlowsTheShooter() {
        ServerLevel level = ModHost.level();
        ServerPlayer player = player(level);
        player.setYRot(-90);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(WeaponContent.MAGNETIC_CROSSBOW.get()));
        player.swing(InteractionHand.MAIN_HAND);
        AABB near = new AABB(player.blockPosition()).inflate(4);
        assertTrue(level.getEntitiesOfClass(MagneticBombEntity.class, near, e -> true).isEmpty(), "no round, only a click");
        player.getInventory().setItem(1, rounds("specialized_round", 1));
        player.swing(InteractionHand.MAIN_HAND);
        var bombs = level.getEntitiesOfClass(MagneticBombEntity.class, near, e -> true);
        assertEquals(1, bombs.size());
        // Yaw -90 with pitch 0 looks along +X, so the bomb leaves at 2.0 blocks per tick on X.
        assertEquals(2.0, bombs.get(0).getDeltaMovement().x, 1e-6);
        assertTrue(player.getInventory().getItem(1).isEmpty());
        // After firing, the shooter must have Slowness at amplifier 2 and the crossbow must be on
        // cooldown.
        assertEquals(2, player.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
        assertTrue(player.getCooldowns().isOnCooldown(WeaponContent.MAGNETIC_CROSSBOW.get()));
        bombs.forEach(Entity::discard);
        player.discard();
    }

    @Test
    void aTitaniumMaceHitLandsItsHeavyDamageAndWearsTheMaceByOne() {
        ServerLevel level = ModHost.level();
        ServerPlayer player = player(level);
        Pig pig = pig(level, player);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(WeaponContent.TITANIUM_MACE.get()));
        // Ten ticks with the mace selected pass before the hit.
        tick(10);
        player.attack(pig);
        assertTrue(pig.isDeadOrDying(), "diamond grade plus 6 fells a pig");
        // One hit must wear the mace by exactly one point.
        assertEquals(1, player.getMainHandItem().getDamageValue());
        pig.discard();
        player.discard();
    }

    /** Pierce levels of the player's shots of that type. */
    private static List<Byte> pierce(ServerLevel level, ServerPlayer player, EntityType<?> type) {
        // Casts every matching shot to AbstractArrow, so only arrow-based types may be passed, or
        // the cast throws. distinct reduces the result to the set of pierce levels, so a
        // one-element list means every shot shares one level.
        return shots(level, player, type).stream().map(shot -> ((net.minecraft.world.entity.projectile.AbstractArrow) shot).getPierceLevel()).distinct().toList();
    }

    @Test
    void theThermoblasterVolcanoAndLaserFireOwnedPiercingShots() {
        ServerLevel level = ModHost.level();
        ServerPlayer gunner = player(level);
        gunner.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(WeaponContent.COBALT_THERMOBLASTER.get()));
        gunner.getInventory().setItem(1, rounds("specialized_round", 2));
        gunner.swing(InteractionHand.MAIN_HAND);
        // One swing fires six shotgun pellets, all at pierce 2.
        assertEquals(6, count(level, gunner, ProjectileContent.THERMOBLASTER_SHOTGUN_BULLET.get()));
        assertEquals(List.of((byte) 2), pierce(level, gunner, ProjectileContent.THERMOBLASTER_SHOTGUN_BULLET.get()));

        ServerPlayer volcano = player(level);
        volcano.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(WeaponContent.VOLCANO.get()));
        volcano.getInventory().setItem(1, rounds("heavy_round", 1));
        volcano.swing(InteractionHand.MAIN_HAND);
        // Later shots of the burst would need further ticks, which this test never runs, so only
        // one is counted.
        assertEquals(1, count(level, volcano, ProjectileContent.VOLCANO_BULLET.get()), "the burst's first shot leaves with the swing");
        assertEquals(List.of((byte) 2), pierce(level, volcano, ProjectileContent.VOLCANO_BULLET.get()));

        ServerPlayer laser = player(level);
        laser.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(WeaponContent.LITEPRISM_LASER.get()));
        laser.getInventory().setItem(1, rounds("specialized_round", 1));
        laser.swing(InteractionHand.MAIN_HAND);
        // The laser makes 20 beam projectiles, all at pierce 5, from one round.
        assertEquals(20, count(level, laser, ProjectileContent.LITEPRISM_BEAM.get()), "a beam line 20 blocks long");
        assertEquals(List.of((byte) 5), pierce(level, laser, ProjectileContent.LITEPRISM_BEAM.get()));
        // shots matches by owner, so each player's projectiles of all three types are cleared
        // before the player is discarded.
        for (ServerPlayer player : List.of(gunner, volcano, laser)) {
            List.of(ProjectileContent.THERMOBLASTER_SHOTGUN_BULLET.get(), ProjectileContent.VOLCANO_BULLET.get(), ProjectileContent.LITEPRISM_BEAM.get())
                    .forEach(type -> shots(level, player, type).forEach(Entity::discard));
            player.discard();
        }
    }
}
