/*
 * Smooths a stream of timestamped BatteryPack snapshots into a per-frame prediction. addSample
 * records each newer snapshot in lastSample, derives yaw, pitch and roll rates from consecutive
 * snapshots, and snaps the prediction only when forced or when it has drifted past maxDistance.
 * step is then called with each frame's time: it extrapolates lastSample's attitude and shrinks
 * the prediction's offset from lastSample by a half-life factor. The angle and float conversions
 * go through lazily linked call sites whose bootstrap receives the wrapAngle or clampToFloat
 * handle. Fields are unsynchronized.
 */
package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Supplier;

public final class PositionInterpolator {
    public static final double DEFAULT_SMOOTHING = 0.12D;
    public static final double MAX_DISTANCE = 8.0D;
    private static final double MIN_SPEED = 0.02D;
    public static final double HALF_WEIGHT = 0.5D;
    /**
     * Newest accepted snapshot; step advances its attitude in place, so between samples it holds
     * an extrapolation rather than the raw input.
     */
    private final BatteryPack lastSample = new BatteryPack();
    /**
     * Smoothed output; it trails lastSample by an offset that step shrinks each call and that
     * addSample clears only on a snap.
     */
    private final BatteryPack prediction = new BatteryPack();
    /**
     * Advanced by step with a callback that tests lastSample; cleared by reset.
     */
    private final FixedStepAccumulator damper = new FixedStepAccumulator();
    /**
     * False until the first sample, and again after reset or a stale timeout; while false, step
     * does nothing and the next sample seeds both packs.
     */
    private boolean initialized = false;
    /**
     * Time scale of the blend in step; setHalfLife keeps it at or above a floor from
     * InvokeDispatch.decodeDouble.
     */
    private double halfLife = InvokeDispatch.decodeDouble(-3610110701439663911L, -6708117034587241693L);
    /**
     * Longest span step will extrapolate without a new sample before resetting; setMaxStaleTime
     * applies a floor as well.
     */
    private double maxStaleTime = InvokeDispatch.decodeDouble(671149046329038706L, 9043065686704425104L);
    /**
     * Time summed by step since the last accepted sample; addSample zeroes it.
     */
    private double elapsed = 0.0D;
    /**
     * lastTimestamp and hasTimestamp survive reset, so after a stale timeout a sample not newer
     * than the last accepted one is still dropped unless forced.
     */
    private long lastTimestamp = InvokeDispatch.mixLong(-7778175349693537050L, 3683976076605714628L);
    private boolean hasTimestamp = false;
    private static final float MILLIS_PER_SECOND = 1000.0F;
    /**
     * velocityX holds the yaw rate, velocityY pitch and velocityZ roll, per unit of step's dt;
     * step decays them by the carry factor each call.
     */
    private float velocityX = 0.0F;
    private float velocityY = 0.0F;
    private float velocityZ = 0.0F;

    public boolean isInitialized() {
        return this.initialized;
    }

    /**
     * Keeps the timestamps and both packs' contents; the next addSample overwrites both packs
     * anyway because initialized is false.
     */
    public void reset() {
        this.initialized = false;
        this.elapsed = 0.0D;
        this.damper.reset();
        this.velocityX = 0.0F;
        this.velocityY = 0.0F;
        this.velocityZ = 0.0F;
    }

    /**
     * Returns the live instance, so later step and addSample calls change what the caller holds,
     * and caller edits feed back into step.
     */
    public BatteryPack getPrediction() {
        return this.prediction;
    }

    public void setHalfLife(double value) {
        this.halfLife = Math.max(InvokeDispatch.decodeDouble(6085812003104896921L, 2084054869170517044L), value);
    }

    public void setMaxStaleTime(double value) {
        this.maxStaleTime = Math.max(InvokeDispatch.decodeDouble(-5580053151755755642L, 1948471104141272507L), value);
    }

    /**
     * Same as addSample.
     */
    public void applySnapshot(BatteryPack sample, long timestamp, boolean force, double maxDistance) { addSample(sample, timestamp, force, maxDistance); }

