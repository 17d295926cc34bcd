/*
 * Sends a StateSyncPacket about an entity to players near it in a ServerLevel, leaving out the
 * player whose m_20148_ equals the flight controller's owner id. The public broadcast methods
 * return early unless the entity's m_9236_ result is a ServerLevel, then build and pass on the
 * packet through private invoke methods. Each of these gets a CallSite from the
 * InvokeDispatch.v5suI bootstrap, given a name, the expected MethodType, a long and four method
 * handles, and calls its target with invokeExact, so the bootstrap decides what runs. Sites,
 * handles and linkage failures are created on first use and kept in shared LinkageCell slots.
 */
package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * All mutable state lives in the static LinkageCell slots, so the class is used only through its
 * static methods and never instantiated.
 */
public final class EntityBroadcaster {

    private EntityBroadcaster() {}

    /**
     * Does not call the three-argument overload directly: it passes forceUpdate as false to call
     * site 0, whose target is whatever the bootstrap returned for that site.
     */
    public static void broadcastUpdate(Entity entity, FlightController2 flightController) {
        invokeBroadcastUpdateWithFlag(entity, flightController, false);
    }

    /**
     * Calls made where the entity's m_9236_ result is not a ServerLevel send nothing and build no
     * packet.
     */
    public static void broadcastUpdate(Entity entity, FlightController2 flightController, boolean forceUpdate) {
        if (!(entity.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        // A new BatteryPack is made on every call and filled by the flight controller before the
        // packet is built, so no pack is shared between broadcasts.
        BatteryPack batteryPack = new BatteryPack();
        flightController.fillBatteryPack(batteryPack);
        // The packet comes from call site 8, which receives the m_19879_ result as entityId and
        // the level's m_46467_ result as gameTime; call site 6 then gets the level, entity,
        // controller and packet.
        invokeSendToNearby(serverLevel, entity, flightController, invokeFromState(
                entity.m_19879_(),
                serverLevel.m_46467_(),
                forceUpdate,
                batteryPack
        ));
    }

    /**
     * Builds a packet without any BatteryPack data, through call site 14 with only the entity id
     * and game time, and hands it to call site 13.
     */
    public static void broadcastEntity(Entity entity) {
        if (!(entity.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        // The controller argument is the entity itself when it also implements FlightController2,
        // and null otherwise; call site 13's type allows a null in that position.
        invokeDispatch(serverLevel, entity, (entity instanceof FlightController2 flightController) ? flightController : null,
                invokeWithDefaults(entity.m_19879_(), serverLevel.m_46467_()));
    }

    /**
     * Collects the radius, the entity's m_20182_ position, the aim point and the owner id once,
     * then tests each player in the level's m_6907_ result against them.
     */
    private static void sendToNearby(ServerLevel level, Entity entity, @org.jetbrains.annotations.Nullable FlightController2 fbc, StateSyncPacket packet) {
        // Call site 16 returns an int that widens to double here; for example 12 becomes 12.0,
        // which isWithinRange squares to 144.0.
        double radius = invokeRadius();
        Vec3 pos = entity.m_20182_();
        // With no flight controller both the aim point and the owner id stay null, so only the
        // distance to the entity counts and no player is skipped.
        Vec3 aim = fbc == null ? null : fbc.getAimPoint();
        UUID ownerId = fbc == null ? null : fbc.getOwnerId();

        for (ServerPlayer player : level.m_6907_()) {
            // The owner is never sent the packet here, even when standing next to the entity.
            if (ownerId != null && player.m_20148_().equals(ownerId)) {
                continue;
            }
            // The range test runs through call site 21 rather than calling isWithinRange directly,
            // so its outcome depends on that site's target.
            if (invokeIsWithinRange(player.m_20182_(), pos, aim, radius)) {
                invokeSendToPlayer(player, packet);
            }
        }
    }

    /**
     * True when pos is within radius of the drone centre or, if given, of the aim point; both
     * comparisons are inclusive and work on squared values, so no square root is taken. Example:
     * radius 12 gives radiusSq 144; an m_82557_ result of 200 against the centre fails, but 100
     * against the aim point returns true.
     */
    public static boolean isWithinRange(Vec3 pos, Vec3 droneCenter, @org.jetbrains.annotations.Nullable Vec3 aimPoint, double radius) {
        double radiusSq = radius * radius;
        if (pos.m_82557_(droneCenter) <= radiusSq) {
            return true;
        }
        // With a null aim point the answer rests on the centre test alone, so a failed centre test
        // returns false.
        return aimPoint != null && pos.m_82557_(aimPoint) <= radiusSq;
    }

    /**
     * Every invoke method follows this shape: read its slot, build and store the call site on
     * first use, unwrap it with requireHandle, then call the target with invokeExact. invokeExact
     * needs the static argument types here, Entity, FlightController2 and boolean, to match
     * broadcastUpdateWithFlagType exactly; changing this signature without changing that type
     * makes the call fail at run time.
     */
    private static void invokeBroadcastUpdateWithFlag(Entity entity, FlightController2 flightController, boolean forceUpdate) {
        Object _site = LinkageCell.cells.get(0);
        if (_site == null) {
            try {
                // The bootstrap handle and all four handles are looked up before the bootstrap
                // runs, so a LinkageError from any of them, or from createCallSite, is caught
                // below and cached as slot 0's failure.
                _site = LinkageCell.store(0, LinkageCell.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "run", broadcastUpdateWithFlagType(), -190746377089485026L, broadcastUpdateHandle(), isWithinRangeHandle(), broadcastUpdateWithFlagHandle(), broadcastEntityHandle()), null);
            } catch (LinkageError _exception) {
                // Once a failure is stored, every later call rethrows that same error through
                // requireHandle without trying to link again.
                _site = LinkageCell.store(0, null, _exception);
            }
        }
        try {
            ((CallSite) LinkageCell.requireHandle(_site)).getTarget().invokeExact(entity, flightController, forceUpdate);
        } catch (Throwable _e) {
            // Any Throwable from the target, checked or not, is rethrown unchanged; pass never
            // returns, and the throw keyword only satisfies the compiler.
            throw LinkageCell.pass(_e);
        }
    }

    /**
     * Slot 1 holds the one bootstrap handle shared by every call site in this class, looked up on
     * first use by name and by the five-parameter type.
     */
    private static MethodHandle bootstrapHandle() {
        Object _handle = LinkageCell.cells.get(1);
        if (_handle == null) {
            try {
                _handle = LinkageCell.store(
                        1,
                        MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class)),
                        null
                );
            } catch (ReflectiveOperationException _exception) {
                // A ReflectiveOperationException is turned into a LinkageError by failure, so
                // every cached failure is of the type that the invoke methods catch.
                _handle = LinkageCell.store(1, null, LinkageCell.failure(_exception));
            } catch (LinkageError _exception) {
                _handle = LinkageCell.store(1, null, _exception);
            }
        }
        // Returns the cached handle or throws the cached error; a lost compareAndSet race still
        // yields the handle stored by the winning thread.
        return (MethodHandle) LinkageCell.requireHandle(_handle);
    }

    /**
     * Must match the parameter list of invokeBroadcastUpdateWithFlag and of the three-argument
     * broadcastUpdate, since the same type is used for both the call site and the handle lookup.
     */
    private static MethodType broadcastUpdateWithFlagType() {
        return MethodType.methodType(void.class, Entity.class, FlightController2.class, boolean.class);
    }

    /**
     * Both broadcastUpdate overloads share a name, so the MethodType from broadcastUpdateType is
     * what selects the two-argument one here.
     */
    private static MethodHandle broadcastUpdateHandle() {
        Object _handle = LinkageCell.cells.get(2);
        if (_handle == null) {
            try {
                _handle = LinkageCell.store(
                        2,
                        MethodHandles.lookup().findStatic(EntityBroadcaster.class, "broadcastUpdate", broadcastUpdateType()),
                        null
                );
            } catch (ReflectiveOperationException _exception) {
                _handle = LinkageCell.store(2, null, LinkageCell.failure(_exception));
            } catch (LinkageError _exception) {
                _handle = LinkageCell.store(2, null, _exception);
            }
        }
        return (MethodHandle) LinkageCell.requireHandle(_handle);
    }

    private static MethodType broadcastUpdateType() {
        return MethodType.methodType(void.class, Entity.class, FlightController2.class);
    }

    /**
     * Slot 3 resolves the public isWithinRange by name and by isWithinRangeType.
     */
    private static MethodHandle isWithinRangeHandle() {
        Object _handle = LinkageCell.cells.get(3);
        if (_handle == null) {
            try {
                _handle = LinkageCell.store(
                        3,
                        MethodHandles.lookup().findStatic(EntityBroadcaster.class, "isWithinRange", isWithinRangeType()),
                        null
                );
            } catch (ReflectiveOperationException _exception) {
                _handle = LinkageCell.store(3, null, LinkageCell.failure(_exception));
            } catch (LinkageError _exception) {
                _handle = LinkageCell.store(3, null, _exception);
            }
        }
        return (MethodHandle) LinkageCell.requireHandle(_handle);
    }

    private static MethodType isWithinRangeType() {
        return MethodType.methodType(boolean.class, Vec3.class, Vec3.class, Vec3.class, double.class);
    }

    /**
     * The same name as in slot 2 with the three-parameter type selects the broadcastUpdate
     * overload that takes forceUpdate.
     */
    private static MethodHandle broadcastUpdateWithFlagHandle() {
        Object _handle = LinkageCell.cells.get(4);
        if (_handle == null) {
            try {
                _handle = LinkageCell.store(
                        4,
                        MethodHandles.lookup().findStatic(EntityBroadcaster.class, "broadcastUpdate", broadcastUpdateWithFlagType()),
                        null
                );
            } catch (ReflectiveOperationException _exception) {
                _handle = LinkageCell.store(4, null, LinkageCell.failure(_exception));
            } catch (LinkageError _exception) {
                _handle = LinkageCell.store(4, null, _exception);
            }
        }
        return (MethodHandle) LinkageCell.requireHandle(_handle);
    }

    /**
     * Slot 5 resolves broadcastEntity by its single Entity parameter.
     */
    private static MethodHandle broadcastEntityHandle() {
        Object _handle = LinkageCell.cells.get(5);
        if (_handle == null) {
            try {
                _handle = LinkageCell.store(
                        5,
                        MethodHandles.lookup().findStatic(EntityBroadcaster.class, "broadcastEntity", broadcastEntityType()),
                        null
                );
            } catch (ReflectiveOperationException _exception) {
                _handle = LinkageCell.store(5, null, LinkageCell.failure(_exception));
            } catch (LinkageError _exception) {
                _handle = LinkageCell.store(5, null, _exception);
            }
        }
        return (MethodHandle) LinkageCell.requireHandle(_handle);
    }

    private static MethodType broadcastEntityType() {
        return MethodType.methodType(void.class, Entity.class);
    }

    /**
     * Call site 6 is linked under the name resolve with sendToNearbyType, so its target must
     * accept exactly ServerLevel, Entity, FlightController2 and StateSyncPacket.
     */
    private static void invokeSendToNearby(ServerLevel level, Entity entity, FlightController2 flightController, StateSyncPacket packet) {
        Object _site = LinkageCell.cells.get(6);
        if (_site == null) {
            try {
                _site = LinkageCell.store(6, LinkageCell.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "resolve", sendToNearbyType(), 78400820159021191L, sendToNearbyHandle(), broadcastUpdateWithFlagHandle(), broadcastEntityHandle(), isWithinRangeHandle()), null);
            } catch (LinkageError _exception) {
                _site = LinkageCell.store(6, null, _exception);
            }
        }
        try {
            ((CallSite) LinkageCell.requireHandle(_site)).getTarget().invokeExact(level, entity, flightController, packet);
        } catch (Throwable _e) {
            throw LinkageCell.pass(_e);
        }
    }

