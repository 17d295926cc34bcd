package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet that applies a {@link FlightPlan} to a {@link LoiteringMunitionEntity} or to the drone installed on a
 * {@link RampEntity}.
 *
 * <p>On a ramp the bind flag also launches the drone with the sender at its controls; without it the
 * sender gets a status message instead. The bind flag is not used for a munition.
 *
 * <p>All changes run through {@code enqueueWork}.
 */
public class EntityConfigPacket {

    private static final double MAX_RANGE_SQUARED = 96 * 96;

    private final int        entityId;
    private final FlightPlan config;
    private final boolean    bind;

    public EntityConfigPacket(int entityId, FlightPlan config, boolean bind) {
        this.entityId = entityId;
        this.config   = config;
        this.bind     = bind;
    }

    // ---- Wire format -------------------------------------------------------

    public static void write(EntityConfigPacket pkt, FriendlyByteBuf buf) {
        buf.m_130130_(pkt.entityId);
        buf.writeBoolean(pkt.bind);
        pkt.config.write(buf);
    }

    public static EntityConfigPacket read(FriendlyByteBuf buf) {
        int         id   = buf.m_130242_();
        boolean     bind = buf.readBoolean();
        FlightPlan cfg  = resolveFlightPlan(buf);
        return new EntityConfigPacket(id, cfg, bind);
    }

    // ---- Handler -----------------------------------------------------------

    public static void handle(EntityConfigPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            Entity entity = player.m_284548_().m_6815_(pkt.entityId);
            if (entity == null) return;

            if (entity instanceof LoiteringMunitionEntity drone) {
                if (!drone.isPilot(player.m_20148_())) {
                    if (entity.m_20280_(player) > InvokeDispatch.decodeDouble(
                        2544751807651600129L,
                            8711995204973933663L
                    )) return;
                }
                if (!drone.getProfile().getSettings().allowsFlightPlan()) return;
                drone.setFlightPlan(pkt.config);
                player.m_5661_(Component.m_237110_(
                        InvokeDispatch.decodeString(
                                "hdUzSWEhtHXsCfv2FkdE6NZn9IIhmb35LmHX+wl04Q==",
                                3812830501406158576L
                        ), pkt.config.size()), true);

            } else if (entity instanceof RampEntity ivian) {
                if (entity.m_20280_(player) > InvokeDispatch.decodeDouble(
                    -5776903810647722352L,
                        8845549634879735586L
                )) return;
                ivian.setFlightPlan(pkt.config);

                if (pkt.bind) {
                    // Binding also gives the sender control
                    ivian.startControl(player);
                } else {
                    player.m_5661_(Component.m_237110_(
                            InvokeDispatch.decodeString(
                                    "ePaLHCt6jC8iyTS/OyJwume9dUvVmpCwnJsAcpbriQ==",
                                    5533648268806042873L
                            ), pkt.config.size()), true);
                }
            }
        });
        ctx.get().setPacketHandled(true);
    }

    private static FlightPlan resolveFlightPlan(FriendlyByteBuf buf) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", readType(),
                        5517392550432037045L, emptyHandle(), tagHandle(), readHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (FlightPlan) ((CallSite) linked.get()).getTarget().invokeExact(buf);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /** Caches call sites and method handles, or the error hit while linking them, per cell. */
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                IncompatibleClassChangeError error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                error.initCause(thrown.getCause() != null ? thrown.getCause() : thrown);
                return error;
            }
        }

        /** Rethrows any throwable unchanged, checked or not. */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), (LinkageError) null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, (Object) null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, (Object) null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, Long.TYPE, MethodHandle[].class);
    }

    private static MethodType readType() {
        return MethodType.methodType(FlightPlan.class, FriendlyByteBuf.class);
    }

    private static MethodHandle emptyHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, MethodHandles.lookup().findStatic(FlightPlan.class, "empty", emptyType()), (LinkageError) null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(2, (Object) null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, (Object) null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType emptyType() {
        return MethodType.methodType(FlightPlan.class);
    }

    private static MethodHandle tagHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, MethodHandles.lookup().findStatic(FlightPlan.class, "fromTag", tagType()), (LinkageError) null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(3, (Object) null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, (Object) null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType tagType() {
        return MethodType.methodType(FlightPlan.class, CompoundTag.class);
    }

    private static MethodHandle readHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, MethodHandles.lookup().findStatic(FlightPlan.class, "read", readType()), (LinkageError) null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(4, (Object) null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, (Object) null, error);
            }
        }

        return (MethodHandle) linked.get();
    }
}
