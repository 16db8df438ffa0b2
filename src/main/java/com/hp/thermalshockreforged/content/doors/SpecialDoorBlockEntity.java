/*
 * Block entity shared by every door kind. It holds a nine-slot container that opens as a one-row
 * chest menu and is open to automation on all six sides through per-side wrappers. Its update
 * packet carries the full saved data, items included. Two GeckoLib controllers read the block's
 * BLOCKSTATE and ANIMATION properties. One loops animation "0" and restarts when BLOCKSTATE
 * changes. The other plays the numbered animation named by ANIMATION and writes ANIMATION back to
 * 0 once it stops.
 */
package com.hp.thermalshockreforged.content.doors;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.wrapper.SidedInvWrapper;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class SpecialDoorBlockEntity extends RandomizableContainerBlockEntity implements WorldlyContainer, GeoBlockEntity {
    /**
     * Every face exposes the same nine slot indices; getSlotsForFace hands out a copy so callers
     * cannot alter this array.
     */
    private static final int[] SLOTS = {0, 1, 2, 3, 4, 5, 6, 7, 8};
    private NonNullList<ItemStack> items = NonNullList.withSize(9, ItemStack.EMPTY);
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    /**
     * previousAnimation and previousBlockState are the last values the animation predicates saw;
     * they live only in memory and are never saved.
     */
    private String previousAnimation = "0";
    private int previousBlockState;
    /**
     * One wrapper per Direction, indexed by ordinal and built once in the constructor.
     */
    private final IItemHandler[] handlers;
    public final DoorKind kind;

    public SpecialDoorBlockEntity(DoorKind kind, BlockPos position, BlockState state) {
        super(SpecialDoorsContent.entity(kind), position, state);
        this.kind = kind;
        // Seeded from the initial state so the first animation frame does not count as a
        // BLOCKSTATE change.
        previousBlockState = state.getValue(SpecialDoorBlock.BLOCKSTATE);
        handlers = Arrays.stream(Direction.values())
                .map(side -> new SidedInvWrapper(this, side))
                .toArray(IItemHandler[]::new);
    }

    public IItemHandler itemHandler(Direction side) {
        // A null side yields no handler.
        return side == null ? null : handlers[side.ordinal()];
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Carry over persistent data stored under the old Forge key.
        if (!tag.contains("NeoForgeData", Tag.TAG_COMPOUND) && tag.contains("ForgeData", Tag.TAG_COMPOUND)) {
            getPersistentData().merge(tag.getCompound("ForgeData"));
        }
        // A fresh list before loading means slots missing from the tag end up empty instead of
        // keeping earlier stacks.
        items = NonNullList.withSize(9, ItemStack.EMPTY);
        // When the tag names a loot table, no items are read and the slots stay empty until the
        // loot is rolled; saving follows the same rule.
        if (!tryLoadLootTable(tag)) ContainerHelper.loadAllItems(tag, items, registries);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (!trySaveLootTable(tag)) ContainerHelper.saveAllItems(tag, items, registries);
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag is the full save, so clients receive the container contents as well.
        return saveWithoutMetadata(registries);
    }

    @Override
    public int getContainerSize() {
        return 9;
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable("block.thermal_shock_reforged." + kind.id);
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inventory) {
        // One row of the generic 9x1 menu matches the nine slots.
        return new ChestMenu(MenuType.GENERIC_9x1, id, inventory, this, 1);
    }

    @Override
    protected NonNullList<ItemStack> getItems() {
        return items;
    }

    @Override
    protected void setItems(NonNullList<ItemStack> stacks) {
        items = stacks;
    }

    @Override
    public int[] getSlotsForFace(Direction side) {
        return SLOTS.clone();
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction side) {
        return true;
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        return true;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // When BLOCKSTATE differs from the last seen value, the controller resets, records the new
        // value and stops for that frame. Otherwise it loops "0" only while ANIMATION is 0 and
        // stays stopped while a numbered animation plays.
        controllers.add(new AnimationController<>(this, "controller", 0, state -> {
            int current = getBlockState().getValue(SpecialDoorBlock.BLOCKSTATE);
            if (previousBlockState != current) {
                state.getController().forceAnimationReset();
                previousBlockState = current;
                return PlayState.STOP;
            }
            return getBlockState().getValue(SpecialDoorBlock.ANIMATION) == 0
                    ? state.setAndContinue(RawAnimation.begin().thenLoop("0"))
                    : PlayState.STOP;
        }));
        controllers.add(new AnimationController<>(this, "procedurecontroller", 0, state -> {
            String requested = Integer.toString(getBlockState().getValue(SpecialDoorBlock.ANIMATION));
            // Trace for ANIMATION going from 0 to 2: "2" differs from previousAnimation "0", so
            // the controller resets and starts "2". While it plays, later frames skip this branch.
            // When it has STOPPED, the branch is taken again with no reset, and ANIMATION is
            // written back to 0.
            if (!requested.equals("0") && state.getController().getAnimationState() == AnimationController.State.STOPPED
                    || !requested.equals(previousAnimation) && !requested.equals("0")) {
                if (!requested.equals(previousAnimation)) {
                    state.getController().forceAnimationReset();
                }
                state.getController().setAnimation(RawAnimation.begin().thenPlay(requested));
                if (state.getController().getAnimationState() == AnimationController.State.STOPPED) {
                    if (level != null) {
                        // With ANIMATION back at 0, the next frame clears previousAnimation and
                        // stops this controller, which lets the looping controller take over.
                        level.setBlock(worldPosition, getBlockState().setValue(SpecialDoorBlock.ANIMATION, 0), Block.UPDATE_ALL);
                    }
                    state.getController().forceAnimationReset();
                }
            } else if (requested.equals("0")) {
                previousAnimation = "0";
                return PlayState.STOP;
            }
            previousAnimation = requested;
            return PlayState.CONTINUE;
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
