/*
 * Defines a handheld item that, used on the side face of a block, throws the player straight
 * upward and starts a short cooldown. The jelly flag picks every variant value: durability, launch
 * speed, cooldown length and the second sound. Using the item costs no durability, but each hit on
 * an entity costs one point.
 */
package com.hp.thermalshockreforged.entity.labmachinist;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;

public final class ClimbingPickItem extends Item {
    private final boolean jelly;

    public ClimbingPickItem(boolean jelly) {
        // Main-hand modifiers add 2 attack damage and subtract 2.4 attack speed. Against the
        // player's base attack speed of 4.0, this gives 1.6 attacks per second.
        super(new Item.Properties().durability(jelly ? 1_200 : 870).attributes(ItemAttributeModifiers.builder()
                .add(Attributes.ATTACK_DAMAGE, new AttributeModifier(BASE_ATTACK_DAMAGE_ID, 2, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                .add(Attributes.ATTACK_SPEED, new AttributeModifier(BASE_ATTACK_SPEED_ID, -2.4, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                .build()));
        this.jelly = jelly;
    }

    @Override
    public float getDestroySpeed(ItemStack stack, BlockState state) {
        // The speed is the same for every block, because the state is never checked.
        return 1.6F;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        // The item does nothing when there is no player, in the aqeron dimension, while sneaking,
        // or when the top or bottom face was clicked. Only the four side faces launch the player.
        if (player == null || player.level().dimension().location().equals(LabContent.id("aqeron")) || player.isShiftKeyDown() || context.getClickedFace().getAxis() == Direction.Axis.Y) {
            return InteractionResult.PASS;
        }
        // This replaces the whole velocity, so any horizontal motion is cancelled. It runs on both
        // client and server, since useOn is called on each side.
        player.setDeltaMovement(0.0D, jelly ? 0.7D : 0.4D, 0.0D);
        BlockPos pos = context.getClickedPos();
        if (context.getLevel().isClientSide) {
            // playLocalSound only plays on this client, which is why it is limited to the client
            // side.
            context.getLevel().playLocalSound(pos.getX(), pos.getY(), pos.getZ(), SoundEvents.CALCITE_BREAK, SoundSource.NEUTRAL, 1, 1, false);
            context.getLevel().playLocalSound(pos.getX(), pos.getY(), pos.getZ(), jelly ? BuiltInRegistries.SOUND_EVENT.get(LabContent.id("jellyumbrelladeploy")) : SoundEvents.RABBIT_JUMP, SoundSource.NEUTRAL, jelly ? 0.8F : 1, jelly ? 3 : 1, false);
        }
        // The cooldown is counted in ticks: 8 for the jelly variant and 5 otherwise.
        player.getCooldowns().addCooldown(this, jelly ? 8 : 5);
        return InteractionResult.SUCCESS;
    }

    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        stack.hurtAndBreak(1, attacker, EquipmentSlot.MAINHAND);
        return true;
    }
}
