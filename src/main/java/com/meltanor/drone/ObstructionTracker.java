/*
 * Tracks one origin point and, on each update, works out the camera's distance from it together
 * with a visibility value, an attenuation value and a blocked flag, which the getters return.
 * update takes exactly one path in a fixed order: forced, disabled, still fading after a reset, no
 * origin, out of range, and finally the full calculation from OcclusionCalc and BlockEntityHooks.
 * The range and the settings handed to OcclusionCalc come from a battery profile chosen in
 * trackEntity. setLevel and reset also invoke call sites linked through InvokeDispatch on first
 * use and kept in shared cells, so a linking failure is thrown from those methods.
 */
package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ObstructionTracker {
    /**
     * The instance handed out by getInstance; the constructor is private, so it is the only one.
     */
    private static final ObstructionTracker INSTANCE = new ObstructionTracker();

    private double distance = 0;
    private float visibility = 1.0f;
    private float attenuation = 1.0f;
    private boolean blocked = false;
    private long lastUpdate = 0;
    /**
     * Set by disable and cleared only by setForced(true) or reset.
     */
    private boolean disabled = false;
    /**
     * When set, update skips the disabled, fade, origin and range checks.
     */
    private boolean forced = false;
    private Level level = null;
    /**
     * Supplies the range and the settings passed to OcclusionCalc; reset puts it back to DEFAULT.
     */
    private DroneConfig.BatterySettings profile = DroneConfig.BatterySettings.DEFAULT;

    /**
     * Counts down once per update call while above zero; reset starts it at FADE_TICKS.
     */
    private int fadeTicks = 0;
    /**
     * Counted in calls to update, not in time.
     */
    private static final int FADE_TICKS = 60;

    private Vec3 origin = null;
    /**
     * Applied only in getVisibility; the stored visibility, attenuation and blocked flag are
     * unscaled, and reset leaves scale as it is.
     */
    private float scale = 1.0f;

    public static byte marker() {
        return 55;
    }

    private ObstructionTracker() {}

    public static ObstructionTracker getInstance() {
        return INSTANCE;
    }

    public void setOrigin(Vec3 origin) {
        this.origin = origin;
    }

    public Vec3 getOrigin() {
        return origin;
    }

    public void setLevel(Level level) {
        // The field is stored before the call site runs, so if linking failed earlier the kept
        // error is thrown with the new level already in place.
        this.level = level;
        indy(level);
    }

    public void trackEntity(DroneEntity drone) {
        if (drone == null) return;
        // The profile is loaded before update runs, so that update already uses the new range.
        this.profile = drone.currentProfile().battery().settingsFor(DroneContext.current());
        // A null drone is ignored above; otherwise both the level and the position come from the
        // drone.
        setLevel(drone.m_9236_());
        update(drone.m_20182_(), drone.m_9236_().m_46467_());
    }

    public int getMaxDistance() { return getThreshold(); }

    public int getThreshold() {
        // Truncates the range to an int, for example 12.9 becomes 12.
        return (int) profile.range();
    }

    public void update(Vec3 cameraPos, long gameTime) {
        if (forced) {
            // Without an origin the distance is reported as 0, and visibility comes only from
            // BlockEntityHooks.
            distance = origin != null ? OcclusionCalc.distance(cameraPos, origin) : 0;
            float cg = BlockEntityHooks.visibilityAt(cameraPos);
            visibility = cg;
            attenuation = cg;
            // Blocked at 0.01 or below, the same cutoff used on the full path.
            blocked = cg <= 0.01f;
            lastUpdate = gameTime;
            return;
        }

        // Leaves distance and lastUpdate as they were.
        if (disabled) {
            visibility = 0;
            attenuation = 0;
            blocked = true;
            return;
        }

        // reset clears the origin, so for the next 60 updates after it the result is fully
        // visible.
        if (fadeTicks > 0) {
            fadeTicks--;
            distance = 0;
            visibility = 1.0f;
            attenuation = 1.0f;
            blocked = false;
            return;
        }

        if (origin == null) {
            distance = 0;
            visibility = 1.0f;
            attenuation = 1.0f;
            blocked = false;
            return;
        }

        distance = OcclusionCalc.distance(cameraPos, origin);

        double threshold = profile.range();

        // Being exactly at the range already counts: with a range of 64 and a distance of 64.0 the
        // result is visibility 0 and blocked.
        if (distance >= threshold) {
            visibility = 0;
            attenuation = 0;
            blocked = true;
            lastUpdate = gameTime;
            return;
        }

        if (level != null) {
            visibility = OcclusionCalc.computeExposure(cameraPos, origin, level, profile);
        } else {
            // Without a level, exposure is taken as full.
            visibility = 1.0f;
        }

        attenuation = OcclusionCalc.computeFalloff(distance, profile);

        float cg = BlockEntityHooks.visibilityAt(cameraPos);
        // The hook value can only lower the result: visibility 0.8 with a hook value of 0.3 gives
        // visibility 0.3 and attenuation at most 0.3.
        if (cg < visibility) {
            visibility = cg;
            attenuation = Math.min(attenuation, cg);
        }

        // Checked against the unscaled visibility, so setScale does not change isBlocked.
        blocked = visibility <= 0.01f;
        lastUpdate = gameTime;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getVisibility() {
        return visibility * scale;
    }

    public float getAttenuation() {
        return attenuation;
    }

    public double getDistance() {
        return distance;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void disable() {
        disabled = true;
        visibility = 0;
        attenuation = 0;
        blocked = true;
        // Clearing the fade means a later setForced(true) and then setForced(false) goes straight
        // to the origin and range checks on the next update.
        fadeTicks = 0;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setForced(boolean forced) {
        // Turning it off leaves the last values in place until the next update.
        this.forced = forced;
        if (forced) {
            disabled = false;
            visibility = 1.0f;
            attenuation = 1.0f;
            blocked = false;
        }
    }

    public boolean isForced() {
        return forced;
    }

    public boolean isFading() {
        return fadeTicks > 0;
    }

    public void reset() {
        origin = null;
        distance = 0;
        visibility = 1.0f;
        attenuation = 1.0f;
        blocked = false;
        lastUpdate = 0;
        disabled = false;
        forced = false;
        // Starts the fade, so the next FADE_TICKS updates report full visibility.
        fadeTicks = FADE_TICKS;
        level = null;
        profile = DroneConfig.BatterySettings.DEFAULT;
        // Also invokes the call site linked in resetIndy, so reset throws if that linking failed.
        resetIndy();
    }

    /**
     * Long passed to the bootstrap when linking the site in indy.
     */
    private static final long OBFUSCATION_KEY = 4426721447059577868L;
    /**
     * Long passed to the bootstrap when linking the site in resetIndy.
     */
    private static final long RESET_OBF_KEY = 5303816839179676228L;

    // Call site linked through InvokeDispatch on first use, then cached.
    private static void indy(Level level) {
        // Cell 0 holds the site named "perform" with type (Level)void, linked with the distance,
        // setLevel, reset and falloff handles.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(dispatchBootstrap(), MethodHandles.lookup(), "perform", levelType(), OBFUSCATION_KEY,
                        distanceHandle(), setLevelHandle(), resetHandle(), falloffHandle()), null);
            } catch (LinkageError error) {
                // The error is kept in cell 0, so every later setLevel rethrows it.
                linked = Linkage.keep(0, null, error);
            }
        }
        // invokeExact needs the call type (Level)void; using it as a statement with no cast gives
        // the void return.
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(level);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle dispatchBootstrap() {
        // Cell 1 caches the bootstrap handle used by both call sites.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Parameter list the bootstrap method must have: lookup, name, call type, a long, then an
        // array of handles.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class,
                MethodHandle[].class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType levelType() {
        // Used both as the type of the "perform" site and to look up OcclusionCalc.setLevel.
        Class<?>[] parameters = {Level.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle distanceHandle() {
        // Cells 2, 3, 4, 5 and 7 each cache one static handle into OcclusionCalc, looked up on
        // first use.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, MethodHandles.lookup().findStatic(OcclusionCalc.class, "distance", distanceType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType distanceType() {
        Class<?>[] parameters = {Vec3.class, Vec3.class};
        return MethodType.methodType(double.class, parameters);
    }

    private static MethodHandle setLevelHandle() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, MethodHandles.lookup().findStatic(OcclusionCalc.class, "setLevel", levelType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(3, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle resetHandle() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, MethodHandles.lookup().findStatic(OcclusionCalc.class, "reset", voidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(4, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType voidType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle falloffHandle() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, MethodHandles.lookup().findStatic(OcclusionCalc.class, "computeFalloff", falloffType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(5, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType falloffType() {
        Class<?>[] parameters = {double.class, DroneConfig.BatterySettings.class};
        return MethodType.methodType(float.class, parameters);
    }

    private static void resetIndy() {
        // Cell 6 holds the site named "resolve" with type ()void, linked with the reset, distance,
        // exposure and setLevel handles.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.site(dispatchBootstrap(), MethodHandles.lookup(), "resolve", voidType(), RESET_OBF_KEY,
                        resetHandle(), distanceHandle(), exposureHandle(), setLevelHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle exposureHandle() {
        // Cell 7 is filled only here, and this method is reached only from resetIndy.
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, MethodHandles.lookup().findStatic(OcclusionCalc.class, "computeExposure", exposureType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(7, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType exposureType() {
        Class<?>[] parameters = {Vec3.class, Vec3.class, Level.class, DroneConfig.BatterySettings.class};
        return MethodType.methodType(float.class, parameters);
    }

    // One cell per call site or handle; a failed lookup is kept and rethrown on every later use.
    private static final class Linkage {
        /**
         * Eight cells, indexes 0 to 7, each used by exactly one method of the outer class.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // The first entry written wins; a thread that loses the race gets back the stored
            // entry and not its own.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A kept error is rethrown on every read, so a lookup is never retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // arguments[0] is the lookup and arguments[1] the name, so arguments[2] is the
                // call type that the returned target must match.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // Keeps a LinkageError cause as it is; otherwise picks the LinkageError subtype that
            // matches the reflective exception and attaches the cause.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Lets a checked throwable escape without being declared; callers write throw on the
         * result so the compiler sees the method end.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
