/*
 * Cancels or adjusts player rendering in the pre-render event, deciding each player from queries
 * that are bound at first use. Each query links a call site through the bootstrap method
 * InvokeDispatch.v5suI, handing it a name, an expected type, a long constant and four method
 * handles into MeltaNorMod, ActionTargets or MobTracker, then invokes the site's target. Every
 * handle, call site or linking error is stored once in a numbered cell of Linkage.cells. Later
 * calls reuse that stored result, and a failed link throws the same error on each call. The static
 * disabled flag turns the whole handler off.
 */
package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class PlayerRenderGuard {
    /**
     * Shared by the whole class; when true, onRenderPlayerPre returns before any query, so nothing
     * is cancelled and no pose is changed.
     */
    private static boolean disabled = false;

    public static void setDisabled(boolean d) { disabled = d; }
    public static boolean getDisabled() { return disabled; }

    @SubscribeEvent
    public static void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
        if (disabled) return;
        Player player = event.getEntity();
        Minecraft mc = Minecraft.m_91087_();
        // Both fields must be set before any player is compared, since f_91074_ supplies the UUID
        // checked below.
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;

        UUID uuid = player.m_20148_();
        // For the player whose UUID matches that of f_91074_, rendering is cancelled when
        // findController gives a non-empty Optional or localViewActive is true; if neither holds,
        // it renders as usual and the later checks are skipped.
        if (uuid.equals(mc.f_91074_.m_20148_())) {
            if (findController(uuid).isEmpty() && !localViewActive()) return;
            event.setCanceled(true);
            return;
        }

        // Any other player is hidden when shouldCancelRender is true unless isPendingRender is
        // also true: true and false cancels, while true and true falls through to the pose step.
        if (shouldCancelRender(uuid) && !isPendingRender(uuid)) {
            event.setCanceled(true);
            return;
        }

        // Apply the stored rotation, if any, to the rendered player
        if (hasSavedPose(uuid)) {
            // getSavedPose is a separate call from hasSavedPose and may still return null, so the
            // array is checked before use.
            float[] saved = getSavedPose(uuid);
            if (saved != null) {
                // Only saved[0] and saved[1] are read. The first goes through m_146922_, m_5616_
                // and m_5618_ and into f_19859_, f_20886_ and f_20884_. The second goes through
                // m_146926_ and into f_19860_. An array shorter than two throws.
                player.m_146922_(saved[0]);
                player.m_146926_(saved[1]);
                player.f_19859_ = saved[0];
                player.f_19860_ = saved[1];
                player.m_5616_(saved[0]);
                player.f_20886_ = saved[0];
                player.m_5618_(saved[0]);
                player.f_20884_ = saved[0];
            }
        }
    }

    /**
     * Cell 0 holds the call site, linked on first use with name "run" and type UUID to Optional; a
     * LinkageError while linking is stored, so every later call rethrows it instead of retrying.
     */
    private static Optional<?> findController(UUID uuid) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "run", uuidToOptionalType(),
                        115608908078776723L, trackerPlayerHandle(), trackerFloatsHandle(), trackerOptionalHandle(),
                        trackerUuidHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to match the linked type exactly, UUID in and
            // Optional out; Linkage.site has already compared the target's type with the requested
            // one.
            return (Optional<?>) ((CallSite) linked.get()).getTarget().invokeExact(uuid);
        } catch (Throwable thrown) {
            // Linkage.pass rethrows the original throwable unchanged, checked or not, rather than
            // wrapping it.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1; every call site in the class is linked through this one handle. A failed lookup is
     * turned into a LinkageError by Linkage.failure and cached, so each later use throws it.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must match v5suI's declared signature exactly, or findStatic fails and the resulting error
     * is cached in cell 1.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class,
                MethodHandle[].class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Shared by the "run" call site and the getControlledDrone lookup.
     */
    private static MethodType uuidToOptionalType() {
        Class<?>[] parameters = {UUID.class};
        return MethodType.methodType(Optional.class, parameters);
    }

    /**
     * Cells 2 through 5 bind static methods of MeltaNorMod by name and type; a lookup failure is
     * cached the same way as for the bootstrap handle.
     */
    private static MethodHandle trackerPlayerHandle() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, MethodHandles.lookup().findStatic(MeltaNorMod.class, "clearReturnPosition",
                        playerToVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType playerToVoidType() {
        Class<?>[] parameters = {Player.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle trackerFloatsHandle() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, MethodHandles.lookup().findStatic(MeltaNorMod.class, "getDroneData",
                        uuidToFloatsType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(3, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Also used for the MobTracker.getPosition lookup and the getSavedPose call site.
     */
    private static MethodType uuidToFloatsType() {
        Class<?>[] parameters = {UUID.class};
        return MethodType.methodType(float[].class, parameters);
    }

    private static MethodHandle trackerOptionalHandle() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, MethodHandles.lookup().findStatic(MeltaNorMod.class, "getControlledDrone",
                        uuidToOptionalType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(4, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle trackerUuidHandle() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, MethodHandles.lookup().findStatic(MeltaNorMod.class, "unlinkDrone",
                        uuidToVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(5, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType uuidToVoidType() {
        Class<?>[] parameters = {UUID.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 6 is linked with name "invoke", no arguments and a boolean result, over four
     * ActionTargets handles; as in findController, a linking error stays cached in the cell.
     */
    private static boolean localViewActive() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", booleanSupplierType(),
                        854962543989211561L, viewFirstDoubleHandle(), viewBooleanHandle(), viewSecondDoubleHandle(),
                        viewStringHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            // The empty argument list and the boolean cast must match booleanSupplierType exactly,
            // or invokeExact throws.
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType booleanSupplierType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Cells 7 to 10 bind ActionTargets getters that take no arguments: two returning double, one
     * boolean and one String.
     */
    private static MethodHandle viewFirstDoubleHandle() {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, MethodHandles.lookup().findStatic(ActionTargets.class, "getCamX",
                        doubleSupplierType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(7, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType doubleSupplierType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(double.class, parameters);
    }

    private static MethodHandle viewBooleanHandle() {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, MethodHandles.lookup().findStatic(ActionTargets.class, "isActive",
                        booleanSupplierType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(8, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle viewSecondDoubleHandle() {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, MethodHandles.lookup().findStatic(ActionTargets.class, "getCamY",
                        doubleSupplierType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(9, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle viewStringHandle() {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, MethodHandles.lookup().findStatic(ActionTargets.class, "getStatusKey",
                        stringSupplierType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(10, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType stringSupplierType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 11 is linked with name "resolve", type UUID to boolean, over the MobTracker handles for
     * track, isDisabled, disable and getPosition. Several queries pass the same handle cells in
     * different orders, so each handle is looked up once however many sites use it.
     */
    private static boolean shouldCancelRender(UUID uuid) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", uuidToBooleanType(),
                        4856542761350412193L, storeUuidFloatsHandle(), storeFirstBooleanHandle(),
                        storeUuidHandle(), storeFloatsHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(uuid);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType uuidToBooleanType() {
        Class<?>[] parameters = {UUID.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Cells 12 to 15, 17 and 18 bind MobTracker methods; every site that passes one of these
     * receives the same cached handle object.
     */
    private static MethodHandle storeUuidFloatsHandle() {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, MethodHandles.lookup().findStatic(MobTracker.class, "track",
                        uuidFloatsToBooleanType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(12, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Expects track to take a UUID and two floats and return boolean; any other declared signature
     * makes findStatic fail, and the cached NoSuchMethodError is then thrown on each use.
     */
    private static MethodType uuidFloatsToBooleanType() {
        Class<?>[] parameters = {UUID.class, float.class, float.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static MethodHandle storeFirstBooleanHandle() {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, MethodHandles.lookup().findStatic(MobTracker.class, "isDisabled",
                        uuidToBooleanType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(13, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle storeUuidHandle() {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, MethodHandles.lookup().findStatic(MobTracker.class, "disable",
                        uuidToVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(14, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle storeFloatsHandle() {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, MethodHandles.lookup().findStatic(MobTracker.class, "getPosition",
                        uuidToFloatsType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(15, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 16 is linked with name "perform", type UUID to boolean. getSavedPose also uses
     * "perform" but with a float[] result; each keeps its own cell, so the two sites are never
     * shared.
     */
    private static boolean isPendingRender(UUID uuid) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", uuidToBooleanType(),
                        -8474052081391311632L, storeUuidFloatsHandle(), storeSecondBooleanHandle(),
                        storeThirdBooleanHandle(), storeFloatsHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(uuid);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle storeSecondBooleanHandle() {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, MethodHandles.lookup().findStatic(MobTracker.class, "isTracked",
                        uuidToBooleanType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(17, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle storeThirdBooleanHandle() {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, MethodHandles.lookup().findStatic(MobTracker.class, "takeMarked",
                        uuidToBooleanType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(18, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 19, name "dispatch"; onRenderPlayerPre calls getSavedPose only after this returns true.
     */
    private static boolean hasSavedPose(UUID uuid) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", uuidToBooleanType(),
                        5345079947242231906L, storeThirdBooleanHandle(), storeFloatsHandle(),
                        storeSecondBooleanHandle(), storeUuidFloatsHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(uuid);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 20 is the last of the 21 slots in Linkage.cells; another query would need a larger
     * array, or get throws for the index.
     */
    private static float[] getSavedPose(UUID uuid) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", uuidToFloatsType(),
                        -3559015102912066662L, storeFloatsHandle(), storeThirdBooleanHandle(), storeUuidHandle(),
                        storeSecondBooleanHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (float[]) ((CallSite) linked.get()).getTarget().invokeExact(uuid);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches each linked handle or call site, or the error from linking it, in its own cell
    private static final class Linkage {
        /**
         * Size 21 covers indices 0 through 20 used above; an empty slot means not yet linked, and
         * slots are never cleared.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(21);
        /**
         * Only one of value and error matters: get returns value only when error is null.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) { this.value = value; this.error = error; }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first Linkage stored, so when two threads link the same cell
            // at once, both read back and use the winner and the other result is discarded.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is rethrown as the very same LinkageError object on each call, so a
            // missing target fails the same way every time without a retry.
            if (error != null) throw error; return value;
        }

        static Object site(MethodHandle boot, Object... args) {
            try {
                // args come as lookup, name, type, the long and the handles; args[2] is the
                // requested MethodType, compared with the target's type below.
                Object r = boot.invokeWithArguments(args);
                if (!(r instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Rejects a call site whose target type differs from the requested one, so a
                // mismatch surfaces here at linking instead of in the callers' invokeExact.
                if (!((CallSite) r).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return r;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle boot, Object... args) {
            try {
                if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(boot.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Maps a lookup failure to the LinkageError a resolved call would raise. A LinkageError
         * cause is returned as is. Otherwise IllegalAccessException becomes IllegalAccessError,
         * NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException becomes
         * NoSuchFieldError, and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError r = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                r = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                r = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                r = new NoSuchFieldError(e.getMessage());
            }
            // The cause is the original exception's own cause if it has one, else the exception
            // itself.
            r.initCause(e.getCause()==null ? e : e.getCause());
            return r;
        }

        /**
         * The cast to T is erased, so the throwable, checked or not, leaves without wrapping. The
         * RuntimeException return type only lets callers write throw; nothing is ever returned.
         */
        static <T extends Throwable>RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
