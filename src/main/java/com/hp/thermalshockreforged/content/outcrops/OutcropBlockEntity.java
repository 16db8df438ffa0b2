/*
 * Block entity for an outcrop that combines a nine-slot container, fillable from a loot table,
 * with a GeckoLib animatable. Item automation reaches the slots through one cached SidedInvWrapper
 * per direction, and players reach them through a one-row chest menu. Its full saved data is also
 * sent to clients. Two animation controllers read the block's ANIMATION property: one loops the
 * idle animation while the property is 0, and the other plays a requested animation once and then
 * sets the property back to 0.
 */
package com.hp.thermalshockreforged.content.outcrops;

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

public final class OutcropBlockEntity extends RandomizableContainerBlockEntity implements WorldlyContainer, GeoBlockEntity {
    /**
     * Every face exposes all nine slots.
     */
    private static final int[] SLOTS = {0, 1, 2, 3, 4, 5, 6, 7, 8};
    private NonNullList<ItemStack> items = NonNullList.withSize(9, ItemStack.EMPTY);
    /**
     * One wrapper per Direction, indexed by ordinal and built once, so capability lookups reuse
     * the same objects.
     */
    private final IItemHandler[] handlers = Arrays.stream(Direction.values())
            .map(side -> new SidedInvWrapper(this, side)).toArray(IItemHandler[]::new);
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    /**
     * Last ANIMATION value seen by the procedure controller, kept as a string so it can tell a new
     * request from one already playing.
     */
    private String previousAnimation = "0";
    public final OutcropKind kind;

    public OutcropBlockEntity(OutcropKind kind, BlockPos pos, BlockState state) {
        super(OutcropContent.entity(kind), pos, state);
        this.kind = kind;
    }

    public IItemHandler itemHandler(Direction side) {
        // Requests with no side get no handler.
        return side == null ? null : handlers[side.ordinal()];
    }

    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Older saves may keep persistent data under ForgeData; it is merged only when no
        // NeoForgeData compound exists, so current data is never overwritten by it.
        if (!tag.contains("NeoForgeData", Tag.TAG_COMPOUND) && tag.contains("ForgeData", Tag.TAG_COMPOUND))
            getPersistentData().merge(tag.getCompound("ForgeData"));
        // Cleared first so that slots absent from the tag stay empty rather than keeping earlier
        // stacks; when a loot table is stored, items are not read and the table fills the slots
        // later.
        items = NonNullList.withSize(9, ItemStack.EMPTY);
        if (!tryLoadLootTable(tag)) ContainerHelper.loadAllItems(tag, items, registries);
    }

    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // A pending loot table is saved in place of the items.
        if (!trySaveLootTable(tag)) ContainerHelper.saveAllItems(tag, items, registries);
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The client receives the same data as a save, items included.
        return saveWithoutMetadata(registries);
    }

    public int getContainerSize() {
        return 9;
    }

    public int getMaxStackSize() {
        return 64;
    }

    protected Component getDefaultName() {
        return Component.translatable("block.thermal_shock_reforged." + kind.id);
    }

    protected AbstractContainerMenu createMenu(int id, Inventory inventory) {
        // A one-row chest menu shows the nine slots directly.
        return new ChestMenu(MenuType.GENERIC_9x1, id, inventory, this, 1);
    }

    protected NonNullList<ItemStack> getItems() {
        return items;
    }

    protected void setItems(NonNullList<ItemStack> stacks) {
        items = stacks;
    }

    public int[] getSlotsForFace(Direction side) {
        // Returns a copy so callers cannot change the shared array.
        return SLOTS.clone();
    }

    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction side) {
        // Any item may enter or leave any slot through any face.
        return true;
    }

    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        return true;
    }

    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Idle loop: plays "0" repeatedly while ANIMATION is 0 and stops otherwise.
        controllers.add(new AnimationController<>(this, "controller", 0,
                state -> getBlockState().getValue(OutcropBlock.ANIMATION) == 0
                        ? state.setAndContinue(RawAnimation.begin().thenLoop("0")) : PlayState.STOP));
        controllers.add(new AnimationController<>(this, "procedurecontroller", 0, state -> {
            String requested = Integer.toString(getBlockState().getValue(OutcropBlock.ANIMATION));
            // Trace with ANIMATION at 1 and previousAnimation at "0": the else branch resets and
            // starts "1". On later ticks, while "1" runs and still equals previousAnimation,
            // nothing changes. Once it stops, the else branch runs again, writes ANIMATION 0 to
            // the level and resets. The next tick sees "0", stores it and stops.
            if (requested.equals("0") || state.getController().getAnimationState() != AnimationController.State.STOPPED
                    && requested.equals(previousAnimation)) {
                if (requested.equals("0")) {
                    previousAnimation = "0";
                    return PlayState.STOP;
                }
            } else {
                // Only a different request restarts the controller from the beginning.
                if (!requested.equals(previousAnimation)) state.getController().forceAnimationReset();
                state.getController().setAnimation(RawAnimation.begin().thenPlay(requested));
                if (state.getController().getAnimationState() == AnimationController.State.STOPPED) {
                    // Writing 0 with UPDATE_ALL notifies neighbours and clients, which returns
                    // both controllers to their idle behaviour.
                    if (level != null) level.setBlock(worldPosition,
                            getBlockState().setValue(OutcropBlock.ANIMATION, 0), Block.UPDATE_ALL);
                    state.getController().forceAnimationReset();
                }
            }
            previousAnimation = requested;
            return PlayState.CONTINUE;
        }));
    }

    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
