// Stand-in for Minecraft's net.minecraft.network.codec.ByteBufCodecs: only the members this mod and the stand-in call.
package net.minecraft.network.codec;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import io.netty.buffer.ByteBuf;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.Utf8String;
import net.minecraft.network.VarInt;
import net.minecraft.resources.ResourceKey;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    StreamCodec<ByteBuf, Byte> BYTE = StreamCodec.of((buffer, value) -> buffer.writeByte(value), ByteBuf::readByte);
    StreamCodec<ByteBuf, Short> SHORT = StreamCodec.of((buffer, value) -> buffer.writeShort(value), ByteBuf::readShort);
    StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(VarInt::write, VarInt::read);
    StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of(ByteBuf::writeFloat, ByteBuf::readFloat);
    StreamCodec<ByteBuf, Double> DOUBLE = StreamCodec.of(ByteBuf::writeDouble, ByteBuf::readDouble);
    StreamCodec<ByteBuf, String> STRING_UTF8 = stringUtf8(32767);

    static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) {
        return StreamCodec.of((buffer, value) -> Utf8String.write(buffer, value, maxLength), buffer -> Utf8String.read(buffer, maxLength));
    }

    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() { return list(Integer.MAX_VALUE); }

    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list(int maxSize) {
        return element -> new StreamCodec<>() {
            @Override public List<V> decode(B buffer) {
                int size = VarInt.read(buffer);
                if (size > maxSize) throw new IllegalStateException(size + " elements exceeded max size of: " + maxSize);
                List<V> out = new ArrayList<>(size);
                for (int i = 0; i < size; i++) out.add(element.decode(buffer));
                return out;
            }

            @Override public void encode(B buffer, List<V> value) {
                if (value.size() > maxSize) throw new IllegalStateException(value.size() + " elements exceeded max size of: " + maxSize);
                VarInt.write(buffer, value.size());
                for (V v : value) element.encode(buffer, v);
            }
        };
    }

    /**
     * Values travel as a JSON string here, while the game's fromCodec and fromCodecWithRegistries
     * write them as size-limited NBT tags, so the bytes differ from the game's.
     */
    private static <B extends ByteBuf, T> StreamCodec<B, T> json(Codec<T> codec, Function<B, DynamicOps<JsonElement>> ops) {
        return StreamCodec.of(
                (buffer, value) -> Utf8String.write(buffer, codec.encodeStart(ops.apply(buffer), value).getOrThrow().toString(), Integer.MAX_VALUE / 4),
                buffer -> codec.parse(ops.apply(buffer), JsonParser.parseString(Utf8String.read(buffer, Integer.MAX_VALUE / 4))).getOrThrow());
    }

    static <T> StreamCodec<ByteBuf, T> fromCodec(Codec<T> codec) { return json(codec, buffer -> JsonOps.INSTANCE); }

    static <T> StreamCodec<RegistryFriendlyByteBuf, T> fromCodecWithRegistries(Codec<T> codec) {
        return json(codec, buffer -> buffer.registryAccess().createSerializationContext(JsonOps.INSTANCE));
    }

    static <T> StreamCodec<RegistryFriendlyByteBuf, T> registry(ResourceKey<? extends Registry<T>> key) {
        // Lookups here use getId and byId, while the game's codec uses getIdOrThrow and
        // byIdOrThrow, which throw on an unknown value or id.
        return StreamCodec.of(
                (buffer, value) -> VarInt.write(buffer, buffer.registryAccess().registryOrThrow(key).getId(value)),
                buffer -> buffer.registryAccess().registryOrThrow(key).byId(VarInt.read(buffer)));
    }

    static <T> StreamCodec<RegistryFriendlyByteBuf, Holder<T>> holderRegistry(ResourceKey<? extends Registry<T>> key) {
        return StreamCodec.of(
                (buffer, value) -> VarInt.write(buffer, buffer.registryAccess().registryOrThrow(key).getId(value.value())),
                buffer -> {
                    Registry<T> registry = buffer.registryAccess().registryOrThrow(key);
                    return registry.wrapAsHolder(registry.byId(VarInt.read(buffer)));
                });
    }
}
