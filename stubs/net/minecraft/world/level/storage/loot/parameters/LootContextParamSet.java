// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.parameters.LootContextParamSet: the parameters a kind of loot needs and allows.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.LinkedHashSet;
import java.util.Set;

public class LootContextParamSet {
    private final Set<LootContextParam<?>> required;
    private final Set<LootContextParam<?>> all;

    LootContextParamSet(Set<LootContextParam<?>> required, Set<LootContextParam<?>> optional) {
        this.required = Set.copyOf(required);
        Set<LootContextParam<?>> union = new LinkedHashSet<>(required);
        union.addAll(optional);
        this.all = Set.copyOf(union);
    }

    public boolean isAllowed(LootContextParam<?> param) {
        return all.contains(param);
    }

    public Set<LootContextParam<?>> getRequired() {
        return required;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final Set<LootContextParam<?>> required = new LinkedHashSet<>();
        private final Set<LootContextParam<?>> optional = new LinkedHashSet<>();

        public Builder required(LootContextParam<?> param) {
            // Moving a param from optional to required happens silently here, while Minecraft's
            // builder throws IllegalArgumentException.
            optional.remove(param);
            required.add(param);
            return this;
        }

        public Builder optional(LootContextParam<?> param) {
            // A param that is already required is ignored here, where Minecraft throws instead.
            if (!required.contains(param)) {
                optional.add(param);
            }
            return this;
        }

        public LootContextParamSet build() {
            return new LootContextParamSet(required, optional);
        }
    }
}
