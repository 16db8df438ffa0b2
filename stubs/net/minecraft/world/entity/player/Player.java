// Stand-in for Minecraft's net.minecraft.world.entity.player.Player: only the members this mod calls.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stat;
import net.minecraft.stats.Stats;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public abstract class Player extends LivingEntity {
    protected static final EntityDataAccessor<Integer> DATA_SCORE_ID = SynchedEntityData.defineId(Player.class, EntityDataSerializers.INT);

    private final Inventory inventory = new Inventory(this);
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    /** Stand-in: the client side's copy of the menu opened with extra data (see openMenu). */
    public AbstractContainerMenu clientMenu;
    protected FoodData foodData = new FoodData();
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final GameProfile gameProfile;
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;
    protected int enchantmentSeed;

    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.setUUID(gameProfile.getId());
        this.gameProfile = gameProfile;
        this.inventoryMenu = new InventoryMenu(this.inventory, !level.isClientSide, this);
        this.containerMenu = this.inventoryMenu;
        this.moveTo(pos.getX() + 0.5D, pos.getY() + 1, pos.getZ() + 0.5D, yRot, 0.0F);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0D).add(Attributes.MOVEMENT_SPEED, 0.1F)
                .add(Attributes.ATTACK_SPEED).add(Attributes.ENTITY_INTERACTION_RANGE, 3.0D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_SCORE_ID, 0);
    }

    // --- parts of the player ---

    public Inventory getInventory() {
        return this.inventory;
    }

    public Abilities getAbilities() {
        return this.abilities;
    }

    public FoodData getFoodData() {
        return this.foodData;
    }

    public ItemCooldowns getCooldowns() {
        return this.cooldowns;
    }

    public GameProfile getGameProfile() {
        return this.gameProfile;
    }

    @Override
    public Component getName() {
        return Component.literal(this.gameProfile.getName());
    }

    public int getScore() {
        return this.entityData.get(DATA_SCORE_ID);
    }

    public void setScore(int score) {
        this.entityData.set(DATA_SCORE_ID, score);
    }

    public boolean isCreative() {
        return this.abilities.instabuild;
    }

    /**
     * Always false in this stub, unlike Minecraft, where server and client players report
     * spectator mode.
     */
    @Override
    public boolean isSpectator() {
        return false;
    }

    public boolean hasInfiniteMaterials() {
        return this.abilities.instabuild;
    }

    @Override
    public boolean isSuppressingBounce() {
        return this.isShiftKeyDown();
    }

    public boolean isLocalPlayer() {
        return false;
    }

    public boolean isSecondaryUseActive() {
        return this.isShiftKeyDown();
    }

    /**
     * Always 0 here, unlike Minecraft, which returns the luck attribute.
     */
    public float getLuck() {
        return 0.0F;
    }

    /**
     * Always the right arm here, unlike Minecraft, which reads the synced main-hand setting.
     */
    @Override
    public HumanoidArm getMainArm() {
        return HumanoidArm.RIGHT;
    }

    @Override
    public SoundSource getSoundSource() {
        return SoundSource.PLAYERS;
    }

    @Override
    protected EntityDimensions getDefaultDimensions(Pose pose) {
        // Every pose but crouching gets the standing size here, while Minecraft gives swimming,
        // sleeping and dying their own smaller sizes.
        return pose == Pose.CROUCHING ? EntityDimensions.scalable(0.6F, 1.5F).withEyeHeight(1.27F)
                : EntityDimensions.scalable(0.6F, 1.8F).withEyeHeight(1.62F);
    }

    // --- messages, menus and stats ---

    public void displayClientMessage(Component message, boolean overlay) {
    }

    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        return OptionalInt.empty();
    }

    /**
     * NeoForge IPlayerExtension: opens the menu, then builds the client's copy through the menu type's factory
     * from the extra data the opener wrote (both sides share this process; the copy is kept in clientMenu).
     */
    public OptionalInt openMenu(@Nullable MenuProvider provider, java.util.function.Consumer<net.minecraft.network.RegistryFriendlyByteBuf> extraDataWriter) {
        OptionalInt id = this.openMenu(provider);
        if (id.isPresent()) {
            net.minecraft.network.RegistryFriendlyByteBuf data = new net.minecraft.network.RegistryFriendlyByteBuf(io.netty.buffer.Unpooled.buffer(), this.level().registryAccess());
            extraDataWriter.accept(data);
            AbstractContainerMenu client = this.containerMenu.getType().create(id.getAsInt(), this.getInventory(), data);
            this.clientMenu = client;
            // what the server sends the client's copy: initial contents, then slot, carried and data-slot changes
            // (a slot whose storage both copies share, such as this player's inventory, is left alone)
            this.containerMenu.setSynchronizer(new net.minecraft.world.inventory.ContainerSynchronizer() {
                @Override
                public void sendInitialData(AbstractContainerMenu menu, net.minecraft.core.NonNullList<ItemStack> items, ItemStack carried, int[] initialData) {
                    for (int i = 0; i < items.size() && i < client.slots.size(); i++) this.sendSlotChange(menu, i, items.get(i));
                    client.setCarried(carried);
                    for (int i = 0; i < initialData.length; i++) client.setData(i, initialData[i]);
                }

                @Override
                public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack) {
                    if (slot < client.slots.size() && client.getSlot(slot).getItem() != menu.getSlot(slot).getItem())
                        client.setItem(slot, menu.getStateId(), stack);
                }

                @Override
                public void sendCarriedChange(AbstractContainerMenu menu, ItemStack stack) {
                    client.setCarried(stack);
                }

                @Override
                public void sendDataChange(AbstractContainerMenu menu, int dataSlot, int value) {
                    client.setData(dataSlot, value);
                }
            });
        }
        return id;
    }

    public void closeContainer() {
        this.containerMenu = this.inventoryMenu;
    }

    public void awardStat(ResourceLocation stat) {
        this.awardStat(Stats.CUSTOM.get(stat), 1);
    }

    public void awardStat(ResourceLocation stat, int amount) {
        this.awardStat(Stats.CUSTOM.get(stat), amount);
    }

    public void awardStat(Stat<?> stat) {
        this.awardStat(stat, 1);
    }

    public void awardStat(Stat<?> stat, int amount) {
    }

    // --- experience ---

    public void giveExperiencePoints(int points) {
        // The score is not raised here, unlike Minecraft, which first adds the points to it.
        this.experienceProgress += (float) points / this.getXpNeededForNextLevel();
        this.totalExperience = Mth.clamp(this.totalExperience + points, 0, Integer.MAX_VALUE);
        while (this.experienceProgress < 0.0F) {
            float left = this.experienceProgress * this.getXpNeededForNextLevel();
            if (this.experienceLevel > 0) {
                this.giveExperienceLevels(-1);
                this.experienceProgress = 1.0F + left / this.getXpNeededForNextLevel();
            } else {
                this.giveExperienceLevels(-1);
                this.experienceProgress = 0.0F;
            }
        }
        while (this.experienceProgress >= 1.0F) {
            this.experienceProgress = (this.experienceProgress - 1.0F) * this.getXpNeededForNextLevel();
            this.giveExperienceLevels(1);
            this.experienceProgress /= this.getXpNeededForNextLevel();
        }
    }

    public void giveExperienceLevels(int levels) {
        // No level-up sound plays here, unlike Minecraft, which plays one on reaching a multiple
        // of five.
        this.experienceLevel += levels;
        if (this.experienceLevel < 0) {
            this.experienceLevel = 0;
            this.experienceProgress = 0.0F;
            this.totalExperience = 0;
        }
    }

    public int getXpNeededForNextLevel() {
        if (this.experienceLevel >= 30) return 112 + (this.experienceLevel - 30) * 9;
        return this.experienceLevel >= 15 ? 37 + (this.experienceLevel - 15) * 5 : 7 + this.experienceLevel * 2;
    }

    @Override
    public int getExperienceReward(net.minecraft.server.level.ServerLevel level, @Nullable Entity killer) {
        // Ignores keepInventory and spectator mode, unlike Minecraft, which then gives 0.
        return Math.min(this.experienceLevel * 7, 100);
    }

    // --- items ---

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> this.inventory.getSelected();
            case OFFHAND -> this.inventory.offhand.get(0);
            case BODY -> ItemStack.EMPTY;
            default -> this.inventory.armor.get(slot.getIndex());
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        // No onEquipItem call here, so no equip sound, unlike Minecraft.
        switch (slot) {
            case MAINHAND -> this.inventory.setItem(this.inventory.selected, stack);
            case OFFHAND -> this.inventory.offhand.set(0, stack);
            case BODY -> {
            }
            default -> this.inventory.armor.set(slot.getIndex(), stack);
        }
    }

    @Override
    public Iterable<ItemStack> getArmorSlots() {
        return this.inventory.armor;
    }

    @Nullable
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        return this.drop(stack, false, includeThrowerName);
    }

    @Nullable
    public ItemEntity drop(ItemStack stack, boolean throwRandomly, boolean retainOwnership) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(this.level(), this.getX(), this.getEyeY() - 0.3F, this.getZ(), stack);
        item.setPickUpDelay(40);
        if (retainOwnership) item.setThrower(this);
        if (throwRandomly) {
            float f = this.random.nextFloat() * 0.5F;
            float angle = this.random.nextFloat() * Mth.TWO_PI;
            item.setDeltaMovement(-Mth.sin(angle) * f, 0.2F, Mth.cos(angle) * f);
        } else {
            // Thrown straight along the look vector with no random jitter, unlike Minecraft.
            Vec3 look = this.getLookAngle();
            item.setDeltaMovement(look.x * 0.3D, look.y * 0.3D + 0.1D, look.z * 0.3D);
        }
        this.level().addFreshEntity(item);
        return item;
    }

    public boolean canHarmPlayer(Player other) {
        // Always true here, unlike Minecraft, which refuses allies on a team without friendly
        // fire.
        return true;
    }

    public boolean canEat(boolean canAlwaysEat) {
        return this.abilities.invulnerable || canAlwaysEat || this.foodData.needsFood();
    }

    @Override
    public ItemStack eat(Level level, ItemStack food, FoodProperties properties) {
        // No burp sound or item-used stat here, unlike Minecraft.
        this.foodData.eat(properties);
        ItemStack left = super.eat(level, food, properties);
        // what the food turns into (a bucket, a bottle) is handed back, or put in the inventory while some food is left
        if (properties.usingConvertsTo().isPresent() && !this.hasInfiniteMaterials()) {
            if (left.isEmpty()) return properties.usingConvertsTo().get().copy();
            if (!level.isClientSide()) this.getInventory().add(properties.usingConvertsTo().get().copy());
        }
        return left;
    }

    public void causeFoodExhaustion(float exhaustion) {
        if (!this.abilities.invulnerable && !this.level().isClientSide) this.foodData.addExhaustion(exhaustion);
    }

    public boolean hasCorrectToolForDrops(BlockState state) {
        return !state.requiresCorrectToolForDrops() || this.inventory.getSelected().isCorrectToolForDrops(state);
    }

    public float getDestroySpeed(BlockState state) {
        // Only the held item's speed here, while Minecraft also applies mining efficiency, haste,
        // mining fatigue, underwater and airborne slowdowns.
        return this.inventory.getSelected().getDestroySpeed(state);
    }

    public boolean canInteractWithBlock(BlockPos pos, double distance) {
        // A fixed 4.5 reach measured to the block centre here, while Minecraft uses the block
        // interaction range attribute and the nearest point of the block.
        double range = 4.5D + distance;
        return this.getEyePosition().distanceToSqr(net.minecraft.world.phys.Vec3.atCenterOf(pos)) < range * range;
    }

    public boolean mayUseItemAt(BlockPos pos, Direction facing, ItemStack stack) {
        // Without mayBuild this always refuses here, ignoring the held item's adventure-mode
        // placement rules that Minecraft checks.
        return this.abilities.mayBuild;
    }

    // --- damage ---

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // Ignores the drowning, fall, fire and freeze damage game rules that Minecraft checks
        // here.
        return super.isInvulnerableTo(source) || this.abilities.invulnerable && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (this.isInvulnerableTo(source)) return false;
        if (this.abilities.invulnerable && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return false;
        this.noActionTime = 0;
        if (this.isDeadOrDying()) return false;
        // No difficulty scaling here, unlike Minecraft, which changes the damage of such sources
        // by difficulty.
        return amount != 0.0F && super.hurt(source, amount);
    }

    @Override
    protected void actuallyHurt(DamageSource source, float amount) {
        if (this.isInvulnerableTo(source)) return;
        DamageContainer container = this.damageContainers.peek();
        container.setReduction(DamageContainer.Reduction.ARMOR,
                container.getNewDamage() - this.getDamageAfterArmorAbsorb(source, container.getNewDamage()));
        this.getDamageAfterMagicAbsorb(source, container.getNewDamage());
        LivingDamageEvent.Pre pre = NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, container));
        float damage = pre.getNewDamage();
        float absorbed = Math.min(this.getAbsorptionAmount(), damage);
        container.setReduction(DamageContainer.Reduction.ABSORPTION, absorbed);
        this.setAbsorptionAmount(this.getAbsorptionAmount() - absorbed);
        float left = container.getNewDamage();
        if (left != 0.0F) {
            this.causeFoodExhaustion(source.getFoodExhaustion());
            this.setHealth(this.getHealth() - left);
        }
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, container));
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        this.setPos(this.getX(), this.getY(), this.getZ());
        if (!this.isSpectator() && this.level() instanceof net.minecraft.server.level.ServerLevel server
                && !server.getGameRules().getBoolean(net.minecraft.world.level.GameRules.RULE_KEEPINVENTORY)) {
            this.inventory.dropAll();
        }
        this.awardStat(Stats.DEATHS);
    }

    @Override
    protected void dropAllDeathLoot(net.minecraft.server.level.ServerLevel level, DamageSource source) {
        this.dropExperience(source.getEntity());
    }

    @Override
    protected boolean isAlwaysExperienceDropper() {
        return true;
    }

    // --- attacking and interacting ---

    // A melee hit: fires AttackEntityEvent, then hurts the target with the attack damage attribute; a hit living target meets the held item's hurtEnemy.
    public void attack(Entity target) {
        if (NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.AttackEntityEvent(this, target)).isCanceled()) return;
        if (!target.isAttackable() || target.skipAttackInteraction(this)) return;
        // Full attack damage with no cooldown scaling, enchantment bonus, critical hit or sweep,
        // unlike Minecraft.
        float damage = (float) this.getAttributeValue(Attributes.ATTACK_DAMAGE);
        if (damage <= 0.0F) return;
        if (target.hurt(this.damageSources().playerAttack(this), damage)) {
            if (target instanceof LivingEntity living) {
                float yaw = this.getYRot() * Mth.DEG_TO_RAD;
                living.knockback(0.4F, Mth.sin(yaw), -Mth.cos(yaw));
                ItemStack weapon = this.getMainHandItem();
                if (!weapon.isEmpty()) weapon.getItem().hurtEnemy(weapon, living, this);
            }
            this.setLastHurtMob(target);
            this.causeFoodExhaustion(0.1F);
        }
    }

    // Right-click on an entity: fires PlayerInteractEvent.EntityInteract, then the entity's own interaction.
    public net.minecraft.world.InteractionResult interactOn(Entity target, net.minecraft.world.InteractionHand hand) {
        net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.EntityInteract event =
                NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.EntityInteract(this, hand, target));
        if (event.isCanceled()) return event.getCancellationResult();
        if (this.isSpectator()) return net.minecraft.world.InteractionResult.PASS;
        // If the entity does not handle it, Minecraft then tries the held item's
        // interactLivingEntity, but this stub stops here.
        return target.interact(this, hand);
    }

    public void stopSleepInBed(boolean wakeImmediately, boolean updateLevel) {
        NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerWakeUpEvent(this, wakeImmediately, updateLevel));
        this.stopSleeping();
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (this.getHealth() > 0.0F && !this.isSpectator()) {
            for (Entity entity : this.level().getEntities(this, this.getBoundingBox().inflate(1.0D, 0.5D, 1.0D), e -> !e.isRemoved())) {
                entity.playerTouch(this);
            }
        }
    }

    // --- ticking ---

    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        super.tick();
        if (!this.level().isClientSide && this.containerMenu != null && !this.containerMenu.stillValid(this)) {
            this.closeContainer();
            this.containerMenu = this.inventoryMenu;
        }
        if (!this.level().isClientSide && this.containerMenu != null) this.containerMenu.broadcastChanges();
        if (!this.level().isClientSide) this.foodData.tick(this);
        this.inventory.tick();
        this.cooldowns.tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    // --- save and load ---

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Fewer keys than Minecraft are saved, for example no EnderItems, and enchantmentSeed is
        // not written as XpSeed.
        tag.put("Inventory", this.inventory.save(new ListTag()));
        tag.putInt("SelectedItemSlot", this.inventory.selected);
        tag.putFloat("XpP", this.experienceProgress);
        tag.putInt("XpLevel", this.experienceLevel);
        tag.putInt("XpTotal", this.totalExperience);
        tag.putInt("Score", this.getScore());
        this.foodData.addAdditionalSaveData(tag);
        this.abilities.addSaveData(tag);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        this.inventory.load(tag.getList("Inventory", 10));
        this.inventory.selected = tag.getInt("SelectedItemSlot");
        this.experienceProgress = tag.getFloat("XpP");
        this.experienceLevel = tag.getInt("XpLevel");
        this.totalExperience = tag.getInt("XpTotal");
        this.setScore(tag.getInt("Score"));
        this.foodData.readAdditionalSaveData(tag);
        this.abilities.loadSaveData(tag);
    }
}
