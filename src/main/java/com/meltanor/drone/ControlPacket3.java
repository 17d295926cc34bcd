/*
 * Sends a fixed set of drone control values over a Forge network channel and applies them on the
 * receiving side: five floats, one int mode and two flags. The public constructor fills each field
 * by invoking a lazily linked call site, and decode rebuilds a packet straight from the buffer
 * through the private constructor. handle queues applyAll, which pushes the eight values through
 * another call site. Every call site and method handle is resolved once and stored in a slot of
 * the shared CallSiteCache array, and a failed resolution is stored too and rethrown on each later
 * use. Each call site comes from a bootstrap method on InvokeDispatch, which is given a name, a
 * MethodType, a long and four handles to static DroneControls methods.
 */
package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Every field is final and is set exactly once by one of the two constructors, so a packet never
 * changes after it is built.
 */
public class ControlPacket3 {
    /**
     * The declaration order differs from the wire layout, where mode sits between roll and
     * throttle. The order that matters is the one shared by encode, decode and the private
     * constructor.
     */
    private final float pitch, roll, throttle, yaw, gain;
    private final int mode;
    private final boolean armed, failsafe;

    /**
     * Each init method links its own call site on first use and then invokes it, so the first
     * construction also pays for every reflective lookup those sites depend on. The calls run top
     * to bottom, so reordering them changes the order in which the call-site targets run. A link
     * failure surfaces here as the cached LinkageError.
     */
    public ControlPacket3() {
        pitch    = initPitch();
        roll     = initRoll();
        mode     = initMode();
        throttle = initThrottle();
        yaw      = initYaw();
        gain     = initGain();
        armed    = initArmed();
        failsafe = initFailsafe();
    }

    /**
     * Used only by decode. The parameters follow the wire order rather than the field declaration
     * order.
     */
    private ControlPacket3(float p, float r, int m, float th, float y,
                            float g, boolean a, boolean f) {
        pitch=p; roll=r; mode=m; throttle=th; yaw=y; gain=g; armed=a; failsafe=f;
    }

    /**
     * Writes 26 bytes: five 4-byte floats, one 4-byte int and two 1-byte booleans. The buffer
     * carries no field tags, so this sequence must match decode's reads exactly. If mode is moved
     * after throttle in only one of the two methods, throttle's bits are read back as an int.
     */
    public static void encode(ControlPacket3 pk, FriendlyByteBuf buf) {
        buf.writeFloat(pk.pitch);
        buf.writeFloat(pk.roll);
        buf.writeInt(pk.mode);
        buf.writeFloat(pk.throttle);
        buf.writeFloat(pk.yaw);
        buf.writeFloat(pk.gain);
        buf.writeBoolean(pk.armed);
        buf.writeBoolean(pk.failsafe);
    }

    /**
     * Java evaluates constructor arguments left to right. These reads therefore consume the buffer
     * in the order encode wrote it: pitch, roll, mode, throttle, yaw, gain, armed, failsafe.
     */
    public static ControlPacket3 decode(FriendlyByteBuf buf) {
        return new ControlPacket3(
            buf.readFloat(), buf.readFloat(), buf.readInt(),
            buf.readFloat(), buf.readFloat(), buf.readFloat(),
            buf.readBoolean(), buf.readBoolean()
        );
    }

    /**
     * The values are not applied on the calling thread. enqueueWork hands the lambda to the
     * context's work queue, and setPacketHandled(true) then marks the packet as consumed.
     * Deferring works because the lambda reads final fields that cannot change before it runs.
     */
    public static void handle(ControlPacket3 pk, Supplier<NetworkEvent.Context> sup) {
        sup.get().enqueueWork(() ->
            applyAll(pk.pitch, pk.roll, pk.mode, pk.throttle,
                     pk.yaw, pk.gain, pk.armed, pk.failsafe));
        sup.get().setPacketHandled(true);
    }

