package com.hp.thermalshockreforged.client.weapons;

import com.hp.thermalshockreforged.client.particle.GlowingFlipbookParticle;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The liteprism laser's line: the beam itself (sent with the vector from the muzzle to the impact
 * as its motion), the flares at both ends (sent with their size as x motion) and the small sparks
 * rising along the beam.
 */
public final class LiteprismParticles {
    private LiteprismParticles() {
    }

    private abstract static class Glowing extends GlowingFlipbookParticle {
        protected Glowing(ClientLevel level, double x, double y, double z, SpriteSet sprites, int life) {
            super(level, x, y, z, sprites, life);
        }

        @Override
        public void tick() {
            super.tick();
            if (this.isAlive()) {
                this.alpha = 1.0F - (float) this.age / (float) this.lifetime;
            }
        }
    }

    /** A flat ribbon stretched from the muzzle to the impact, turned to face the camera. */
    static final class Beam extends Glowing {
        private static final float HALF_WIDTH = 0.08F;
        private final Vec3 span;

        private Beam(ClientLevel level, double x, double y, double z, Vec3 span, SpriteSet sprites) {
            super(level, x, y, z, sprites, 5);
            this.span = span;
        }

        @Override
        public AABB getRenderBoundingBox(float partialTicks) {
            return new AABB(this.x, this.y, this.z, this.x + this.span.x, this.y + this.span.y, this.z + this.span.z)
                    .inflate(HALF_WIDTH);
        }

        @Override
        public void render(VertexConsumer buffer, Camera camera, float partialTicks) {
            Vec3 camPos = camera.getPosition();
            Vec3 start = new Vec3(this.x - camPos.x, this.y - camPos.y, this.z - camPos.z);
            Vec3 end = start.add(this.span);
            // Widen sideways to the line of sight so the ribbon shows its face.
            Vec3 side = this.span.cross(start.add(this.span.scale(0.5)));
            if (side.lengthSqr() < 1.0E-8) {
                return;
            }
            side = side.normalize().scale(HALF_WIDTH);
            int light = this.getLightColor(partialTicks);
            float u0 = this.getU0();
            float u1 = this.getU1();
            float v0 = this.getV0();
            float v1 = this.getV1();
            Vec3 a = start.subtract(side);
            Vec3 b = start.add(side);
            Vec3 c = end.add(side);
            Vec3 d = end.subtract(side);
            // Both windings, so the ribbon shows from either side.
            vertex(buffer, a, u0, v1, light);
            vertex(buffer, b, u0, v0, light);
            vertex(buffer, c, u1, v0, light);
            vertex(buffer, d, u1, v1, light);
            vertex(buffer, d, u1, v1, light);
            vertex(buffer, c, u1, v0, light);
            vertex(buffer, b, u0, v0, light);
            vertex(buffer, a, u0, v1, light);
        }

        private void vertex(VertexConsumer buffer, Vec3 point, float u, float v, int light) {
            buffer.addVertex((float) point.x, (float) point.y, (float) point.z).setUv(u, v)
                    .setColor(this.rCol, this.gCol, this.bCol, this.alpha).setLight(light);
        }
    }

    /** A glow at either end of the beam, as large as the size it was sent with. */
    static final class Flare extends Glowing {
        private Flare(ClientLevel level, double x, double y, double z, double size, SpriteSet sprites) {
            super(level, x, y, z, sprites, 6);
            this.quadSize = (float) size;
        }
    }

    /** A small spark that rises with the motion it was sent with and slows down. */
    static final class Spark extends Glowing {
        private Spark(ClientLevel level, double x, double y, double z, double vx, double vy, double vz, SpriteSet sprites) {
            super(level, x, y, z, sprites, 10 + level.random.nextInt(6));
            this.xd = vx;
            this.yd = vy;
            this.zd = vz;
            this.friction = 0.92F;
            this.quadSize = 0.05F + level.random.nextFloat() * 0.03F;
        }
    }

    public record BeamProvider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level,
                                       double x, double y, double z, double dx, double dy, double dz) {
            return new Beam(level, x, y, z, new Vec3(dx, dy, dz), this.sprites);
        }
    }

    public record FlareProvider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level,
                                       double x, double y, double z, double size, double vy, double vz) {
            return new Flare(level, x, y, z, size, this.sprites);
        }
    }

    public record SparkProvider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level,
                                       double x, double y, double z, double vx, double vy, double vz) {
            return new Spark(level, x, y, z, vx, vy, vz, this.sprites);
        }
    }
}
