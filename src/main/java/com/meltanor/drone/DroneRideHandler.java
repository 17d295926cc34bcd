/*
 * Runs once per client tick in the END phase to keep the local player moving with a drone they
 * stand on. It shifts the player by how far the drone ridden last tick has moved, pushes the
 * player out of any drone box they overlap, then records which drone lies just under the player's
 * feet for the next tick. The static fields lastRideId and lastX/lastY/lastZ carry that ride state
 * between ticks, so the carry step only acts after an earlier tick has set them. The four lookup
 * helpers are reached through dispatch methods. Each dispatch method links a CallSite once through
 * InvokeDispatch's bootstrap, and that site and every helper handle are cached in slots of
 * CallSiteCell.cells.
 */
package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class DroneRideHandler {
    private static final double SEARCH_RADIUS = 100.0;
    private static final double STEP_HEIGHT = 0.25;
    private static final double STICK_DISTANCE = 0.15;
    private static final double LEAVE_DISTANCE = 0.6;
    /**
     * UUID of the drone recorded under the player on the last completed tick, or null when there
     * was none; onClientTick clears it on any tick that finds no drone below.
     */
    private static UUID lastRideId = null;
    /**
     * Last recorded drone coordinates, one per axis, used to work out how far the ridden drone
     * moved since they were stored; they mean something only while lastRideId is non-null.
     */
    private static double lastX;
    private static double lastY;
    private static double lastZ;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // ClientTickEvent fires in both a START and an END phase, so filtering on END makes the
        // body run once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        Player player = minecraft.f_91074_;
        // Every early return here and below leaves lastRideId and lastX/lastY/lastZ untouched, so
        // when the checks pass again the next delta covers all skipped ticks; the upper bound on
        // the carry step caps how large a jump is applied.
        if (player == null) {
            return;
        }
        if (!player.m_9236_().f_46443_) {
            return;
        }
        if (player.f_19794_) {
            return;
        }
        if (player.m_150110_().f_35935_) {
            return;
        }

        // If the drone ridden last tick can no longer be found, or is filtered out by m_213877_ or
        // m_5829_, this is null and no carry happens this tick.
        DroneEntity rideDrone = lastRideId == null ? null : dispatchFindDroneById(player, lastRideId);
        if (rideDrone != null) {
            double deltaX = rideDrone.m_20185_() - lastX;
            double deltaY = rideDrone.m_20186_() - lastY;
            double deltaZ = rideDrone.m_20189_() - lastZ;
            // The squared length avoids a square root, and both limits below are compared against
            // this squared value.
            double deltaDistanceSq = deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ;
            // The move is copied onto the player only when it is above a lower limit and at most
            // an upper limit, both from InvokeDispatch.decodeDouble. Moves at or below the first
            // limit and moves past the second are dropped. Example: a drone move of (0.3, 0, 0.4)
            // gives deltaDistanceSq 0.25, which is applied only if 0.25 lies inside that range.
            if (deltaDistanceSq > InvokeDispatch.decodeDouble(-988687416545700470L, 7393787006302332361L)
                    && deltaDistanceSq <= InvokeDispatch.decodeDouble(5320608461363115357L, 7297579057833021537L)) {
                // The player gets the same per-axis delta, so its offset from the drone stays the
                // same.
                player.m_6034_(
                        player.m_20185_() + deltaX,
                        player.m_20186_() + deltaY,
                        player.m_20189_() + deltaZ
                );
            }
            // The reference is refreshed even when the delta was out of range, so a rejected jump
            // is not measured again on the next tick.
            lastX = rideDrone.m_20185_();
            lastY = rideDrone.m_20186_();
            lastZ = rideDrone.m_20189_();
        }

        // This runs whether or not a carry happened, so the position just carried to is checked
        // for overlap with drones before the drone below is chosen.
        DroneEntity supportDrone = dispatchFindSupportingDrone(player);
        if (supportDrone != null) {
            dispatchPushClear(player, supportDrone);
        }

        // This runs last, so the drone recorded is the one under the player after the carry and
        // the push-out; it picks which drone gets carried on the next tick.
        DroneEntity rideBelow = dispatchFindDroneBelow(player);
        if (rideBelow != null) {
            UUID droneId = rideBelow.m_20148_();
            // When riding starts or the drone below changes, the reference resets to the new
            // drone's position. The next delta is then measured from here, not from another
            // drone's old coordinates.
            if (lastRideId == null || !lastRideId.equals(droneId)) {
                lastX = rideBelow.m_20185_();
                lastY = rideBelow.m_20186_();
                lastZ = rideBelow.m_20189_();
            }
            lastRideId = droneId;
            // f_19789_ is reset to 0 on each tick the player stands on a drone, the same write
            // pushClear makes after a step-up.
            player.f_19789_ = 0f;
        } else {
            // With no drone below, the ride ends and the next tick skips the carry step entirely.
            lastRideId = null;
        }
    }

    /**
     * Walks every entity from the client level's m_104735_ in order and returns the first
     * DroneEntity whose m_20148_ UUID matches. It skips drones that m_213877_ flags or that fail
     * m_5829_. Returns null when no client level is set or nothing matches, and the scan runs on
     * every tick while riding.
     */
    private static DroneEntity findDroneById(Player player, UUID droneId) {
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        if (level == null) {
            return null;
        }
        for (Entity entity : level.m_104735_()) {
            if (!(entity instanceof DroneEntity drone)) {
                continue;
            }
            if (drone.m_213877_() || !drone.m_5829_()) {
                continue;
            }
            if (drone.m_20148_().equals(droneId)) {
                return drone;
            }
        }
        return null;
    }

    /**
     * Takes the drones m_6443_ returns for the player's own box, using the same filter as
     * findDroneById, and keeps the one with the largest f_82292_ value. Ties keep the first one
     * seen, since the check is strictly greater. A drone is chosen only if its value beats the
     * decoded starting bestTop, otherwise the result is null.
     */
    private static DroneEntity findSupportingDrone(Player player) {
        AABB box = player.m_20191_();
        List<DroneEntity> drones = player.m_9236_().m_6443_(DroneEntity.class, box, drone -> !drone.m_213877_() && drone.m_5829_());
        DroneEntity best = null;
        double bestTop = InvokeDispatch.decodeDouble(71850334815835804L, 8424134479099112099L);
        for (DroneEntity drone : drones) {
            AABB droneBox = drone.m_20191_();
            double top = droneBox.f_82292_;
            if (top > bestTop) {
                bestTop = top;
                best = drone;
            }
        }
        return best;
    }

    private static void pushClear(Player player, DroneEntity drone) {
        AABB droneBox = drone.m_20191_();
        AABB playerBox = player.m_20191_();

        double droneTop = droneBox.f_82292_;
        // stepUp is how far the drone's f_82292_ lies above the player's m_20186_ value.
        double stepUp = droneTop - player.m_20186_();
        // A positive rise up to the decoded step limit lifts the player to the drone's top and
        // skips the sideways push. Example: a top at 65.2 with the player at 65.0 gives stepUp
        // 0.2, which lifts the player to 65.2 if 0.2 is within the limit.
        if (stepUp > 0 && stepUp <= InvokeDispatch.decodeDouble(-1419001660938339275L, -2989183495465027604L)) {
            player.m_6034_(player.m_20185_(), droneTop, player.m_20189_());
            player.f_19789_ = 0f;
            return;
        }

        // Push the player out along the side with the smallest overlap
        double toLeft = playerBox.f_82291_ - droneBox.f_82288_;
        // Each value is the overlap depth for leaving across one face: toLeft compares the
        // player's f_82291_ with the drone's f_82288_, toRight the drone's f_82291_ with the
        // player's f_82288_, and toFront and toBack do the same with f_82293_ and f_82290_.
        double toRight = droneBox.f_82291_ - playerBox.f_82288_;
        double toFront = playerBox.f_82293_ - droneBox.f_82290_;
        double toBack = droneBox.f_82293_ - playerBox.f_82290_;

        // minPenetration starts at a decoded value, and each check below takes only a positive
        // depth smaller than the current best, so a later face wins only with a strictly smaller
        // overlap.
        double minPenetration = InvokeDispatch.decodeDouble(1390793519639407082L, -4717909945561895971L);
        double pushX = 0;
        double pushZ = 0;

        // Each later branch zeroes the other axis, so the push is along one axis only. Example:
        // toLeft 0.3, toRight 0.5, toFront 0.1 and toBack 0.9 end with pushX 0 and pushZ -0.1.
        if (toLeft > 0 && toLeft < minPenetration) {
            minPenetration = toLeft;
            pushX = -toLeft;
        }
        if (toRight > 0 && toRight < minPenetration) {
            minPenetration = toRight;
            pushX = toRight;
            pushZ = 0;
        }
        if (toFront > 0 && toFront < minPenetration) {
            minPenetration = toFront;
            pushX = 0;
            pushZ = -toFront;
        }
        if (toBack > 0 && toBack < minPenetration) {
            minPenetration = toBack;
            pushX = 0;
            pushZ = toBack;
        }

        // If minPenetration ends up not finite, or not positive, the player is left where it is.
        if (!Double.isFinite(minPenetration) || minPenetration <= 0) {
            return;
        }

        // extra is added past the overlap in the push direction through Math.signum, so the player
        // ends slightly beyond the face; signum of 0 is 0, so the axis not pushed gets no extra.
        double extra = InvokeDispatch.decodeDouble(-3601113125415664836L, -7126380785500805177L);
        player.m_6034_(player.m_20185_() + pushX + Math.signum(pushX) * extra, player.m_20186_(), player.m_20189_() + pushZ + Math.signum(pushZ) * extra);
    }

    /**
     * Queries drones in a box that spans the player's f_82288_..f_82291_ and f_82290_..f_82293_
     * extent, plus a decoded band below and above the feet value m_20186_. It then keeps drones
     * whose f_82292_ top also falls in a decoded band around the feet. The highest such top wins,
     * with the first one seen kept on ties, and the result is null if none qualify.
     */
    private static DroneEntity findDroneBelow(Player player) {
        double feetY = player.m_20186_();
        AABB box = new AABB(
                player.m_20191_().f_82288_,
                feetY - InvokeDispatch.decodeDouble(-1098964935853208382L, 7719171878867292140L),
                player.m_20191_().f_82290_,
                player.m_20191_().f_82291_,
                feetY + InvokeDispatch.decodeDouble(4663285273652693496L, -2455183875499552526L),
                player.m_20191_().f_82293_
        );
        List<DroneEntity> drones = player.m_9236_().m_6443_(DroneEntity.class, box, drone -> !drone.m_213877_() && drone.m_5829_());
        DroneEntity best = null;
        double bestTop = InvokeDispatch.decodeDouble(-7988323291972852332L, -7137351689607411263L);
        for (DroneEntity drone : drones) {
            AABB droneBox = drone.m_20191_();
            double top = droneBox.f_82292_;
            // This tests the top value itself, which is separate from the query box used to
            // collect the drones.
            if (top < feetY - InvokeDispatch.decodeDouble(7812532331623806625L, -1089523711438976663L) || top > feetY + InvokeDispatch.decodeDouble(-73060610356942264L, 2675059578150695502L)) {
                continue;
            }
            if (top > bestTop) {
                bestTop = top;
                best = drone;
            }
        }
        return best;
    }

    // Lazily linked call sites and method handles, one slot each
    private static final class CallSiteCell {
        /**
         * There are ten slots, 0 to 9: each dispatch method and handle getter owns one fixed
         * index. A slot is filled once through keep, and a stored LinkageError makes every later
         * get on that slot throw the same error.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet fills only an empty slot. The re-read returns what is actually stored,
         * which may be another thread's cell if two threads raced, so every caller ends up with
         * the same cell.
         */
        static CallSiteCell keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteCell(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap and accepts only a CallSite whose target type equals args[2], the
         * requested MethodType. Errors pass through unchanged and other throwables are wrapped in
         * BootstrapMethodError, the error type the JVM uses for invokedynamic link failures.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object candidate = bootstrap.invokeWithArguments(args);
                if (!(candidate instanceof CallSite site)) {
                    throw new ClassCastException();
                }
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and a Lookup first, then calls it. The
         * result goes through an identity handle for the class in args[2], so a value of the wrong
         * type fails there and is wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object holder = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(holder);
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Turns a reflective lookup failure into a LinkageError. A LinkageError cause is returned
         * as it is. Otherwise IllegalAccessException becomes IllegalAccessError,
         * NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException becomes
         * NoSuchFieldError, and anything else becomes IncompatibleClassChangeError, with the cause
         * chained.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError cause) {
                return cause;
            }
            LinkageError replacement = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                replacement = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                replacement = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                replacement = new NoSuchFieldError(thrown.getMessage());
            }
            replacement.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return replacement;
        }

        /**
         * Rethrows any throwable, checked or not, without wrapping it. The cast to T is erased at
         * runtime, so a checked exception escapes. The RuntimeException return type lets callers
         * write throw pass(...) to end the method.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Slot 1 caches a handle to the static v5suI on InvokeDispatch with the signature from
     * bootstrapType. Both reflective and linkage failures are cached, so every later call throws
     * the same error.
     */
    private static MethodHandle bootstrapHandle() {
        int slot = 1;
        CallSiteCell cell = CallSiteCell.cells.get(slot);
        if (cell == null) {
            try {
                Object handle = MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType());
                cell = CallSiteCell.keep(slot, handle, null);
            } catch (ReflectiveOperationException thrown) {
                cell = CallSiteCell.keep(slot, null, CallSiteCell.failure(thrown));
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(slot, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType findDroneByIdType() {
        Class<?>[] parameters = {Player.class, UUID.class};
        return MethodType.methodType(DroneEntity.class, parameters);
    }

    /**
     * Slot 2 caches the handle to findDroneById; the other handle getters below follow the same
     * caching pattern in their own slots.
     */
    private static MethodHandle findDroneByIdHandle() {
        int slot = 2;
        CallSiteCell cell = CallSiteCell.cells.get(slot);
        if (cell == null) {
            try {
                Object handle = MethodHandles.lookup().findStatic(DroneRideHandler.class, "findDroneById", findDroneByIdType());
                cell = CallSiteCell.keep(slot, handle, null);
            } catch (ReflectiveOperationException thrown) {
                cell = CallSiteCell.keep(slot, null, CallSiteCell.failure(thrown));
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(slot, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodHandle onClientTickHandle() {
        int slot = 3;
        CallSiteCell cell = CallSiteCell.cells.get(slot);
        if (cell == null) {
            try {
                Object handle = MethodHandles.lookup().findStatic(DroneRideHandler.class, "onClientTick", onClientTickType());
                cell = CallSiteCell.keep(slot, handle, null);
            } catch (ReflectiveOperationException thrown) {
                cell = CallSiteCell.keep(slot, null, CallSiteCell.failure(thrown));
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(slot, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType onClientTickType() {
        Class<?>[] parameters = {TickEvent.ClientTickEvent.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Slot 0 holds the CallSite made by calling the bootstrap with a lookup, the name "dispatch",
     * the (Player, UUID) type, a long key and two handles. After it is linked, each call reads the
     * site's current target and invokes it.
     */
    private static DroneEntity dispatchFindDroneById(Player player, UUID droneId) {
        int slot = 0;
        CallSiteCell cell = CallSiteCell.cells.get(slot);
        if (cell == null) {
            try {
                Object site = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", findDroneByIdType(), -9027050715997407729L, findDroneByIdHandle(), onClientTickHandle());
                cell = CallSiteCell.keep(slot, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(slot, null, error);
            }
        }
        try {
            Object site = cell.get();
            MethodHandle target = ((CallSite) site).getTarget();
            // invokeExact takes its call type from the argument types and this cast, so the call
            // has type (Player, UUID)DroneEntity, and any other target type fails with
            // WrongMethodTypeException; site already checks the target type at link time.
            return (DroneEntity) target.invokeExact(player, droneId);
        } catch (Throwable thrown) {
            // Errors and checked exceptions from the target come through pass unchanged, with no
            // wrapping.
            throw CallSiteCell.<RuntimeException>pass(thrown);
        }
    }

    private static MethodType findSupportingDroneType() {
        Class<?>[] parameters = {Player.class};
        return MethodType.methodType(DroneEntity.class, parameters);
    }

    private static MethodHandle findSupportingDroneHandle() {
        int slot = 5;
        CallSiteCell cell = CallSiteCell.cells.get(slot);
        if (cell == null) {
            try {
                Object handle = MethodHandles.lookup().findStatic(DroneRideHandler.class, "findSupportingDrone", findSupportingDroneType());
                cell = CallSiteCell.keep(slot, handle, null);
            } catch (ReflectiveOperationException thrown) {
                cell = CallSiteCell.keep(slot, null, CallSiteCell.failure(thrown));
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(slot, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Slot 4 holds the linked site for findSupportingDrone, built in the same way under the name
     * "apply" with the (Player)DroneEntity type.
     */
    private static DroneEntity dispatchFindSupportingDrone(Player player) {
        int slot = 4;
        CallSiteCell cell = CallSiteCell.cells.get(slot);
        if (cell == null) {
            try {
                Object site = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "apply", findSupportingDroneType(), -888016381119767780L, findSupportingDroneHandle(), onClientTickHandle());
                cell = CallSiteCell.keep(slot, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(slot, null, error);
            }
        }
        try {
            Object site = cell.get();
            MethodHandle target = ((CallSite) site).getTarget();
            return (DroneEntity) target.invokeExact(player);
        } catch (Throwable thrown) {
            throw CallSiteCell.<RuntimeException>pass(thrown);
        }
    }

    private static MethodType pushClearType() {
        Class<?>[] parameters = {Player.class, DroneEntity.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle pushClearHandle() {
        int slot = 7;
        CallSiteCell cell = CallSiteCell.cells.get(slot);
        if (cell == null) {
            try {
                Object handle = MethodHandles.lookup().findStatic(DroneRideHandler.class, "pushClear", pushClearType());
                cell = CallSiteCell.keep(slot, handle, null);
            } catch (ReflectiveOperationException thrown) {
                cell = CallSiteCell.keep(slot, null, CallSiteCell.failure(thrown));
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(slot, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Slot 6 holds the linked site for pushClear; it works the same way as dispatchFindDroneById.
     */
    private static void dispatchPushClear(Player player, DroneEntity drone) {
        int slot = 6;
        CallSiteCell cell = CallSiteCell.cells.get(slot);
        if (cell == null) {
            try {
                Object site = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "apply", pushClearType(), 254939912641794639L, pushClearHandle(), onClientTickHandle());
                cell = CallSiteCell.keep(slot, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(slot, null, error);
            }
        }
        try {
            Object site = cell.get();
            MethodHandle target = ((CallSite) site).getTarget();
            // The call is a bare statement with no cast, so invokeExact expects a void return,
            // matching pushClearType.
            target.invokeExact(player, drone);
        } catch (Throwable thrown) {
            throw CallSiteCell.<RuntimeException>pass(thrown);
        }
    }

    private static MethodHandle findDroneBelowHandle() {
        int slot = 9;
        CallSiteCell cell = CallSiteCell.cells.get(slot);
        if (cell == null) {
            try {
                // findDroneBelow shares findSupportingDroneType because both map a Player to a
                // DroneEntity.
                Object handle = MethodHandles.lookup().findStatic(DroneRideHandler.class, "findDroneBelow", findSupportingDroneType());
                cell = CallSiteCell.keep(slot, handle, null);
            } catch (ReflectiveOperationException thrown) {
                cell = CallSiteCell.keep(slot, null, CallSiteCell.failure(thrown));
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(slot, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static DroneEntity dispatchFindDroneBelow(Player player) {
        int slot = 8;
        CallSiteCell cell = CallSiteCell.cells.get(slot);
        if (cell == null) {
            try {
                // In this call the two handles are passed with onClientTickHandle first and the
                // findDroneBelow handle second.
                Object site = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", findSupportingDroneType(), -2900999010519426009L, onClientTickHandle(), findDroneBelowHandle());
                cell = CallSiteCell.keep(slot, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(slot, null, error);
            }
        }
        try {
            Object site = cell.get();
            MethodHandle target = ((CallSite) site).getTarget();
            return (DroneEntity) target.invokeExact(player);
        } catch (Throwable thrown) {
            throw CallSiteCell.<RuntimeException>pass(thrown);
        }
    }

}
