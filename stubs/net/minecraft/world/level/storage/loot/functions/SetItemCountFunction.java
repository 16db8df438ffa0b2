// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.functions.SetItemCountFunction: the vanilla "set_count" loot function.
package net.minecraft.world.level.storage.loot.functions;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;
import net.minecraft.world.level.storage.loot.providers.number.NumberProviders;

public class SetItemCountFunction implements LootItemFunction {
    /**
     * Any "conditions" list is ignored, so the count is always set; the game's function leaves the
     * stack unchanged when its conditions fail.
     */
    public static final MapCodec<SetItemCountFunction> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            NumberProviders.CODEC.fieldOf("count").forGetter(function -> function.value),
            Codec.BOOL.optionalFieldOf("add", false).forGetter(function -> function.add)
    ).apply(instance, SetItemCountFunction::new));
    private final NumberProvider value;
    private final boolean add;

    SetItemCountFunction(NumberProvider value, boolean add) {
        this.value = value;
        this.add = add;
    }

    public static LootItemFunction.Builder setCount(NumberProvider value) {
        return () -> new SetItemCountFunction(value, false);
    }

    @Override
    public LootItemFunctionType<SetItemCountFunction> getType() {
        return LootItemFunctions.SET_COUNT;
    }

    @Override
    public ItemStack apply(ItemStack stack, LootContext context) {
        int count = value.getInt(context);
        stack.setCount(Math.max(0, Math.min(add ? stack.getCount() + count : count, stack.getMaxStackSize())));
        return stack;
    }
}
