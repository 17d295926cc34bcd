package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;

/**
 * An ordered list of {@link FlightRates} waypoints together with a {@link FlightMode}.
 */
public final class FlightPlan {

    /** Maximum number of waypoints written to or read from a buffer or tag. */
    public static final int MAX_WAYPOINTS = 64;

    private final List<FlightRates> waypoints;
    private final FlightMode mode;

    public FlightPlan(List<FlightRates> waypoints, FlightMode mode) {
        this.waypoints = List.copyOf(waypoints);
        this.mode = mode == null ? FlightMode.LOITER : mode;
    }

    /** An empty plan in {@link FlightMode#LOITER} mode. */
    public static FlightPlan empty() {
        return new FlightPlan(Collections.emptyList(), FlightMode.LOITER);
    }

    public List<FlightRates> getWaypoints() {
        return waypoints;
    }

    public FlightRates getWaypoint(int index) {
        return waypoints.get(index);
    }

    public int size() {
        return waypoints.size();
    }

    public boolean isEmpty() {
        return waypoints.isEmpty();
    }

    public FlightMode getMode() {
        return mode;
    }

    /** Writes the plan (mode + waypoints) to a network buffer, clamping to {@link #MAX_WAYPOINTS}. */
    public void write(FriendlyByteBuf buf) {
        buf.writeByte(mode.ordinal());
        int count = Math.min(waypoints.size(), MAX_WAYPOINTS);
        buf.m_130130_(count);
        for (int i = 0; i < count; i++) {
            FlightRates wp = waypoints.get(i);
            buf.writeDouble(wp.rollRate);
            buf.writeDouble(wp.pitchRate);
            buf.writeDouble(wp.yawRate);
            buf.writeDouble(wp.throttleRate);
            buf.writeDouble(wp.expo);
        }
    }

    /** Reads a plan from a network buffer, clamping to {@link #MAX_WAYPOINTS}. */
    public static FlightPlan read(FriendlyByteBuf buf) {
        FlightMode mode = readMode(buf.readByte());
        int count = Math.min(buf.m_130242_(), MAX_WAYPOINTS);
        List<FlightRates> waypoints = new ArrayList<>(Math.max(0, count));
        for (int i = 0; i < count; i++) {
            waypoints.add(new FlightRates(buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble()));
        }
        return new FlightPlan(waypoints, mode);
    }

    /** Serialises the plan (mode + waypoints) to an NBT tag. */
    public CompoundTag toTag() {
        CompoundTag tag = new CompoundTag();
        tag.m_128344_(InvokeDispatch.decodeString("U+11uWK6huk=", -8370684561318878887L), (byte) mode.ordinal());
        ListTag list = new ListTag();
        for (FlightRates wp : waypoints) {
            CompoundTag entry = new CompoundTag();
            entry.m_128347_("X", wp.rollRate);
            entry.m_128347_("Y", wp.pitchRate);
            entry.m_128347_("Z", wp.yawRate);
            entry.m_128347_(InvokeDispatch.decodeString("dQGqTsAWfC38Y+G7", 1507308916914075136L), wp.throttleRate);
            entry.m_128347_(InvokeDispatch.decodeString("3oM3/ew=", -4844742806729567818L), wp.expo);
            list.add(entry);
        }
        tag.m_128365_(InvokeDispatch.decodeString("INMqx3BmcPj0", 7311730127874356767L), list);
        return tag;
    }

    /**
     * Restores a plan from a tag written by {@link #toTag()}, clamping to
     * {@link #MAX_WAYPOINTS}. Waypoints missing the last two entries fall back to defaults.
     */
    public static FlightPlan fromTag(CompoundTag tag) {
        FlightMode mode = readTagMode(tag.m_128445_(InvokeDispatch.decodeString("fxLKhMaklJo=", 4033448791017907447L)));
        ListTag list = tag.m_128437_(InvokeDispatch.decodeString("zMbMX5kPg5pa", -2540620220579997902L), 10); // 10 = CompoundTag
        List<FlightRates> waypoints = new ArrayList<>(list.size());
        for (int i = 0; i < list.size() && i < MAX_WAYPOINTS; i++) {
            CompoundTag entry = list.m_128728_(i);
            double throttle = entry.m_128441_(InvokeDispatch.decodeString("3teKQ/KfvNBl+rdn", 4133336210251609959L))
                    ? entry.m_128459_(InvokeDispatch.decodeString("BtLPj19afYGlqoF9", -1191296855303924801L))
                    : InvokeDispatch.decodeDouble(148631322225147977L, -283144260925632573L);
            double expo = entry.m_128441_(InvokeDispatch.decodeString("jZsTii4=", -7707157026601864060L))
                    ? entry.m_128459_(InvokeDispatch.decodeString("HK0ABXc=", -4037291517691627523L))
                    : DroneSpeed.CRUISE.multiplier;
            waypoints.add(new FlightRates(entry.m_128459_("X"), entry.m_128459_("Y"), entry.m_128459_("Z"), throttle, expo));
        }
        return new FlightPlan(waypoints, mode);
    }

    /** Resolves the mode through a lazily linked call site. */
    private static FlightMode readMode(int ordinal) {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(0,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "apply", modeByIntType(), -7171099581075856781L,
                        modeByIntHandle(), valueOfHandle(), valuesHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            return (FlightMode) ((CallSite) linked.get()).getTarget().invokeExact(ordinal);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class,
                MethodHandle[].class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType modeByIntType() {
        Class<?>[] parameters = {int.class};
        return MethodType.methodType(FlightMode.class, parameters);
    }

    private static MethodHandle modeByIntHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2, MethodHandles.lookup().findStatic(FlightMode.class, "fromIndex", modeByIntType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(2, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle valueOfHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(3, MethodHandles.lookup().findStatic(FlightMode.class, "valueOf", valueOfType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(3, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType valueOfType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(FlightMode.class, parameters);
    }

    private static MethodHandle valuesHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(4, MethodHandles.lookup().findStatic(FlightMode.class, "values", valuesType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(4, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(4, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType valuesType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(FlightMode[].class, parameters);
    }

    /** Resolves the stored mode through a second lazily linked call site. */
    private static FlightMode readTagMode(int ordinal) {
        CallSiteCell linked = CallSiteCell.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(5,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", modeByIntType(), 7786010344442936008L,
                        valuesHandle(), valueOfHandle(), modeByIntHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(5, null, error);
            }
        }
        try {
            return (FlightMode) ((CallSite) linked.get()).getTarget().invokeExact(ordinal);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /** Lazily linked, cached call sites and method handles (or the error from linking them). */
    private static final class CallSiteCell {

        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int cell,Object value, LinkageError error) {
            cells.compareAndSet(cell,null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            if(error!=null) {
                throw error;
            }else {
                return value;
            }
        }

        static Object site(MethodHandle bootstrap,Object ... parameters) {
            try {
                Object made = bootstrap.invokeWithArguments(parameters);
                if(!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }else {
                    if(!((CallSite)made).getTarget().type().equals(parameters[2])) {
                        throw new WrongMethodTypeException(); 
                    }else {
                        return made;
                    }
                }
            }catch(Error error) {
                throw error;
            }catch(Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap,Object ... parameters) {
            try {
                if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }else {
                    return MethodHandles.identity((Class<?>)parameters[2]).invoke(bootstrap.invokeWithArguments(parameters));
                }
            }catch(Error error) {
                throw error;
            }catch(Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if(thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause(); 
            }else {
                LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
                if(thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }
                if(thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }
                if(thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }
                error.initCause(thrown.getCause()==null ? thrown : thrown.getCause());
                return error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
