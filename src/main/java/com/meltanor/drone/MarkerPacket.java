/*
 * Carries a marker, or an order to remove one, to the client. create and createRemoval build
 * immutable messages, encode writes them field by field into a FriendlyByteBuf, decode reads the
 * same fields back in the same order, and handle applies the result on the client's main thread.
 * decode reaches the factories and FlightPlan reading through linkCreate, linkCreateRemoval and
 * linkReadPlan, and handle gets its TemperatureScale through linkScale or linkDispatch. Each of
 * these binds a CallSite once through a bootstrap handle and caches it. Every linked value and
 * handle lives in its own fixed slot of the shared sixteen-slot CallSiteCache array.
 */
package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class MarkerPacket {
    /**
     * Key shared by add and remove messages; a removal sends only this id and the remove flag.
     */
    private final int id;
    private final boolean remove;
    private final String label;
    private final double minRange;
    private final double maxRange;
    private final double altitude;
    private final ResourceLocation dimension;
    /**
     * May be null. An empty plan is sent as absent, so it arrives on the other side as null.
     */
    private final FlightPlan overlay;
    /**
     * May be null; encode sends it behind a presence flag.
     */
    private final Vec3 position;
    private final float opacity;
    private final int lifetime;

    private MarkerPacket(int id, boolean remove, String label, double minRange, double maxRange,
                         double altitude, ResourceLocation dimension, FlightPlan overlay,
                         Vec3 position, float opacity, int lifetime) {
        this.id = id;
        this.remove = remove;
        this.label = label;
        this.minRange = minRange;
        this.maxRange = maxRange;
        this.altitude = altitude;
        this.dimension = dimension;
        this.overlay = overlay;
        this.position = position;
        this.opacity = opacity;
        this.lifetime = lifetime;
    }

    public static MarkerPacket create(int id, String label, double minRange, double maxRange,
                                       double altitude, ResourceLocation dimension, FlightPlan overlay,
                                       Vec3 position, float opacity, int lifetime) {
        return new MarkerPacket(id, false, label, minRange, maxRange, altitude, dimension, overlay, position, opacity, lifetime);
    }

    /**
     * The label, zeros and nulls only fill the final fields. encode stops after the flag for
     * removals, so none of them is ever written.
     */
    public static MarkerPacket createRemoval(int id) {
        return new MarkerPacket(id, true, "", 0, 0, 0, null, null, null, 0, 0);
    }

    /**
     * Wire layout: id, remove flag, then for additions label, minRange, maxRange, altitude,
     * dimension, overlay flag and plan, position flag and three coordinates, opacity, lifetime.
     * decode must read in exactly this order, so a change here needs the same change there.
     */
    public static void encode(MarkerPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.id);
        buf.writeBoolean(msg.remove);
        if (!msg.remove) {
            buf.m_130070_(msg.label);
            buf.writeDouble(msg.minRange);
            buf.writeDouble(msg.maxRange);
            buf.writeDouble(msg.altitude);
            buf.m_130085_(msg.dimension);
            // An empty plan is treated like null and only false is written. For example, an empty
            // overlay is sent as false and decode yields overlay == null, not an empty plan.
            boolean hasOverlay = msg.overlay != null && !msg.overlay.isEmpty();
            buf.writeBoolean(hasOverlay);
            if (hasOverlay) {
                msg.overlay.write(buf);
            }
            boolean hasPos = msg.position != null;
            buf.writeBoolean(hasPos);
            if (hasPos) {
                buf.writeDouble(msg.position.f_82479_);
                // The three coordinates go out in the order decode passes them to the Vec3
                // constructor.
                buf.writeDouble(msg.position.f_82480_);                buf.writeDouble(msg.position.f_82481_);            }
            buf.writeFloat(msg.opacity);
            buf.m_130130_(msg.lifetime);
        }
    }

    /**
     * Reads the id and flag first. A removal stops there, matching encode, and is rebuilt through
     * the linked call site rather than a direct call.
     */
    public static MarkerPacket decode(FriendlyByteBuf buf) {        final int id;        id = buf.m_130242_();        final boolean remove = buf.readBoolean();
        if (remove) return linkCreateRemoval(id);
        // Each read consumes bytes from the buffer, so statement order here is the wire order.
        final String label = buf.m_130277_();        final double minRange = buf.readDouble();        final double maxRange = buf.readDouble();
        final double altitude = buf.readDouble();
        final ResourceLocation dimension = buf.m_130281_();        boolean hasOverlay = buf.readBoolean();
        final FlightPlan overlay = hasOverlay ? linkReadPlan(buf) : null;
        boolean hasPos = buf.readBoolean();
        // Java evaluates constructor arguments left to right, so the three reads fill the
        // coordinates in the order encode wrote them.
        final Vec3 position = hasPos ? new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()) : null;
        final float opacity = buf.readFloat();
        final int lifetime = buf.m_130242_();
        // A linkage failure cached for this site comes back out of here as the original Error, not
        // wrapped.
        return linkCreate(id, label, minRange, maxRange, altitude,
                    dimension, overlay, position, opacity, lifetime);
    }

    /**
     * enqueueWork moves the body to the main thread, and DistExecutor runs it only on the client,
     * so on a server the queued task does nothing. The packet is marked handled at once, before
     * the queued work runs.
     */
    public static void handle(MarkerPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            // Removal goes through the instance from linkScale and addition through the one from
            // linkDispatch. Both call sites are typed to return TemperatureScale.
            if (msg.remove) {
                linkScale().removeMarker(msg.id);
            } else {
                linkDispatch().addMarker(msg.id, msg.label, msg.minRange, msg.maxRange,
                        msg.altitude, msg.dimension, msg.overlay, msg.position, msg.opacity, msg.lifetime);
            }
        }));
        ctx.get().setPacketHandled(true);
    }
    // Each link* method binds its call site once through InvokeDispatch and caches it in CallSiteCache.
    private static MarkerPacket linkCreateRemoval(int id) {
        CallSiteCache cell = CallSiteCache.cells.get(0);
        if (cell == null) try { cell = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "run", createRemovalType(), 3290350794848550934L, decodeHandle(), createRemovalHandle(), encodeHandle(), handleHandle()), null); } catch (LinkageError error) { cell = CallSiteCache.keep(0, null, error); }
        try { return (MarkerPacket) ((CallSite) cell.get()).getTarget().invokeExact(id); } catch (Throwable thrown) { throw pass(thrown); }
    }
    /**
     * Slot 1: the static InvokeDispatch.v5suI found with bootstrapType. Reflective failures are
     * turned into LinkageErrors by failure and cached just like a found handle.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cell = CallSiteCache.cells.get(1);
        if (cell == null) try { cell = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null); } catch (ReflectiveOperationException error) { cell = CallSiteCache.keep(1, null, CallSiteCache.failure(error)); } catch (LinkageError error) { cell = CallSiteCache.keep(1, null, error); }
        return (MethodHandle) cell.get();
    }
    private static MethodType bootstrapType() {
        // Parameters are lookup, name, type, a long and a handle array, returning CallSite.
        // Because type comes third, CallSiteCache.site reads it as args[2].
        final Class<?>[] types = {java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class, long.class, java.lang.invoke.MethodHandle[].class};
        return MethodType.methodType(CallSite.class, types);
    }
    private static MethodType createRemovalType() {
        final Class<?>[] types = {int.class};
        return MethodType.methodType(MarkerPacket.class, types);
    }
    /**
     * Slot 2. Like the other handle getters, it owns one fixed index; if two getters shared an
     * index, the first stored value would be returned for both.
     */
    private static MethodHandle decodeHandle() {
        CallSiteCache cell = CallSiteCache.cells.get(2);
        if (cell == null) try { cell = CallSiteCache.keep(2, MethodHandles.lookup().findStatic(MarkerPacket.class, "decode", decodeType()), null); } catch (ReflectiveOperationException error) { cell = CallSiteCache.keep(2, null, CallSiteCache.failure(error)); } catch (LinkageError error) { cell = CallSiteCache.keep(2, null, error); }
        return (MethodHandle) cell.get();
    }
    private static MethodType decodeType() {
        final Class<?>[] types = {FriendlyByteBuf.class};
        return MethodType.methodType(MarkerPacket.class, types);
    }
    private static MethodHandle createRemovalHandle() {
        CallSiteCache cell = CallSiteCache.cells.get(3);
        if (cell == null) try { cell = CallSiteCache.keep(3, MethodHandles.lookup().findStatic(MarkerPacket.class, "createRemoval", createRemovalType()), null); } catch (ReflectiveOperationException error) { cell = CallSiteCache.keep(3, null, CallSiteCache.failure(error)); } catch (LinkageError error) { cell = CallSiteCache.keep(3, null, error); }
        return (MethodHandle) cell.get();
    }
    private static MethodHandle encodeHandle() {
        CallSiteCache cell = CallSiteCache.cells.get(4);
        if (cell == null) try { cell = CallSiteCache.keep(4, MethodHandles.lookup().findStatic(MarkerPacket.class, "encode", encodeType()), null); } catch (ReflectiveOperationException error) { cell = CallSiteCache.keep(4, null, CallSiteCache.failure(error)); } catch (LinkageError error) { cell = CallSiteCache.keep(4, null, error); }
        return (MethodHandle) cell.get();
    }
    private static MethodType encodeType() {
        final Class<?>[] types = {MarkerPacket.class, FriendlyByteBuf.class};
        // Void.TYPE is the void return, matching encode's signature. A mismatch makes findStatic
        // throw NoSuchMethodException, which is cached in slot 4 as a NoSuchMethodError.
        return MethodType.methodType(Void.TYPE, types);
    }
    private static MethodHandle handleHandle() {
        CallSiteCache cell = CallSiteCache.cells.get(5);
        if (cell == null) try { cell = CallSiteCache.keep(5, MethodHandles.lookup().findStatic(MarkerPacket.class, "handle", handleType()), null); } catch (ReflectiveOperationException error) { cell = CallSiteCache.keep(5, null, CallSiteCache.failure(error)); } catch (LinkageError error) { cell = CallSiteCache.keep(5, null, error); }
        return (MethodHandle) cell.get();
    }
    private static MethodType handleType() {
        // The raw Supplier class matches handle's Supplier<NetworkEvent.Context> parameter, since
        // generics are erased at runtime.
        final Class<?>[] types = {MarkerPacket.class, Supplier.class};
        return MethodType.methodType(Void.TYPE, types);
    }
    /**
     * Slot 6. Works like linkCreateRemoval, but uses createType and the ten fields. Their types
     * and order must match createType exactly for invokeExact to accept them.
     */
    private static MarkerPacket linkCreate(int id, String label, double minRange, double maxRange, double altitude, ResourceLocation dimension, FlightPlan overlay, Vec3 position, float opacity, int lifetime) {
        CallSiteCache cell = CallSiteCache.cells.get(6);
        if (cell == null) try { cell = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "run", createType(), 2770459936337048319L, encodeHandle(), createHandle(), createRemovalHandle(), handleHandle()), null); } catch (LinkageError error) { cell = CallSiteCache.keep(6, null, error); }
        try { return (MarkerPacket) ((CallSite) cell.get()).getTarget().invokeExact(id, label, minRange, maxRange, altitude, dimension, overlay, position, opacity, lifetime); } catch (Throwable thrown) { throw pass(thrown); }
    }
    private static MethodType createType() {
        // Same order as create's parameter list, which createHandle looks up with this type.
        final Class<?>[] types = {int.class, String.class, double.class, double.class, double.class, ResourceLocation.class, FlightPlan.class, Vec3.class, float.class, int.class};
        return MethodType.methodType(MarkerPacket.class, types);
    }
    private static MethodHandle createHandle() {
        CallSiteCache cell = CallSiteCache.cells.get(7);
        if (cell == null) try { cell = CallSiteCache.keep(7, MethodHandles.lookup().findStatic(MarkerPacket.class, "create", createType()), null); } catch (ReflectiveOperationException error) { cell = CallSiteCache.keep(7, null, CallSiteCache.failure(error)); } catch (LinkageError error) { cell = CallSiteCache.keep(7, null, error); }
        return (MethodHandle) cell.get();
    }
    /**
     * Slot 8, bound under the name "apply" with handles to FlightPlan's read, empty and fromTag.
     * The call reads one plan from buf.
     */
    private static FlightPlan linkReadPlan(final FriendlyByteBuf buf) {
        CallSiteCache cell = CallSiteCache.cells.get(8);
        if (cell == null) try { cell = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "apply", readPlanType(), -3226454426175923700L, readHandle(), emptyHandle(), fromTagHandle()), null); } catch (LinkageError error) { cell = CallSiteCache.keep(8, null, error); }
        try { return (FlightPlan) ((CallSite) cell.get()).getTarget().invokeExact(buf); } catch (Throwable thrown) { throw pass(thrown); }
    }
    private static MethodType readPlanType() {
        final Class<?>[] types = {FriendlyByteBuf.class};
        return MethodType.methodType(FlightPlan.class, types);
    }
    private static MethodHandle readHandle() {
        CallSiteCache cell = CallSiteCache.cells.get(9);
        // Slot 9. If FlightPlan lacks a static read(FriendlyByteBuf) returning FlightPlan, the
        // NoSuchMethodError cached here is thrown while linkReadPlan evaluates its arguments.
        // linkReadPlan then catches it and caches it in slot 8 too.
        if (cell == null) try { cell = CallSiteCache.keep(9, MethodHandles.lookup().findStatic(FlightPlan.class, "read", readPlanType()), null); } catch (ReflectiveOperationException error) { cell = CallSiteCache.keep(9, null, CallSiteCache.failure(error)); } catch (LinkageError error) { cell = CallSiteCache.keep(9, null, error); }
        return (MethodHandle) cell.get();
    }
    private static MethodHandle emptyHandle() {
        CallSiteCache cell = CallSiteCache.cells.get(10);
        if (cell == null) try { cell = CallSiteCache.keep(10, MethodHandles.lookup().findStatic(FlightPlan.class, "empty", emptyType()), null); } catch (ReflectiveOperationException error) { cell = CallSiteCache.keep(10, null, CallSiteCache.failure(error)); } catch (LinkageError error) { cell = CallSiteCache.keep(10, null, error); }
        return (MethodHandle) cell.get();
    }
    private static MethodType emptyType() {
        // An empty parameter array gives a no-argument type.
        final Class<?>[] types = {};
        return MethodType.methodType(FlightPlan.class, types);
    }
    private static MethodHandle fromTagHandle() {
        CallSiteCache cell = CallSiteCache.cells.get(11);
        if (cell == null) try { cell = CallSiteCache.keep(11, MethodHandles.lookup().findStatic(FlightPlan.class, "fromTag", fromTagType()), null); } catch (ReflectiveOperationException error) { cell = CallSiteCache.keep(11, null, CallSiteCache.failure(error)); } catch (LinkageError error) { cell = CallSiteCache.keep(11, null, error); }
        return (MethodHandle) cell.get();
    }
    private static MethodType fromTagType() {
        final Class<?>[] types = {CompoundTag.class};
        return MethodType.methodType(FlightPlan.class, types);
    }
    /**
     * Slot 12, bound under the name "resolve" as a no-argument call returning TemperatureScale,
     * with the getOpacity and getInstance handles.
     */
    private static TemperatureScale linkScale() {
        CallSiteCache cell = CallSiteCache.cells.get(12);
        if (cell == null) try { cell = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", scaleType(), -4609000139888606571L, celsiusHandle(), instanceHandle()), null); } catch (LinkageError error) { cell = CallSiteCache.keep(12, null, error); }
        try { return (TemperatureScale) ((CallSite) cell.get()).getTarget().invokeExact(); } catch (Throwable thrown) { throw pass(thrown); }
    }
    private static MethodType scaleType() {
        final Class<?>[] types = {};
        return MethodType.methodType(TemperatureScale.class, types);
    }
    private static MethodHandle celsiusHandle() {
        CallSiteCache cell = CallSiteCache.cells.get(13);
        // Slot 13: static TemperatureScale.getOpacity taking a TemperatureScale.Sample and
        // returning float.
        if (cell == null) try { cell = CallSiteCache.keep(13, MethodHandles.lookup().findStatic(TemperatureScale.class, "getOpacity", celsiusType()), null); } catch (ReflectiveOperationException error) { cell = CallSiteCache.keep(13, null, CallSiteCache.failure(error)); } catch (LinkageError error) { cell = CallSiteCache.keep(13, null, error); }
        return (MethodHandle) cell.get();
    }
    private static MethodType celsiusType() {
        final Class<?>[] types = {TemperatureScale.Sample.class};
        return MethodType.methodType(Float.TYPE, types);
    }
    private static MethodHandle instanceHandle() {
        CallSiteCache cell = CallSiteCache.cells.get(14);
        // Slot 14 reuses scaleType because getInstance has the same no-argument,
        // TemperatureScale-returning shape.
        if (cell == null) try { cell = CallSiteCache.keep(14, MethodHandles.lookup().findStatic(TemperatureScale.class, "getInstance", scaleType()), null); } catch (ReflectiveOperationException error) { cell = CallSiteCache.keep(14, null, CallSiteCache.failure(error)); } catch (LinkageError error) { cell = CallSiteCache.keep(14, null, error); }
        return (MethodHandle) cell.get();
    }
    /**
     * Slot 15, the last of the sixteen. It is bound under the name "dispatch" with the same two
     * handles as linkScale, in the reverse order.
     */
    private static TemperatureScale linkDispatch() {
        CallSiteCache cell = CallSiteCache.cells.get(15);
        if (cell == null) try { cell = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", scaleType(), -8409333591772060160L, instanceHandle(), celsiusHandle()), null); } catch (LinkageError error) { cell = CallSiteCache.keep(15, null, error); }
        try { return (TemperatureScale) ((CallSite) cell.get()).getTarget().invokeExact(); } catch (Throwable thrown) { throw pass(thrown); }
    }

    // Holds each linked value or its linkage error; the first stored entry per cell wins.
    private static final class CallSiteCache {
        /**
         * Sixteen slots cover indices 0 to 15, and every one is in use, so a new linked value
         * needs a larger array.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(16);
        final Object value;
        final LinkageError linkageError;
        CallSiteCache(Object value, LinkageError error) { this.value = value; this.linkageError = error; }
        /**
         * compareAndSet fills only an empty slot. If another thread stored first, the new entry is
         * dropped and the winner is returned, so racing threads may both link but all see one
         * result.
         */
        static CallSiteCache keep(final int index, final Object value, final LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }
        Object get() {
            // The same stored error instance is rethrown on every call.
            if (linkageError != null) throw linkageError;
            return value;
        }
        /**
         * Checks that the bootstrap returned a CallSite whose target type equals the requested
         * type in args[2]. Errors pass through unchanged and any other throwable is wrapped in
         * BootstrapMethodError. Since BootstrapMethodError is a LinkageError, the link methods
         * catch and cache it.
         */
        static Object site(MethodHandle bootstrap, final Object... args) {
            try { Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new java.lang.ClassCastException();
                else if (!((CallSite) result).getTarget().type().equals(args[2]))
                    throw new java.lang.invoke.WrongMethodTypeException();
            return result;
            } catch (Error error) {            throw error;
            } catch (Throwable thrown) { throw new BootstrapMethodError(thrown); }
        }
        /**
         * Rejects a bootstrap with fewer than two parameters or a first parameter other than
         * Lookup. Otherwise it invokes the bootstrap and passes the result through an identity
         * handle of the class in args[2], which converts it to that type.
         */
        static Object constant(MethodHandle bootstrap, final Object... args) {
            try {                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class)
                    throw new java.lang.BootstrapMethodError();
                return MethodHandles.identity((java.lang.Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));            } catch (Error e) {            throw e;            } catch (Throwable t) { throw new java.lang.BootstrapMethodError(t); }
        }
        /**
         * Maps a reflective failure to the matching LinkageError. For example, a
         * NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is that
         * exception, and an unlisted kind becomes IncompatibleClassChangeError. If the cause is
         * already a LinkageError, it is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) return (LinkageError) error.getCause();
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) result = new IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException) result = new NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException) result = new java.lang.NoSuchFieldError(error.getMessage());
                        result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }
    }
    /**
     * Rethrows any throwable, checked or not, without wrapping. The RuntimeException return type
     * lets callers write throw pass(...) so the compiler sees the branch end.
     */
    private static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T { throw (T) thrown; }
}
