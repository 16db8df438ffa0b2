// Stand-in for Minecraft's net.minecraft.commands.arguments.EntityAnchorArgument: only the members this mod and the stand-in call.
package net.minecraft.commands.arguments;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class EntityAnchorArgument {
    public enum Anchor {
        FEET("feet"), EYES("eyes");

        private final String name;

        Anchor(String name) { this.name = name; }

        public static Anchor getByName(String name) {
            for (Anchor anchor : values()) if (anchor.name.equals(name)) return anchor;
            return null;
        }

        /** The point of the entity this anchor names. */
        public Vec3 apply(Entity entity) { return this == EYES ? entity.getEyePosition() : entity.position(); }
    }
}
