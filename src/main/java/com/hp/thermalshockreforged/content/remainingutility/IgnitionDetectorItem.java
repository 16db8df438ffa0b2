/*
 * Reports how the biome at the player's block scores for ignition. A use starts a 100-tick
 * cooldown on both sides. The server then tests the biome against five ignition tags and sends a
 * chat message keyed by the score, while the client only plays a click sound.
 */
package com.hp.thermalshockreforged.content.remainingutility;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

// 生物群系点火分数标签，从 -2 到 2 依次排列。
public final class IgnitionDetectorItem extends Item {
    /**
     * List index and score differ by two: index 0 holds ignition_-2 and index 4 holds ignition_2.
     */
    private static final List<TagKey<Biome>> SCORES = IntStream.rangeClosed(-2, 2)
            .mapToObj(score -> TagKey.<Biome>create(Registries.BIOME,
                    RemainingUtilityContent.id("ignition_" + score)))
            .toList();

    IgnitionDetectorItem() {
        super(new Properties().stacksTo(1));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        tooltip.add(Component.translatable(getDescriptionId() + ".description_0"));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        if (!player.getCooldowns().isOnCooldown(this)) {
            // The cooldown is set on client and server alike, so another use within 100 ticks does
            // nothing on either side.
            player.getCooldowns().addCooldown(this, 100);
            if (!level.isClientSide) {
                Holder<Biome> biome = level.getBiome(player.blockPosition());
                String score = "irrelevant";
                // The first matching tag wins, so a biome in several tags gets the lowest score,
                // and a biome in none gets the key ending "irrelevant". For example, a match at
                // index 3 gives 3 - 2 = 1 and the key ignition_score.1.
                for (int index = 0; index < SCORES.size(); index++) {
                    if (biome.is(SCORES.get(index))) {
                        score = Integer.toString(index - 2);
                        break;
                    }
                }
                player.displayClientMessage(Component.translatable(
                        "message.thermal_shock_reforged.ignition_score." + score), false);
            } else {
                level.playLocalSound(player.getX(), player.getY(), player.getZ(),
                        RemainingUtilityContent.sound("ignition_detector_click"), SoundSource.NEUTRAL,
                        1, 1, false);
            }
        }
        // The default use result is returned whether or not the cooldown blocked the action.
        return super.use(level, player, hand);
    }
}
