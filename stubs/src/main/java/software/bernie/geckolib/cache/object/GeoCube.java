// Stand-in for GeckoLib 4 (1.20.1): only what the fpvdrone mod calls.
package software.bernie.geckolib.cache.object;

import net.minecraft.world.phys.Vec3;

// pivot in model pixels, rotation in radians, size in pixels.
public record GeoCube(GeoQuad[] quads, Vec3 pivot, Vec3 rotation, Vec3 size, double inflate, boolean mirror) {
}
