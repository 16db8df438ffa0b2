// Stand-in for Minecraft's net.minecraft.world.item.ItemCooldowns: only the members this mod calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.Mth;

public class ItemCooldowns {
    private final Map<Item, CooldownInstance> cooldowns = new HashMap<>();
    private int tickCount;

    public boolean isOnCooldown(Item item) {
        return this.getCooldownPercent(item, 0.0F) > 0.0F;
    }

    public float getCooldownPercent(Item item, float partialTick) {
        CooldownInstance cooldown = this.cooldowns.get(item);
        if (cooldown == null) return 0.0F;
        float total = cooldown.endTime - cooldown.startTime;
        float left = cooldown.endTime - (this.tickCount + partialTick);
        return Mth.clamp(left / total, 0.0F, 1.0F);
    }

    public void tick() {
        this.tickCount++;
        this.cooldowns.values().removeIf(cooldown -> cooldown.endTime <= this.tickCount);
    }

    public void addCooldown(Item item, int ticks) {
        // Unlike Minecraft's class, no onCooldownStarted or onCooldownEnded hook runs when a
        // cooldown starts or expires.
        this.cooldowns.put(item, new CooldownInstance(this.tickCount, this.tickCount + ticks));
    }

    record CooldownInstance(int startTime, int endTime) {
    }
}
