/*
 * Checks the huntress NPC and boss, which share the huntress model. Each is given a texture name,
 * drawn, and must use exactly that texture. Each must also leave the shared head bone turned by
 * its own pitch. Since the bone is one cached object, each rotation assertion must follow its own
 * render directly.
 */
package com.hp.thermalshockreforged.client.huntress;

import static com.hp.thermalshockreforged.client.ClientRig.id;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.content.npc.huntress.HuntressEntity;
import com.hp.thermalshockreforged.entity.huntress.HuntressBossEntity;
import com.hp.thermalshockreforged.entity.huntress.HuntressContent;
import java.util.List;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.GeoBone;

/** The huntress NPC and boss share one model, each textured by the texture it carries, and both turn their head. */
class HuntressRenderersTest {
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    @Test
    void npcAndBossAreEachTexturedByTheirOwnTextureAndLookAround() {
        // Both entities pose this one cached head bone, so whichever was rendered last decides its
        // rotation.
        GeoBone head = GeckoLibCache.getBakedModels().get(id("geo/huntress.geo.json")).getBone("head").orElseThrow();
        HuntressBossEntity boss = ClientRig.pitched(ClientRig.entity(HuntressContent.BOSS.get()), 25);
        // The texture name is set before drawing because the renderer builds the texture path from
        // it.
        boss.setTexture("huntress_boss");
        assertEquals(List.of(RenderType.entityTranslucent(id("textures/entities/huntress_boss.png"))),
                ClientRig.render(ClientRig.renderer(HuntressContent.BOSS.get()), boss));
        // The boss pitch of 25 gives -25° ≈ -0.436 radians on the head.
        assertEquals(-25 * Mth.DEG_TO_RAD, head.getRotX(), 1e-5);
        // A negative pitch checks the sign is flipped too: -10 gives a head rotation of +10° ≈
        // 0.175 radians.
        HuntressEntity npc = ClientRig.pitched(ClientRig.entity(HuntressContent.NPC.get()), -10);
        npc.setTexture("huntress_npc");
        assertEquals(List.of(RenderType.entityTranslucent(id("textures/entities/huntress_npc.png"))),
                ClientRig.render(ClientRig.renderer(HuntressContent.NPC.get()), npc));
        // This reads the NPC's pose, which has overwritten the boss's on the shared bone.
        assertEquals(10 * Mth.DEG_TO_RAD, head.getRotX(), 1e-5);
    }
}
