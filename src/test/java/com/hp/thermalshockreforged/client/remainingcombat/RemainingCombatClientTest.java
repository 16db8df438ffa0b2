/*
 * Checks several client hooks of the remaining combat content through NeoForge's client extension
 * registries. A fresh server player is built to ask the gun and umbrella item extensions for arm
 * poses, in the used hand and in the other hand. The antennae extension is asked for its armor
 * model, and the cryo visual effect extension for its visibility. An ice-bomb particle is spawned
 * and ticked to check that it ends at once.
 */
package com.hp.thermalshockreforged.client.remainingcombat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.content.remainingcombat.RemainingCombatContent;
import com.mojang.authlib.GameProfile;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.particle.Particle;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.ClientExtensionsManager;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

/** Guns aim, umbrellas do not; the antennae are GeckoLib armor; the cryo cooldown is hidden; the ice-bomb trigger. */
class RemainingCombatClientTest {
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    /**
     * Builds a HumanoidModel whose root holds parts under every child name the HumanoidModel
     * constructor looks up, so it can be made without a baked layer; it serves only as the
     * original-model argument.
     */
    private static HumanoidModel<?> vanillaModel() {
        // A single empty part is shared by every child, which is enough here because the test
        // never draws with the model.
        ModelPart empty = new ModelPart(List.of(), Map.of());
        return new HumanoidModel<>(new ModelPart(List.of(), Map.of("head", empty, "hat", empty, "body", empty, "right_arm", empty,
                "left_arm", empty, "right_leg", empty, "left_leg", empty)));
    }

    @Test
    void gunsAimInTheUsedHandAndUmbrellasDoNot() {
        // The player is created directly and never added to the level; the test uses whatever hand
        // getUsedItemHand reports for it.
        ServerPlayer player = new ServerPlayer(ModHost.get().server, ModHost.level(), new GameProfile(UUID.randomUUID(), "gun"),
                ClientInformation.createDefault());
        ItemStack judge = new ItemStack(RemainingCombatContent.THE_JUDGE.get());
        ItemStack umbrella = new ItemStack(RemainingCombatContent.JELLY_UMBRELLA.get());
        IClientItemExtensions gunExtension = ClientExtensionsManager.ITEM_EXTENSIONS.get(RemainingCombatContent.THE_JUDGE.get());
        IClientItemExtensions umbrellaExtension = ClientExtensionsManager.ITEM_EXTENSIONS.get(RemainingCombatContent.JELLY_UMBRELLA.get());
        // The gun gets the crossbow hold pose in the hand reported as used, while the umbrella
        // gets the empty pose there.
        assertEquals(HumanoidModel.ArmPose.CROSSBOW_HOLD, gunExtension.getArmPose(player, player.getUsedItemHand(), judge));
        assertEquals(HumanoidModel.ArmPose.EMPTY, umbrellaExtension.getArmPose(player, player.getUsedItemHand(), umbrella));
        // The other hand is derived rather than fixed, so the check holds whichever hand is
        // reported as used.
        InteractionHand other = player.getUsedItemHand() == InteractionHand.MAIN_HAND ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        // In the other hand the gun falls back to the empty pose, so the aim depends on the hand
        // argument, not only on the stack.
        assertEquals(HumanoidModel.ArmPose.EMPTY, gunExtension.getArmPose(player, other, judge));
    }

    @Test
    void antennaeAreGeckoLibArmorAndTheCryoCooldownIsHidden() {
        ItemStack antennae = new ItemStack(RemainingCombatContent.ANTENNAE.get());
        // Only the renderer's type is checked; the model passed in is the stub from vanillaModel.
        assertInstanceOf(GeoArmorRenderer.class, ClientExtensionsManager.ITEM_EXTENSIONS.get(RemainingCombatContent.ANTENNAE.get())
                .getHumanoidArmorModel(ClientRig.player(), antennae, EquipmentSlot.HEAD, vanillaModel()));
        // A 40-tick instance is built from the effect's holder, while the extension lookup on the
        // next line uses the effect itself.
        MobEffectInstance cryo = new MobEffectInstance(RemainingCombatContent.CRYO_VISUAL, 40);
        var effect = ClientExtensionsManager.MOB_EFFECT_EXTENSIONS.get(RemainingCombatContent.CRYO_VISUAL.get());
        // The effect is expected to be hidden both from the on-screen effect display and from the
        // inventory list.
        assertFalse(effect.isVisibleInGui(cryo));
        assertFalse(effect.isVisibleInInventory(cryo));
        Particle iceBomb = ClientRig.particle(RemainingCombatContent.ICE_BOMB_EFFECT.get(), RemainingCombatContent.ICE_BOMB_EFFECT.get(),
                9000.5, 80, 9000.5, 1, 1, 1);
        // Lifetime 0 even though the particle was spawned with velocity 1 on each axis, so one
        // tick is enough to end it.
        assertEquals(0, iceBomb.getLifetime());
        iceBomb.tick();
        assertFalse(iceBomb.isAlive());
    }
}
