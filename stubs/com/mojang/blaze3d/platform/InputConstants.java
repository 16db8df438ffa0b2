// Stand-in for Minecraft's com.mojang.blaze3d.platform.InputConstants: only the members this mod calls.
package com.mojang.blaze3d.platform;

import java.util.Objects;

public class InputConstants {
    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);

    public enum Type {
        KEYSYM,
        SCANCODE,
        MOUSE;

        /**
         * Builds a new Key on every call, unlike Minecraft, which caches one Key per code in each
         * type and returns that same instance again.
         */
        public Key getOrCreate(int keyCode) {
            return new Key(this, keyCode);
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        @Override
        public boolean equals(Object obj) {
            return this == obj || obj instanceof Key other && type == other.type && value == other.value;
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, value);
        }
    }
}
