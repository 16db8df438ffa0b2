// Stand-in for Minecraft's net.minecraft.commands.arguments.selector.EntitySelector: a parsed @p/@a/@r/@s player selector (@p and @r skip dead players).
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class EntitySelector {
    private static final SimpleCommandExceptionType NOT_ALLOWED = new SimpleCommandExceptionType(new LiteralMessage("Selector not allowed"));

    enum Kind { NEAREST, ALL, RANDOM, SELF }

    private final Kind kind;

    EntitySelector(Kind kind) { this.kind = kind; }

    /** The players the selector picks, seen from the source; selectors need permission level 2. */
    public List<ServerPlayer> findPlayers(CommandSourceStack source) throws CommandSyntaxException {
        if (!source.hasPermission(2)) throw NOT_ALLOWED.create();
        if (kind == Kind.SELF) {
            return source.getEntity() instanceof ServerPlayer self ? List.of(self) : List.of();
        }
        List<ServerPlayer> players = new ArrayList<>(source.getServer() != null
                ? source.getServer().getPlayerList().getPlayers() : source.getLevel().players());
        if (kind != Kind.ALL) players.removeIf(p -> !p.isAlive());
        return switch (kind) {
            case ALL -> players;
            case RANDOM -> players.isEmpty() ? List.of() : List.of(players.get(source.getLevel().getRandom().nextInt(players.size())));
            default -> {
                Vec3 at = source.getPosition();
                players.removeIf(p -> p.level() != source.getLevel());
                yield players.stream().min(Comparator.comparingDouble(p -> p.distanceToSqr(at))).map(List::of).orElse(List.of());
            }
        };
    }
}
