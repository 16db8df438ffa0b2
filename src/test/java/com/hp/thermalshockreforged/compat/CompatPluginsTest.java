/*
 * Loads each of the three compat plugins into its host's own registry object (JEI's PluginLoader,
 * Jade's WailaRegistration, AliServerRegistry) and checks what the plugins register or render. The
 * Jade tests build an accessor by hand, push server data into it with appendServerData and only
 * then read the tooltip, so that order must hold. The altar test changes a game rule on the shared
 * server level and restores it in a finally block, so later tests see the rule on again.
 */
package com.hp.thermalshockreforged.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.compat.ali.ThermalShockAliPlugin;
import com.hp.thermalshockreforged.compat.jade.ThermalShockJadePlugin;
import com.hp.thermalshockreforged.compat.jei.AltarCategory;
import com.hp.thermalshockreforged.compat.jei.MachineCategory;
import com.hp.thermalshockreforged.compat.jei.NpcTradeCategory;
import com.hp.thermalshockreforged.compat.jei.SickleHarvestCategory;
import com.hp.thermalshockreforged.compat.jei.ThermalShockJeiPlugin;
import com.hp.thermalshockreforged.content.ModGameRules;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;
import com.hp.thermalshockreforged.content.loot.LootContent;
import com.hp.thermalshockreforged.entity.mangler.HeraldEntity;
import com.hp.thermalshockreforged.entity.mangler.ManglerContent;
import com.hp.thermalshockreforged.world.WorldProgressData;
import com.mojang.authlib.GameProfile;
import com.yanny.ali.registries.AliServerRegistry;
import java.util.List;
import java.util.UUID;
import mezz.jei.library.PluginLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import snownee.jade.api.BlockAccessor;
import snownee.jade.impl.EntityAccessorImpl;
import snownee.jade.impl.WailaRegistration;

/** The three compat plugins, loaded the way their hosts load them (JEI, Jade, Advanced Loot Info). */
class CompatPluginsTest {
    /**
     * Shared by the altar placement and the hit result built in keys(), so both point at the same
     * block and must stay equal.
     */
    private static final BlockPos ALTAR_POS = new BlockPos(-9100, 70, 9100);

    @Test
    void jeiRegistersElevenCategoriesWithSickleRowsMachineCatalystsAndTheShippedRecipes() {
        ClientRig.clientLevel(); // JEI reads the recipes the client received from the server
        PluginLoader jei = new PluginLoader();
        jei.load(new ThermalShockJeiPlugin());
        // Eleven is the total of all categories the plugin registers, including the sickle,
        // machine, altar and trade ones checked below; adding or removing a category changes it.
        assertEquals(11, jei.getCategories().size());
        assertFalse(jei.getRecipes(SickleHarvestCategory.POT).isEmpty());
        // The sickle row count must be a multiple of three, one row per tier; for example 4 pots
        // give 12 rows and 12 % 3 is 0.
        assertEquals(0, jei.getRecipes(SickleHarvestCategory.POT).size() % 3, "one row per sickle tier");
        assertFalse(jei.getCatalysts(MachineCategory.TRANSMUTATOR).isEmpty());
        // Expected recipe counts, in the same order as the list of types that follows, from 33
        // fabricator recipes down to 1 altar recipe; each type is mapped to its size so the two
        // lists compare position by position.
        assertEquals(List.of(33, 4, 1, 2, 2, 1, 1), List.of(MachineCategory.FABRICATOR, MachineCategory.TRANSMUTATOR,
                MachineCategory.EXTRACTOR, MachineCategory.CENTRIFUGE, MachineCategory.LAPIDARY, MachineCategory.ASSEMBLER,
                AltarCategory.TYPE).stream().map(type -> jei.getRecipes(type).size()).toList());
        // One page per trader; the counts follow the order in which the category returns its
        // pages, which the message names.
        assertEquals(List.of(17, 10, 1, 7, 8, 7), jei.getRecipes(NpcTradeCategory.TYPE).stream().map(page -> page.rows().size()).toList(),
                "florist, Ly, shutterbug, concierge, whisper and lab machinist trades");
    }