    public void addSample(BatteryPack sample, long timestamp, boolean force, double maxDistance) {
        // Equal timestamps count as stale too; force bypasses the ordering check and also forces a
        // snap below.
        if (this.hasTimestamp && timestamp <= this.lastTimestamp && !force) {
            return;
        }
        // The previous timestamp is saved before being overwritten, for the dt below.
        long previousTimestamp = this.lastTimestamp;
        boolean hadTimestamp = this.hasTimestamp;
        this.lastTimestamp = timestamp;
        this.hasTimestamp = true;
        // Any accepted sample restarts the stale clock that step checks.
        this.elapsed = 0.0D;
        // First sample after construction or reset: both packs take it as is and no rate is
        // derived, since there is no earlier attitude.
        if (!this.initialized) {
            this.lastSample.copyFrom(sample);
            this.prediction.copyFrom(sample);
            this.initialized = true;
            return;
        }
        // The timestamp gap is divided by a divisor from InvokeDispatch, giving the time unit used
        // for the rates.
        double dt = hadTimestamp
                ? (timestamp - previousTimestamp) / InvokeDispatch.decodeDouble(3968339440367233547L, -1640832624455765732L) : 0.0D;
        // Rates are derived only when both snapshots carry attitude and the gap exceeds a minimum;
        // otherwise all three are zeroed so step stops extrapolating.
        if (sample.hasAttitude && this.lastSample.hasAttitude && dt > InvokeDispatch.decodeDouble(3010954435524037237L, 3625719256344541087L)) {
            double invDt = 1.0D / dt;
            // Yaw and roll differences pass through sites bootstrapped with wrapAngleHandle before
            // dividing by dt, while pitch is divided raw; each rate then goes through a site
            // bootstrapped with clampToFloatHandle.
            this.velocityX = performToFloat(resolveDouble(sample.yaw - this.lastSample.yaw) * invDt);
            this.velocityY = applyToFloat((sample.pitch - this.lastSample.pitch) * invDt);
            this.velocityZ = dispatchToFloat(dispatchDouble(sample.roll - this.lastSample.roll) * invDt);
        } else {
            this.velocityX = 0.0F;
            this.velocityY = 0.0F;
            this.velocityZ = 0.0F;
        }
        // The jump is measured against the smoothed prediction, not the previous sample. Example:
        // with maxDistance 8, an offset of 6, 8, 0 gives 100 > 64, so the prediction snaps; an
        // offset of 3, 4, 0 gives 25, and step eases toward it.
        double dx = sample.x - this.prediction.x;
        double dy = sample.y - this.prediction.y;
        double dz = sample.z - this.prediction.z;
        boolean moved = force || dx * dx + dy * dy + dz * dz > maxDistance * maxDistance;
        // lastSample always takes the new sample, so without a snap the prediction keeps its old
        // position and step closes the gap.
        this.lastSample.copyFrom(sample);
        if (moved) {
            this.prediction.copyFrom(sample);
        }
    }

