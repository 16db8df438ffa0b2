/*
 * Drives a fog effect and a warning from how close the local player is to squalls. The client tick
 * computes a target strength from nearby live squalls, eases a shared intensity toward it and
 * keeps the previous value. The two fog handlers interpolate between those values by partial tick
 * to pull the fog in and blend its colour toward a dark tint. The same tick shows a rate-limited
 * seek-light message when the aura is strong and the player stands in low block light.
 */
package com.hp.thermalshockreforged.client.squall;

import com.hp.thermalshockreforged.entity.squall.SquallConfig;
import com.hp.thermalshockreforged.entity.squall.SquallEntity;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LightLayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

/**
 * Client side of the squall's aura: closes in and tints the fog as the player nears
 * a squall, and tells the player to seek light when standing in the dark.
 */
@EventBusSubscriber(modid = "thermal_shock_reforged", value = Dist.CLIENT)
public final class SquallAura {

	/** distance at which the aura reaches full strength */
	private static final float INNER = 6.0F;

	/** far plane distance of the fog at full strength */
	private static final float FOG_FAR = 10.0F;

	/**
	 * This is the dark fog colour that is blended in as the intensity rises.
	 */
	private static final float FOG_RED = 0.035F;
	private static final float FOG_GREEN = 0.02F;
	private static final float FOG_BLUE = 0.06F;

	/**
	 * intensity is the eased value after this tick and previous is the value before it. Only tick
	 * writes them, and both fog handlers read them.
	 */
	private static float intensity;
	private static float previous;
	/**
	 * Counts the ticks left before the warning may show again.
	 */
	private static int messageCooldown;

	private SquallAura() {
	}

	@SubscribeEvent
	public static void tick(ClientTickEvent.Post event) {
		Minecraft minecraft = Minecraft.getInstance();
		// The value is saved before the update so current() can interpolate across the tick.
		previous = intensity;

		float target = 0.0F;
		LocalPlayer player = minecraft.player;
		if (player != null && minecraft.level != null && !player.isSpectator()) {
			double aura = SquallConfig.AURA_RADIUS.get();
			// The search box uses the larger enraged radius so that enraged squalls are found, and
			// normal squalls are then measured against the plain radius.
			double searchRadius = aura * 1.3D; // enraged squalls reach further
			for (SquallEntity squall : minecraft.level.getEntitiesOfClass(SquallEntity.class,
					player.getBoundingBox().inflate(searchRadius), LivingEntity::isAlive)) {
				double radius = squall.enraged() ? searchRadius : aura;
				double distance = squall.distanceTo(player);
				// Strength is zero at the radius and rises linearly to one at INNER. For example,
				// with radius 20 and distance 13, (20 - 13) / (20 - 6) = 0.5.
				float up = (float) Mth.clamp((radius - distance) / (radius - INNER), 0.0, 1.0);
				// a lit squall only has half the effect
				if (squall.lit()) {
					up *= 0.5F;
				}
				// The strongest squall wins, so the effects of several squalls do not add up.
				target = Math.max(target, up);
			}
		}
		// The intensity closes 8% of the remaining gap each tick. Easing from 0 toward a target of
		// 1, it reads 0.08 and then 0.1536, so the fog fades in over many ticks instead of
		// jumping.
		intensity += (target - intensity) * 0.08F;
		// Tiny residues snap to zero so the fog handlers' early return applies once the aura has
		// faded.
		if (intensity < 0.002F) {
			intensity = 0F;
		}

		if (messageCooldown > 0) {
			messageCooldown--;
		}
		// The warning needs an eased strength above 0.6. The 80-tick cooldown is set only when the
		// message is shown, so a player standing in enough light is checked again every tick.
		if (player != null && intensity > 0.6F && messageCooldown <= 0) {
			BlockPos feet = player.blockPosition();
			if (minecraft.level.getBrightness(LightLayer.BLOCK, feet)
					< SquallConfig.LIGHT_LEVEL.get()) {
				minecraft.gui.setOverlayMessage(Component.translatable(
						"message.thermal_shock_reforged.squall_seek_light").withStyle(ChatFormatting.RED), false);
				messageCooldown = 80;
			}
		}
	}

	private static float current(double partialTick) {
		return Mth.lerp((float) partialTick, previous, intensity);
	}

	@SubscribeEvent
	public static void fog(ViewportEvent.RenderFog event) {
		float up = current(event.getPartialTick());
		if (up <= 0F) {
			return;
		}
		// The far plane is lerped from the vanilla value toward FOG_FAR and is never pushed beyond
		// vanilla. For example, a vanilla far plane of 96 at strength 0.5 gives 96 + 0.5 × (10 -
		// 96) = 53.
		float far = Math.min(event.getFarPlaneDistance(), Mth.lerp(up, event.getFarPlaneDistance(), FOG_FAR));
		event.setFarPlaneDistance(far);
		// the fog start moves closer as the aura grows
		event.setNearPlaneDistance(Math.min(event.getNearPlaneDistance(), far * (1F - up)));
		// The fog event must be cancelled for the new plane distances to take effect.
		event.setCanceled(true);
	}

	@SubscribeEvent
	public static void fogColor(ViewportEvent.ComputeFogColor event) {
		float up = current(event.getPartialTick());
		if (up <= 0F) {
			return;
		}
		// Each channel blends from the vanilla fog colour toward the dark tint by the same
		// strength.
		event.setRed(Mth.lerp(up, event.getRed(), FOG_RED));
		event.setGreen(Mth.lerp(up, event.getGreen(), FOG_GREEN));
		event.setBlue(Mth.lerp(up, event.getBlue(), FOG_BLUE));
	}
}
