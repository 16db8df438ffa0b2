// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.functions.LootItemFunctions: the codec of registered loot functions.
package net.minecraft.world.level.storage.loot.functions;

import com.mojang.serialization.Codec;
import net.minecraft.core.registries.BuiltInRegistries;

public class LootItemFunctions {
    /** {"function": registered type id, ...the type's own fields}. */
    public static final Codec<LootItemFunction> TYPED_CODEC = BuiltInRegistries.LOOT_FUNCTION_TYPE.byNameCodec()
            .dispatch("function", LootItemFunction::getType, LootItemFunctionType::codec);
}
