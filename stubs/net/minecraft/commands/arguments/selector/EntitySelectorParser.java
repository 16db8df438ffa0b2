// Stand-in for Minecraft's net.minecraft.commands.arguments.selector.EntitySelectorParser: parses @p, @a, @r and @s (no [options]).
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

public class EntitySelectorParser {
    private static final SimpleCommandExceptionType UNKNOWN_SELECTOR = new SimpleCommandExceptionType(new LiteralMessage("Unknown selector type"));
    private static final SimpleCommandExceptionType NOT_ALLOWED = new SimpleCommandExceptionType(new LiteralMessage("Selector not allowed"));
    private final StringReader reader;
    private final boolean allowSelectors;

    public EntitySelectorParser(StringReader reader, boolean allowSelectors) {
        this.reader = reader;
        this.allowSelectors = allowSelectors;
    }

    public EntitySelector parse() throws CommandSyntaxException {
        // A player name or UUID, which the game's parser accepts, fails here.
        if (!reader.canRead() || reader.peek() != '@') throw UNKNOWN_SELECTOR.createWithContext(reader);
        if (!allowSelectors) throw NOT_ALLOWED.createWithContext(reader);
        reader.skip();
        if (!reader.canRead()) throw UNKNOWN_SELECTOR.createWithContext(reader);
        EntitySelector.Kind kind = switch (reader.read()) {
            case 'p' -> EntitySelector.Kind.NEAREST;
            case 'a' -> EntitySelector.Kind.ALL;
            case 'r' -> EntitySelector.Kind.RANDOM;
            case 's' -> EntitySelector.Kind.SELF;
            // Any other letter, including the game's e, fails with the cursor put back on it.
            default -> {
                reader.setCursor(reader.getCursor() - 1);
                throw UNKNOWN_SELECTOR.createWithContext(reader);
            }
        };
        return new EntitySelector(kind);
    }
}