    /**
     * Returns false with no sample, and resets and returns false once elapsed passes maxStaleTime;
     * otherwise it moves the prediction by dt and returns true.
     */
    public boolean step(double dt, BatteryCheck wasSampled) {
        if (!this.initialized) {
            return false;
        }
        this.elapsed += dt;
        if (this.elapsed > this.maxStaleTime) {
            reset();
            return false;
        }
        // The offsets are taken before lastSample's attitude is extrapolated below, so they
        // measure the gap as it stood at entry.
        double dx = this.prediction.x - this.lastSample.x;
        double dy = this.prediction.y - this.lastSample.y;
        double dz = this.prediction.z - this.lastSample.z;
        double yawDelta = 0.0D;
        double pitchDelta = 0.0D;
        double rollDelta = 0.0D;
        if (this.lastSample.hasAttitude) {
            // Yaw and roll offsets go through wrapAngle-linked sites; pitch stays unwrapped.
            yawDelta = runDouble(this.prediction.yaw - this.lastSample.yaw);
            pitchDelta = this.prediction.pitch - this.lastSample.pitch;
            rollDelta = dispatchDoubleB(this.prediction.roll - this.lastSample.roll);
        }
        // The damper gets dt and a callback that hands lastSample and an int from the damper to
        // wasSampled.
        this.damper.advance(dt, elapsedInt -> wasSampled.matches(this.lastSample, elapsedInt));
        // blend is the share of the gap closed this step: 1 minus a base from InvokeDispatch
        // raised to dt / halfLife. When dt equals halfLife, carry equals that base; a dt of 0 or
        // less gives blend 0, which leaves the gap unchanged.
        double blend = dt <= 0.0D ? 0.0D
                : 1.0D - Math.pow(InvokeDispatch.decodeDouble(-4212668972359422917L, -1717874732124324765L), dt / this.halfLife);
        double carry = 1.0D - blend;
        // Yaw and roll before extrapolation, so their wrapped change this step can be added to the
        // prediction below.
        float previousYaw = this.lastSample.yaw;
        float previousRoll = this.lastSample.roll;
        // Attitude moves by rate times dt, with yaw and roll rewrapped; the rates then shrink by
        // carry, so extrapolation fades when samples stop arriving.
        if (this.lastSample.hasAttitude && dt > 0.0D) {
            this.lastSample.yaw = (float) resolveDoubleB(this.lastSample.yaw + this.velocityX * dt);
            this.lastSample.pitch += (float) (this.velocityY * dt);
            this.lastSample.roll = (float) performDouble(this.lastSample.roll + this.velocityZ * dt);
            float decay = (float) (1.0D - blend);
            this.velocityX *= decay;
            this.velocityY *= decay;
            this.velocityZ *= decay;
        }
        // Position keeps carry of the old offset: an offset of 2 with carry 0.9 becomes 1.8 on top
        // of lastSample. Velocity is copied without smoothing.
        this.prediction.x = this.lastSample.x + dx * carry;
        this.prediction.y = this.lastSample.y + dy * carry;
        this.prediction.z = this.lastSample.z + dz * carry;
        this.prediction.vx = this.lastSample.vx;
        this.prediction.vy = this.lastSample.vy;
        this.prediction.vz = this.lastSample.vz;
        if (this.lastSample.hasAttitude) {
            // Yaw and roll add lastSample's wrapped change this step and remove blend of the entry
            // offset, working on wrapped differences rather than absolute angles; pitch is rebuilt
            // directly from its unwrapped offset.
            this.prediction.yaw += (float) (runDoubleB(this.lastSample.yaw - previousYaw)
                    - yawDelta * blend);
            this.prediction.pitch = (float) (this.lastSample.pitch + pitchDelta * carry);
            this.prediction.roll += (float) (applyDouble(this.lastSample.roll - previousRoll)
                    - rollDelta * blend);
            this.prediction.hasAttitude = true;
        }
        if (this.lastSample.hasOrientation) {
            // Orientation has no stored offset, so it is slerped toward lastSample by blend
            // instead.
            this.prediction.orientation.slerp(this.lastSample.orientation, (float) blend);
            this.prediction.hasOrientation = true;
        }
        return true;
    }

    // Looked up by name through wrapAngleHandle().
    private static double wrapAngle(double degrees) {
        // The remainder keeps the dividend's sign, so one upward and one downward shift, each
        // against bounds from InvokeDispatch, bring either sign into range.
        double wrapped = degrees % InvokeDispatch.decodeDouble(7298861260269574953L, 2777443210684617101L);
        if (wrapped >= InvokeDispatch.decodeDouble(5225226604518068135L, -9129942234588126174L)) {
            wrapped -= InvokeDispatch.decodeDouble(-123755259830559660L, 3753130927760947136L);
        }
        if (wrapped < InvokeDispatch.decodeDouble(-4230572678706556356L, 2782042995434523189L)) {
            wrapped += InvokeDispatch.decodeDouble(8850351630340969374L, 2148415171590946928L);
        }
        return wrapped;
    }

    // Looked up by name through clampToFloatHandle().
    private static float clampToFloat(double value) {
        // Values above an upper bound or below a lower bound map to fixed floats from
        // InvokeDispatch; others are narrowed by a plain cast.
        double d = value;
        if (d > InvokeDispatch.decodeDouble(5118559600312541946L, 4086734571655572771L)) return InvokeDispatch.decodeFloat(-226302489, 2817071866835613180L);
        if (d < InvokeDispatch.decodeDouble(-1492645441196854187L, 8405610182592856430L)) return InvokeDispatch.decodeFloat(1651137697, 1794851490618659875L);
        return (float) d;
    }

