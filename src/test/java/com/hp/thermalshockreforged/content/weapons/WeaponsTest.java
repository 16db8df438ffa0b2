package com.hp.thermalshockreforged.content.weapons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.content.status.ParryingStatus;
import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.content.tools.ToolsContent;
import com.mojang.authlib.GameProfile;
import java.util.UUID;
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
import org.junit.jupiter.api.Test;

class WeaponsTest {
    private static double x = 10200;

    private static ServerPlayer player(ServerLevel level) {
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "weapons"), ClientInformation.createDefault());
        player.setPos(x += 20, 70, 9000);
        player.setNoGravity(true);
        level.addFreshEntity(player);
        return player;
    }

    private static Pig pig(ServerLevel level, ServerPlayer near) {
        Pig pig = EntityType.PIG.create(level);
        pig.setPos(near.getX() + 1, near.getY(), near.getZ());
        pig.setNoGravity(true);
        level.addFreshEntity(pig);
        return pig;
    }

    private static void tick(int n) {
        for (int i = 0; i < n; i++) ModHost.get().server.tickServer(() -> true);
    }

    @Test
    void aSelectedGunBlocksMeleeAndTheBoneSwordsReachEndsWhenDeselected() {
        ServerLevel level = ModHost.level();
        ServerPlayer player = player(level);
        Pig pig = pig(level, player);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(WeaponContent.VOLCANO.get()));
        tick(1);
        player.attack(pig);
        assertEquals(10, pig.getHealth(), "no melee while the volcano is selected");
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        tick(4);
        player.attack(pig);
        assertTrue(pig.getHealth() < 10);

        double base = player.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ToolsContent.items().get("bone_sword").get()));
        tick(1);
        assertEquals(base + 2, player.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE));
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        tick(5);
        assertEquals(base, player.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE));
        pig.discard();
        player.discard();
    }

    @Test
    void swingingTheBlindingLanternHurtsAndStunsWhatIsNearThenCoolsDown() {
        ServerLevel level = ModHost.level();
        ServerPlayer player = player(level);
        Pig pig = pig(level, player);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(WeaponContent.BLINDING_LANTERN.get()));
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
        player.getMainHandItem().use(level, player, InteractionHand.MAIN_HAND);
        tick(20);
        player.releaseUsingItem();
        assertTrue(pig.getHealth() < 10, "the overcharged release pulses at once");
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
        player.getMainHandItem().use(level, player, InteractionHand.MAIN_HAND);
        assertEquals(2, player.getMainHandItem().getCount());
        var disks = level.getEntitiesOfClass(LiteprismDiskProjectileEntity.class, new AABB(player.blockPosition()).inflate(4), e -> true);
        assertEquals(1, disks.size());
        disks.forEach(LiteprismDiskProjectileEntity::discard);
        player.discard();
    }

    @Test
    void sneakingWithTheMagneticCrossbowZoomsInStandingStillUntilReleased() {
        ServerLevel level = ModHost.level();
        ServerPlayer player = player(level);
        double base = player.getAttributeValue(Attributes.MOVEMENT_SPEED);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(WeaponContent.MAGNETIC_CROSSBOW.get()));
        player.setShiftKeyDown(true);
        tick(1);
        assertEquals(0, player.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
        player.setShiftKeyDown(false);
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
        AABB ahead = new AABB(player.blockPosition()).inflate(14);
        player.swing(InteractionHand.MAIN_HAND);
        assertTrue(level.getEntitiesOfClass(Entity.class, ahead, e -> e.getType() == WeaponContent.PRISMATIC_SUPERNOVA.get()).isEmpty());
        player.setShiftKeyDown(true);
        player.swing(InteractionHand.MAIN_HAND);
        var novas = level.getEntitiesOfClass(Entity.class, ahead, e -> e.getType() == WeaponContent.PRISMATIC_SUPERNOVA.get());
        assertEquals(1, novas.size());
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
        tick(6);
        assertEquals(1, shocked.getEffect(StatusContent.ELECTRIFIED).getAmplifier());
        shocked.discard();

        Pig struck = pig(level, player);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(WeaponContent.KNIGHTS_EDGE.get()));
        player.getMainHandItem().use(level, player, InteractionHand.MAIN_HAND);
        assertTrue(player.hasEffect(StatusContent.PARRYING));
        ParryingStatus.beforeArmor(player); // a parried hit, as the status mixins report it
        assertTrue(player.hasEffect(StatusContent.KNIGHTS_EDGE_CHARGE));
        player.attack(struck);
        assertFalse(player.hasEffect(StatusContent.KNIGHTS_EDGE_CHARGE));
        tick(6);
        assertTrue(struck.isDeadOrDying(), "the delayed impact deals 10");
        struck.discard();
        player.discard();
    }
}
