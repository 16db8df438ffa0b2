// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.LootContext: the parameters and random source a loot roll reads.
package net.minecraft.world.level.storage.loot;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

public class LootContext {
    private final LootParams params;
    private final RandomSource random;

    LootContext(LootParams params, RandomSource random) {
        this.params = params;
        this.random = random;
    }

    public ServerLevel getLevel() {
        return params.getLevel();
    }

    public RandomSource getRandom() {
        return random;
    }

    public float getLuck() {
        return params.getLuck();
    }

    public boolean hasParam(LootContextParam<?> param) {
        return params.hasParam(param);
    }

    public <T> T getParamOrNull(LootContextParam<T> param) {
        return params.getParamOrNull(param);
    }

    public static class Builder {
        private final LootParams params;
        private RandomSource random;

        public Builder(LootParams params) {
            this.params = params;
        }

        public Builder withOptionalRandomSeed(long seed) {
            if (seed != 0L) {
                this.random = RandomSource.create(seed);
            }
            return this;
        }

        public ServerLevel getLevel() {
            return params.getLevel();
        }

        public LootContext create(java.util.Optional<net.minecraft.resources.ResourceLocation> randomSequence) {
            // The randomSequence argument is ignored: when no seed was set, this uses the level's
            // random, while the game draws from the named random sequence if one is given.
            return new LootContext(params, random != null ? random : getLevel().getRandom());
        }
    }
}
