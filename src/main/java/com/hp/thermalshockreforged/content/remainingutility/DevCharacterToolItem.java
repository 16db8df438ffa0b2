/*
 * Developer tool that finds every entity whose type is in the character_mobs tag within one block
 * of the user, nearest first. The deleting variant removes each one and plays a kill sound, and
 * the other variant turns each one's eyes toward the user's feet position. All of this runs only
 * on the server, and both sides return the default use result.
 */
package com.hp.thermalshockreforged.content.remainingutility;

import java.util.Comparator;
import java.util.List;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class DevCharacterToolItem extends Item {
    /**
     * This entity-type tag limits what the tool can touch, and any entity outside it is ignored.
     */
    private static final TagKey<EntityType<?>> CHARACTERS = TagKey.create(Registries.ENTITY_TYPE, RemainingUtilityContent.id("character_mobs"));

    private final boolean delete;

    DevCharacterToolItem(boolean delete) {
        super(new Properties().stacksTo(1).rarity(Rarity.EPIC));
        this.delete = delete;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        if (!level.isClientSide) {
            Vec3 position = player.position();
            // The box is a point at the player's position grown by one block each way, so it spans
            // two blocks on every axis.
            List<Entity> entities = level.getEntitiesOfClass(Entity.class,
                    new AABB(position, position).inflate(1.0),
                    entity -> entity.getType().is(CHARACTERS));
            // Sorting by squared distance processes the nearest entity first.
            entities.sort(Comparator.comparingDouble(entity -> entity.distanceToSqr(position)));
            for (Entity entity : entities) {
                if (delete) {
                    entity.discard();
                    // The sound plays once per removed entity, at the block containing the player,
                    // and the null player lets every nearby client hear it.
                    level.playSound(null, BlockPos.containing(position), RemainingUtilityContent.sound("infestorkill"), SoundSource.NEUTRAL, 1, 1);
                } else {
                    entity.lookAt(EntityAnchorArgument.Anchor.EYES, position);
                }
            }
        }
        return super.use(level, player, hand);
    }
}
