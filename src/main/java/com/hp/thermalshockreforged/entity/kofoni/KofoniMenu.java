/*
 * A container menu for the Kofoni NPC dialog, with one instance per page. Only the TABLETS page
 * has slots: a tablet-only input at index 0, the player's main inventory at 1 to 27 and the hotbar
 * at 28 to 36. Button clicks either move to another page by reopening through KofoniContent.open,
 * or, on TABLETS, exchange the whole input stack for advancement criteria, 20 XP and dropped muck
 * items at the anchor. The changedPage, transaction and closed flags reject re-entrant or stale
 * clicks, and closing the menu returns any leftover input to the owner.
 */
package com.hp.thermalshockreforged.entity.kofoni;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.decor.nativeblocks.NativeDecorContent;

import java.util.UUID;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class KofoniMenu extends AbstractContainerMenu {
    /**
     * This tag gates the input slot, the routing in quickMoveStack and the check in exchange.
     */
    private static final TagKey<Item> TABLETS = ItemTags.create(KofoniContent.id("lore_tablet"));

    public final KofoniPage page;
    public final UUID npcUuid;
    public final int intro;
    private final int npcId;
    /**
     * Rewards spawn at this position, and it is passed on to the next page; it is stored as an
     * immutable copy.
     */
    private final BlockPos anchor;
    private final Player owner;
    private final Level level;
    private final SimpleContainer input = new SimpleContainer(1);
    private boolean changedPage;
    private boolean transaction;
    private boolean closed;

    /**
     * Slots are built only for TABLETS. Other pages have none, and quickMoveStack returns empty
     * for them.
     */
    public KofoniMenu(KofoniPage page, int id, Inventory inventory, int npcId, UUID npcUuid, BlockPos anchor, int intro) {
        super(KofoniContent.menu(page), id);
        this.page = page;
        this.npcId = npcId;
        this.npcUuid = npcUuid;
        this.anchor = anchor.immutable();
        this.intro = intro;

        this.owner = inventory.player;
        this.level = this.owner.level();

        if (page == KofoniPage.TABLETS) {
            this.addSlot(new Slot(this.input, 0, 95, 39) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    return stack.is(TABLETS);
                }
            });

            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 9; column++) {
                    // Player inventory indices 9 to 35 are the main inventory and become menu
                    // slots 1 to 27, laid out on an 18-pixel grid.
                    this.addSlot(new Slot(inventory, column + row * 9 + 9, 23 + column * 18, 99 + row * 18));
                }
            }

            for (int column = 0; column < 9; column++) {
                this.addSlot(new Slot(inventory, column, 23 + column * 18, 157));
            }
        }
    }

    private KofoniEntity npc() {
        // Looks up the entity by numeric id, then checks its UUID. The result is null if the
        // entity is gone or the id now belongs to a different entity.
        return this.level.getEntity(this.npcId) instanceof KofoniEntity npc && npc.getUUID().equals(this.npcUuid) ? npc : null;
    }

    @Override
    public boolean stillValid(Player player) {
        KofoniEntity npc = this.npc();
        // The squared-distance limit of 64 means the player must stay within 8 blocks of the NPC.
        return !this.closed
            && player == this.owner
            && player.level() == this.level
            && player.isAlive()
            && npc != null
            && npc.isAlive()
            && !npc.isRemoved()
            && player.distanceToSqr(npc) <= 64.0;
    }

    @Override
    public boolean clickMenuButton(Player player, int button) {
        // Rejects clicks once a page change has started, during an exchange, on the client, or
        // when this menu is not the player's open menu.
        if (this.changedPage || this.transaction || !(player instanceof ServerPlayer server)
            || player.containerMenu != this
            || !this.stillValid(player)) {
            return false;
        }

        if (this.page == KofoniPage.TABLETS) {
            if (button != 0) {
                return false;
            }

            // The finally block clears the flag even if exchange throws, so later clicks still
            // work.
            this.transaction = true;
            try {
                return this.exchange(server);
            } finally {
                this.transaction = false;
            }
        }

        // MAIN maps button 0 to INFO and button 1 to TABLETS. INFO maps buttons 0 to 7 to the
        // topic pages. Every other page accepts only button 0, which goes back to INFO. Anything
        // else gives null and is rejected.
        KofoniPage next = switch (this.page) {
            case MAIN -> switch (button) {
                case 0 -> KofoniPage.INFO;
                case 1 -> KofoniPage.TABLETS;
                default -> null;
            };
            case INFO -> switch (button) {
                case 0 -> KofoniPage.SELF;
                case 1 -> KofoniPage.QO;
                case 2 -> KofoniPage.BLIZZARD;
                case 3 -> KofoniPage.MALACHITE;
                case 4 -> KofoniPage.PYLONS;
                case 5 -> KofoniPage.BENZOR;
                case 6 -> KofoniPage.SHALESPRING;
                case 7 -> KofoniPage.RUBY;
                default -> null;
            };
            default -> button == 0 ? KofoniPage.INFO : null;
        };
        if (next == null) {
            return false;
        }

        // The flag is set before reopening so clicks that arrive meanwhile are rejected, and it is
        // cleared only if opening failed, which keeps the menu usable. npc() was just confirmed
        // non-null by stillValid.
        this.changedPage = true;
        boolean opened = KofoniContent.open(server, this.npc(), this.anchor, next);
        if (!opened) {
            this.changedPage = false;
        }
        return opened;
    }

    private boolean exchange(ServerPlayer player) {
        ItemStack payment = this.input.getItem(0);
        // Empty or non-tablet input fails before anything is changed.
        if (payment.isEmpty() || !payment.is(TABLETS)) {
            return false;
        }

        AdvancementHolder advancement = player.server.getAdvancements().get(KofoniContent.id("whisper_advancement"));
        // A missing advancement aborts the exchange before the input is consumed.
        if (advancement == null) {
            ThermalShockReforged.LOGGER.warn("Kofoni exchange advancement missing; keeping input: player={}", player.getUUID());
            return false;
        }

        int consumed = payment.getCount();
        Item item = payment.getItem();
        // The whole stack is consumed whatever its count. The item and count are kept only for the
        // log line.
        this.input.setItem(0, ItemStack.EMPTY);

        AdvancementProgress progress = player.getAdvancements().getOrStartProgress(advancement);
        // Awards every remaining criterion, which completes the advancement; an advancement that
        // is already done is left alone.
        if (!progress.isDone()) {
            for (String criterion : progress.getRemainingCriteria()) {
                player.getAdvancements().award(advancement, criterion);
            }
        }

        ServerLevel world = player.serverLevel();
        // A 20-XP orb spawns at the anchor's block coordinates.
        world.addFreshEntity(new ExperienceOrb(world, this.anchor.getX(), this.anchor.getY(), this.anchor.getZ(), 20));

        int spawned = 0;
        // Each pass spawns a one-item Sparkly Muck stack at the anchor. spawned counts only the
        // entities the world accepted and is used only for logging.
        for (int index = 0; index < (int)Math.ceil(Mth.nextDouble(player.getRandom(), 9.0, 28.0)); index++) {
            ItemEntity reward = new ItemEntity(
                world,
                this.anchor.getX(),
                this.anchor.getY(),
                this.anchor.getZ(),
                new ItemStack(NativeDecorContent.SPARKLY_MUCK.get())
            );
            // A 10-tick pickup delay applies to each dropped item.
            reward.setPickUpDelay(10);
            if (world.addFreshEntity(reward)) {
                spawned++;
            }
        }

        // Marks the input as changed and syncs the emptied slot to the client before reporting
        // success.
        this.input.setChanged();
        this.broadcastChanges();
        ThermalShockReforged.LOGGER.debug(
            "Kofoni exchange committed: player={}, item={}, consumed={}, muck={}, xp=20",
            player.getUUID(),
            item,
            consumed,
            spawned
        );
        return true;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // Leftover input is returned only once, on the server, to the owner. Setting closed
        // afterwards makes later calls skip the return and makes stillValid false.
        if (!this.closed && !this.level.isClientSide && player == this.owner) {
            this.clearContainer(player, this.input);
        }
        this.closed = true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Besides the TABLETS-only check, wrong players, closed menus and out-of-range indices
        // move nothing.
        if (this.page != KofoniPage.TABLETS || player != this.owner
            || this.closed || index < 0 || index >= this.slots.size()) {
            return ItemStack.EMPTY;
        }

        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }

        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        if (index == 0) {
            // Moves the input stack into player slots 1 to 36, searching from the end so the
            // hotbar fills first.
            if (!this.moveItemStackTo(stack, 1, 37, true)) {
                return ItemStack.EMPTY;
            }
            slot.onQuickCraft(stack, original);
        } else if (stack.is(TABLETS) && this.moveItemStackTo(stack, 0, 1, false)) {
            // Tablet moved into the input slot.
        } else if (index < 28 ? !this.moveItemStackTo(stack, 28, 37, false)
            : !this.moveItemStackTo(stack, 1, 28, false)) {
            return ItemStack.EMPTY;
        }

        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        // Returning EMPTY when the count did not change tells the caller that nothing moved;
        // otherwise the pre-move copy is returned.
        if (stack.getCount() == original.getCount()) return ItemStack.EMPTY;

        slot.onTake(player, stack);
        return original;
    }
}