    /**
     * Links its call site once through CallSiteLinkage, passing the bootstrap a name, the site
     * type, a key and a target handle, then runs the target with invokeExact; the cast and
     * argument must match the site type exactly. Any Throwable is rethrown unchanged through pass.
     */
    private static float performToFloat(double arg0) { try { return (float) ((CallSite) PositionInterpolator.CallSiteLinkage.get(0, () -> PositionInterpolator.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", floatFromDoubleType(), 8156301473350054079L, clampToFloatHandle()))).getTarget().invokeExact(arg0); } catch (Throwable t) { throw PositionInterpolator.CallSiteLinkage.pass(t); } }

    /**
     * Finds static v5suI in InvokeDispatch with the bootstrap signature; a lookup failure becomes
     * a LinkageError that slot 1 caches, so every later site link rethrows it.
     */
    private static MethodHandle bootstrapHandle() { return (MethodHandle) PositionInterpolator.CallSiteLinkage.get(1, () -> { try { return MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()); } catch (ReflectiveOperationException e) { throw PositionInterpolator.CallSiteLinkage.failure(e); } }); }

    private static MethodType bootstrapType() { return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, Long.TYPE, MethodHandle[].class); }

    private static MethodType floatFromDoubleType() { return MethodType.methodType(Float.TYPE, Double.TYPE); }

    /**
     * Cached in slot 2 and shared by every float-returning site.
     */
    private static MethodHandle clampToFloatHandle() { return (MethodHandle) PositionInterpolator.CallSiteLinkage.get(2, () -> { try { return MethodHandles.lookup().findStatic(PositionInterpolator.class, "clampToFloat", floatFromDoubleType()); } catch (ReflectiveOperationException e) { throw PositionInterpolator.CallSiteLinkage.failure(e); } }); }

    /**
     * The remaining wrappers follow performToFloat, with the double ones passing wrapAngleHandle.
     * Each uses its own slot and key, so slots 0 to 13 must stay distinct and within the array
     * size.
     */
    private static double resolveDouble(double arg0) { try { return (double) ((CallSite) PositionInterpolator.CallSiteLinkage.get(3, () -> PositionInterpolator.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", doubleType(), -6413992710924911670L, wrapAngleHandle()))).getTarget().invokeExact(arg0); } catch (Throwable t) { throw PositionInterpolator.CallSiteLinkage.pass(t); } }

    private static MethodType doubleType() { return MethodType.methodType(Double.TYPE, Double.TYPE); }

    /**
     * Cached in slot 4; the name string must match wrapAngle exactly because the method is found
     * reflectively.
     */
    private static MethodHandle wrapAngleHandle() { return (MethodHandle) PositionInterpolator.CallSiteLinkage.get(4, () -> { try { return MethodHandles.lookup().findStatic(PositionInterpolator.class, "wrapAngle", doubleType()); } catch (ReflectiveOperationException e) { throw PositionInterpolator.CallSiteLinkage.failure(e); } }); }

    private static float applyToFloat(double arg0) { try { return (float) ((CallSite) PositionInterpolator.CallSiteLinkage.get(5, () -> PositionInterpolator.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "apply", floatFromDoubleType(), 5877977268882254436L, clampToFloatHandle()))).getTarget().invokeExact(arg0); } catch (Throwable t) { throw PositionInterpolator.CallSiteLinkage.pass(t); } }

    private static float dispatchToFloat(double arg0) { try { return (float) ((CallSite) PositionInterpolator.CallSiteLinkage.get(6, () -> PositionInterpolator.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", floatFromDoubleType(), 823505351601354773L, clampToFloatHandle()))).getTarget().invokeExact(arg0); } catch (Throwable t) { throw PositionInterpolator.CallSiteLinkage.pass(t); } }

    private static double dispatchDouble(double arg0) { try { return (double) ((CallSite) PositionInterpolator.CallSiteLinkage.get(7, () -> PositionInterpolator.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", doubleType(), -3432190467724888578L, wrapAngleHandle()))).getTarget().invokeExact(arg0); } catch (Throwable t) { throw PositionInterpolator.CallSiteLinkage.pass(t); } }

    private static double runDouble(double arg0) { try { return (double) ((CallSite) PositionInterpolator.CallSiteLinkage.get(8, () -> PositionInterpolator.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "run", doubleType(), 3326272634593512081L, wrapAngleHandle()))).getTarget().invokeExact(arg0); } catch (Throwable t) { throw PositionInterpolator.CallSiteLinkage.pass(t); } }

    private static double dispatchDoubleB(double arg0) { try { return (double) ((CallSite) PositionInterpolator.CallSiteLinkage.get(9, () -> PositionInterpolator.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", doubleType(), -5089057406220717916L, wrapAngleHandle()))).getTarget().invokeExact(arg0); } catch (Throwable t) { throw PositionInterpolator.CallSiteLinkage.pass(t); } }

    private static double resolveDoubleB(double arg0) { try { return (double) ((CallSite) PositionInterpolator.CallSiteLinkage.get(10, () -> PositionInterpolator.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", doubleType(), -2343498002385345118L, wrapAngleHandle()))).getTarget().invokeExact(arg0); } catch (Throwable t) { throw PositionInterpolator.CallSiteLinkage.pass(t); } }

    private static double performDouble(double arg0) { try { return (double) ((CallSite) PositionInterpolator.CallSiteLinkage.get(11, () -> PositionInterpolator.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", doubleType(), -8321267592961463381L, wrapAngleHandle()))).getTarget().invokeExact(arg0); } catch (Throwable t) { throw PositionInterpolator.CallSiteLinkage.pass(t); } }

    private static double runDoubleB(double arg0) { try { return (double) ((CallSite) PositionInterpolator.CallSiteLinkage.get(12, () -> PositionInterpolator.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "run", doubleType(), -3671083188164770012L, wrapAngleHandle()))).getTarget().invokeExact(arg0); } catch (Throwable t) { throw PositionInterpolator.CallSiteLinkage.pass(t); } }

    private static double applyDouble(double arg0) { try { return (double) ((CallSite) PositionInterpolator.CallSiteLinkage.get(13, () -> PositionInterpolator.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "apply", doubleType(), -2537880422763742497L, wrapAngleHandle()))).getTarget().invokeExact(arg0); } catch (Throwable t) { throw PositionInterpolator.CallSiteLinkage.pass(t); } }

    // Lazily links and caches the call sites and method handles used above, including link failures.
    private static final class CallSiteLinkage {
        /**
         * One cell per cached item, sized for indices 0 to 13.
         */
        static final AtomicReferenceArray<PositionInterpolator.CallSiteLinkage> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * On a miss, runs init and records its value or its LinkageError. compareAndSet keeps the
         * first record stored, so racing threads may each run init but all return that record.
         * Other exceptions escape uncached, and init runs again on the next call.
         */
        static Object get(int index, Supplier<Object> init) {
            PositionInterpolator.CallSiteLinkage current = cells.get(index);
            if (current == null) {
                Object value;
                LinkageError error;
                try {
                    value = init.get();
                    error = null;
                } catch (LinkageError err) {
                    value = null;
                    error = err;
                }
                cells.compareAndSet(index, null, new PositionInterpolator.CallSiteLinkage(value, error));
                current = cells.get(index);
            }
            return current.get();
        }

        Object get() {
            // A cached failure is thrown again on every access.
            if (this.error != null) throw this.error;
            return this.value;
        }

        /**
         * Calls the bootstrap with args in order; args[2] must be the expected MethodType, and the
         * returned CallSite's target type must equal it. Errors pass through, and other throwables
         * are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * An existing LinkageError cause is returned as is; otherwise the error type follows the
         * exception class, defaulting to IncompatibleClassChangeError, with the root cause
         * attached.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) return (LinkageError) cause.getCause();
            LinkageError replacement = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) replacement = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException) replacement = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException) replacement = new NoSuchFieldError(cause.getMessage());
            replacement.initCause(cause.getCause() == null ? cause : cause.getCause());
            return replacement;
        }

        /**
         * Rethrows any Throwable without declaring it; the RuntimeException return type only lets
         * callers write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }
}
