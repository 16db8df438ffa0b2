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
import net.minecraft.util.Mth;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.cache.object.GeoBone;

/** R12: whisper, liftbug and aerocel models. */
class PassiveTrioRenderersTest {
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    @Test
    void liftbugAndAerocelCastWideShadowsAndOnlyTheWhisperTurnsItsHead() {
        assertEquals(2.5F, ClientRig.renderer(LiftbugContent.LIFTBUG.get()).getShadowRadius());
        assertEquals(3.0F, ClientRig.renderer(AerocelContent.AEROCEL.get()).getShadowRadius());
        assertEquals(id("geo/cloudercel.geo.json"), ClientRig.geoFile(AerocelContent.AEROCEL.get()));

        WhisperEntity whisper = ClientRig.entity(WhisperContent.WHISPER.get());
        whisper.setXRot(15);
        whisper.xRotO = 15;
        GeoBone whisperHead = ClientRig.bone(id("geo/whisper.geo.json"), "head");
        ClientRig.render(ClientRig.renderer(WhisperContent.WHISPER.get()), whisper);
        assertEquals(-15 * Mth.DEG_TO_RAD, whisperHead.getRotX(), 1e-5);

        LiftbugEntity liftbug = ClientRig.entity(LiftbugContent.LIFTBUG.get());
        liftbug.setXRot(15);
        liftbug.xRotO = 15;
        GeoBone liftbugHead = ClientRig.bone(id("geo/liftbug.geo.json"), "head");
        ClientRig.render(ClientRig.renderer(LiftbugContent.LIFTBUG.get()), liftbug);
        assertEquals(0, liftbugHead.getRotX());
    }
}
