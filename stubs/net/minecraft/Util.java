// Stand-in for Minecraft's net.minecraft.Util: only the members this mod calls.
package net.minecraft;

public class Util {
    /** Milliseconds from a monotonic clock. */
    public static long getMillis() { return getNanos() / 1_000_000L; }

    public static long getNanos() { return System.nanoTime(); }

    /** "type.namespace.path" with '/' turned into '.', as translation keys are made. */
    public static String makeDescriptionId(String type, net.minecraft.resources.ResourceLocation id) {
        return id == null ? type + ".unregistered_sadface" : type + '.' + id.getNamespace() + '.' + id.getPath().replace('/', '.');
    }
}
