/*
 * Tests the mod's status effects on pigs made by pig(), which places each one without gravity at
 * an offset from (9300, 70, 9000) and records it so clear() can discard it after every test. Some
 * tests apply an effect and tick the server; others invoke the status hooks or post
 * PreArmorDamageEvent directly and check the result at once.
 */
package com.hp.thermalshockreforged.content.status;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.combat.PreArmorDamageEvent;
import com.hp.thermalshockreforged.content.status.aura.AuraContent;
import com.hp.thermalshockreforged.entity.gravers.GraverContent;
import com.hp.thermalshockreforged.entity.gravers.GraverEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class StatusTest {
    /**
     * Holds every pig made by pig() in the current test; JUnit builds a new test instance per test
     * method, so the list starts empty each time.
     */
    private final java.util.List<Pig> pigs = new java.util.ArrayList<>();

    private Pig pig(double x, double z) {
        ServerLevel level = ModHost.level();
        Pig pig = EntityType.PIG.create(level);
        pig.setPos(9300 + x, 70, 9000 + z);
        pig.setNoGravity(true);
        level.addFreshEntity(pig);
        pigs.add(pig);
        return pig;
    }

    private static void tick(int n) {
        for (int i = 0; i < n; i++) ModHost.get().server.tickServer(() -> true);
    }

    @AfterEach
    void clear() {
        pigs.forEach(Pig::discard);
    }

    @Test
    void frostbiteBlocksHealingUntilCocoaThawsIt() {
        Pig pig = pig(0, 0);
        pig.setHealth(4);
        pig.addEffect(new MobEffectInstance(StatusContent.FROSTBITE, 100, 0));
        // Frostbite makes heal do nothing here: 4 plus 4 stays 4, while after the thaw the same
        // heal reaches 8.
        pig.heal(4);
        assertEquals(4, pig.getHealth());
        ItemStack left = new ItemStack(StatusContent.COCOA.get()).finishUsingItem(pig.level(), pig);
        assertTrue(left.is(Items.GLASS_BOTTLE));
        tick(1);
        assertFalse(pig.hasEffect(StatusContent.FROSTBITE));
        pig.heal(4);
        assertEquals(8, pig.getHealth());
    }

    @Test
    void aHitOnAnElectrifiedEntityIsRelayedAtHalfDamageToElectrifiedNeighboursOnce() {
        // The origin is at z 10. The pig named near is 2 blocks away and other is 3.5 blocks away,
        // and both are electrified. The pig named plain is about 1.4 blocks away but is not
        // electrified.
        Pig hit = pig(0, 10), near = pig(2, 10), other = pig(0, 13.5), plain = pig(1, 11);
        for (Pig p : new Pig[] {hit, near, other}) p.addEffect(new MobEffectInstance(StatusContent.ELECTRIFIED, 200, 0));
        // posted before armour as LivingEntityStatusMixin posts it
        NeoForge.EVENT_BUS.post(new PreArmorDamageEvent(hit, hit.damageSources().generic(), 8));
        // Half of 8 is 4, so each electrified neighbour drops from 10 to 6 health, while the pig
        // without the effect keeps all 10.
        assertEquals(6, near.getHealth());
        assertEquals(6, other.getHealth());
        assertEquals(10, plain.getHealth());
        assertEquals(10, hit.getHealth(), "the event itself does not hurt the origin");
    }

    @Test
    void aParryConsumesTheEffectAndStunsNeighbours() {
        Pig parrier = pig(0, 20), neighbour = pig(1, 20);
        parrier.addEffect(new MobEffectInstance(StatusContent.PARRYING, 40, 0));
        // Invoking the hook directly must remove PARRYING from the parrier and stun the pig one
        // block away at amplifier 9, but must not stun the parrier.
        ParryingStatus.beforeArmor(parrier); // called by the status mixins before armour
        assertFalse(parrier.hasEffect(StatusContent.PARRYING));
        assertEquals(9, neighbour.getEffect(StatusContent.STUNNED).getAmplifier());
        assertFalse(parrier.hasEffect(StatusContent.STUNNED));
    }

    @Test
    void whenInfectionEndsTheMobBurstsTwentyTicksLaterHurtingNeighbours() {
        Pig patient = pig(0, 30), neighbour = pig(1, 30);
        InfectionStatus.onRemoved(patient); // called by LivingEntityStatusMixin when INFECTED ends
        // After 15 ticks the neighbour is still at 10. By 25 ticks, the burst due 20 ticks after
        // onRemoved has cost it 5 health and infected it.
        tick(15);
        assertEquals(10, neighbour.getHealth());
        tick(10);
        assertEquals(5, neighbour.getHealth());
        assertTrue(neighbour.hasEffect(StatusContent.INFECTED));
    }

    @Test
    void aGraversHitInfectsItsVictimButNotAnotherGraver() {
        ServerLevel level = ModHost.level();
        GraverEntity graver = GraverContent.GRAVER.get().create(level), other = GraverContent.GRAVER.get().create(level);
        for (GraverEntity g : new GraverEntity[] {graver, other}) {
            g.setNoAi(true);
            g.setPos(9300 + (g == graver ? 0 : 2), 70, 9040);
            level.addFreshEntity(g);
        }
        Pig victim = pig(1, 40);
        victim.hurt(level.damageSources().mobAttack(graver), 1); // the status mixins call InfectionStatus.onAttack at the head of hurt
        assertTrue(victim.hasEffect(StatusContent.INFECTED), "the graver is one of the #infecting_mobs");
        // The graver now hits the other graver, which must not become infected.
        other.hurt(level.damageSources().mobAttack(graver), 1);
        assertFalse(other.hasEffect(StatusContent.INFECTED));
        graver.discard();
        other.discard();
    }

    @Test
    void thePanaceaCuresTheInfectionForGood() {
        Pig patient = pig(0, 35);
        patient.addEffect(new MobEffectInstance(StatusContent.INFECTED, 200, 1));
        new ItemStack(StatusContent.PANACEA.get()).finishUsingItem(patient.level(), patient);
        // 25 ticks outlasts the 20-tick burst delay seen in the infection test, so a re-infection
        // would have shown by now.
        tick(25);
        assertFalse(patient.hasEffect(StatusContent.INFECTED), "no re-infection once purified");
        assertTrue(patient.hasEffect(StatusContent.PURIFIED));
    }

    @Test
    void aDamagingAuraHurtsWhatStandsInIt() {
        Pig caster = pig(0, 40), victim = pig(0.3, 40), far = pig(3, 40);
        caster.addEffect(new MobEffectInstance(AuraContent.DAMAGING_AURA, 100, 2));
        // After one tick, the pig 0.3 blocks from the caster has lost 2 health to the amplifier-2
        // aura, while the pig 3 blocks away is untouched.
        tick(1);
        assertEquals(8, victim.getHealth());
        assertEquals(10, far.getHealth());
    }
}
