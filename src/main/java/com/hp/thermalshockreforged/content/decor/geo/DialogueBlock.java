/*
 * Decor blocks that open a read-only dialogue menu when used. On the server, the block picks a
 * page through the overridable page(state) and builds a DialogueMenu for it. The menu's title is
 * the translation key built from the decor kind's id, and the block position is written into the
 * extra data sent with the menu. The base returns the radio page for every state. The Civilian
 * subclass adds the VARIANT property and maps its value to a civilian page.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import com.hp.thermalshockreforged.content.dialogue.DialogueMenu;
import com.hp.thermalshockreforged.content.dialogue.DialoguePage;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

/** Decoration that opens its read-only dialogue screen when used. */
public class DialogueBlock extends GeoDecorBlock {
    /** Civilian look; each variant has its own dialogue page (6 is the neon lime sootling). */
    public static final IntegerProperty VARIANT = IntegerProperty.create("blockstate", 0, 7);

    public DialogueBlock(GeoDecorKind kind) {
        super(kind);
    }

    /**
     * Default page for dialogue decor that has no variant; subclasses override this to choose by
     * state.
     */
    protected DialoguePage page(BlockState state) {
        return DialoguePage.RADIO;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        if (player instanceof ServerPlayer server) {
            // The page is resolved from the state seen at click time and captured for the menu
            // factory below.
            DialoguePage page = page(state);
            // immutable() pins the position, since the pos handed in may be a mutable instance
            // that changes after the lambda captures it.
            BlockPos fixed = pos.immutable();
            // The same fixed position goes into the server-side menu and, through the buffer
            // writer, to the client.
            server.openMenu(new SimpleMenuProvider((id, inventory, owner) -> new DialogueMenu(page, id, inventory, fixed),
                    Component.translatable("block.thermal_shock_reforged." + kind.id)), buffer -> buffer.writeBlockPos(fixed));
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /** Civilian whose variant picks both its model and its dialogue page. */
    public static final class Civilian extends DialogueBlock {
        public Civilian() {
            super(GeoDecorKind.CIVILIAN);
            // A newly placed civilian starts as variant 0.
            registerDefaultState(defaultBlockState().setValue(VARIANT, 0));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            // Base properties are kept before VARIANT is added.
            super.createBlockStateDefinition(builder);
            builder.add(VARIANT);
        }

        @Override
        protected DialoguePage page(BlockState state) {
            // Each variant value 0 to 7 is turned into its page by DialoguePage.civilian.
            return DialoguePage.civilian(state.getValue(VARIANT));
        }
    }
}
