// Stand-in for Minecraft's net.minecraft.client.particle.TextureSheetParticle: only the members this mod calls.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

/** A quad particle showing a sprite from a sprite set. */
public abstract class TextureSheetParticle extends SingleQuadParticle {
    protected TextureAtlasSprite sprite;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    protected void setSprite(TextureAtlasSprite sprite) {
        this.sprite = sprite;
    }

    public TextureAtlasSprite getSprite() {
        return sprite;
    }

    public void pickSprite(SpriteSet sprites) {
        setSprite(sprites.get(random));
    }

    public void setSpriteFromAge(SpriteSet sprites) {
        if (!removed)
            setSprite(sprites.get(age, lifetime));
    }

    @Override
    protected float getU0() {
        // This stub uses the full texture (0 to 1) when no sprite is set, while Minecraft reads
        // the sprite directly and fails on a null sprite.
        return sprite == null ? 0 : sprite.getU0();
    }

    @Override
    protected float getU1() {
        return sprite == null ? 1 : sprite.getU1();
    }

    @Override
    protected float getV0() {
        return sprite == null ? 0 : sprite.getV0();
    }

    @Override
    protected float getV1() {
        return sprite == null ? 1 : sprite.getV1();
    }
}
