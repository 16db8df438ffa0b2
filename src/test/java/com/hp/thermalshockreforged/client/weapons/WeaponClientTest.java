/*
 * Tests weapon rendering and client hooks. Firearm bullets must render in one cutout pass with the
 * gruntglow texture, and their baked model layer must hold a 4×4×48 box. The zap gauntlet must
 * report its custom arm pose only for the hand that is using it. A "geckoAnim" string in a held
 * buzzsaw's custom data must, after one player tick, set or clear the triggered animation of its
 * "procedure" controller.
 */
package com.hp.thermalshockreforged.client.weapons;

import static com.hp.thermalshockreforged.client.ClientRig.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.content.weapons.WeaponContent;
import com.mojang.authlib.GameProfile;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.client.extensions.common.ClientExtensionsManager;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animation.AnimationController;

/** The zap gauntlet aim pose, the external animation hook, and firearm bullets drawn as the small laser beam box. */
class WeaponClientTest {
    /**
     * Runs ModHost.get() once, before the server, level and registries are used.
     */
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    @Test
    void firearmBulletIsTheBeamBoxWithTheGruntGlowTexture() {
        var bullet = ClientRig.entity(WeaponContent.FLINTSTEEL_RIFLE_BULLET.get());
        List<RenderType> drawn = ClientRig.render(ClientRig.renderer(WeaponContent.FLINTSTEEL_RIFLE_BULLET.get()), bullet);
        // The whole list is compared, so the bullet must draw exactly one cutout pass and nothing
        // else.
        assertEquals(List.of(RenderType.entityCutout(id("textures/entities/gruntglow.png"))), drawn);
        // Bakes the renderer's layer through the client's entity model context and takes the first
        // cube of its "group" part.
        ModelPart.Cube box = ClientRig.context().bakeLayer(FirearmBulletRenderer.LAYER).getChild("group").cubes().get(0);
        // Each size is max minus min on one axis: 4 wide, 4 high and 48 long, a thin box stretched
        // along z.
        assertEquals(List.of(4F, 4F, 48F), List.of(box.maxX() - box.minX(), box.maxY() - box.minY(), box.maxZ() - box.minZ()));
    }

    @Test
    void zapGauntletRaisesBothArmsForTheHandInUse() {
        // The player is built without being added to the level; the test only sets its off-hand
        // item and starts using it.
        ServerPlayer player = new ServerPlayer(ModHost.get().server, ModHost.level(), new GameProfile(UUID.randomUUID(), "aim"),
                ClientInformation.createDefault());
        ItemStack gauntlet = new ItemStack(WeaponContent.ZAP_GAUNTLET.get());
        player.setItemInHand(InteractionHand.OFF_HAND, gauntlet);
        // Starting use of the off hand makes it the hand in use, which the extension checks below.
        player.startUsingItem(InteractionHand.OFF_HAND);
        IClientItemExtensions extension = ClientExtensionsManager.ITEM_EXTENSIONS.get(WeaponContent.ZAP_GAUNTLET.get());
        // The custom pose is compared with what the extension returns, and the next line pins that
        // its value is vanilla's CROSSBOW_HOLD.
        assertEquals(ZapGauntletArmPose.POSE.getValue(), extension.getArmPose(player, InteractionHand.OFF_HAND, gauntlet));
        assertEquals(HumanoidModel.ArmPose.CROSSBOW_HOLD, ZapGauntletArmPose.POSE.getValue());
        // The same stack in the main hand, which is not in use, falls back to EMPTY; so does an
        // empty stack in the hand that is in use.
        assertEquals(HumanoidModel.ArmPose.EMPTY, extension.getArmPose(player, InteractionHand.MAIN_HAND, gauntlet));
        assertEquals(HumanoidModel.ArmPose.EMPTY, extension.getArmPose(player, InteractionHand.OFF_HAND, ItemStack.EMPTY));
    }

    /** The animation the held buzzsaw's "procedure" controller was last told to play, after one client player tick. */
    private static String procedureAfterTick(ItemStack buzzsaw, String request) {
        // Writes the request as the stack's "geckoAnim" custom-data string, replacing any earlier
        // value.
        CustomData.update(DataComponents.CUSTOM_DATA, buzzsaw, tag -> tag.putString("geckoAnim", request));
        // One pre-tick event for the client player gives the listeners their chance to act on the
        // held stack.
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(ClientRig.player()));
        // The controller is found through the GeckoLib id stored on this stack, so the stack must
        // already carry one.
        AnimationController<?> controller = WeaponContent.BUZZSAW.get().getAnimatableInstanceCache().getManagerForId(GeoItem.getId(buzzsaw))
                .getAnimationControllers().get("procedure");
        return controller.getTriggeredAnimationName();
    }

    @Test
    void geckoAnimDataOnAHeldWeaponTriggersItsProcedureAnimation() {
        ItemStack buzzsaw = new ItemStack(WeaponContent.BUZZSAW.get());
        // Assigns the stack its GeckoLib id before it is held; the helper looks up the animation
        // manager by this id.
        GeoItem.getOrAssignId(buzzsaw, ModHost.level());
        ClientRig.player().setItemInHand(InteractionHand.MAIN_HAND, buzzsaw);
        // The request "1" must trigger the external animation under the mod's namespace.
        assertEquals("thermal_shock_reforged:external", procedureAfterTick(buzzsaw, "1"));
        // The request "empty" must clear it and leave no triggered animation name.
        assertNull(procedureAfterTick(buzzsaw, "empty"));
        // Empties the hand again, since the same client player object is reused by other tests
        // through ClientRig.player().
        ClientRig.player().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
    }
}