    /**
     * Used both for call site 6 and for call site 13, so those two sites always share one
     * signature.
     */
    private static MethodType sendToNearbyType() {
        return MethodType.methodType(void.class, ServerLevel.class, Entity.class, FlightController2.class, StateSyncPacket.class);
    }

    /**
     * Slot 7 finds the private sendToNearby; MethodHandles.lookup here is this class's own lookup,
     * which grants access to its private members.
     */
    private static MethodHandle sendToNearbyHandle() {
        Object _handle = LinkageCell.cells.get(7);
        if (_handle == null) {
            try {
                _handle = LinkageCell.store(
                        7,
                        MethodHandles.lookup().findStatic(EntityBroadcaster.class, "sendToNearby", sendToNearbyType()),
                        null
                );
            } catch (ReflectiveOperationException _exception) {
                _handle = LinkageCell.store(7, null, LinkageCell.failure(_exception));
            } catch (LinkageError _exception) {
                _handle = LinkageCell.store(7, null, _exception);
            }
        }
        return (MethodHandle) LinkageCell.requireHandle(_handle);
    }

    /**
     * The cast to StateSyncPacket is required, since invokeExact compares the declared return type
     * as well as the arguments.
     */
    private static StateSyncPacket invokeFromState(int entityId, long gameTime, boolean forceUpdate, BatteryPack batteryPack) {
        Object _site = LinkageCell.cells.get(8);
        if (_site == null) {
            try {
                _site = LinkageCell.store(8, LinkageCell.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "perform", fromStateType(), -4770731559744908466L, fromStateHandle(), withDefaultsHandle(), fromBufferHandle(), encodeHandle()), null);
            } catch (LinkageError _exception) {
                _site = LinkageCell.store(8, null, _exception);
            }
        }
        try {
            return (StateSyncPacket) ((CallSite) LinkageCell.requireHandle(_site)).getTarget().invokeExact(entityId, gameTime, forceUpdate, batteryPack);
        } catch (Throwable _e) {
            throw LinkageCell.pass(_e);
        }
    }

    private static MethodType fromStateType() {
        return MethodType.methodType(StateSyncPacket.class, int.class, long.class, boolean.class, BatteryPack.class);
    }

    /**
     * Slots 9 to 12 hold handles to static StateSyncPacket methods, used only as bootstrap
     * arguments for call sites 8 and 14.
     */
    private static MethodHandle fromStateHandle() {
        Object _handle = LinkageCell.cells.get(9);
        if (_handle == null) {
            try {
                _handle = LinkageCell.store(
                        9,
                        MethodHandles.lookup().findStatic(StateSyncPacket.class, "fromState", fromStateType()),
                        null
                );
            } catch (ReflectiveOperationException _exception) {
                _handle = LinkageCell.store(9, null, LinkageCell.failure(_exception));
            } catch (LinkageError _exception) {
                _handle = LinkageCell.store(9, null, _exception);
            }
        }
        return (MethodHandle) LinkageCell.requireHandle(_handle);
    }

    private static MethodHandle withDefaultsHandle() {
        Object _handle = LinkageCell.cells.get(10);
        if (_handle == null) {
            try {
                _handle = LinkageCell.store(
                        10,
                        MethodHandles.lookup().findStatic(StateSyncPacket.class, "withDefaults", withDefaultsType()),
                        null
                );
            } catch (ReflectiveOperationException _exception) {
                _handle = LinkageCell.store(10, null, LinkageCell.failure(_exception));
            } catch (LinkageError _exception) {
                _handle = LinkageCell.store(10, null, _exception);
            }
        }
        return (MethodHandle) LinkageCell.requireHandle(_handle);
    }

    private static MethodType withDefaultsType() {
        return MethodType.methodType(StateSyncPacket.class, int.class, long.class);
    }

    /**
     * Looks up the static method named decode, which takes a FriendlyByteBuf and returns a
     * StateSyncPacket.
     */
    private static MethodHandle fromBufferHandle() {
        Object _handle = LinkageCell.cells.get(11);
        if (_handle == null) {
            try {
                _handle = LinkageCell.store(
                        11,
                        MethodHandles.lookup().findStatic(StateSyncPacket.class, "decode", fromBufferType()),
                        null
                );
            } catch (ReflectiveOperationException _exception) {
                _handle = LinkageCell.store(11, null, LinkageCell.failure(_exception));
            } catch (LinkageError _exception) {
                _handle = LinkageCell.store(11, null, _exception);
            }
        }
        return (MethodHandle) LinkageCell.requireHandle(_handle);
    }

    private static MethodType fromBufferType() {
        return MethodType.methodType(StateSyncPacket.class, FriendlyByteBuf.class);
    }

    /**
     * encode is found as a static method whose first parameter is the packet and second the
     * buffer.
     */
    private static MethodHandle encodeHandle() {
        Object _handle = LinkageCell.cells.get(12);
        if (_handle == null) {
            try {
                _handle = LinkageCell.store(
                        12,
                        MethodHandles.lookup().findStatic(StateSyncPacket.class, "encode", encodeType()),
                        null
                );
            } catch (ReflectiveOperationException _exception) {
                _handle = LinkageCell.store(12, null, LinkageCell.failure(_exception));
            } catch (LinkageError _exception) {
                _handle = LinkageCell.store(12, null, _exception);
            }
        }
        return (MethodHandle) LinkageCell.requireHandle(_handle);
    }

    private static MethodType encodeType() {
        return MethodType.methodType(void.class, StateSyncPacket.class, FriendlyByteBuf.class);
    }

    /**
     * The flight controller may be null here; call site 13 reuses the type from sendToNearbyType,
     * so its target takes the same four arguments in the same order.
     */
    private static void invokeDispatch(ServerLevel serverLevel, Entity entity, @Nullable FlightController2 flightController, StateSyncPacket packet) {
        Object _site = LinkageCell.cells.get(13);
        if (_site == null) {
            try {
                _site = LinkageCell.store(13, LinkageCell.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "dispatch", sendToNearbyType(), 1552089922942571461L, broadcastUpdateHandle(), sendToNearbyHandle(), broadcastEntityHandle(), broadcastUpdateWithFlagHandle()), null);
            } catch (LinkageError _exception) {
                _site = LinkageCell.store(13, null, _exception);
            }
        }
        try {
            ((CallSite) LinkageCell.requireHandle(_site)).getTarget().invokeExact(serverLevel, entity, flightController, packet);
        } catch (Throwable _e) {
            throw LinkageCell.pass(_e);
        }
    }

    /**
     * Call site 14 takes only the entity id and game time and returns the packet, with the cast
     * needed to satisfy invokeExact.
     */
    private static StateSyncPacket invokeWithDefaults(int entityId, long gameTime) {
        Object _site = LinkageCell.cells.get(14);
        if (_site == null) {
            try {
                _site = LinkageCell.store(14, LinkageCell.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "resolve", withDefaultsType(), -9133428407413319039L, handleHandle(), withDefaultsHandle(), fromBufferHandle(), encodeHandle()), null);
            } catch (LinkageError _exception) {
                _site = LinkageCell.store(14, null, _exception);
            }
        }
        try {
            return (StateSyncPacket) ((CallSite) LinkageCell.requireHandle(_site)).getTarget().invokeExact(entityId, gameTime);
        } catch (Throwable _e) {
            throw LinkageCell.pass(_e);
        }
    }

    /**
     * StateSyncPacket.handle is looked up as a static method taking the packet and a raw Supplier.
     */
    private static MethodHandle handleHandle() {
        Object _handle = LinkageCell.cells.get(15);
        if (_handle == null) {
            try {
                _handle = LinkageCell.store(
                        15,
                        MethodHandles.lookup().findStatic(StateSyncPacket.class, "handle", handleType()),
                        null
                );
            } catch (ReflectiveOperationException _exception) {
                _handle = LinkageCell.store(15, null, LinkageCell.failure(_exception));
            } catch (LinkageError _exception) {
                _handle = LinkageCell.store(15, null, _exception);
            }
        }
        return (MethodHandle) LinkageCell.requireHandle(_handle);
    }

    private static MethodType handleType() {
        return MethodType.methodType(void.class, StateSyncPacket.class, Supplier.class);
    }

    /**
     * Takes no arguments; the int cast is needed for invokeExact, and the value is widened to
     * double in sendToNearby.
     */
    private static int invokeRadius() {
        Object _site = LinkageCell.cells.get(16);
        if (_site == null) {
            try {
                _site = LinkageCell.store(16, LinkageCell.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "run", noArgsIntType(), -4875475286736491248L, isDhLoadedHandle(), renderDistanceHandle(), recommendedRadiusHandle(), clampRadiusHandle()), null);
            } catch (LinkageError _exception) {
                _site = LinkageCell.store(16, null, _exception);
            }
        }
        try {
            return (int) ((CallSite) LinkageCell.requireHandle(_site)).getTarget().invokeExact();
        } catch (Throwable _e) {
            throw LinkageCell.pass(_e);
        }
    }

    private static MethodType noArgsIntType() {
        return MethodType.methodType(int.class);
    }

    /**
     * Slots 17 to 20 resolve static DhRenderSettings methods that serve as the four bootstrap
     * arguments for call site 16.
     */
    private static MethodHandle isDhLoadedHandle() {
        Object _handle = LinkageCell.cells.get(17);
        if (_handle == null) {
            try {
                _handle = LinkageCell.store(
                        17,
                        MethodHandles.lookup().findStatic(DhRenderSettings.class, "isDhLoaded", noArgsBooleanType()),
                        null
                );
            } catch (ReflectiveOperationException _exception) {
                _handle = LinkageCell.store(17, null, LinkageCell.failure(_exception));
            } catch (LinkageError _exception) {
                _handle = LinkageCell.store(17, null, _exception);
            }
        }
        return (MethodHandle) LinkageCell.requireHandle(_handle);
    }

    private static MethodType noArgsBooleanType() {
        return MethodType.methodType(boolean.class);
    }

    private static MethodHandle renderDistanceHandle() {
        Object _handle = LinkageCell.cells.get(18);
        if (_handle == null) {
            try {
                _handle = LinkageCell.store(
                        18,
                        MethodHandles.lookup().findStatic(DhRenderSettings.class, "getRenderDistance", noArgsIntType()),
                        null
                );
            } catch (ReflectiveOperationException _exception) {
                _handle = LinkageCell.store(18, null, LinkageCell.failure(_exception));
            } catch (LinkageError _exception) {
                _handle = LinkageCell.store(18, null, _exception);
            }
        }
        return (MethodHandle) LinkageCell.requireHandle(_handle);
    }

    private static MethodHandle recommendedRadiusHandle() {
        Object _handle = LinkageCell.cells.get(19);
        if (_handle == null) {
            try {
                _handle = LinkageCell.store(
                        19,
                        MethodHandles.lookup().findStatic(DhRenderSettings.class, "getRecommendedRadius", noArgsIntType()),
                        null
                );
            } catch (ReflectiveOperationException _exception) {
                _handle = LinkageCell.store(19, null, LinkageCell.failure(_exception));
            } catch (LinkageError _exception) {
                _handle = LinkageCell.store(19, null, _exception);
            }
        }
        return (MethodHandle) LinkageCell.requireHandle(_handle);
    }

    /**
     * clampRadius is the only one of the four that takes an argument, an int, and returns an int.
     */
    private static MethodHandle clampRadiusHandle() {
        Object _handle = LinkageCell.cells.get(20);
        if (_handle == null) {
            try {
                _handle = LinkageCell.store(
                        20,
                        MethodHandles.lookup().findStatic(DhRenderSettings.class, "clampRadius", clampRadiusType()),
                        null
                );
            } catch (ReflectiveOperationException _exception) {
                _handle = LinkageCell.store(20, null, LinkageCell.failure(_exception));
            } catch (LinkageError _exception) {
                _handle = LinkageCell.store(20, null, _exception);
            }
        }
        return (MethodHandle) LinkageCell.requireHandle(_handle);
    }

    private static MethodType clampRadiusType() {
        return MethodType.methodType(int.class, int.class);
    }

    /**
     * aimPoint may be null and is passed through as is; the four Vec3 and double arguments must
     * match isWithinRangeType exactly.
     */
    private static boolean invokeIsWithinRange(Vec3 pos, Vec3 droneCenter, @Nullable Vec3 aimPoint, double radius) {
        Object _site = LinkageCell.cells.get(21);
        if (_site == null) {
            try {
                _site = LinkageCell.store(21, LinkageCell.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "perform", isWithinRangeType(), 3132650645153290689L, broadcastEntityHandle(), broadcastUpdateWithFlagHandle(), broadcastUpdateHandle(), isWithinRangeHandle()), null);
            } catch (LinkageError _exception) {
                _site = LinkageCell.store(21, null, _exception);
            }
        }
        try {
            return (boolean) ((CallSite) LinkageCell.requireHandle(_site)).getTarget().invokeExact(pos, droneCenter, aimPoint, radius);
        } catch (Throwable _e) {
            throw LinkageCell.pass(_e);
        }
    }

    /**
     * The packet parameter is typed Object so that invokeExact matches sendToPlayerType; a
     * StateSyncPacket passed by sendToNearby widens to Object at the Java call, before invokeExact
     * sees it.
     */
    private static void invokeSendToPlayer(ServerPlayer player, Object packet) {
        Object _site = LinkageCell.cells.get(22);
        if (_site == null) {
            try {
                _site = LinkageCell.store(22, LinkageCell.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "resolve", sendToPlayerType(), 8270050265616689435L, sendToNearbyWithRadiusHandle(), sendToNearbyNetHandle(), registerMessagesHandle(), sendToPlayerHandle()), null);
            } catch (LinkageError _exception) {
                _site = LinkageCell.store(22, null, _exception);
            }
        }
        try {
            ((CallSite) LinkageCell.requireHandle(_site)).getTarget().invokeExact(player, packet);
        } catch (Throwable _e) {
            throw LinkageCell.pass(_e);
        }
    }

    private static MethodType sendToPlayerType() {
        return MethodType.methodType(void.class, ServerPlayer.class, Object.class);
    }

    /**
     * Slots 23 to 26 resolve static NetworkHandler methods, used only as bootstrap arguments for
     * call site 22.
     */
    private static MethodHandle sendToNearbyWithRadiusHandle() {
        Object _handle = LinkageCell.cells.get(23);
        if (_handle == null) {
            try {
                _handle = LinkageCell.store(
                        23,
                        MethodHandles.lookup().findStatic(NetworkHandler.class, "sendToNearbyWithRadius", sendToNearbyWithRadiusType()),
                        null
                );
            } catch (ReflectiveOperationException _exception) {
                _handle = LinkageCell.store(23, null, LinkageCell.failure(_exception));
            } catch (LinkageError _exception) {
                _handle = LinkageCell.store(23, null, _exception);
            }
        }
        return (MethodHandle) LinkageCell.requireHandle(_handle);
    }

    /**
     * Takes a ServerLevel, four doubles and an Object message.
     */
    private static MethodType sendToNearbyWithRadiusType() {
        return MethodType.methodType(void.class, ServerLevel.class, double.class, double.class, double.class, double.class, Object.class);
    }

    private static MethodHandle sendToNearbyNetHandle() {
        Object _handle = LinkageCell.cells.get(24);
        if (_handle == null) {
            try {
                _handle = LinkageCell.store(
                        24,
                        MethodHandles.lookup().findStatic(NetworkHandler.class, "sendToNearby", sendToNearbyNetType()),
                        null
                );
            } catch (ReflectiveOperationException _exception) {
                _handle = LinkageCell.store(24, null, LinkageCell.failure(_exception));
            } catch (LinkageError _exception) {
                _handle = LinkageCell.store(24, null, _exception);
            }
        }
        return (MethodHandle) LinkageCell.requireHandle(_handle);
    }

    /**
     * One double fewer than sendToNearbyWithRadiusType, and a different name, so the two lookups
     * cannot resolve to the same method.
     */
    private static MethodType sendToNearbyNetType() {
        return MethodType.methodType(void.class, ServerLevel.class, double.class, double.class, double.class, Object.class);
    }

    private static MethodHandle registerMessagesHandle() {
        Object _handle = LinkageCell.cells.get(25);
        if (_handle == null) {
            try {
                _handle = LinkageCell.store(
                        25,
                        MethodHandles.lookup().findStatic(NetworkHandler.class, "registerMessages", registerMessagesType()),
                        null
                );
            } catch (ReflectiveOperationException _exception) {
                _handle = LinkageCell.store(25, null, LinkageCell.failure(_exception));
            } catch (LinkageError _exception) {
                _handle = LinkageCell.store(25, null, _exception);
            }
        }
        return (MethodHandle) LinkageCell.requireHandle(_handle);
    }

    private static MethodType registerMessagesType() {
        return MethodType.methodType(void.class);
    }

    private static MethodHandle sendToPlayerHandle() {
        Object _handle = LinkageCell.cells.get(26);
        if (_handle == null) {
            try {
                _handle = LinkageCell.store(
                        26,
                        MethodHandles.lookup().findStatic(NetworkHandler.class, "sendToPlayer", sendToPlayerType()),
                        null
                );
            } catch (ReflectiveOperationException _exception) {
                _handle = LinkageCell.store(26, null, LinkageCell.failure(_exception));
            } catch (LinkageError _exception) {
                _handle = LinkageCell.store(26, null, _exception);
            }
        }
        return (MethodHandle) LinkageCell.requireHandle(_handle);
    }

    // One slot per call site or method handle; the first stored result (value or error) wins.
    private static final class LinkageCell {
        /**
         * 27 slots, and each index from 0 to 26 is read and written by exactly one method; a new
         * call site or handle needs its own index and a larger length.
         */
        private static final AtomicReferenceArray<Object> cells = new AtomicReferenceArray<>(27);
        /**
         * At most one of these is set: a non-null error marks a failed link, otherwise value is
         * the CallSite or MethodHandle.
         */
        private final Object value;
        private final LinkageError error;

        private LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet writes only into an empty slot, and the read that follows returns
         * whichever cell got there first, so threads racing on the same index all see one outcome
         * and any later result is dropped.
         */
        private static Object store(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new LinkageCell(value, error));
            return cells.get(index);
        }

        /**
         * Unwraps a stored cell: returns its value, or throws its error, the same instance each
         * time.
         */
        private static Object requireHandle(Object value) {
            if (value instanceof LinkageCell cell) {
                if (cell.error == null) {
                    return cell.value;
                }
                throw cell.error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with the lookup, name, MethodType, long and handles, in that order,
         * and checks the result against arguments[2], the expected MethodType. Example: a CallSite
         * whose target type differs from broadcastUpdateWithFlagType raises
         * WrongMethodTypeException.
         */
        private static Object createCallSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error exception) {
                throw exception;
            } catch (Throwable exception) {
                throw new BootstrapMethodError(exception);
            }
        }

        private static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error exception) {
                throw exception;
            } catch (Throwable exception) {
                throw new BootstrapMethodError(exception);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError: a cause that already is one is returned as
         * is, otherwise IncompatibleClassChangeError is the default, replaced by the error
         * matching IllegalAccessException, NoSuchMethodException or NoSuchFieldException. Example:
         * a NoSuchMethodException with no cause becomes a NoSuchMethodError with the same message.
         */
        private static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError linkageError) {
                return linkageError;
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // The new error's cause is the original cause when there is one, and the exception
            // itself otherwise.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * The unchecked cast to T lets a checked Throwable leave without a throws clause; the
         * RuntimeException return type exists only so callers can write throw pass(e).
         */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException pass(Throwable exception) throws T {
            throw (T) exception;
        }
    }
}
