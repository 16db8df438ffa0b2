// Stand-in for Minecraft's net.minecraft.core.component.DataComponentType: the key of one kind of item component (its codecs are not needed here).
package net.minecraft.core.component;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public interface DataComponentType<T> {
    static <T> Builder<T> builder() { return new Builder<>(); }

    class Builder<T> {
        /**
         * Builds even with no codec here, whereas Minecraft's builder throws when neither a codec
         * nor a stream codec is set.
         */
        public DataComponentType<T> build() {
            return new DataComponentType<>() {
                @Override public String toString() {
                    ResourceLocation id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this);
                    return id != null ? id.toString() : "DataComponentType[unregistered]";
                }
            };
        }
    }
}
