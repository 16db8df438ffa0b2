/*
 * Adds Jade tooltips for the altar, both seed blocks, the herald entity and the suspicious
 * cavebloomer. On the server, each data provider writes a few values into the CompoundTag that
 * Jade sends to the client. On the client, the matching component reads the same keys back and
 * turns them into translated lines, and it adds nothing when its key is absent. The providers are
 * stateless enum singletons, so one instance serves both registrations and every class it is tied
 * to. A ray-trace callback also swaps a decor part for its main block before any component runs.
 */
package com.hp.thermalshockreforged.compat.jade;

import com.hp.thermalshockreforged.content.ModGameRules;
import com.hp.thermalshockreforged.content.decor.geo.AltarBlock;
import com.hp.thermalshockreforged.content.decor.geo.DecorPartBlock;
import com.hp.thermalshockreforged.content.decor.geo.SuspiciousCavebloomerBlock;
import com.hp.thermalshockreforged.content.farming.FarmSeedBlock;
import com.hp.thermalshockreforged.content.growth.GrowthSeedBlock;
import com.hp.thermalshockreforged.entity.mangler.HeraldEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.EntityAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IEntityComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;

/** Jade integration for the altar requirement, seed status, herald kills and the suspicious cavebloomer. */
@WailaPlugin("thermal_shock_reforged")
public final class ThermalShockJadePlugin implements IWailaPlugin {
    private static final ResourceLocation ALTAR = ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "altar");
    /**
     * Tag key that carries the altar status from appendServerData to appendTooltip, so both sides
     * must use the same string.
     */
    private static final String STATUS = "AltarStatus";
    private static final String KEY = "jade.thermal_shock_reforged.altar.";

    @Override
    public void register(IWailaCommonRegistration registration) {
        // Only server data providers go here, so the suspicious cavebloomer, which needs no server
        // data, has no entry.
        registration.registerBlockDataProvider(AltarProvider.INSTANCE, AltarBlock.class);
        registration.registerBlockDataProvider(SeedProvider.INSTANCE, FarmSeedBlock.class);
        registration.registerBlockDataProvider(SeedProvider.INSTANCE, GrowthSeedBlock.class);
        registration.registerEntityDataProvider(HeraldProvider.INSTANCE, HeraldEntity.class);
    }

    @Override
    public void registerClient(IWailaClientRegistration registration) {
        // Looking at a decor part redirects the accessor to the part's main block.
        registration.addRayTraceCallback((rayTrace, accessor, original) -> {
            // Only block hits are redirected, and entity hits and other accessors pass through
            // unchanged.
            if (accessor instanceof BlockAccessor block
                    && block.getHitResult() instanceof BlockHitResult hit) {
                BlockPos main = DecorPartBlock.main(block.getLevel(), block.getPosition(), block.getBlockState());

                // A null result means there is no main block to redirect to, so the original
                // accessor is kept.
                if (main == null) {
                    return accessor;
                }

                Level level = block.getLevel();
                // Rebuilds the accessor from the looked-at one, but with the hit position, state
                // and block entity of the main block, so that block's providers answer for the
                // part as well.
                return registration.blockAccessor()
                        .from(block)
                        .hit(hit.withPosition(main))
                        .blockState(level.getBlockState(main))
                        .blockEntity(level.getBlockEntity(main))
                        .build();
            }

            return accessor;
        });

        // Each component is tied to the same classes used for its server data, so the server tag
        // reaches the component that reads it.
        registration.registerBlockComponent(AltarProvider.INSTANCE, AltarBlock.class);
        registration.registerBlockComponent(SeedProvider.INSTANCE, FarmSeedBlock.class);
        registration.registerBlockComponent(SeedProvider.INSTANCE, GrowthSeedBlock.class);
        registration.registerBlockComponent(SuspiciousCavebloomerProvider.INSTANCE, SuspiciousCavebloomerBlock.class);
        registration.registerEntityComponent(HeraldProvider.INSTANCE, HeraldEntity.class);
    }

    private enum AltarProvider implements IBlockComponentProvider, IServerDataProvider<BlockAccessor> {
        INSTANCE;

        @Override
        public void appendServerData(CompoundTag data, BlockAccessor accessor) {
            // The status depends on the looking player, so nothing is written when the player is
            // not a server player, and the tooltip then shows nothing.
            if (accessor.getPlayer() instanceof ServerPlayer player) {
                // Status codes are 0 for locked, 1 for unlocked and 2 for progression not
                // enforced. The game rule is checked first, so with the rule off the status is 2
                // even for a player who has unlocked the altar.
                int status = 0;

                if (!player.serverLevel().getGameRules().getBoolean(ModGameRules.LOQENDIA_ENFORCE_PROGRESSION)) {
                    status = 2;
                } else if (AltarBlock.unlocked(player)) {
                    status = 1;
                }

                data.putInt(STATUS, status);
            }
        }

        @Override
        public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
            CompoundTag data = accessor.getServerData();

            if (!data.contains(STATUS)) {
                return;
            }

            int status = data.getInt(STATUS);

            // Status 2 shows not_required plus use, 1 shows unlocked plus use, and 0 shows locked
            // plus the how hint.
            if (status == 2) {
                tooltip.add(Component.translatable(KEY + "not_required"));
            }

            if (status == 1) {
                tooltip.add(Component.translatable(KEY + "unlocked"));
            }

            if (status == 0) {
                tooltip.add(Component.translatable(KEY + "locked"));
                tooltip.add(Component.translatable(KEY + "how"));
            }

            if (status != 0) {
                tooltip.add(Component.translatable(KEY + "use"));
            }
        }

        @Override
        public ResourceLocation getUid() {
            return ALTAR;
        }
    }

    private static final ResourceLocation SEED = ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "seed");
    private static final String SEED_KEY = "jade.thermal_shock_reforged.seed.";
    private static final String THIRSTY = "SeedThirsty";
    private static final String WATERINGS = "SeedWaterings";
    /**
     * Cap for the displayed watering count, and the tooltip shows the count out of this number.
     */
    private static final int MAX_WATERINGS = 3;

    private enum SeedProvider implements IBlockComponentProvider, IServerDataProvider<BlockAccessor> {
        INSTANCE;

        @Override
        public void appendServerData(CompoundTag data, BlockAccessor accessor) {
            // Seeds without a block entity add no data, and their tooltip then stays empty because
            // the waterings key is missing.
            if (!(accessor.getBlockEntity() instanceof BlockEntity seed)) {
                return;
            }

            CompoundTag persistent = seed.getPersistentData();
            // Both values come from the block entity's persistent tag, where absent keys read as
            // false and 0. Waterings is stored as a double and truncated, so 2.7 becomes 2.
            data.putBoolean(THIRSTY, persistent.getBoolean("thirsty"));
            data.putInt(WATERINGS, (int) persistent.getDouble("waterings"));
        }

        @Override
        public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
            CompoundTag data = accessor.getServerData();

            // Checking waterings alone is enough because appendServerData always writes both keys
            // together.
            if (!data.contains(WATERINGS)) {
                return;
            }

            // The yes or no word is itself a translated component, nested as the argument of the
            // thirsty line.
            String answer = "no";

            if (data.getBoolean(THIRSTY)) {
                answer = "yes";
            }

            tooltip.add(Component.translatable(SEED_KEY + "thirsty", Component.translatable(SEED_KEY + answer)));
            // The count is clamped for display, so 5 stored waterings show as 3 of 3.
            tooltip.add(Component.translatable(SEED_KEY + "waterings",
                    Math.min(data.getInt(WATERINGS), MAX_WATERINGS), MAX_WATERINGS));
        }

        @Override
        public ResourceLocation getUid() {
            return SEED;
        }
    }

    private static final ResourceLocation HERALD = ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "herald");
    private static final String HERALD_KEY = "jade.thermal_shock_reforged.herald.";
    private static final String HERALD_KILLS = "HeraldKills";

    private enum HeraldProvider implements IEntityComponentProvider, IServerDataProvider<EntityAccessor> {
        INSTANCE;

        @Override
        public void appendServerData(CompoundTag data, EntityAccessor accessor) {
            // Only herald entities get the key, so the tooltip stays empty for anything else.
            if (accessor.getEntity() instanceof HeraldEntity herald) {
                data.putInt(HERALD_KILLS, herald.killCount());
            }
        }

        @Override
        public void appendTooltip(ITooltip tooltip, EntityAccessor accessor, IPluginConfig config) {
            CompoundTag data = accessor.getServerData();

            if (!data.contains(HERALD_KILLS)) {
                return;
            }

            // Displayed kills are capped at 10, so a herald with 14 kills shows 10.
            tooltip.add(Component.translatable(HERALD_KEY + "kills", Math.min(data.getInt(HERALD_KILLS), 10)));
        }

        @Override
        public ResourceLocation getUid() {
            return HERALD;
        }
    }

    private static final ResourceLocation SUSPICIOUS_CAVEBLOOMER =
            ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "suspicious_cavebloomer");
    private static final String SUSPICIOUS_CAVEBLOOMER_KEY =
            "jade.thermal_shock_reforged.suspicious_cavebloomer.";

    private enum SuspiciousCavebloomerProvider implements IBlockComponentProvider {
        INSTANCE;

        /**
         * No server data is needed, because these two fixed lines appear for every suspicious
         * cavebloomer looked at.
         */
        @Override
        public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
            tooltip.add(Component.translatable(SUSPICIOUS_CAVEBLOOMER_KEY + "budding"));
            tooltip.add(Component.translatable(SUSPICIOUS_CAVEBLOOMER_KEY + "boss"));
        }

        @Override
        public ResourceLocation getUid() {
            return SUSPICIOUS_CAVEBLOOMER;
        }
    }
}
