/*
 * Opens a ConfigScreen for a munition, drone or ramp entity, plays a UI sound, and answers two
 * questions about a player UUID: whether it matches the local player, and what velocity its
 * controller state has. The UUID lookups don't call their targets directly. Each one builds a call
 * site once, by running a bootstrap handle with a name, a method type, a long constant and handles
 * to MeltaNorMod or VectorConverter statics, and then invokes that site's target. Every handle and
 * call site lives in a numbered slot of the shared CallSiteCache array and is filled on first use.
 * A linking failure is stored in its slot and rethrown on every later call instead of being
 * retried.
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
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class PlayerTracker {
    /**
     * Opens the screen for a LoiteringMunitionEntity, or for a RampEntity that reports an
     * installed drone, and returns true. Any other entity, including null or a ramp with no drone,
     * returns false and opens nothing.
     */
    public static boolean sendEntityState(Entity entity) {
        if (entity instanceof LoiteringMunitionEntity drone) {
            Minecraft.m_91087_()
                    .m_91152_(new ConfigScreen(drone.m_19879_(), false, drone.getDroneItem(), drone.m_20185_(), drone.m_20186_(), drone.m_20189_(), drone.m_146908_()));
            return true;
        }
        // The second constructor argument is true only in this ramp branch, and false for
        // munitions and drones.
        if (entity instanceof RampEntity controller && controller.hasInstalledDrone()) {
            Minecraft.m_91087_()
                    .m_91152_(new ConfigScreen(controller.m_19879_(), true, controller.getInstalledDrone(), controller.m_20185_(), controller.m_20186_(), controller.m_20189_(), controller.m_146908_()));
            return true;
        }
        return false;
    }

    /**
     * Builds the same screen as the munition branch above but for a DroneEntity, with no type or
     * null check, so a null drone throws NullPointerException.
     */
    public static void sendTrackedEntityState(DroneEntity drone) {
        Minecraft.m_91087_()
                .m_91152_(new ConfigScreen(drone.m_19879_(), false, drone.getDroneItem(), drone.m_20185_(), drone.m_20186_(), drone.m_20189_(), drone.m_146908_()));
    }

    /**
     * Matches the ramp branch of sendEntityState but skips the hasInstalledDrone check. The screen
     * gets whatever getInstalledDrone returns, even for a ramp without a drone.
     */
    public static void sendTrackedPlayerState(RampEntity controller) {
        Minecraft.m_91087_()
                .m_91152_(
                        new ConfigScreen(
                                controller.m_19879_(),
                                true,
                                controller.getInstalledDrone(),
                                controller.m_20185_(),
                                controller.m_20186_(),
                                controller.m_20189_(),
                                controller.m_146908_()));
    }

    /**
     * The sound's namespace and path both come from decoded strings, and the sound plays in the
     * PLAYERS category.
     */
    public static void playUiSound() {
        Minecraft.m_91087_()
                .m_91106_()
                .m_120386_(new ResourceLocation(InvokeDispatch.decodeString("Ui7wxdGMy5Y=", 8803638280132777331L), InvokeDispatch.decodeString("cskbkOAN4dF0jZw=", 2877612877273978324L)), SoundSource.PLAYERS);
    }

    /**
     * Returns true only when f_91074_ is set and resolveLinkedId maps that player's m_20148_() to
     * an id equal to playerId. A missing player, an empty Optional or a null playerId gives false.
     */
    public static boolean isLocalPlayer(UUID playerId) {
        Minecraft minecraft = Minecraft.m_91087_();
        // The Optional is raw, so map yields Object and the Boolean cast is needed before
        // unboxing.
        return minecraft.f_91074_ != null && (Boolean) resolveLinkedId(minecraft.f_91074_.m_20148_())
                        .map(id -> id.equals(playerId))
                        .orElse(false);
    }

    /**
     * Despite the name, the result is the controller state's velocity converted to Vec3. It is
     * returned only when resolveDispatchedId maps the local player's id to playerId and
     * resolveControllerState returns non-null; otherwise the result is null.
     */
    public static Vec3 localPlayerPosition(UUID playerId) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ != null
                && (Boolean) resolveDispatchedId(minecraft.f_91074_.m_20148_()).map(id -> id.equals(playerId)).orElse(false)) {
            PhysicsBody controller = resolveControllerState(minecraft.f_91074_.m_20148_());
            if (controller != null) {
                return convertToVec3(controller.getVelocity());
            }
        }
        return null;
    }

    /**
     * Slot 0 holds a call site named "invoke" of type (UUID)Optional. Its bootstrap receives four
     * MeltaNorMod handles in this order: isDroneEngaged, getControlledDrone, markPendingRemoval,
     * findDroneEntity.
     */
    private static Optional resolveLinkedId(UUID id) {
        CallSiteCache h = CallSiteCache.cells.get(0);
        if (h == null) {
            try {
                h = CallSiteCache.keep(
                        0,
                        CallSiteCache.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "invoke",
                                uuidToOptionalType(),
                                -1380561204652217839L,
                                isDroneEngagedHandle(),
                                findLinkedControllerHandle(),
                                addPendingRemovalHandle(),
                                findDroneEntityHandle()),
                        null);
            } catch (LinkageError E) {
                // site() wraps every non-Error failure in BootstrapMethodError, a LinkageError, so
                // it lands here and is cached. The cached handles from slot 1 to 5 also rethrow
                // their own LinkageError into this catch. Other Errors escape uncached, and
                // linking is tried again on the next call.
                h = CallSiteCache.keep(0, null, E);
            }
        }
        try {
            // invokeExact needs the exact call type (UUID)Optional, which the cast and the UUID
            // argument supply. site() already checked that the target has that type.
            return (Optional) ((CallSite) h.get()).getTarget().invokeExact(id);
        } catch (Throwable e) {
            // pass rethrows the target's throwable unchanged, checked ones included, so callers
            // see the original exception.
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Slot 1 caches a static handle to InvokeDispatch.v5suI with the signature from
     * bootstrapType(). All three call sites share this handle.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache h = CallSiteCache.cells.get(1);
        if (h == null) {
            try {
                h = CallSiteCache.keep(
                        1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException E) {
                // failure() turns the reflective exception into a LinkageError so it can be stored
                // in the slot like any other linking error.
                h = CallSiteCache.keep(1, null, CallSiteCache.failure(E));
            } catch (LinkageError E) {
                h = CallSiteCache.keep(1, null, E);
            }
        }
        return (MethodHandle) h.get();
    }

    private static MethodType bootstrapType() {
        // The parameter order is Lookup, name, MethodType, a long and the handle array. site()
        // relies on this, since it reads args[2] as the expected target type.
        Class<?>[] p = new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class};
        return MethodType.methodType(CallSite.class, p);
    }

    private static MethodType uuidToOptionalType() {
        Class<?>[] p = new Class[] {UUID.class};
        return MethodType.methodType(Optional.class, p);
    }

    /**
     * Slot 2 holds MeltaNorMod.isDroneEngaged as (UUID)boolean, used only by the slot 0 call site.
     */
    private static MethodHandle isDroneEngagedHandle() {
        CallSiteCache h = CallSiteCache.cells.get(2);
        if (h == null) {
            try {
                h = CallSiteCache.keep(
                        2,
                        MethodHandles.lookup()
                                .findStatic(MeltaNorMod.class, "isDroneEngaged", uuidToBooleanType()),
                        null);
            } catch (ReflectiveOperationException E) {
                h = CallSiteCache.keep(2, null, CallSiteCache.failure(E));
            } catch (LinkageError E) {
                h = CallSiteCache.keep(2, null, E);
            }
        }
        return (MethodHandle) h.get();
    }

    private static MethodType uuidToBooleanType() {
        Class<?>[] p = new Class[] {UUID.class};
        return MethodType.methodType(boolean.class, p);
    }

    /**
     * Slot 3 holds getControlledDrone as (UUID)Optional. Both resolveLinkedId and
     * resolveDispatchedId use it, so whichever links first fills the slot and the other reuses
     * that handle or error.
     */
    private static MethodHandle findLinkedControllerHandle() {
        CallSiteCache h = CallSiteCache.cells.get(3);
        if (h == null) {
            try {
                h = CallSiteCache.keep(
                        3,
                        MethodHandles.lookup()
                                .findStatic(MeltaNorMod.class, "getControlledDrone", uuidToOptionalType()),
                        null);
            } catch (ReflectiveOperationException E) {
                h = CallSiteCache.keep(3, null, CallSiteCache.failure(E));
            } catch (LinkageError E) {
                h = CallSiteCache.keep(3, null, E);
            }
        }
        return (MethodHandle) h.get();
    }

    /**
     * Slot 4 holds markPendingRemoval as (UUID)void.
     */
    private static MethodHandle addPendingRemovalHandle() {
        CallSiteCache h = CallSiteCache.cells.get(4);
        if (h == null) {
            try {
                h = CallSiteCache.keep(
                        4,
                        MethodHandles.lookup().findStatic(MeltaNorMod.class, "markPendingRemoval", uuidToVoidType()),
                        null);
            } catch (ReflectiveOperationException E) {
                h = CallSiteCache.keep(4, null, CallSiteCache.failure(E));
            } catch (LinkageError E) {
                h = CallSiteCache.keep(4, null, E);
            }
        }
        return (MethodHandle) h.get();
    }

    private static MethodType uuidToVoidType() {
        Class<?>[] p = new Class[] {UUID.class};
        return MethodType.methodType(void.class, p);
    }

    /**
     * Slot 5 holds findDroneEntity as (UUID)Optional.
     */
    private static MethodHandle findDroneEntityHandle() {
        CallSiteCache h = CallSiteCache.cells.get(5);
        if (h == null) {
            try {
                h = CallSiteCache.keep(
                        5,
                        MethodHandles.lookup()
                                .findStatic(MeltaNorMod.class, "findDroneEntity", uuidToOptionalType()),
                        null);
            } catch (ReflectiveOperationException E) {
                h = CallSiteCache.keep(5, null, CallSiteCache.failure(E));
            } catch (LinkageError E) {
                h = CallSiteCache.keep(5, null, E);
            }
        }
        return (MethodHandle) h.get();
    }

    /**
     * Slot 6 holds a call site named "dispatch" of type (UUID)Optional. Its bootstrap receives
     * pilotOf, isFlown, stopRemoteControl and getControlledDrone, in that order, together with a
     * long constant different from slot 0's.
     */
    private static Optional resolveDispatchedId(UUID id) {
        CallSiteCache h = CallSiteCache.cells.get(6);
        if (h == null) {
            try {
                h = CallSiteCache.keep(
                        6,
                        CallSiteCache.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "dispatch",
                                uuidToOptionalType(),
                                -7764545636885899090L,
                                findControllerOfHandle(),
                                isRemoteControlledHandle(),
                                stopRemoteControlHandle(),
                                findLinkedControllerHandle()),
                        null);
            } catch (LinkageError e) {
                h = CallSiteCache.keep(6, null, e);
            }
        }
        try {
            return (Optional)
                    ((CallSite) h.get()).getTarget().invokeExact(id);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Slot 7 holds pilotOf as (UUID)UUID.
     */
    private static MethodHandle findControllerOfHandle() {
        CallSiteCache h = CallSiteCache.cells.get(7);
        if (h == null) {
            try {
                h = CallSiteCache.keep(
                        7,
                        MethodHandles.lookup().findStatic(MeltaNorMod.class, "pilotOf", uuidToUuidType()),
                        null);
            } catch (ReflectiveOperationException E) {
                h = CallSiteCache.keep(7, null, CallSiteCache.failure(E));
            } catch (LinkageError E) {
                h = CallSiteCache.keep(7, null, E);
            }
        }
        return (MethodHandle) h.get();
    }

    private static MethodType uuidToUuidType() {
        Class<?>[] p = new Class[] {UUID.class};
        return MethodType.methodType(UUID.class, p);
    }

    /**
     * Slot 8 holds isFlown as (UUID)boolean.
     */
    private static MethodHandle isRemoteControlledHandle() {
        CallSiteCache h = CallSiteCache.cells.get(8);
        if (h == null) {
            try {
                h = CallSiteCache.keep(
                        8,
                        MethodHandles.lookup()
                                .findStatic(MeltaNorMod.class, "isFlown", uuidToBooleanType()),
                        null);
            } catch (ReflectiveOperationException E) {
                h = CallSiteCache.keep(8, null, CallSiteCache.failure(E));
            } catch (LinkageError E) {
                h = CallSiteCache.keep(8, null, E);
            }
        }
        return (MethodHandle) h.get();
    }

    /**
     * Slot 9 holds stopRemoteControl as (ServerPlayer, boolean)void, the one lookup here that
     * takes a ServerPlayer rather than an id. Slots 6 and 10 both use it.
     */
    private static MethodHandle stopRemoteControlHandle() {
        CallSiteCache h = CallSiteCache.cells.get(9);
        if (h == null) {
            try {
                h = CallSiteCache.keep(
                        9,
                        MethodHandles.lookup().findStatic(MeltaNorMod.class, "stopRemoteControl", playerFlagToVoidType()),
                        null);
            } catch (ReflectiveOperationException E) {
                h = CallSiteCache.keep(9, null, CallSiteCache.failure(E));
            } catch (LinkageError E) {
                h = CallSiteCache.keep(9, null, E);
            }
        }
        return (MethodHandle) h.get();
    }

    private static MethodType playerFlagToVoidType() {
        Class<?>[] p = new Class[] {ServerPlayer.class, boolean.class};
        return MethodType.methodType(void.class, p);
    }

    /**
     * Slot 10 holds an "invoke" call site of type (UUID)PhysicsBody. It is built from
     * getDroneData, stopRemoteControl, playerOfPilotBody and getDroneState; getDroneState has the
     * same signature as the site.
     */
    private static PhysicsBody resolveControllerState(UUID id) {
        CallSiteCache h = CallSiteCache.cells.get(10);
        if (h == null) {
            try {
                h = CallSiteCache.keep(
                        10,
                        CallSiteCache.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "invoke",
                                uuidToControllerType(),
                                3404954593817915481L,
                                getDroneDataHandle(),
                                stopRemoteControlHandle(),
                                findPlayerByEntityIdHandle(),
                                getDroneStateHandle()),
                        null);
            } catch (LinkageError e) {
                h = CallSiteCache.keep(10, null, e);
            }
        }
        try {
            return (PhysicsBody) ((CallSite) h.get()).getTarget().invokeExact(id);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static MethodType uuidToControllerType() {
        Class<?>[] p = new Class[] {UUID.class};
        return MethodType.methodType(PhysicsBody.class, p);
    }

    /**
     * Slot 11 holds getDroneData as (UUID)float[].
     */
    private static MethodHandle getDroneDataHandle() {
        CallSiteCache h = CallSiteCache.cells.get(11);
        if (h == null) {
            try {
                h = CallSiteCache.keep(
                        11,
                        MethodHandles.lookup()
                                .findStatic(MeltaNorMod.class, "getDroneData", uuidToFloatArrayType()),
                        null);
            } catch (ReflectiveOperationException E) {
                h = CallSiteCache.keep(11, null, CallSiteCache.failure(E));
            } catch (LinkageError E) {
                h = CallSiteCache.keep(11, null, E);
            }
        }
        return (MethodHandle) h.get();
    }

    private static MethodType uuidToFloatArrayType() {
        Class<?>[] p = new Class[] {UUID.class};
        return MethodType.methodType(float[].class, p);
    }

    /**
     * Slot 12 holds playerOfPilotBody as (int)UUID, the only handle keyed by an int rather than a
     * UUID.
     */
    private static MethodHandle findPlayerByEntityIdHandle() {
        CallSiteCache h = CallSiteCache.cells.get(12);
        if (h == null) {
            try {
                h = CallSiteCache.keep(
                        12,
                        MethodHandles.lookup().findStatic(MeltaNorMod.class, "playerOfPilotBody", intToUuidType()),
                        null);
            } catch (ReflectiveOperationException E) {
                h = CallSiteCache.keep(12, null, CallSiteCache.failure(E));
            } catch (LinkageError E) {
                h = CallSiteCache.keep(12, null, E);
            }
        }
        return (MethodHandle) h.get();
    }

    private static MethodType intToUuidType() {
        Class<?>[] p = new Class[] {int.class};
        return MethodType.methodType(UUID.class, p);
    }

    /**
     * Slot 13 holds getDroneState, reusing uuidToControllerType for its (UUID)PhysicsBody
     * signature.
     */
    private static MethodHandle getDroneStateHandle() {
        CallSiteCache h = CallSiteCache.cells.get(13);
        if (h == null) {
            try {
                h = CallSiteCache.keep(
                        13,
                        MethodHandles.lookup()
                                .findStatic(MeltaNorMod.class, "getDroneState", uuidToControllerType()),
                        null);
            } catch (ReflectiveOperationException E) {
                h = CallSiteCache.keep(13, null, CallSiteCache.failure(E));
            } catch (LinkageError E) {
                h = CallSiteCache.keep(13, null, E);
            }
        }
        return (MethodHandle) h.get();
    }

    /**
     * Slot 14 holds an "invoke" call site of type (Vector3f)Vec3, built from VectorConverter's
     * toVector3f and toVec3 handles. Its target is invoked with the given vector.
     */
    private static Vec3 convertToVec3(Vector3f vector) {
        CallSiteCache h = CallSiteCache.cells.get(14);
        if (h == null) {
            try {
                h = CallSiteCache.keep(
                        14,
                        CallSiteCache.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "invoke",
                                vector3fToVec3Type(),
                                -5605457012659211379L,
                                toVector3fHandle(),
                                toVec3Handle()),
                        null);
            } catch (LinkageError e) {
                h = CallSiteCache.keep(14, null, e);
            }
        }
        try {
            return (Vec3) ((CallSite) h.get()).getTarget().invokeExact(vector);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Serves both as the slot 14 call site type and as the signature used to look up
     * VectorConverter.toVec3.
     */
    private static MethodType vector3fToVec3Type() {
        Class<?>[] p = new Class[] {Vector3f.class};
        return MethodType.methodType(Vec3.class, p);
    }

    /**
     * Slot 15 holds toVector3f as (Vec3)Vector3f, the inverse direction of the call site it feeds.
     */
    private static MethodHandle toVector3fHandle() {
        CallSiteCache h = CallSiteCache.cells.get(15);
        if (h == null) {
            try {
                h = CallSiteCache.keep(
                        15,
                        MethodHandles.lookup()
                                .findStatic(VectorConverter.class, "toVector3f", vec3ToVector3fType()),
                        null);
            } catch (ReflectiveOperationException E) {
                h = CallSiteCache.keep(15, null, CallSiteCache.failure(E));
            } catch (LinkageError E) {
                h = CallSiteCache.keep(15, null, E);
            }
        }
        return (MethodHandle) h.get();
    }

    private static MethodType vec3ToVector3fType() {
        Class<?>[] p = new Class[] {Vec3.class};
        return MethodType.methodType(Vector3f.class, p);
    }

    /**
     * Slot 16 is the last slot, holding toVec3 as (Vector3f)Vec3.
     */
    private static MethodHandle toVec3Handle() {
        CallSiteCache h = CallSiteCache.cells.get(16);
        if (h == null) {
            try {
                h = CallSiteCache.keep(
                        16,
                        MethodHandles.lookup()
                                .findStatic(VectorConverter.class, "toVec3", vector3fToVec3Type()),
                        null);
            } catch (ReflectiveOperationException E) {
                h = CallSiteCache.keep(16, null, CallSiteCache.failure(E));
            } catch (LinkageError E) {
                h = CallSiteCache.keep(16, null, E);
            }
        }
        return (MethodHandle) h.get();
    }

    // Caches each linked handle or call site, or the error from linking it, once per slot.
    private static final class CallSiteCache {
        /**
         * There are 17 slots, indexed 0 to 16, one for each handle or call site above. Any other
         * index throws IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(17);
        final Object value;
        final LinkageError error;

        /**
         * In the shown calls, one of value or error is set and the other is null.
         */
        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores an entry only into an empty slot, and the re-read returns whichever
         * entry won. For example, if two threads both find slot 3 empty and both look up the
         * handle, the first store wins and the second thread's keep returns that same entry. This
         * gives all callers one shared handle or one shared error.
         */
        static CallSiteCache keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteCache(value, error));
            return cells.get(slot);
        }

        /**
         * A stored error is thrown again on every call, so a slot that failed to link fails the
         * same way each time.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Runs the bootstrap with every argument, then checks that the result is a CallSite whose
         * target type equals args[2], the MethodType that follows the lookup and name. Errors
         * propagate as they are. Any other throwable becomes a BootstrapMethodError, including the
         * ClassCastException or WrongMethodTypeException thrown by the checks.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return site;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective lookup failure to a LinkageError. A LinkageError cause is returned as
         * it is. Otherwise IllegalAccessException becomes IllegalAccessError,
         * NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException becomes
         * NoSuchFieldError, and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
                if (cause instanceof IllegalAccessException) {
                    error = new IllegalAccessError(cause.getMessage());
                }

                if (cause instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(cause.getMessage());
                }

                if (cause instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(cause.getMessage());
                }

                // The new error was built without a cause, so initCause succeeds. For example,
                // findStatic on a missing method throws NoSuchMethodException with no cause, which
                // yields a NoSuchMethodError whose cause is that exception.
                error.initCause(cause.getCause() == null ? cause : cause.getCause());
                return error;
            }
        }

        // Rethrows any throwable without declaring it.
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            // The cast to T is unchecked and erased, so the original throwable leaves unchanged.
            // The RuntimeException return type exists only so callers can write throw pass(e).
            throw (T) e;
        }
    }
}
