// Stand-in for Minecraft's net.minecraft.network.codec.ByteBufCodecs: only the members this mod and the stand-in call.
package net.minecraft.network.codec;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceKey;

public interface ByteBufCodecs {
    StreamCodec<FriendlyByteBuf, Boolean> BOOL = StreamCodec.of(FriendlyByteBuf::writeBoolean, FriendlyByteBuf::readBoolean);
    StreamCodec<FriendlyByteBuf, Byte> BYTE = StreamCodec.of((buffer, value) -> buffer.writeByte(value), FriendlyByteBuf::readByte);
    StreamCodec<FriendlyByteBuf, Short> SHORT = StreamCodec.of((buffer, value) -> buffer.writeShort(value), FriendlyByteBuf::readShort);
    StreamCodec<FriendlyByteBuf, Integer> INT = StreamCodec.of(FriendlyByteBuf::writeInt, FriendlyByteBuf::readInt);
    StreamCodec<FriendlyByteBuf, Integer> VAR_INT = StreamCodec.of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);
    StreamCodec<FriendlyByteBuf, Float> FLOAT = StreamCodec.of(FriendlyByteBuf::writeFloat, FriendlyByteBuf::readFloat);
    StreamCodec<FriendlyByteBuf, Double> DOUBLE = StreamCodec.of(FriendlyByteBuf::writeDouble, FriendlyByteBuf::readDouble);
    StreamCodec<FriendlyByteBuf, String> STRING_UTF8 = stringUtf8(32767);

    static StreamCodec<FriendlyByteBuf, String> stringUtf8(int maxLength) {
        return StreamCodec.of((buffer, value) -> buffer.writeUtf(value, maxLength), buffer -> buffer.readUtf(maxLength));
    }

    static <B extends FriendlyByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() { return list(Integer.MAX_VALUE); }

    static <B extends FriendlyByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list(int maxSize) {
        return element -> new StreamCodec<>() {
            @Override public List<V> decode(B buffer) {
                int size = buffer.readVarInt();
                if (size > maxSize) throw new IllegalStateException(size + " elements exceeded max size of: " + maxSize);
                List<V> out = new ArrayList<>(size);
                for (int i = 0; i < size; i++) out.add(element.decode(buffer));
                return out;
            }

            @Override public void encode(B buffer, List<V> value) {
                if (value.size() > maxSize) throw new IllegalStateException(value.size() + " elements exceeded max size of: " + maxSize);
                buffer.writeVarInt(value.size());
                for (V v : value) element.encode(buffer, v);
            }
        };
    }

    private static <T> StreamCodec<FriendlyByteBuf, T> json(Codec<T> codec, Function<FriendlyByteBuf, DynamicOps<JsonElement>> ops) {
        return StreamCodec.of(
                (buffer, value) -> buffer.writeUtf(codec.encodeStart(ops.apply(buffer), value).getOrThrow().toString(), Integer.MAX_VALUE / 4),
                buffer -> codec.parse(ops.apply(buffer), JsonParser.parseString(buffer.readUtf(Integer.MAX_VALUE / 4))).getOrThrow());
    }

    static <T> StreamCodec<FriendlyByteBuf, T> fromCodec(Codec<T> codec) { return json(codec, buffer -> JsonOps.INSTANCE); }

    static <T> StreamCodec<RegistryFriendlyByteBuf, T> fromCodecWithRegistries(Codec<T> codec) {
        return json(codec, buffer -> ((RegistryFriendlyByteBuf) buffer).registryAccess().createSerializationContext(JsonOps.INSTANCE)).cast();
    }

    static <T> StreamCodec<RegistryFriendlyByteBuf, T> registry(ResourceKey<? extends Registry<T>> key) {
        return StreamCodec.of(
                (buffer, value) -> buffer.writeVarInt(buffer.registryAccess().registryOrThrow(key).getId(value)),
                buffer -> buffer.registryAccess().registryOrThrow(key).byId(buffer.readVarInt()));
    }

    static <T> StreamCodec<RegistryFriendlyByteBuf, Holder<T>> holderRegistry(ResourceKey<? extends Registry<T>> key) {
        return StreamCodec.of(
                (buffer, value) -> buffer.writeVarInt(buffer.registryAccess().registryOrThrow(key).getId(value.value())),
                buffer -> {
                    Registry<T> registry = buffer.registryAccess().registryOrThrow(key);
                    return registry.wrapAsHolder(registry.byId(buffer.readVarInt()));
                });
    }
}
