// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.functions.LootItemFunctions: the vanilla function types this stand-in knows and the codec of registered loot functions.
package net.minecraft.world.level.storage.loot.functions;

import com.mojang.serialization.Codec;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public class LootItemFunctions {
    public static final LootItemFunctionType<SetItemCountFunction> SET_COUNT =
            Registry.register(BuiltInRegistries.LOOT_FUNCTION_TYPE, "set_count", new LootItemFunctionType<>(SetItemCountFunction.CODEC));
    /** {"function": registered type id, ...the type's own fields}. */
    public static final Codec<LootItemFunction> TYPED_CODEC = BuiltInRegistries.LOOT_FUNCTION_TYPE.byNameCodec()
            .dispatch("function", LootItemFunction::getType, LootItemFunctionType::codec);
}