    /**
     * Links cell 0 on first call. The bootstrap gets the name "resolve", a ()float type, a long
     * constant and handles for DroneControls getPitch, setReady, setResolution and isPassThrough.
     * The cached CallSite's target is then invoked with no arguments, and the bootstrap decides
     * what it computes from those handles.
     */
    private static float initPitch() {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        // A null cell means nothing has been stored yet. Two threads may both get here, and keep
        // makes them agree on a single entry.
        if (linked == null) {
            try {
                // Catching only LinkageError is enough because site wraps any non-Error failure in
                // BootstrapMethodError, which is a LinkageError. A cached failure rethrown by
                // bootstrapHandle() or by a handle method while the arguments are evaluated also
                // lands here and is stored again in this cell.
                linked = CallSiteCache.keep(0,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", floatType(),
                        -7427414823696199498L, pitchSource(), yawSink(), modeSink(), failsafeCheck()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's symbolic type ()float to equal the target's type
            // exactly. site already compared the target type with floatType(), so a mismatch fails
            // at link time instead of here. If the cell holds an error, get() throws it before
            // anything is invoked.
            return (float) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            // pass rethrows the original throwable unchanged, checked or not. Writing it as a
            // throw statement tells the compiler this path ends.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Looks up the static InvokeDispatch.v5suI with bootstrapType() and caches it in cell 1. Every
     * init method and applyAll share this one handle, so a failed lookup makes all of them fail
     * with the same error instance.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A ReflectiveOperationException such as a missing method or denied access is
                // turned into the matching LinkageError by failure, so the cell can store it.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The type is (Lookup, String, MethodType, long, MethodHandle[]) -> CallSite, matching how
     * site lays out its arguments: lookup, name, type, the long, then the handles.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class,
                MethodHandle[].class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * A fresh MethodType is built on every call. site's equals check still works because
     * MethodType equality compares return and parameter types by value.
     */
    private static MethodType floatType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(float.class, parameters);
    }

    /**
     * Cell 2 holds DroneControls.getPitch()float. initPitch, initRoll, initMode and initFailsafe
     * all share it, so the lookup runs once whichever of them links first.
     */
    private static MethodHandle pitchSource() {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2,
                        MethodHandles.lookup().findStatic(DroneControls.class, "getPitch", floatType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(2, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Resolves DroneControls.setReady with a (boolean)void type into cell 3. initPitch and
     * initMode share it.
     */
    private static MethodHandle yawSink() {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3,
                        MethodHandles.lookup().findStatic(DroneControls.class, "setReady", booleanSetterType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(3, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The (boolean)void type is shared by the setReady, setArmed and setStatus lookups.
     */
    private static MethodType booleanSetterType() {
        Class<?>[] parameters = {boolean.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Resolves DroneControls.setResolution(FlightMode3)void into cell 4. initPitch and initRoll
     * share it.
     */
    private static MethodHandle modeSink() {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4,
                        MethodHandles.lookup().findStatic(DroneControls.class, "setResolution", modeSetterType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(4, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * findStatic matches the type exactly, so the DroneControls method must take precisely
     * FlightMode3, not a supertype or subtype.
     */
    private static MethodType modeSetterType() {
        Class<?>[] parameters = {FlightMode3.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Resolves DroneControls.isPassThrough()boolean into cell 5. Only initPitch uses it.
     */
    private static MethodHandle failsafeCheck() {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5,
                        MethodHandles.lookup().findStatic(DroneControls.class, "isPassThrough", booleanType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(5, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The ()boolean type serves the boolean getters and is also the call-site type requested by
     * initArmed and initFailsafe.
     */
    private static MethodType booleanType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Links cell 6 with the name "invoke", a ()float type and handles for getStatus, getPitch,
     * getRoll and setResolution. The pitch and setResolution handles come from the cells initPitch
     * already filled.
     */
    private static float initRoll() {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", floatType(),
                        -5614299383428330211L, statusCheck(), pitchSource(), rollSource(), modeSink()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Resolves DroneControls.getStatus()boolean into cell 7. Only initRoll uses it.
     */
    private static MethodHandle statusCheck() {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7,
                        MethodHandles.lookup().findStatic(DroneControls.class, "getStatus", booleanType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(7, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Resolves DroneControls.getRoll()float into cell 8. Only initRoll uses it.
     */
    private static MethodHandle rollSource() {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8,
                        MethodHandles.lookup().findStatic(DroneControls.class, "getRoll", floatType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(8, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Links cell 9 with the name "apply" and a ()int type, passing setReady, getPitch, getMode and
     * getModeOrdinal. The result is cast to int, which matches the target type that site verified
     * against intType().
     */
    private static int initMode() {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "apply", intType(),
                        -5985357942539854884L, yawSink(), pitchSource(), modeSource(), altModeSource()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * The ()int type is used for the initMode call site and for both int getters.
     */
    private static MethodType intType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Resolves DroneControls.getMode()int into cell 10.
     */
    private static MethodHandle modeSource() {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10,
                        MethodHandles.lookup().findStatic(DroneControls.class, "getMode", intType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(10, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Resolves DroneControls.getModeOrdinal()int into cell 11. It has the same type as getMode but
     * is a separate lookup with its own cell.
     */
    private static MethodHandle altModeSource() {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11,
                        MethodHandles.lookup().findStatic(DroneControls.class, "getModeOrdinal", intType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(11, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Links cell 12 with the name "apply" and a ()float type, passing getThrottle, isReady,
     * isArmed and getGain. It shares the name "apply" with initMode but has its own cell, type and
     * long constant, so it gets its own CallSite.
     */
    private static float initThrottle() {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "apply", floatType(),
                        9154620762481413996L, throttleSource(), readyCheck(), armedSource(), gainSource()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Resolves DroneControls.getThrottle()float into cell 13. initThrottle and initArmed share it.
     */
    private static MethodHandle throttleSource() {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13,
                        MethodHandles.lookup().findStatic(DroneControls.class, "getThrottle", floatType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(13, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Resolves DroneControls.isReady()boolean into cell 14. Only initThrottle uses it.
     */
    private static MethodHandle readyCheck() {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14,
                        MethodHandles.lookup().findStatic(DroneControls.class, "isReady", booleanType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(14, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Resolves DroneControls.isArmed()boolean into cell 15. initThrottle, initGain and initArmed
     * share it.
     */
    private static MethodHandle armedSource() {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15,
                        MethodHandles.lookup().findStatic(DroneControls.class, "isArmed", booleanType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(15, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Resolves DroneControls.getGain()float into cell 16. It is the most shared handle:
     * initThrottle, initGain, initArmed and applyAll all pass it.
     */
    private static MethodHandle gainSource() {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16,
                        MethodHandles.lookup().findStatic(DroneControls.class, "getGain", floatType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(16, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Links cell 17 with the name "invoke" and a ()float type, passing setPitch, setRoll, getYaw
     * and setLabel.
     */
    private static float initYaw() {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", floatType(),
                        6154234150523891440L, pitchSetter(), rollSetter(), yawSource(), textSink()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Resolves DroneControls.setPitch(float)void into cell 18.
     */
    private static MethodHandle pitchSetter() {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18,
                        MethodHandles.lookup().findStatic(DroneControls.class, "setPitch", floatSetterType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(18, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The (float)void type is shared by the setPitch and setRoll lookups.
     */
    private static MethodType floatSetterType() {
        Class<?>[] parameters = {float.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Resolves DroneControls.setRoll(float)void into cell 19. initYaw and applyAll share it.
     */
    private static MethodHandle rollSetter() {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19,
                        MethodHandles.lookup().findStatic(DroneControls.class, "setRoll", floatSetterType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(19, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Resolves DroneControls.getYaw()float into cell 20. initYaw and applyAll share it.
     */
    private static MethodHandle yawSource() {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20,
                        MethodHandles.lookup().findStatic(DroneControls.class, "getYaw", floatType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(20, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(20, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Resolves DroneControls.setLabel(String)void into cell 21. Only initYaw uses it.
     */
    private static MethodHandle textSink() {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(21,
                        MethodHandles.lookup().findStatic(DroneControls.class, "setLabel", stringSetterType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(21, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(21, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType stringSetterType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Links cell 22 with the name "perform" and a ()float type, passing isFailsafe, getGain,
     * failsafeFactor and isArmed.
     */
    private static float initGain() {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(22,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "perform", floatType(),
                        5170699891925426203L, failsafeSource(), gainSource(), failsafeFlag(), armedSource()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Resolves DroneControls.isFailsafe()boolean into cell 23. initGain and initFailsafe share it.
     */
    private static MethodHandle failsafeSource() {
        CallSiteCache linked = CallSiteCache.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(23,
                        MethodHandles.lookup().findStatic(DroneControls.class, "isFailsafe", booleanType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(23, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(23, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Looks up failsafeFactor with a ()float type, so DroneControls must declare it as returning
     * float, not boolean. It is stored in cell 24.
     */
    private static MethodHandle failsafeFlag() {
        CallSiteCache linked = CallSiteCache.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(24,
                        MethodHandles.lookup().findStatic(DroneControls.class, "failsafeFactor", floatType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(24, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(24, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Links cell 25 with the name "dispatch" and a ()boolean type, passing getThrottle, isArmed,
     * getTrim and getGain. The invokeExact result is cast to boolean to match that type.
     */
    private static boolean initArmed() {
        CallSiteCache linked = CallSiteCache.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(25,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", booleanType(),
                        -3774977400749954636L, throttleSource(), armedSource(), trimSource(), gainSource()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(25, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Resolves DroneControls.getTrim()float into cell 26. Only initArmed uses it.
     */
    private static MethodHandle trimSource() {
        CallSiteCache linked = CallSiteCache.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(26,
                        MethodHandles.lookup().findStatic(DroneControls.class, "getTrim", floatType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(26, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(26, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Links cell 27 with the same name and type as initArmed, but with its own long constant and
     * handles: setArmed, isFailsafe, setStatus and getPitch. The two fields therefore use
     * different CallSites.
     */
    private static boolean initFailsafe() {
        CallSiteCache linked = CallSiteCache.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(27,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", booleanType(),
                        4116232382022527538L, armedSink(), failsafeSource(), throttleSink(), pitchSource()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(27, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Resolves DroneControls.setArmed(boolean)void into cell 28.
     */
    private static MethodHandle armedSink() {
        CallSiteCache linked = CallSiteCache.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(28,
                        MethodHandles.lookup().findStatic(DroneControls.class, "setArmed", booleanSetterType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(28, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(28, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Resolves DroneControls.setStatus(boolean)void into cell 29.
     */
    private static MethodHandle throttleSink() {
        CallSiteCache linked = CallSiteCache.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(29,
                        MethodHandles.lookup().findStatic(DroneControls.class, "setStatus", booleanSetterType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(29, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(29, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Runs on whatever thread drains the queue handle used. Cell 30 is linked with the name
     * "invoke" and applyType(), passing getYaw, setRoll, setAll and getGain.
     */
    private static void applyAll(float pitch, float roll, int mode, float throttle,
                                  float yaw, float gain, boolean armed,
                                  boolean failsafe) {
        CallSiteCache linked = CallSiteCache.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(30,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", applyType(),
                        -2788891889803886479L, yawSource(), rollSetter(), applySink(), gainSource()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(30, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(pitch, roll, mode, throttle, yaw, gain, armed, failsafe);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * The same type is used for the applyAll call site and the setAll lookup. DroneControls.setAll
     * must take these eight parameters in this order.
     */
    private static MethodType applyType() {
        Class<?>[] parameters = {float.class, float.class, int.class, float.class, float.class, float.class,
                boolean.class, boolean.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Resolves DroneControls.setAll into cell 31, the last slot of the 32-entry array.
     */
    private static MethodHandle applySink() {
        CallSiteCache linked = CallSiteCache.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(31,
                        MethodHandles.lookup().findStatic(DroneControls.class, "setAll", applyType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(31, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(31, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /** Lazily linked call sites and handles; each cell holds either a value or the linkage error. */
    private static final class CallSiteCache {
        /**
         * Each of slots 0 to 31 belongs to one method above. A new lookup needs an unused index,
         * and any index past 31 makes get throw IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(32);
        /**
         * Every keep call above passes exactly one of value and error as non-null, so get() either
         * returns the value or throws the error.
         */
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        // The first stored result wins; later racers get the same entry back.
        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // compareAndSet succeeds only while the slot is still null, and a losing thread's new
            // entry is discarded. A bootstrap or lookup can therefore run more than once under a
            // race, but all callers end up using the single stored entry, whether it is a value or
            // an error.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        /**
         * Throws the same stored error instance on every call. A failed link keeps failing with
         * its first stack trace and is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args is laid out as lookup, name, type, long, then handles, so args[2] is the requested
         * MethodType. The result must be a CallSite whose current target has exactly that type.
         * For example, initArmed asks for ()boolean, so a target typed ()Boolean would be rejected
         * with WrongMethodTypeException, which is then wrapped as BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                    || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(
                    bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * When the reflective exception already wraps a LinkageError, that cause is returned as
         * is. Otherwise the default is IncompatibleClassChangeError, replaced by a closer match
         * for the three subtypes tested. For example, a NoSuchMethodException without a cause
         * becomes a NoSuchMethodError with the same message, and its cause is the
         * NoSuchMethodException itself.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }

            LinkageError linkage = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(error.getMessage());
            }
            // The original exception becomes the cause when it has none of its own, so the stack
            // of the failed lookup is kept.
            linkage.initCause(error.getCause() == null ? error : error.getCause());
            return linkage;
        }

        // Rethrows any throwable without declaring it.
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            // Erasure removes the cast to T at run time, so nothing checks it and the throwable
            // propagates unchanged. T is inferred as RuntimeException at each call site, so the
            // callers need no throws clause, and the declared return value is never produced.
            throw (T) error;
        }
    }
}
