/*
 * Sword that fires a ghostglass projectile along the wielder's look direction on each swing, on
 * the server only. For players a five-tick item cooldown limits the rate; other living entities
 * fire on every swing. The projectile comes from the entity type in ProjectileContent, is owned by
 * the swinger and is spawned just below eye level, followed by the mod's ghostbullet sound. Every
 * path returns the inherited swing result unchanged, so firing never changes how the swing itself
 * is handled.
 */
package com.hp.thermalshockreforged.content.tools;

import com.hp.thermalshockreforged.entity.projectile.GhostglassSwordBulletEntity;
import com.hp.thermalshockreforged.entity.projectile.ProjectileContent;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.phys.Vec3;

public final class GhostglassSwordItem extends SwordItem {
	public GhostglassSwordItem(Tier tier, Properties properties) {
		super(tier, properties);
	}

	@Override
	public boolean onEntitySwing(ItemStack stack, LivingEntity entity, InteractionHand hand) {
		boolean result = super.onEntitySwing(stack, entity, hand);
		// Clients return here, so each projectile is created only once, by the server.
		if (!(entity.level() instanceof ServerLevel level))
			return result;

		if (entity instanceof Player player) {
			if (player.getCooldowns().isOnCooldown(this))
				return result;
		}

		GhostglassSwordBulletEntity projectile =
				ProjectileContent.GHOSTGLASS_SWORD_BULLET.get().create(level);

		// create can return null, in which case the swing fires nothing and sets no cooldown.
		if (projectile == null)
			return result;

		projectile.setOwner(entity);
		projectile.setBaseDamage(1.5);
		projectile.setSilent(true);

		// Starts 0.1 below the eyes on the entity's own x and z.
		projectile.setPos(entity.getX(), entity.getEyeY() - 0.1, entity.getZ());

		Vec3 direction = entity.getLookAngle();
		// Speed 1 with an inaccuracy of 0, so there is no random spread.
		projectile.shoot(direction.x, direction.y, direction.z, 1, 0);

		// If the level rejects the entity, the method returns before the sound and the cooldown.
		if (!level.addFreshEntity(projectile))
			return result;

		// A null player sends the sound to everyone nearby, the swinger included; the sound event
		// is looked up by its id on each shot.
		level.playSound(null, entity.blockPosition(),
				BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged",
						"ghostbullet")),
				SoundSource.NEUTRAL, 0.5f, 1.0f);

		// The cooldown starts only after a successful spawn, so a failed shot does not block the
		// next swing.
		if (entity instanceof Player player)
			player.getCooldowns().addCooldown(this, 5);
		return result;
	}

	@Override
	public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents,
			TooltipFlag tooltipFlag) {
		super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
		// Two translated description lines are added after the vanilla lines.
		tooltipComponents.add(Component.translatable("item.thermal_shock_reforged.ghostglass_sword.description_0"));
		tooltipComponents.add(Component.translatable("item.thermal_shock_reforged.ghostglass_sword.description_1"));
	}
}
