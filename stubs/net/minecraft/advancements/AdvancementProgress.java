// Stand-in for Minecraft's net.minecraft.advancements.AdvancementProgress: which criteria of an advancement a player has.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdvancementProgress {
    private final Map<String, Boolean> criteria = new LinkedHashMap<>();

    public void update(Advancement advancement) {
        for (String name : advancement.criteria().keySet()) criteria.putIfAbsent(name, false);
        criteria.keySet().retainAll(advancement.criteria().keySet());
    }

    /**
     * Every known criterion must be granted, whereas Minecraft tests the advancement's
     * requirements, where one criterion of a group can suffice.
     */
    public boolean isDone() { return !criteria.isEmpty() && !criteria.containsValue(false); }

    public boolean grantProgress(String criterion) {
        if (!Boolean.FALSE.equals(criteria.get(criterion))) return false;
        criteria.put(criterion, true);
        return true;
    }

    public Iterable<String> getRemainingCriteria() { return names(false); }

    private List<String> names(boolean done) {
        List<String> out = new ArrayList<>();
        criteria.forEach((name, value) -> { if (value == done) out.add(name); });
        return out;
    }
}