    @Test
    void jadeShowsTheAltarStatusFromTheGameRuleAndTheWorldsProgress() {
        ServerLevel level = ModHost.level();
        WailaRegistration jade = new WailaRegistration();
        jade.load(new ThermalShockJadePlugin());
        BlockState altar = GeoDecorContent.block(GeoDecorKind.FRIGID_ALTAR).defaultBlockState();
        // Flag 3 both updates neighbours and sends the change to clients.
        level.setBlock(ALTAR_POS, altar, 3);
        // The player is built but never added to the level; it only serves as the accessor's
        // viewer.
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "jade"),
                ClientInformation.createDefault());
        var rule = level.getGameRules().getRule(ModGameRules.LOQENDIA_ENFORCE_PROGRESSION);
        try {
            // With the rule off, the altar reports that progress isn't required plus its usage
            // line, whatever the saved progress is.
            rule.set(false, level.getServer());
            assertEquals(List.of("jade.thermal_shock_reforged.altar.not_required", "jade.thermal_shock_reforged.altar.use"),
                    keys(jade, level, player, altar));
            rule.set(true, level.getServer());
            // With the rule on, the expected keys depend on the saved world progress, so the test
            // reads altarUnlocked() instead of assuming either state.
            assertEquals(WorldProgressData.get(level).altarUnlocked()
                            ? List.of("jade.thermal_shock_reforged.altar.unlocked", "jade.thermal_shock_reforged.altar.use")
                            : List.of("jade.thermal_shock_reforged.altar.locked", "jade.thermal_shock_reforged.altar.how"),
                    keys(jade, level, player, altar));
        } finally {
            // Puts the rule back on even when an assertion fails, because the level is shared and
            // ContentTest expects this rule on by default.
            rule.set(true, level.getServer());
        }
    }

    @Test
    void jadeShowsAHeraldsKillsFromItsSave() {
        ServerLevel level = ModHost.level();
        WailaRegistration jade = new WailaRegistration();
        jade.load(new ThermalShockJadePlugin());
        // The herald is created but never added to the level; only its saved data feeds the
        // tooltip.
        HeraldEntity herald = ManglerContent.HERALD.get().create(level);
        CompoundTag save = new CompoundTag();
        // Sets the kill count by writing a full save, changing the HeraldKillCount key and loading
        // it back, so the value goes through the same key the entity reads.
        herald.saveWithoutId(save);
        save.putInt("HeraldKillCount", 3);
        herald.load(save);
        EntityAccessorImpl accessor = new EntityAccessorImpl(level, null, new CompoundTag(), new EntityHitResult(herald), true, true);
        jade.appendServerData(accessor);
        // Each tooltip line is a list of components; only the first of each is compared, and
        // exactly one line with the count 3 is expected.
        assertEquals(List.of(Component.translatable("jade.thermal_shock_reforged.herald.kills", 3)),
                jade.tooltip(accessor).getLines().stream().map(List::getFirst).toList());
    }

    /**
     * Builds a block accessor aimed at the altar's top face, appends server data, then returns the
     * translation key of each line's first component; the cast to MutableComponent throws if a
     * line starts with any other component type.
     */
    private static List<String> keys(WailaRegistration jade, ServerLevel level, ServerPlayer player, BlockState altar) {
        BlockAccessor accessor = jade.blockAccessor().level(level).player(player).blockState(altar)
                .hit(new BlockHitResult(Vec3.atCenterOf(ALTAR_POS), Direction.UP, ALTAR_POS, false)).build();
        jade.appendServerData(accessor);
        return jade.tooltip(accessor).getLines().stream()
                .map(line -> ((net.minecraft.network.chat.MutableComponent) line.getFirst()).getKey()).toList();
    }

    @Test
    void aliDescribesTheWorldCruxConditionAndTheUnlimitedLifetimeFunction() {
        ModHost.get();
        AliServerRegistry ali = new AliServerRegistry();
        ali.load(new ThermalShockAliPlugin());
        // Exactly two condition tooltips, the world crux and the game rule, both checked below.
        assertEquals(2, ali.getConditionTooltips().size());
        assertEquals(Component.translatable("ali.thermal_shock_reforged.condition.world_crux", 2.0),
                ali.conditionTooltip(null, new LootContent.WorldCrux(2.0)).getContent());
        assertEquals(Component.translatable("ali.thermal_shock_reforged.condition.game_rule",
                        Component.translatable("gamerule.loqendiaEnforceProgression")),
                ali.conditionTooltip(null, new LootContent.GameRule("loqendiaEnforceProgression")).getContent());
        // The function is checked only for being registered, keyed by its class.
        assertTrue(ali.getFunctionTooltips().containsKey(LootContent.UnlimitedLifetime.class));
    }
}
