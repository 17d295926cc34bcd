/*
 * Handled on the client, this packet carries a UUID and a text message; handle shows the message
 * as a styled component to the local player and then passes that player's UUID through a call site
 * that is linked on first use. encode and decode write and read the two fields in the same order.
 * Each private handle getter resolves one static method, caches it in its own slot of the shared
 * CallSiteCache array and returns it from that slot afterwards. dispatch evaluates the bootstrap
 * handle and the four ClientDroneLookup handles as arguments before it builds the site.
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

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public class DroneMessagePacket {
    private final UUID playerUuid;
    private final String message;

    public DroneMessagePacket(UUID playerUuid, String message) {
        this.playerUuid = playerUuid;
        this.message = message;
    }

    /**
     * The UUID is written before the message, and decode must read them back in exactly this order
     * or the two fields would be read as the wrong types.
     */
    public static void encode(DroneMessagePacket msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.playerUuid);
        buf.m_130070_(msg.message);
    }

    public static DroneMessagePacket decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the UUID is read first, matching the order in
        // encode.
        return new DroneMessagePacket(buf.m_130259_(), buf.m_130277_());
    }

    public static void handle(DroneMessagePacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The work is queued rather than run at once because it touches the client; the lambda
        // reads only msg, so the packet must not change after decoding.
        ctx.get().enqueueWork(() -> {
            Minecraft mc = Minecraft.m_91087_();
            // With no local player the message is dropped and dispatch is never reached.
            if (mc.f_91074_ == null) return;
            // The message string becomes a component whose style is built from the value
            // InvokeDispatch.mixInt returns for these two constants.
            Component component = Component.m_237115_(msg.message).m_130948_(Style.f_131099_.m_178520_(InvokeDispatch.mixInt(-1231382694, 5433602310102843917L)));
            mc.f_91074_.m_5661_(component, true);
            // The UUID passed on is the local player's own, taken on the client, not the one
            // carried in the packet; it runs only after the message has been shown.
            dispatch(mc.f_91074_.m_20148_());
        });
        // The packet is marked handled straight away, before the queued work has run.
        ctx.get().setPacketHandled(true);
    }

    // Links the call site through the bootstrap once, then invokes its target.
    private static void dispatch(UUID localPlayer) {
        // Slot 0 holds the linked call site, and null means no attempt has been stored yet.
        CallSiteCache site = CallSiteCache.cells.get(0);
        if (site == null) {
            try {
                // The bootstrap and the four handles are resolved in argument order before site
                // runs, so a failure in any getter throws its cached LinkageError into the catch
                // below and slot 0 records that error as well; an Error that is not a LinkageError
                // escapes uncached, and the next call tries again.
                site = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "perform", voidUuidType(), 885751613657380514L, clientLinkHandle(), clientRotationHandle(), voidUuidHandle(), clientPositionHandle()), null);
            } catch (LinkageError caught) {
                // Once stored, a failure is rethrown by get() on every later call, with no new
                // attempt to link.
                site = CallSiteCache.keep(0, null, caught);
            }
        }
        // invokeExact needs the target to be exactly (UUID)void, and site checked that type
        // against voidUuidType when it linked.
        try {
            ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(localPlayer);
        } catch (Throwable passed) {
            // The throwable is rethrown unchanged, so a checked exception from the target leaves
            // dispatch even though it is not declared.
            throw CallSiteCache.pass(passed);
        }
    }

    /**
     * A reflective failure is turned into the matching LinkageError by failure, so it can be
     * cached and rethrown like any other link error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache site = CallSiteCache.cells.get(1);
        if (site == null) {
            try {
                site = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException caught) {
                site = CallSiteCache.keep(1, null, CallSiteCache.failure(caught));
            } catch (LinkageError caught) {
                site = CallSiteCache.keep(1, null, caught);
            }
        }
        return (MethodHandle) site.get();
    }

    private static MethodType bootstrapType() {
        // Lookup, name, MethodType, long and then a handle array: the same order as the arguments
        // dispatch passes to site.
        Class<?>[] params = { MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class };
        return MethodType.methodType(CallSite.class, params);
    }

    private static MethodType voidUuidType() {
        Class<?>[] params = { UUID.class };
        return MethodType.methodType(void.class, params);
    }

    /**
     * Slot 2 holds setBodyPosition, which takes a UUID, three doubles and two floats and returns
     * nothing.
     */
    private static MethodHandle clientLinkHandle() {
        CallSiteCache site = CallSiteCache.cells.get(2);
        if (site == null) {
            try {
                site = CallSiteCache.keep(2, MethodHandles.lookup().findStatic(ClientDroneLookup.class, "setBodyPosition", clientLinkType()), null);
            } catch (ReflectiveOperationException caught) {
                site = CallSiteCache.keep(2, null, CallSiteCache.failure(caught));
            } catch (LinkageError caught) {
                site = CallSiteCache.keep(2, null, caught);
            }
        }
        return (MethodHandle) site.get();
    }

    private static MethodType clientLinkType() {
        Class<?>[] params = { UUID.class, double.class, double.class, double.class, float.class, float.class };
        return MethodType.methodType(void.class, params);
    }

    /**
     * Slot 3 holds bodyRotation, which maps a UUID to a float array.
     */
    private static MethodHandle clientRotationHandle() {
        CallSiteCache site = CallSiteCache.cells.get(3);
        if (site == null) {
            try {
                site = CallSiteCache.keep(3, MethodHandles.lookup().findStatic(ClientDroneLookup.class, "bodyRotation", clientRotationType()), null);
            } catch (ReflectiveOperationException caught) {
                site = CallSiteCache.keep(3, null, CallSiteCache.failure(caught));
            } catch (LinkageError caught) {
                site = CallSiteCache.keep(3, null, caught);
            }
        }
        return (MethodHandle) site.get();
    }

    private static MethodType clientRotationType() {
        Class<?>[] params = { UUID.class };
        return MethodType.methodType(float[].class, params);
    }

    /**
     * Slot 4 holds forgetFlight and reuses the (UUID)void type of the call site itself.
     */
    private static MethodHandle voidUuidHandle() {
        CallSiteCache site = CallSiteCache.cells.get(4);
        if (site == null) {
            try {
                site = CallSiteCache.keep(4, MethodHandles.lookup().findStatic(ClientDroneLookup.class, "forgetFlight", voidUuidType()), null);
            } catch (ReflectiveOperationException caught) {
                site = CallSiteCache.keep(4, null, CallSiteCache.failure(caught));
            } catch (LinkageError caught) {
                site = CallSiteCache.keep(4, null, caught);
            }
        }
        return (MethodHandle) site.get();
    }

    /**
     * Slot 5 holds bodyPosition, which maps a UUID to a Vec3.
     */
    private static MethodHandle clientPositionHandle() {
        CallSiteCache site = CallSiteCache.cells.get(5);
        if (site == null) {
            try {
                site = CallSiteCache.keep(5, MethodHandles.lookup().findStatic(ClientDroneLookup.class, "bodyPosition", clientPositionType()), null);
            } catch (ReflectiveOperationException caught) {
                site = CallSiteCache.keep(5, null, CallSiteCache.failure(caught));
            } catch (LinkageError caught) {
                site = CallSiteCache.keep(5, null, caught);
            }
        }
        return (MethodHandle) site.get();
    }

    private static MethodType clientPositionType() {
        Class<?>[] params = { UUID.class };
        return MethodType.methodType(Vec3.class, params);
    }

    // Holds each linked handle or call site, or the error raised while linking it.
    private static final class CallSiteCache {
        /**
         * Six slots: 0 for the call site and 1 to 5 for the bootstrap and the four target handles,
         * with each index fixed by its caller.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(6);
        /**
         * Every keep call passes either a value with a null error or a null value with an error,
         * so exactly one of these two fields has meaning.
         */
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet fills only an empty slot, so when two threads link at once the first
            // entry stored wins, both return it, and a stored entry is never replaced.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return (CallSiteCache) cells.get(cell);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // args[0] is the Lookup, args[1] the name and args[2] the expected MethodType,
                // followed by the constant and the handles.
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
                // The target type must equal args[2] exactly, because dispatch calls it with
                // invokeExact.
                if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error passed) {
                throw passed;
            } catch (Throwable thrown) {
                // Every non-Error throwable, including the two raised above, is wrapped here, so a
                // linking failure reaches the caller as a LinkageError that can be cached.
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap must take at least two parameters, the first being a Lookup,
                // before it is called at all.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(args);
                // The identity handle for the class in args[2] converts the value to that type,
                // unboxing for a primitive, and throws if the value does not fit.
                return MethodHandles.identity((Class<?>) args[2]).invoke(value);
            } catch (Error passed) {
                throw passed;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException caught) {
            // A LinkageError that is already the cause is returned as it is, without a new
            // wrapper.
            if (caught.getCause() instanceof LinkageError) return (LinkageError) caught.getCause();
            LinkageError error = new IncompatibleClassChangeError(caught.getMessage());
            if (caught instanceof IllegalAccessException) error = new IllegalAccessError(caught.getMessage());
            // For example, a missing bodyPosition method gives NoSuchMethodError, and an exception
            // not matched by any check stays an IncompatibleClassChangeError.
            if (caught instanceof NoSuchMethodException) error = new NoSuchMethodError(caught.getMessage());
            if (caught instanceof NoSuchFieldException) error = new NoSuchFieldError(caught.getMessage());
            // The new error's cause is the original cause when there is one, and otherwise the
            // reflective exception itself.
            error.initCause(caught.getCause() == null ? caught : caught.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Java infers T as RuntimeException at each throw site, so any Throwable, checked or
            // not, leaves unchanged and no value is ever returned.
            throw (T) thrown;
        }
    }
}
