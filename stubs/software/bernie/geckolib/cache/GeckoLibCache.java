// Stand-in for GeckoLib's software.bernie.geckolib.cache.GeckoLibCache: where GeoModel looks up loaded models and animations.
package software.bernie.geckolib.cache;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;

/** The baked models and the animation names of each animation file, by resource location, as the resource reload loaded them. */
public final class GeckoLibCache {
    private static final Map<ResourceLocation, BakedGeoModel> BAKED_MODELS = new HashMap<>();
    private static final Map<ResourceLocation, Set<String>> BAKED_ANIMATIONS = new HashMap<>();

    private GeckoLibCache() {
    }

    public static Map<ResourceLocation, BakedGeoModel> getBakedModels() {
        return BAKED_MODELS;
    }

    public static Map<ResourceLocation, Set<String>> getBakedAnimations() {
        return BAKED_ANIMATIONS;
    }

    /** Loads every geo/*.json (its bones by name) and animations/*.json (its animation names), as GeckoLib's reload does. */
    public static void reload(ResourceManager resources) throws IOException {
        BAKED_MODELS.clear();
        BAKED_ANIMATIONS.clear();
        for (Map.Entry<ResourceLocation, Resource> file : resources.listResources("geo", id -> id.getPath().endsWith(".json")).entrySet()) {
            // Keeps only bone names and parent links from the first geometry; GeckoLib also bakes
            // cubes, pivots and rotations.
            JsonObject geometry = read(file.getValue()).getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
            Map<String, JsonObject> bones = new LinkedHashMap<>();
            for (JsonElement bone : geometry.getAsJsonArray("bones"))
                bones.put(bone.getAsJsonObject().get("name").getAsString(), bone.getAsJsonObject());
            Map<String, GeoBone> baked = new HashMap<>();
            List<GeoBone> topLevel = new ArrayList<>();
            for (String name : bones.keySet())
                bone(name, bones, baked, topLevel);
            BAKED_MODELS.put(file.getKey(), new BakedGeoModel(topLevel));
        }
        for (Map.Entry<ResourceLocation, Resource> file : resources.listResources("animations", id -> id.getPath().endsWith(".json")).entrySet())
            BAKED_ANIMATIONS.put(file.getKey(), read(file.getValue()).getAsJsonObject("animations").keySet());
    }

    /** The bone of that name, made after its parent. */
    private static GeoBone bone(String name, Map<String, JsonObject> bones, Map<String, GeoBone> baked, List<GeoBone> topLevel) {
        GeoBone bone = baked.get(name);
        if (bone != null)
            return bone;
        JsonElement parentName = bones.get(name).get("parent");
        GeoBone parent = parentName == null ? null : bone(parentName.getAsString(), bones, baked, topLevel);
        bone = new GeoBone(parent, name);
        if (parent == null)
            topLevel.add(bone);
        baked.put(name, bone);
        return bone;
    }

    private static JsonObject read(Resource resource) throws IOException {
        try (Reader reader = resource.openAsReader()) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }
}
