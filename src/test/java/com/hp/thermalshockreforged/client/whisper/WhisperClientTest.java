/*
 * Covers the whisper, liftbug and aerocel renderers and the whisper dialogue screens. The first
 * test checks shadow radii and the aerocel geometry, then renders a pitched whisper and reads its
 * head bone. The second test opens one screen per WhisperPage, clicks each button and checks that
 * exactly that button's action is sent.
 */
package com.hp.thermalshockreforged.client.whisper;

import static com.hp.thermalshockreforged.client.ClientRig.id;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.entity.aerocel.AerocelContent;
import com.hp.thermalshockreforged.entity.liftbug.LiftbugContent;
import com.hp.thermalshockreforged.entity.liftbug.LiftbugEntity;
import com.hp.thermalshockreforged.entity.whisper.WhisperContent;
import com.hp.thermalshockreforged.entity.whisper.WhisperEntity;
import com.hp.thermalshockreforged.entity.whisper.WhisperMenu;
import com.hp.thermalshockreforged.entity.whisper.WhisperPage;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.GeoBone;

/** The whisper, liftbug and aerocel models, and the whisper dialogue screens. */
class WhisperClientTest {
    /**
     * Runs ModHost.get() once, before the renderers and menus are used.
     */
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    @Test
    void liftbugAndAerocelCastWideShadowsAndTheWhisperTurnsItsHead() {
        // The liftbug's shadow radius is 2.5 and the aerocel's is 3.0.
        assertEquals(2.5F, ClientRig.renderer(LiftbugContent.LIFTBUG.get()).getShadowRadius());
        assertEquals(3.0F, ClientRig.renderer(AerocelContent.AEROCEL.get()).getShadowRadius());
        assertEquals(id("geo/cloudercel.geo.json"), ClientRig.geoFile(AerocelContent.AEROCEL.get()));

        WhisperEntity whisper = ClientRig.entity(WhisperContent.WHISPER.get());
        // Setting both the current pitch and the previous-tick pitch to 15 makes the pitch the
        // same at any partial tick, so the head angle does not depend on interpolation.
        whisper.setXRot(15);
        whisper.xRotO = 15;
        GeoBone whisperHead = GeckoLibCache.getBakedModels().get(id("geo/whisper.geo.json")).getBone("head").orElseThrow();
        ClientRig.render(ClientRig.renderer(WhisperContent.WHISPER.get()), whisper);
        // A pitch of 15 degrees gives -15 × Mth.DEG_TO_RAD, about -0.2618 rad, on the head bone.
        assertEquals(-15 * Mth.DEG_TO_RAD, whisperHead.getRotX(), 1e-5);

        LiftbugEntity liftbug = ClientRig.entity(LiftbugContent.LIFTBUG.get());
        liftbug.setXRot(15);
        liftbug.xRotO = 15;
        // The liftbug is pitched the same way and rendered, but no bone is checked; the render
        // only has to finish without throwing.
        ClientRig.render(ClientRig.renderer(LiftbugContent.LIFTBUG.get()), liftbug);
    }

    @Test
    void eachWhisperPageButtonSendsItsAction() {
        for (WhisperPage page : WhisperPage.values()) {
            // Each page gets a fresh screen opened from its own menu type, so the pages are
            // checked one at a time.
            Screen screen = ClientRig.open(WhisperContent.menu(page), new WhisperMenu(page, 18, ClientRig.player().getInventory(), 0,
                    UUID.randomUUID(), new BlockPos(9290, 80, 9290), 0));
            List<AbstractButton> buttons = ClientRig.buttons(screen);
            // The screen must show exactly as many buttons as page.buttons has entries.
            assertEquals(page.buttons.size(), buttons.size(), page.name());
            for (int i = 0; i < buttons.size(); i++) {
                // Clicking button i must send exactly one action, the one in entry i, so the
                // buttons keep the order of the page's list.
                assertEquals(List.of(page.buttons.get(i).action()), ClientRig.click(screen, buttons.get(i)), page + " button " + i);
            }
        }
    }
}
