/*
 * Converts between Vec3 and Vector3f: each component is multiplied by its own factor from
 * InvokeDispatch.decodeFloat, and divided by a decoded factor on the way back.
 */
package com.meltanor.drone;

import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class VectorConverter {

    public static final float SCALE = 20.0F;

    public static Vector3f toVector3f(Vec3 vec) {
        // Each double is narrowed to float before the multiply, so precision is lost before
        // scaling.
        return new Vector3f((float) vec.f_82479_ * InvokeDispatch.decodeFloat(-1904440564, 304201142754883480L), (float) vec.f_82480_ * InvokeDispatch
                .decodeFloat(462851385, 6125558986569860276L), (float) vec.f_82481_ * InvokeDispatch.decodeFloat(-1660427280, 6251886231380615453L));
    }

    public static Vec3 toVec3(Vector3f vector3f) {
        // The float quotients are widened to double only after the division.
        return new Vec3((double) (vector3f.x / InvokeDispatch.decodeFloat(-1833935394, 6067598634567574731L)), (double) (vector3f.y / InvokeDispatch
                .decodeFloat(623604003, 1043885019536542981L)), (double) (vector3f.z / InvokeDispatch.decodeFloat(640851825, -3404069877983673910L)));
    }

}
