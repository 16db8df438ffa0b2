/*
 * A gravity-free note projectile built on `LegacyArrowEntity`. It lives 40 ticks, trails a white
 * orb particle on the client and knocks back hard. Static `shoot` helpers construct, aim and add a
 * note to the world in one call, and each returns the spawned note. A note can be aimed along the
 * owner's view, toward a target with spread and an upward lead, or from the eye as the spectre
 * variant.
 */
package com.hp.thermalshockreforged.entity.orb;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.entity.fauna.FaunaEntities;
import com.hp.thermalshockreforged.entity.projectile.LegacyArrowEntity;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class WhistlerNoteEntity extends LegacyArrowEntity {
  public WhistlerNoteEntity(EntityType<? extends WhistlerNoteEntity> type, Level level) {
    super(type, level);
    // Knockback 5 is set in both constructors, so loaded and freshly created notes agree; the
    // `shoot` helpers may replace it.
    this.setImpactKnockback(5.0D);
  }

  public WhistlerNoteEntity(LivingEntity owner, Level level) {
    super(OrbContent.WHISTLER_NOTE.get(), owner, level, new ItemStack(MaterialContent.items().get("note_projectile_item").get()));
    this.setImpactKnockback(5.0D);
  }

  @Override protected ItemStack projectileItem() { return new ItemStack(MaterialContent.items().get("note_projectile_item").get()); }
  @Override protected boolean fliesWithoutGravity() { return true; }
  @Override protected int lifetimeTicks() { return 40; }

  @Override public void tick() {
    super.tick();
    if (this.level().isClientSide) {
      this.level().addParticle(FaunaEntities.WHITE_ORB.get(), this.getX(), this.getY(), this.getZ(), 0.0D, 0.0D, 0.0D);
    }
  }

  /**
   * Defaults: power 0.1, which the full overload doubles to speed 0.2, plus damage 5 and knockback
   * 5.
   */
  public static WhistlerNoteEntity shoot(Level level, LivingEntity owner, RandomSource random) { return shoot(level, owner, random, 0.1F, 5.0D, 5); }

  public static WhistlerNoteEntity shoot(Level level, LivingEntity owner, RandomSource random, float pullingPower) {
    // Scales pull strength by 0.1; for example, pull 1.0 gives power 0.1 and launch speed 0.2.
    return shoot(level, owner, random, pullingPower * 0.1F, 5.0D, 5);
  }

  public static WhistlerNoteEntity shoot(Level level, LivingEntity owner, RandomSource random, float power, double damage, int knockback) {
    WhistlerNoteEntity note = new WhistlerNoteEntity(owner, level);
    Vec3 view = owner.getViewVector(1.0F);
    // Zero inaccuracy sends the note exactly along the view vector, at twice the given power.
    note.shoot(view.x, view.y, view.z, power * 2.0F, 0.0F);
    // The integer knockback is widened to the double setter.
    note.setSilent(true); note.setCritArrow(false); note.setBaseDamage(damage); note.setImpactKnockback(knockback);
    level.addFreshEntity(note);
    return note;
  }

  public static WhistlerNoteEntity shoot(LivingEntity owner, LivingEntity target) {
    WhistlerNoteEntity note = new WhistlerNoteEntity(owner, owner.level());
    double dx = target.getX() - owner.getX();
    // Aims at 1.1 below the target's eye height, measured from the note's own starting Y.
    double dy = target.getY() + target.getEyeHeight() - 1.1D - note.getY();
    double dz = target.getZ() - owner.getZ();
    // Aim slightly above the target, more so the farther away it is.
    note.shoot(dx, dy + Math.hypot(dx, dz) * 0.2F, dz, 0.2F, 12.0F);
    note.setSilent(true); note.setBaseDamage(5.0D); note.setImpactKnockback(5.0D); note.setCritArrow(false);
    owner.level().addFreshEntity(note);
    return note;
  }

  public static WhistlerNoteEntity shootSpectre(LivingEntity owner, double damage) {
    WhistlerNoteEntity note = new WhistlerNoteEntity(owner, owner.level());
    // Moves the note to the owner's eye height before aiming.
    note.setPos(owner.getX(), owner.getEyeY(), owner.getZ());
    Vec3 view = owner.getLookAngle();
    // Adds a 0.1 upward bias to the look vector, with speed 0.3 and no spread.
    note.shoot(view.x, view.y + 0.1D, view.z, 0.3F, 0.0F);
    note.setBaseDamage(damage); note.setImpactKnockback(0.0D); note.setSilent(true); note.setCritArrow(false);
    // A rejected spawn is only logged; the note is still returned to the caller.
    if (!owner.level().addFreshEntity(note)) ThermalShockReforged.LOGGER.warn("Spectre note spawn failed: caster={}", owner.getUUID());
    return note;
  }
}
