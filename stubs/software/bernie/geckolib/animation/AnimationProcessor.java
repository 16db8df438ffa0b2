// Stand-in for GeckoLib's software.bernie.geckolib.animation.AnimationProcessor: only the members this mod calls.
package software.bernie.geckolib.animation;

import java.util.HashMap;
import java.util.Map;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;

/** Keeps the bones of the model being animated, by name. */
public class AnimationProcessor<T extends GeoAnimatable> {
    private final Map<String, GeoBone> bones = new HashMap<>();

    /** Registers every bone of the model, replacing the previous model's. */
    public void setActiveModel(BakedGeoModel model) {
        bones.clear();
        for (GeoBone bone : model.topLevelBones())
            registerGeoBone(bone);
    }

    public void registerGeoBone(GeoBone bone) {
        bones.put(bone.getName(), bone);
        for (GeoBone child : bone.getChildBones())
            registerGeoBone(child);
    }

    /** The bone of that name in the active model, or null. */
    public GeoBone getBone(String boneName) {
        return bones.get(boneName);
    }

    public Map<String, GeoBone> getRegisteredBones() {
        return bones;
    }
}
