/*
 * Defines a sword on an inline tier. On a server-side swing it plays a swing sound and, when the
 * wielder is sneaking, summons a prismatic supernova entity ahead of them. The summon is limited
 * to one per 20 ticks. Players use the item cooldown tracker, and other wielders store the next
 * allowed game time in their persistent data. A failed spawn sets no cooldown. Every path returns
 * the superclass's swing result, so the summon does not change how the swing itself is handled.
 */
package com.hp.thermalshockreforged.content.weapons;

import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.entity.weaponcore.PrismaticSupernovaEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

public final class LiteprismSwordItem extends SwordItem {
    /**
     * Persistent-data key holding the game time at which a non-player wielder may cast again.
     */
    private static final String NEXT_CAST = "thermal_shock_reforged:liteprism_sword_next_cast";
    /**
     * The inline tier gives 500 uses, mining speed 10 and a -1.5 damage bonus. It limits drops the
     * way an iron tool does, has enchantability 19 and is repaired with bismuth.
     */
    private static final Tier TIER = new Tier() {
        @Override
        public int getUses() {
            return 500;
        }

        @Override
        public float getSpeed() {
            return 10.0F;
        }

        @Override
        public float getAttackDamageBonus() {
            return -1.5F;
        }

        @Override
        public TagKey<Block> getIncorrectBlocksForDrops() {
            return BlockTags.INCORRECT_FOR_IRON_TOOL;
        }

        @Override
        public int getEnchantmentValue() {
            return 19;
        }

        @Override
        public Ingredient getRepairIngredient() {
            // The bismuth item is looked up each time a repair ingredient is requested, so it only
            // has to be registered by then.
            return Ingredient.of(MaterialContent.items().get("bismuth").get());
        }
    };

    public LiteprismSwordItem() {
        // The attributes combine base damage 3 with the tier's -1.5 bonus, giving a damage
        // modifier of 1.5, and pass an attack speed value of 2.0.
        super(TIER, new Item.Properties().attributes(
                SwordItem.createAttributes(TIER, 3, 2.0F)
        ));
    }

    /**
     * Sneak-swinging summons a prismatic supernova ten blocks ahead of the wielder's eyes.
     */
    @Override
    public boolean onEntitySwing(ItemStack stack, LivingEntity wielder, InteractionHand hand) {
        // On the client this only defers to the superclass.
        if (!(wielder.level() instanceof ServerLevel level)) return super.onEntitySwing(stack, wielder, hand);
        // The swing sound plays on every server-side swing, sneaking or not, before any cast
        // check.
        level.playSound(null, wielder.blockPosition(),
                BuiltInRegistries.SOUND_EVENT.get(
                        ResourceLocation.fromNamespaceAndPath(
                                "thermal_shock_reforged", "weapon_swing")
                ),
                SoundSource.NEUTRAL, 0.7F, 1.0F);
        if (!wielder.isShiftKeyDown()) return super.onEntitySwing(stack, wielder, hand);
        // Players are checked against the item cooldown, and other wielders against the stored
        // game time. For example, a cast at tick 1000 stores 1020, which blocks swings from 1000
        // to 1019 and allows one at 1020. A missing key reads as 0 and does not block.
        if (wielder instanceof Player player ? player.getCooldowns().isOnCooldown(this)
                : wielder.getPersistentData().getLong(NEXT_CAST) > level.getGameTime()) return super.onEntitySwing(stack, wielder, hand);
        // The aim point lies ten blocks along the look direction from the eyes. The entity spawns
        // in the block containing that point, with nothing in between checked.
        Vec3 targetPosition = wielder.getEyePosition().add(wielder.getLookAngle().scale(10.0D));
        PrismaticSupernovaEntity supernova = WeaponContent.PRISMATIC_SUPERNOVA.get().spawn(
                level, BlockPos.containing(targetPosition), MobSpawnType.MOB_SUMMONED);
        // spawn can return null, or an entity that was rejected or removed at once. Checking that
        // the level still maps its UUID to this exact object catches both cases, and no cooldown
        // is then set.
        if (supernova == null || supernova.isRemoved() || level.getEntity(supernova.getUUID()) != supernova)
            return super.onEntitySwing(stack, wielder, hand);
        // Clears any starting motion so the supernova begins at rest at its spawn point.
        supernova.setDeltaMovement(0.0D, 0.0D, 0.0D);
        // The 20-tick wait is recorded only after a successful spawn.
        if (wielder instanceof Player player) player.getCooldowns().addCooldown(this, 20);
        else wielder.getPersistentData().putLong(NEXT_CAST, level.getGameTime() + 20L);
        return super.onEntitySwing(stack, wielder, hand);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        // Two fixed translated description lines follow the default tooltip.
        tooltip.add(Component.translatable("item.thermal_shock_reforged.liteprism_sword.description_0"));
        tooltip.add(Component.translatable("item.thermal_shock_reforged.liteprism_sword.description_1"));
    }
}
