// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.predicates.InvertedLootItemCondition: the vanilla "inverted" loot condition.
package net.minecraft.world.level.storage.loot.predicates;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.world.level.storage.loot.LootContext;

/** {"term": a condition}: passes when the term fails. */
public record InvertedLootItemCondition(LootItemCondition term) implements LootItemCondition {
    /** The condition codec, looked up when a term is read (it is being built while this type registers). */
    private static final Codec<LootItemCondition> TERM = Codec.of(new Codec.Encoding<>() {
        @Override
        public <T> DataResult<T> encode(LootItemCondition input, DynamicOps<T> ops) {
            return LootItemConditions.TYPED_CODEC.encodeStart(ops, input);
        }
    }, new Codec.Decoding<>() {
        @Override
        public <T> DataResult<LootItemCondition> decode(DynamicOps<T> ops, T input) {
            return LootItemConditions.TYPED_CODEC.parse(ops, input);
        }
    });
    public static final MapCodec<InvertedLootItemCondition> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            TERM.fieldOf("term").forGetter(InvertedLootItemCondition::term)
    ).apply(instance, InvertedLootItemCondition::new));

    @Override
    public LootItemConditionType getType() {
        return LootItemConditions.INVERTED;
    }

    @Override
    public boolean test(LootContext context) {
        return !term.test(context);
    }
}
