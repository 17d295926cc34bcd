/*
 * Carries a player's UUID and either a reset flag or a yaw and pitch pair, and applies it on the
 * receiving client. encode writes the UUID and the flag, adding the two floats only when reset is
 * false. decode reads in the same order, so the two methods must change together. handle queues
 * work that ignores packets about the local player, sends a reset to disableTracking, and applies
 * a pose to the matching world player only when checkAndTrack returns true, then passes it to
 * trackPose. These helpers dispatch through call sites that the InvokeDispatch bootstrap links
 * lazily from MobTracker method handles, cached in CallSiteLinker cells.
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
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.NetworkEvent;

public class PlayerPosePacket {

  private final UUID playerId;
  private final boolean reset;
  /**
   * Yaw and pitch are meaningful only when reset is false; the reset constructor sets them to 0
   * and they are not serialized then.
   */
  private final float yaw;
  private final float pitch;

  public PlayerPosePacket(UUID playerId, boolean reset) {
    this(playerId, reset, 0, 0);
  }

  public PlayerPosePacket(UUID playerId, boolean reset, float yaw, float pitch) {
    this.playerId = playerId;
    this.reset = reset;
    this.yaw = yaw;
    this.pitch = pitch;
  }

  public static void encode(PlayerPosePacket msg, FriendlyByteBuf buf) {
    // m_130077_ here and m_130259_ in decode must stay a matching UUID write/read pair at the
    // start of the buffer.
    buf.m_130077_(msg.playerId);
    buf.writeBoolean(msg.reset);
    // A reset packet is the UUID plus one boolean; a pose packet adds two 4-byte floats, 8 bytes
    // more.
    if (!msg.reset) {
      buf.writeFloat(msg.yaw);
      buf.writeFloat(msg.pitch);
    }
  }

  public static PlayerPosePacket decode(FriendlyByteBuf buf) {
    UUID id = buf.m_130259_();
    boolean reset = buf.readBoolean();
    // Zero defaults match what the reset constructor stores, so a decoded reset packet equals the
    // encoded one.
    float yaw = 0;
    float pitch = 0;
    if (!reset) {
      yaw = buf.readFloat();
      pitch = buf.readFloat();
    }
    return new PlayerPosePacket(id, reset, yaw, pitch);
  }

  public static void handle(PlayerPosePacket msg, Supplier<NetworkEvent.Context> ctx) {
    // The body is queued through enqueueWork rather than run directly inside handle.
    ctx.get().enqueueWork(() -> {
      var mc = Minecraft.m_91087_();
      // A packet carrying the local player's own UUID is dropped before any tracking or pose
      // change.
      if (mc.f_91074_ != null && mc.f_91074_.m_20148_().equals(msg.playerId))
        return;

      if (msg.reset) {
        disableTracking(msg.playerId);
      } else {
        // A false result drops the pose entirely, and trackPose is not reached.
        if (!checkAndTrack(msg.playerId))
          return;

        // With no world or no matching player the pose is not applied, but it still reaches
        // trackPose.
        if (mc.f_91073_ != null) {
          Player player = mc.f_91073_.m_46003_(msg.playerId);
          if (player != null) {
            // The same yaw goes to several rotation setters and fields, including the f_19859_ and
            // f_19860_ pair, and pitch likewise. Each of them starts from the received pose, with
            // no blend from older values.
            player.m_146922_(msg.yaw);
            player.m_146926_(msg.pitch);
            player.f_19859_ = msg.yaw;
            player.f_19860_ = msg.pitch;
            player.m_5616_(msg.yaw);
            player.f_20886_ = msg.yaw;
            player.m_5618_(msg.yaw);
            player.f_20884_ = msg.yaw;
            player.m_6541_(msg.yaw, 0);
            // m_6453_ keeps the coordinates read from m_20185_, m_20186_ and m_20189_ and passes
            // only the new yaw and pitch.
            player.m_6453_(player.m_20185_(), player.m_20186_(), player.m_20189_(), msg.yaw, msg.pitch, 0, false);
          }
        }
        trackPose(msg.playerId, msg.yaw, msg.pitch);
      }
    });
    // Marked handled at once, before the queued work has run.
    ctx.get().setPacketHandled(true);
  }

  /**
   * Cell 0 caches a call site named resolve of type (UUID)void. The bootstrap builds it from a
   * long key and handles to MobTracker.disable, isDisabled, isTracked and track, and each call
   * invokes its target with the UUID. A link failure is cached and rethrown on every later call.
   */
  private static void disableTracking(UUID p0) {
    CallSiteLinker linked = CallSiteLinker.cells.get(0);
    if (linked == null) {
      try {
        linked = CallSiteLinker.keep(0,
            CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", uuidVoidType(),
                -3900758092966104601L, disableHandle(), isDisabledHandle(), isTrackedHandle(), trackHandle()),
            null);
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(0, null, error);
      }
    }
    try {
      ((CallSite) linked.get()).getTarget().invokeExact(p0);
    } catch (Throwable thrown) {
      throw CallSiteLinker.pass(thrown);
    }
  }

  /**
   * Cell 1 caches the InvokeDispatch.v5suI bootstrap handle; reflective failures become
   * LinkageErrors through failure.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteLinker linked = CallSiteLinker.cells.get(1);
    if (linked == null) {
      try {
        linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class,
            "v5suI", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    return MethodType.methodType(CallSite.class, new Class<?>[] {
        MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class });
  }

  private static MethodType uuidVoidType() {
    return MethodType.methodType(void.class, new Class<?>[] {
        UUID.class });
  }

  /**
   * Cells 2 to 5, 7 and 9 each cache one MobTracker static method found by name and exact type; a
   * wrong return or parameter type fails as NoSuchMethodError.
   */
  private static MethodHandle disableHandle() {
    CallSiteLinker linked = CallSiteLinker.cells.get(2);
    if (linked == null) {
      try {
        linked = CallSiteLinker.keep(2, MethodHandles.lookup().findStatic(MobTracker.class,
            "disable", uuidVoidType()), null);
      } catch (ReflectiveOperationException error) {
        linked = CallSiteLinker.keep(2, null, CallSiteLinker.failure(error));
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(2, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodHandle isDisabledHandle() {
    CallSiteLinker linked = CallSiteLinker.cells.get(3);
    if (linked == null) {
      try {
        linked = CallSiteLinker.keep(3, MethodHandles.lookup().findStatic(MobTracker.class,
            "isDisabled", uuidBooleanType()), null);
      } catch (ReflectiveOperationException error) {
        linked = CallSiteLinker.keep(3, null, CallSiteLinker.failure(error));
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(3, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType uuidBooleanType() {
    return MethodType.methodType(boolean.class, new Class<?>[] {
        UUID.class });
  }

  private static MethodHandle isTrackedHandle() {
    CallSiteLinker linked = CallSiteLinker.cells.get(4);
    if (linked == null) {
      try {
        linked = CallSiteLinker.keep(4, MethodHandles.lookup().findStatic(MobTracker.class,
            "isTracked", uuidBooleanType()), null);
      } catch (ReflectiveOperationException error) {
        linked = CallSiteLinker.keep(4, null, CallSiteLinker.failure(error));
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(4, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodHandle trackHandle() {
    CallSiteLinker linked = CallSiteLinker.cells.get(5);
    if (linked == null) {
      try {
        linked = CallSiteLinker.keep(5, MethodHandles.lookup().findStatic(MobTracker.class,
            "track", trackType()), null);
      } catch (ReflectiveOperationException error) {
        linked = CallSiteLinker.keep(5, null, CallSiteLinker.failure(error));
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(5, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  /**
   * Shared by MobTracker.track and the trackPose call site, so that call site must be invoked with
   * exactly a UUID, two floats and a boolean result.
   */
  private static MethodType trackType() {
    return MethodType.methodType(boolean.class, new Class<?>[] {
        UUID.class, float.class, float.class });
  }

  /**
   * Cell 6, named perform, of type (UUID)boolean, built from handles to disable, isDisabled, track
   * and getPosition; handle applies the pose only when this returns true.
   */
  private static boolean checkAndTrack(UUID p0) {
    CallSiteLinker linked = CallSiteLinker.cells.get(6);
    if (linked == null) {
      try {
        linked = CallSiteLinker.keep(6,
            CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform", uuidBooleanType(),
                -1868732822416147918L, disableHandle(), isDisabledHandle(), trackHandle(), getPositionHandle()),
            null);
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(6, null, error);
      }
    }
    try {
      // The cast and the UUID argument make the call type (UUID)boolean, which must equal the type
      // site() verified.
      return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0);
    } catch (Throwable thrown) {
      throw CallSiteLinker.pass(thrown);
    }
  }

  private static MethodHandle getPositionHandle() {
    CallSiteLinker linked = CallSiteLinker.cells.get(7);
    if (linked == null) {
      try {
        linked = CallSiteLinker.keep(7, MethodHandles.lookup().findStatic(MobTracker.class,
            "getPosition", uuidFloatArrayType()), null);
      } catch (ReflectiveOperationException error) {
        linked = CallSiteLinker.keep(7, null, CallSiteLinker.failure(error));
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(7, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType uuidFloatArrayType() {
    return MethodType.methodType(float[].class, new Class<?>[] {
        UUID.class });
  }

  /**
   * Cell 8, named perform, of type (UUID, float, float)boolean, built from handles to takeMarked,
   * disable, getPosition and track; handle ignores its result.
   */
  private static boolean trackPose(UUID p0, float p1, float p2) {
    CallSiteLinker linked = CallSiteLinker.cells.get(8);
    if (linked == null) {
      try {
        linked = CallSiteLinker.keep(8,
            CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform", trackType(),
                5480028758149105177L, takeMarkedHandle(), disableHandle(), getPositionHandle(), trackHandle()),
            null);
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(8, null, error);
      }
    }
    try {
      // The UUID, two float arguments and the boolean cast must match trackType exactly, or
      // invokeExact throws WrongMethodTypeException.
      return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
    } catch (Throwable thrown) {
      throw CallSiteLinker.pass(thrown);
    }
  }

  private static MethodHandle takeMarkedHandle() {
    CallSiteLinker linked = CallSiteLinker.cells.get(9);
    if (linked == null) {
      try {
        linked = CallSiteLinker.keep(9, MethodHandles.lookup().findStatic(MobTracker.class,
            "takeMarked", uuidBooleanType()), null);
      } catch (ReflectiveOperationException error) {
        linked = CallSiteLinker.keep(9, null, CallSiteLinker.failure(error));
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(9, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  // Caches each lazily linked call site or method handle, or the error its linking raised.
  private static final class CallSiteLinker {
    /**
     * Ten slots, one per index 0 to 9 used above; any other index throws
     * IndexOutOfBoundsException.
     */
    static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(10);
    final Object value;
    final LinkageError error;

    CallSiteLinker(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinker keep(int cell, Object value, LinkageError error) {
      // Only an empty slot is filled, so under a race the first stored entry wins and every caller
      // returns it.
      cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
      return cells.get(cell);
    }

    Object get() {
      // A failed link fails every later read the same way.
      if (error != null)
        throw error;
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        // Requires a CallSite whose target type equals arguments[2], the expected MethodType;
        // non-Error throwables are wrapped in BootstrapMethodError.
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite))
          throw new ClassCastException();
        if (!((CallSite) made).getTarget().type().equals(arguments[2]))
          throw new WrongMethodTypeException();
        return made;
      } catch (Error ex) {
        throw ex;
      } catch (Throwable ex) {
        throw new BootstrapMethodError(ex);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError();
        return MethodHandles.identity((Class<?>) arguments[2])
            .invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error ex) {
        throw ex;
      } catch (Throwable ex) {
        throw new BootstrapMethodError(ex);
      }
    }

    /**
     * A LinkageError cause is returned as is; otherwise the reflective exception type picks
     * IllegalAccessError, NoSuchMethodError, NoSuchFieldError or IncompatibleClassChangeError,
     * with the cause chained.
     */
    static LinkageError failure(ReflectiveOperationException ex) {
      if (ex.getCause() instanceof LinkageError)
        return (LinkageError) ex.getCause();
      LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
      if (ex instanceof IllegalAccessException)
        error = new IllegalAccessError(ex.getMessage());
      if (ex instanceof NoSuchMethodException)
        error = new NoSuchMethodError(ex.getMessage());
      if (ex instanceof NoSuchFieldException)
        error = new NoSuchFieldError(ex.getMessage());
      error.initCause(ex.getCause() == null ? ex : ex.getCause());
      return error;
    }

    static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
      // The erased cast rethrows the original Throwable unwrapped, so callers need not declare
      // checked exceptions.
      throw (T) throwable;
    }
  }
}
