/*
 * Rotation and control-rate helpers built on JOML vectors, matrices and quaternions: a rate curve
 * that reshapes an input value, conversion of a forward/up frame to Euler angles or an axis-angle,
 * and quaternion and vector helpers. Numeric constants are produced by InvokeDispatch.decodeFloat
 * and decodeDouble. Several scalar and vector steps go through call sites that are linked on first
 * use by a bootstrap method in InvokeDispatch, each link also receiving handles to methods of this
 * class. Linked sites and handles are kept in the fixed slots 0 to 12 of CallSiteCell, and a
 * LinkageError raised while linking is stored there and rethrown on every later call.
 */
package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.joml.Matrix3f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class RotationMath {
    /**
     * Single-precision pi/180 and its reciprocal 180/pi.
     */
    private static final float DEG_TO_RAD = 0.017453292F;
    private static final float RAD_TO_DEG = 57.29578F;

    // Rate curve: boosted rate above 2, expo blend, then super-rate scaling.
    public static float applyRateCurve(float value, float rate, float superRate, float expo) {
        // The magnitude is taken before the expo blend, so the super-rate step below uses the
        // unblended input.
        float magnitude = Math.abs(value);
        // A rate above 2 is raised by a decoded factor times its excess over 2; a rate of 2 or
        // less is used as given.
        if (rate > 2.0F) rate += InvokeDispatch.decodeFloat(-829746011, -3551514815957949628L) * (rate - 2.0F);

        // An expo of zero skips the blend and leaves the input linear.
        if (expo != 0.0F) {
            // The input is multiplied by a power of its own magnitude, so its sign is kept; expo
            // then interpolates between the linear input at 0 and this term at 1.
            float unipolar = value * (float) Math.pow(magnitude, InvokeDispatch.decodeDouble(2862497825134044175L, -7023273092191870992L));
            value = value * (1.0F - expo) + unipolar * expo;
        }

        // Scales the blended input by the rate, which may have been raised above, and by a decoded
        // constant.
        float result = InvokeDispatch.decodeFloat(-892499907, -4596451216803355196L) * rate * value;
        if (superRate != 0.0F) {
            // With a nonzero super rate, the result is divided by whatever the linked "run" site
            // (slot 0) returns for 1 - magnitude*superRate, a decoded value and 1.
            result *= 1.0F / siteRun(1.0F - magnitude * superRate, InvokeDispatch.decodeFloat(-1707516235, -9190876936906720715L), 1.0F);
        }
        return result;
    }

    /**
     * Builds an orthonormal right/up/forward basis from copies of the two inputs, so neither
     * argument is changed. Returns the basis's YXZ Euler angles as {-Y angle, X angle, Z angle},
     * each multiplied by its own decoded factor.
     */
    public static float[] frameToYawPitch(Vector3f forward, Vector3f up) {
        Vector3f f = new Vector3f(forward);
        // A forward vector whose squared length is under a decoded threshold yields all zeros
        // instead of being normalised.
        if (f.lengthSquared() < InvokeDispatch.decodeFloat(1773954810, -4724539560400237125L)) return new float[]{0, 0, 0};
        f.normalize();

        Vector3f r = new Vector3f();
        // JOML writes up x forward into r, giving the right axis.
        new Vector3f(up).cross(f, r);
        // When up is nearly parallel to forward, the cross product nearly vanishes, so world X is
        // tried as the reference axis, and world Z if forward also lies along X.
        if (r.lengthSquared() < InvokeDispatch.decodeFloat(1990547682, -4432238371815888423L)) {
            r.set(1, 0, 0).cross(f);
            if (r.lengthSquared() < InvokeDispatch.decodeFloat(-342243747, -8471691386323665748L)) new Vector3f(0, 0, 1).cross(f, r);
        }
        r.normalize();

        // The up axis is forward x right; normalising again absorbs rounding left from the
        // previous steps.
        Vector3f u = new Vector3f(); new Vector3f(f).cross(r, u); u.normalize();
        // JOML fills the matrix column by column, so its columns are right, up and forward, and it
        // maps local X/Y/Z onto those axes.
        Matrix3f rot = new Matrix3f(r.x, r.y, r.z, u.x, u.y, u.z, f.x, f.y, f.z);
        // setFromNormalized expects orthonormal columns, which the normalised cross products above
        // provide.
        Quaternionf q = new Quaternionf().setFromNormalized(rot);
        // JOML returns these angles in radians.
        Vector3f e = q.getEulerAnglesYXZ(new Vector3f());
        return new float[]{ -e.y * InvokeDispatch.decodeFloat(-1152842449, 8457766986229959599L), e.x * InvokeDispatch.decodeFloat(-1758584229, -6287990035798154528L), e.z * InvokeDispatch.decodeFloat(162634791, 4964550689000686053L) };
    }

    /**
     * Returns {angle, axisX, axisY, axisZ} for the frame whose matrix columns are r, u and f. A
     * quaternion is read from that matrix by branching on the trace, so each division uses the
     * largest component.
     */
    private static float[] frameToAxisAngle(Vector3f forward, Vector3f up) {
        Vector3f f = new Vector3f(forward).normalize();
        // r is whatever the linked "apply" site (slot 5) returns for (up, forward).
        Vector3f r = siteApplyVector(up, f);
        // Under a decoded squared-length threshold, r falls back to world X only, with no second
        // fallback axis.
        if (r.lengthSquared() < InvokeDispatch.decodeFloat(1749027765, -9205696396560468189L)) r = new Vector3f(1, 0, 0); else r.normalize();
        // u is whatever the linked "dispatch" site (slot 7) returns for (forward, r).
        Vector3f u = siteDispatchVector(f, r);
        float qx, qy, qz, qw, angle;
        // The trace and diagonal comparisons choose the branch whose s is largest, keeping the
        // divisions by s away from zero.
        float trace = r.x + u.y + f.z;
        // In each of the four branches, qw passes through its own linked site (slots 8 to 11)
        // together with a decoded value and 1, and twice the acos of the result becomes the angle.
        if (trace > 0) { float s = (float) Math.sqrt(trace + 1) * 2; qw = InvokeDispatch.decodeFloat(1171153316, -3910215925665981385L) * s; qx = (u.z - f.y) / s; qy = (f.x - r.z) / s; qz = (r.y - u.x) / s; angle = 2 * (float) Math.acos(saturateSite(qw, InvokeDispatch.decodeFloat(-965863510, 7134549464109799586L), 1)); }
        else if (r.x > u.y && r.x > f.z) { float s = (float) Math.sqrt(1 + r.x - u.y - f.z) * 2; qx = InvokeDispatch.decodeFloat(-432513500, 1698242685531099188L) * s; qy = (u.x + r.y) / s; qz = (f.x + r.z) / s; qw = (u.z - f.y) / s; angle = 2 * (float) Math.acos(performOrderedSite(qw, InvokeDispatch.decodeFloat(-2109466232, 4688736058935688983L), 1)); }
        else if (u.y > f.z) { float s = (float) Math.sqrt(1 + u.y - r.x - f.z) * 2; qx = (u.x + r.y) / s; qy = InvokeDispatch.decodeFloat(1507477438, -2184931856222425855L) * s; qz = (f.y + u.z) / s; qw = (f.x - r.z) / s; angle = 2 * (float) Math.acos(invokeSite(qw, InvokeDispatch.decodeFloat(-1056708283, -3229942501205859445L), 1)); }
        else { float s = (float) Math.sqrt(1 + f.z - r.x - u.y) * 2; qx = (f.x + r.z) / s; qy = (f.y + u.z) / s; qz = InvokeDispatch.decodeFloat(1090127126, 6188761814699533496L) * s; qw = (r.y - u.x) / s; angle = 2 * (float) Math.acos(applyAltSite(qw, InvokeDispatch.decodeFloat(-1677661540, 8813663560543521430L), 1)); }
        // The length of the vector part is the sine of the half angle.
        float n = (float) Math.sqrt(qx * qx + qy * qy + qz * qz);
        // A near-zero vector part, meaning a near-zero rotation, is left unnormalised rather than
        // divided by a value close to zero.
        if (n > InvokeDispatch.decodeFloat(1501520413, 4663957498208128375L)) { qx /= n; qy /= n; qz /= n; }
        return new float[]{angle, qx, qy, qz};
    }

    /**
     * Returns {x, y, z, w}; the angle times a decoded factor is the half angle, whose sine scales
     * the axis and whose cosine gives w. The axis is not normalised, so it must already be unit
     * length to give a unit quaternion.
     */
    private static float[] axisAngleToQuaternion(float degrees, float ax, float ay, float az) {
        float half = degrees * InvokeDispatch.decodeFloat(1790442828, -3735243837221004L);
        float s = (float) Math.sin(half);
        return new float[]{ax * s, ay * s, az * s, (float) Math.cos(half)};
    }

    /**
     * Each angle is multiplied by its own decoded factor, and products of the sines and cosines
     * give {x, y, z, w}. Example: (0, 0, 0) makes every sine 0 and every cosine 1, giving the
     * identity {0, 0, 0, 1}.
     */
    private static float[] eulerToQuaternion(float x, float y, float z) {
        float xr = x * InvokeDispatch.decodeFloat(-2042623322, 313697843323486389L);
        float yr = y * InvokeDispatch.decodeFloat(-2024065283, -52950117450592725L);
        float zr = z * InvokeDispatch.decodeFloat(-617648575, 4180761566145509060L);
        float sx = (float) Math.sin(xr);
        float cx = (float) Math.cos(xr);
        float sy = (float) Math.sin(yr);
        float cy = (float) Math.cos(yr);
        float sz = (float) Math.sin(zr);
        float cz = (float) Math.cos(zr);
        return new float[]{
                cz * sx * cy + sz * cx * sy,
                cz * cx * sy - sz * sx * cy,
                sz * cx * cy - cz * sx * sy,
                cz * cx * cy + sz * sx * sy
        };
    }

    /**
     * Rotates v by q = {x, y, z, w} using the expanded form of q·v·q* and returns a new vector.
     * Example: q = {0, 0, √½, √½} (90° about Z) and v = (1, 0, 0) give x = 0.5 - 0.5 = 0 and y =
     * 2·0.5 = 1, so the result is (0, 1, 0).
     */
    private static Vector3f rotateVector(float[] q, Vector3f v) {
        float x = q[0];
        float y = q[1];
        float z = q[2];
        float w = q[3];
        return new Vector3f(
                w * w * v.x + 2 * y * w * v.z - 2 * z * w * v.y + x * x * v.x + 2 * y * x * v.y + 2 * z * x * v.z - z * z * v.x - y * y * v.x,
                2 * x * y * v.x + y * y * v.y + 2 * z * y * v.z + 2 * w * z * v.x - z * z * v.y + w * w * v.y - 2 * x * w * v.z - x * x * v.y,
                2 * x * z * v.x + 2 * y * z * v.y + z * z * v.z - 2 * w * y * v.x - y * y * v.z + 2 * w * x * v.y - x * x * v.z + w * w * v.z
        );
    }

    // Cross product a x b.
    private static Vector3f cross(Vector3f a, Vector3f b) {
        // Returns a new vector and leaves both inputs unchanged.
        return new Vector3f(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
    }

    /**
     * Takes acos of the raw dot product after passing it through the linked "resolve" site (slot
     * 12), so a and b must be unit length for the result to be the angle between them.
     */
    private static float angleBetween(Vector3f a, Vector3f b) {
        return (float) Math.acos(siteResolve(a.x * b.x + a.y * b.y + a.z * b.z, InvokeDispatch.decodeFloat(-1954388123, -5813459306888510452L), 1));
    }

    // Clamps value into [min, max].
    private static float clamp(float value, float min, float max) {
        // If min > max, min wins: min = 2, max = 1, value = 5 gives min(1, 5) = 1, then max(2, 1)
        // = 2.
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Slot 0: links a (float, float, float)float site named "run" with its own long key and
     * handles to applyRateCurve, clamp and frameToYawPitch, then invokes its target.
     */
    private static float siteRun(float a, float b, float c) {
        CallSiteCell cached = CallSiteCell.cells.get(0);
        if (cached == null) {
            try {
                // Two threads may both link on a first call; keep stores only the first cell, and
                // every caller uses that stored cell.
                cached = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "run", scalarType(), -48839657356936562L, shapeHandle(), clampHandle(), eulerHandle()), null);
            } catch (LinkageError error) {
                // BootstrapMethodError from site is a LinkageError, so it is stored here and
                // rethrown by get on later calls instead of linking again.
                cached = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the float cast and three float arguments to match the target type
            // exactly, which site has already checked.
            return (float) ((CallSite) cached.get()).getTarget().invokeExact(a, b, c);
        } catch (Throwable thrown) {
            // pass rethrows the Throwable unchanged, checked exceptions included; the throw
            // keyword only satisfies the compiler.
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 1: finds the static InvokeDispatch.v5suI with bootstrapType; lookup failures are turned
     * into the matching LinkageError and stored.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell cached = CallSiteCell.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cached = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                cached = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    /**
     * (Lookup, String, MethodType, long, MethodHandle[]) returning CallSite.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class});
    }

    private static MethodType scalarType() {
        return MethodType.methodType(float.class, new Class<?>[]{float.class, float.class, float.class});
    }

    /**
     * Slot 2: handle to applyRateCurve. findStatic needs the name and quadScalarType to match the
     * declaration exactly.
     */
    private static MethodHandle shapeHandle() {
        CallSiteCell cached = CallSiteCell.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteCell.keep(2, MethodHandles.lookup().findStatic(RotationMath.class, "applyRateCurve", quadScalarType()), null);
            } catch (ReflectiveOperationException error) {
                cached = CallSiteCell.keep(2, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                cached = CallSiteCell.keep(2, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    /**
     * The signature of applyRateCurve: four floats returning a float.
     */
    private static MethodType quadScalarType() {
        return MethodType.methodType(float.class, new Class<?>[]{float.class, float.class, float.class, float.class});
    }

    private static MethodHandle clampHandle() {
        CallSiteCell cached = CallSiteCell.cells.get(3);
        if (cached == null) {
            try {
                // clamp is private; a lookup created inside this class can still find it.
                cached = CallSiteCell.keep(3, MethodHandles.lookup().findStatic(RotationMath.class, "clamp", scalarType()), null);
            } catch (ReflectiveOperationException error) {
                cached = CallSiteCell.keep(3, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                cached = CallSiteCell.keep(3, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    /**
     * Slot 4: handle to frameToYawPitch, typed by frameArrayType.
     */
    private static MethodHandle eulerHandle() {
        CallSiteCell cached = CallSiteCell.cells.get(4);
        if (cached == null) {
            try {
                cached = CallSiteCell.keep(4, MethodHandles.lookup().findStatic(RotationMath.class, "frameToYawPitch", frameArrayType()), null);
            } catch (ReflectiveOperationException error) {
                cached = CallSiteCell.keep(4, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                cached = CallSiteCell.keep(4, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType frameArrayType() {
        return MethodType.methodType(float[].class, new Class<?>[]{Vector3f.class, Vector3f.class});
    }

    /**
     * Slot 5: a (Vector3f, Vector3f)Vector3f site named "apply", linked with handles to
     * applyRateCurve, cross and frameToYawPitch.
     */
    private static Vector3f siteApplyVector(Vector3f a, Vector3f b) {
        CallSiteCell cached = CallSiteCell.cells.get(5);
        if (cached == null) {
            try {
                cached = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "apply", vectorType(), 2894276082322153330L, shapeHandle(), crossHandle(), eulerHandle()), null);
            } catch (LinkageError error) {
                cached = CallSiteCell.keep(5, null, error);
            }
        }
        try {
            return (Vector3f) ((CallSite) cached.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Shared by the two vector sites and by the lookup of cross.
     */
    private static MethodType vectorType() {
        return MethodType.methodType(Vector3f.class, new Class<?>[]{Vector3f.class, Vector3f.class});
    }

    /**
     * Slot 6: handle to the private cross method.
     */
    private static MethodHandle crossHandle() {
        CallSiteCell cached = CallSiteCell.cells.get(6);
        if (cached == null) {
            try {
                cached = CallSiteCell.keep(6, MethodHandles.lookup().findStatic(RotationMath.class, "cross", vectorType()), null);
            } catch (ReflectiveOperationException error) {
                cached = CallSiteCell.keep(6, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                cached = CallSiteCell.keep(6, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    /**
     * Slot 7: site named "dispatch" with its own key; the handles go in the order cross,
     * applyRateCurve, frameToYawPitch.
     */
    private static Vector3f siteDispatchVector(Vector3f a, Vector3f b) {
        CallSiteCell cached = CallSiteCell.cells.get(7);
        if (cached == null) {
            try {
                cached = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", vectorType(), -4550593914845141546L, crossHandle(), shapeHandle(), eulerHandle()), null);
            } catch (LinkageError error) {
                cached = CallSiteCell.keep(7, null, error);
            }
        }
        try {
            return (Vector3f) ((CallSite) cached.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 8: scalar site named "perform"; the handle order is applyRateCurve, frameToYawPitch,
     * clamp.
     */
    private static float saturateSite(float a, float b, float c) {
        CallSiteCell cached = CallSiteCell.cells.get(8);
        if (cached == null) {
            try {
                cached = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "perform", scalarType(), -7339975239040885778L, shapeHandle(), eulerHandle(), clampHandle()), null);
            } catch (LinkageError error) {
                cached = CallSiteCell.keep(8, null, error);
            }
        }
        try {
            return (float) ((CallSite) cached.get()).getTarget().invokeExact(a, b, c);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 9: also named "perform", but it has a different key and handle order from slot 8, so it
     * is a separate link.
     */
    private static float performOrderedSite(float a, float b, float c) {
        CallSiteCell cached = CallSiteCell.cells.get(9);
        if (cached == null) {
            try {
                cached = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "perform", scalarType(), 1700269544249863229L, shapeHandle(), clampHandle(), eulerHandle()), null);
            } catch (LinkageError error) {
                cached = CallSiteCell.keep(9, null, error);
            }
        }
        try {
            return (float) ((CallSite) cached.get()).getTarget().invokeExact(a, b, c);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 10: scalar site named "invoke", linked with its own key.
     */
    private static float invokeSite(float a, float b, float c) {
        CallSiteCell cached = CallSiteCell.cells.get(10);
        if (cached == null) {
            try {
                cached = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", scalarType(), -145016607045401659L, shapeHandle(), eulerHandle(), clampHandle()), null);
            } catch (LinkageError error) {
                cached = CallSiteCell.keep(10, null, error);
            }
        }
        try {
            return (float) ((CallSite) cached.get()).getTarget().invokeExact(a, b, c);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 11: a scalar "apply" site, separate from the vector "apply" in slot 5.
     */
    private static float applyAltSite(float a, float b, float c) {
        CallSiteCell cached = CallSiteCell.cells.get(11);
        if (cached == null) {
            try {
                cached = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "apply", scalarType(), -3337182204316710594L, shapeHandle(), eulerHandle(), clampHandle()), null);
            } catch (LinkageError error) {
                cached = CallSiteCell.keep(11, null, error);
            }
        }
        try {
            return (float) ((CallSite) cached.get()).getTarget().invokeExact(a, b, c);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 12: "resolve" site, whose handles start with frameToYawPitch.
     */
    private static float siteResolve(float a, float b, float c) {
        CallSiteCell cached = CallSiteCell.cells.get(12);
        if (cached == null) {
            try {
                cached = CallSiteCell.keep(12, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", scalarType(), -6307427121267570431L, eulerHandle(), clampHandle(), shapeHandle()), null);
            } catch (LinkageError error) {
                cached = CallSiteCell.keep(12, null, error);
            }
        }
        try {
            return (float) ((CallSite) cached.get()).getTarget().invokeExact(a, b, c);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    // Per-slot cache of lazily linked call sites and method handles, or the linkage error they failed with.
    private static final class CallSiteCell {
        /**
         * Thirteen slots, indexed 0 to 12 by the methods above; once a slot is set, keep never
         * replaces it.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(13);
        final Object value;
        /**
         * Set when linking failed; value is then null.
         */
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer store a cell, and the stored cell is returned
         * even when this call lost the race.
         */
        static CallSiteCell keep(int ordinal, Object value, LinkageError error) {
            cells.compareAndSet(ordinal, null, new CallSiteCell(value, error));
            return cells.get(ordinal);
        }

        /**
         * Rethrows the same stored error instance on every call.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Runs the bootstrap with the arguments in order. arguments[2] is the requested
         * MethodType, so a site whose target has another type is rejected.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // The exceptions thrown here are caught below and wrapped in BootstrapMethodError.
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Anything but an Error becomes BootstrapMethodError, a LinkageError that callers
                // store in their slot.
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap whose first of at least two parameters is Lookup, calls it, and
         * passes the result through identity of the class in arguments[2], which converts it to
         * that type or throws.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise the exception maps to
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
         * IncompatibleClassChangeError for any other type.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            // The new error has no cause yet, so initCause can attach the underlying cause, or the
            // exception itself when it has none.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
