// Stand-in for Minecraft's net.minecraft.core.particles.ColorParticleOption: a particle with an ARGB colour.
package net.minecraft.core.particles;

public class ColorParticleOption implements ParticleOptions {
    private final ParticleType<ColorParticleOption> type;
    private final int color;

    private ColorParticleOption(ParticleType<ColorParticleOption> type, int color) {
        this.type = type;
        this.color = color;
    }

    public static ColorParticleOption create(ParticleType<ColorParticleOption> type, int color) {
        return new ColorParticleOption(type, color);
    }

    public static ColorParticleOption create(ParticleType<ColorParticleOption> type, float red, float green, float blue) {
        // Each channel is rounded here, so 0.5 gives 128, whereas Minecraft floors it to 127.
        return create(type, 0xFF000000 | Math.round(red * 255.0F) << 16 | Math.round(green * 255.0F) << 8 | Math.round(blue * 255.0F));
    }

    @Override
    public ParticleType<ColorParticleOption> getType() {
        return type;
    }

    public float getRed() {
        return (color >> 16 & 255) / 255.0F;
    }

    public float getGreen() {
        return (color >> 8 & 255) / 255.0F;
    }

    public float getBlue() {
        return (color & 255) / 255.0F;
    }

}
