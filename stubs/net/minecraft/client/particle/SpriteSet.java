// Stand-in for Minecraft's net.minecraft.client.particle.SpriteSet: only the members this mod calls.
package net.minecraft.client.particle;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.RandomSource;

public interface SpriteSet {
    TextureAtlasSprite get(int particleAge, int particleMaxAge);

    TextureAtlasSprite get(RandomSource random);
}
