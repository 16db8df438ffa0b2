// Stand-in for Brigadier's com.mojang.brigadier.CommandDispatcher: holds the command tree, parses input against it and runs the command found.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    public static final char ARGUMENT_SEPARATOR_CHAR = ' ';
    private static final SimpleCommandExceptionType UNKNOWN_COMMAND = new SimpleCommandExceptionType(new LiteralMessage("Unknown command"));
    private static final SimpleCommandExceptionType UNKNOWN_ARGUMENT = new SimpleCommandExceptionType(new LiteralMessage("Incorrect argument for command"));
    private final RootCommandNode<S> root;

    public CommandDispatcher(RootCommandNode<S> root) { this.root = root; }

    public CommandDispatcher() { this(new RootCommandNode<>()); }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> built = command.build();
        root.addChild(built);
        // Returns the node the root holds under that name, whereas Brigadier returns the freshly
        // built node even when it was merged into an existing one.
        return (LiteralCommandNode<S>) root.getChild(built.getName());
    }

    public RootCommandNode<S> getRoot() { return root; }

    public int execute(String input, S source) throws CommandSyntaxException { return execute(new StringReader(input), source); }

    /** Walks the literal words of the input down the tree and runs the command of the last node. */
    public int execute(StringReader input, S source) throws CommandSyntaxException {
        CommandNode<S> node = root;
        String full = input.getString();
        while (input.canRead()) {
            if (node != root) {
                if (input.peek() != ARGUMENT_SEPARATOR_CHAR) throw UNKNOWN_ARGUMENT.createWithContext(input);
                input.skip();
            }
            int start = input.getCursor();
            while (input.canRead() && input.peek() != ARGUMENT_SEPARATOR_CHAR) input.skip();
            String word = full.substring(start, input.getCursor());
            // Children are matched only by exact name against each space-separated word, so
            // argument nodes, redirects and forks are not parsed as Brigadier parses them, and the
            // context gets no parsed arguments.
            CommandNode<S> next = node.getChild(word);
            if (next == null || !next.canUse(source)) {
                input.setCursor(start);
                throw (node == root ? UNKNOWN_COMMAND : UNKNOWN_ARGUMENT).createWithContext(input);
            }
            node = next;
        }
        Command<S> command = node.getCommand();
        if (command == null) throw UNKNOWN_COMMAND.createWithContext(input);
        return command.run(new CommandContext<>(source, full, command));
    }
}
