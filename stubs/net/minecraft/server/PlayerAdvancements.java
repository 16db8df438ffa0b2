// Stand-in for Minecraft's net.minecraft.server.PlayerAdvancements: one player's advancement progress; granting fires NeoForge's advancement events, and a game trigger grants the criteria it meets.
package net.minecraft.server;

import com.google.gson.JsonObject;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AdvancementEvent;

public class PlayerAdvancements {
    private final Map<AdvancementHolder, AdvancementProgress> progress = new HashMap<>();
    private ServerPlayer player;

    public void setPlayer(ServerPlayer player) { this.player = player; }

    public AdvancementProgress getOrStartProgress(AdvancementHolder advancement) {
        return progress.computeIfAbsent(advancement, a -> {
            AdvancementProgress p = new AdvancementProgress();
            p.update(a.value());
            return p;
        });
    }

    /**
     * Unlike the game, which also grants the advancement's rewards, tells the client of the
     * progress and may announce completion in chat, this only records the criterion and, when a
     * player is set, posts the two NeoForge events.
     */
    public boolean award(AdvancementHolder advancement, String criterion) {
        AdvancementProgress p = getOrStartProgress(advancement);
        boolean wasDone = p.isDone();
        if (!p.grantProgress(criterion)) return false;
        if (player != null) {
            NeoForge.EVENT_BUS.post(new AdvancementEvent.AdvancementProgressEvent(player, advancement, p, criterion,
                    AdvancementEvent.AdvancementProgressEvent.ProgressType.GRANT));
            if (!wasDone && p.isDone()) NeoForge.EVENT_BUS.post(new AdvancementEvent.AdvancementEarnEvent(player, advancement));
        }
        return true;
    }

    /** A game trigger fired for this player: awards each loaded criterion of that trigger whose conditions it meets. */
    public void trigger(ResourceLocation trigger, Predicate<JsonObject> conditions) {
        for (AdvancementHolder advancement : player.server.getAdvancements().getAllAdvancements()) {
            advancement.value().criteria().forEach((name, criterion) -> {
                if (criterion.trigger().equals(trigger) && conditions.test(criterion.conditions())) award(advancement, name);
            });
        }
    }
}
