// Stand-in for Minecraft's net.minecraft.world.item.crafting.Ingredient: only the members this mod calls.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(new Value[0]);
    /** JSON: {"item": id}, {"tag": id}, or a list of those. */
    public static final Codec<Ingredient> CODEC = codec(true);
    public static final Codec<Ingredient> CODEC_NONEMPTY = codec(false);

    private final Value[] values;
    private ItemStack[] itemStacks;

    private Ingredient(Value[] values) {
        this.values = values;
    }

    public static Ingredient of() {
        return EMPTY;
    }

    public static Ingredient of(ItemLike... items) {
        return of(Arrays.stream(items).map(ItemStack::new));
    }

    public static Ingredient of(ItemStack... stacks) {
        return of(Arrays.stream(stacks));
    }

    public static Ingredient of(Stream<ItemStack> stacks) {
        return fromValues(stacks.filter(stack -> !stack.isEmpty()).map(ItemValue::new));
    }

    public static Ingredient of(TagKey<Item> tag) {
        return fromValues(Stream.of(new TagValue(tag)));
    }

    public static Ingredient fromValues(Stream<? extends Value> stream) {
        Value[] values = stream.toArray(Value[]::new);
        return values.length == 0 ? EMPTY : new Ingredient(values);
    }

    public ItemStack[] getItems() {
        if (itemStacks == null) {
            List<ItemStack> items = new ArrayList<>();
            for (Value value : values) items.addAll(value.getItems());
            itemStacks = items.toArray(ItemStack[]::new);
        }
        return itemStacks;
    }

    @Override
    public boolean test(ItemStack stack) {
        if (stack == null) return false;
        if (isEmpty()) return stack.isEmpty();
        for (ItemStack item : getItems())
            if (item.is(stack.getItem())) return true;
        return false;
    }

    public boolean isEmpty() {
        return values.length == 0;
    }

    public boolean hasNoItems() {
        return getItems().length == 0;
    }

    public Value[] getValues() {
        return values;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Ingredient ingredient && Arrays.equals(values, ingredient.values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }

    public interface Value {
        Collection<ItemStack> getItems();
    }

    public record ItemValue(ItemStack item) implements Value {
        @Override
        public Collection<ItemStack> getItems() {
            return List.of(item);
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof ItemValue value && value.item.getItem() == item.getItem() && value.item.getCount() == item.getCount();
        }

        @Override
        public int hashCode() {
            return item.getItem().hashCode() * 31 + item.getCount();
        }
    }

    public record TagValue(TagKey<Item> tag) implements Value {
        @Override
        public Collection<ItemStack> getItems() {
            List<ItemStack> items = new ArrayList<>();
            for (Holder<Item> holder : BuiltInRegistries.ITEM.getTagOrEmpty(tag)) items.add(new ItemStack(holder));
            return items;
        }
    }

    private static Codec<Ingredient> codec(boolean allowEmpty) {
        return Codec.of(new Codec.Encoding<>() {
            @Override
            public <T> DataResult<T> encode(Ingredient input, DynamicOps<T> ops) {
                List<T> out = new ArrayList<>();
                for (Value value : input.values) out.add(encodeValue(value, ops));
                return DataResult.success(out.size() == 1 ? out.get(0) : ops.createList(out.stream()));
            }
        }, new Codec.Decoding<>() {
            @Override
            public <T> DataResult<Ingredient> decode(DynamicOps<T> ops, T input) {
                List<Value> values = new ArrayList<>();
                DataResult<Stream<T>> list = ops.getStream(input);
                List<T> entries = list.result().isPresent() ? list.result().get().toList() : List.of(input);
                for (T entry : entries) {
                    DataResult<Value> value = decodeValue(ops, entry);
                    if (value.result().isEmpty()) return DataResult.error(value.error().get().messageSupplier());
                    values.add(value.result().get());
                }
                if (values.isEmpty() && !allowEmpty) return DataResult.error(() -> "Item array cannot be empty, at least one item must be defined");
                return DataResult.success(fromValues(values.stream()));
            }
        });
    }

    private static <T> T encodeValue(Value value, DynamicOps<T> ops) {
        Map<String, T> map = new LinkedHashMap<>();
        if (value instanceof TagValue tag) map.put("tag", ops.createString(tag.tag().location().toString()));
        else if (value instanceof ItemValue item) map.put("item", ops.createString(BuiltInRegistries.ITEM.getKey(item.item().getItem()).toString()));
        return ops.createMap(map);
    }

    private static <T> DataResult<Value> decodeValue(DynamicOps<T> ops, T input) {
        DataResult<Map<String, T>> map = ops.getMapValues(input);
        if (map.result().isEmpty()) return DataResult.error(() -> "Not an ingredient entry: " + input);
        Map<String, T> fields = map.result().get();
        if (fields.containsKey("item") == fields.containsKey("tag"))
            return DataResult.error(() -> "An ingredient entry needs exactly one of \"item\" or \"tag\"");
        boolean isTag = fields.containsKey("tag");
        DataResult<String> text = ops.getStringValue(fields.get(isTag ? "tag" : "item"));
        if (text.result().isEmpty()) return DataResult.error(() -> "Not a resource location: " + input);
        ResourceLocation id = ResourceLocation.tryParse(text.result().get());
        if (id == null) return DataResult.error(() -> "Not a valid resource location: " + text.result().get());
        if (isTag) return DataResult.success(new TagValue(TagKey.create(Registries.ITEM, id)));
        if (!BuiltInRegistries.ITEM.containsKey(id)) return DataResult.error(() -> "Unknown item: " + id);
        // An "item" of minecraft:air passes this check and gives a value holding an empty stack;
        // Minecraft's item codec rejects air.
        return DataResult.success(new ItemValue(new ItemStack(BuiltInRegistries.ITEM.get(id))));
    }
}
