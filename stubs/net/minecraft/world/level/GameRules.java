// Stand-in for Minecraft's net.minecraft.world.level.GameRules: registered rule types and one level's rule values.
package net.minecraft.world.level;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;
import net.minecraft.server.MinecraftServer;

public class GameRules {
    /**
     * Only the seven rules below are registered, a small part of the game's list.
     */
    private static final Map<Key<?>, Type<?>> GAME_RULE_TYPES = new TreeMap<>(Comparator.comparing(Key::getId));
    public static final Key<BooleanValue> RULE_DOBLOCKDROPS = register("doTileDrops", Category.DROPS, BooleanValue.create(true));
    public static final Key<BooleanValue> RULE_DOENTITYDROPS = register("doEntityDrops", Category.DROPS, BooleanValue.create(true));
    public static final Key<BooleanValue> RULE_KEEPINVENTORY = register("keepInventory", Category.PLAYER, BooleanValue.create(false));
    public static final Key<BooleanValue> RULE_MOBGRIEFING = register("mobGriefing", Category.MOBS, BooleanValue.create(true));
    public static final Key<IntegerValue> RULE_RANDOMTICKING = register("randomTickSpeed", Category.UPDATES, IntegerValue.create(3));
    public static final Key<BooleanValue> RULE_DAYLIGHT = register("doDaylightCycle", Category.UPDATES, BooleanValue.create(true));
    public static final Key<BooleanValue> RULE_WEATHER_CYCLE = register("doWeatherCycle", Category.UPDATES, BooleanValue.create(true));

    private final Map<Key<?>, Value<?>> rules = new HashMap<>();

    public GameRules() {
        synchronized (GAME_RULE_TYPES) {
            GAME_RULE_TYPES.forEach((key, type) -> rules.put(key, type.createRule()));
        }
    }

    public static <T extends Value<T>> Key<T> register(String name, Category category, Type<T> type) {
        Key<T> key = new Key<>(name, category);
        synchronized (GAME_RULE_TYPES) {
            if (GAME_RULE_TYPES.put(key, type) != null) {
                throw new IllegalStateException("Duplicate game rule registration for " + name);
            }
        }
        return key;
    }

    @SuppressWarnings("unchecked")
    public static void visitGameRuleTypes(GameRuleTypeVisitor visitor) {
        synchronized (GAME_RULE_TYPES) {
            GAME_RULE_TYPES.forEach((key, type) -> type.callVisitor(visitor, (Key) key));
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T getRule(Key<T> key) {
        // Unlike the game, which returns the stored value and so gives null for a key registered
        // after this object was built, this creates that key's default on first use; unregistered
        // keys throw.
        return (T) rules.computeIfAbsent(key, k -> {
            synchronized (GAME_RULE_TYPES) {
                Type<?> type = GAME_RULE_TYPES.get(k);
                if (type == null) {
                    throw new IllegalArgumentException("Unknown game rule " + k);
                }
                return type.createRule();
            }
        });
    }

    public boolean getBoolean(Key<BooleanValue> key) {
        return getRule(key).get();
    }

    public int getInt(Key<IntegerValue> key) {
        return getRule(key).get();
    }

    public enum Category {
        PLAYER,
        MOBS,
        SPAWNING,
        DROPS,
        UPDATES,
        CHAT,
        MISC
    }

    public static final class Key<T extends Value<T>> {
        final String id;
        private final Category category;

        public Key(String id, Category category) {
            this.id = id;
            this.category = category;
        }

        public String getId() {
            return id;
        }

        public Category getCategory() {
            return category;
        }

        @Override
        public String toString() {
            return id;
        }
    }

    public interface GameRuleTypeVisitor {
        default <T extends Value<T>> void visit(Key<T> key, Type<T> type) {
        }

        default void visitBoolean(Key<BooleanValue> key, Type<BooleanValue> type) {
        }

        default void visitInteger(Key<IntegerValue> key, Type<IntegerValue> type) {
        }
    }

    public static class Type<T extends Value<T>> {
        private final Function<Type<T>, T> constructor;
        private final VisitorCaller<T> visitorCaller;

        Type(Function<Type<T>, T> constructor, VisitorCaller<T> visitorCaller) {
            this.constructor = constructor;
            this.visitorCaller = visitorCaller;
        }

        public T createRule() {
            return constructor.apply(this);
        }

        public void callVisitor(GameRuleTypeVisitor visitor, Key<T> key) {
            visitor.visit(key, this);
            visitorCaller.call(visitor, key, this);
        }
    }

    interface VisitorCaller<T extends Value<T>> {
        void call(GameRuleTypeVisitor visitor, Key<T> key, Type<T> type);
    }

    public abstract static class Value<T extends Value<T>> {
        protected final Type<T> type;

        protected Value(Type<T> type) {
            this.type = type;
        }

        public abstract String serialize();

        @Override
        public String toString() {
            return serialize();
        }
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        public BooleanValue(Type<BooleanValue> type, boolean value) {
            super(type);
            this.value = value;
        }

        public static Type<BooleanValue> create(boolean defaultValue) {
            return new Type<>(type -> new BooleanValue(type, defaultValue), GameRuleTypeVisitor::visitBoolean);
        }

        public boolean get() {
            return value;
        }

        public void set(boolean value, MinecraftServer server) {
            // This only stores the value: the server is ignored and no change callback runs,
            // whereas the game passes each change to the rule's callback.
            this.value = value;
        }

        @Override
        public String serialize() {
            return Boolean.toString(value);
        }
    }

    public static class IntegerValue extends Value<IntegerValue> {
        private int value;

        public IntegerValue(Type<IntegerValue> type, int value) {
            super(type);
            this.value = value;
        }

        public static Type<IntegerValue> create(int defaultValue) {
            return new Type<>(type -> new IntegerValue(type, defaultValue), GameRuleTypeVisitor::visitInteger);
        }

        public int get() {
            return value;
        }

        public void set(int value, MinecraftServer server) {
            // As for booleans, the server is ignored here and no change callback runs.
            this.value = value;
        }

        @Override
        public String serialize() {
            return Integer.toString(value);
        }
    }
}
