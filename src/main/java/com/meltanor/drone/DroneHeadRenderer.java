/*
 * During the AFTER_ENTITIES render stage, draws the entity held in mc.f_91074_ at its world
 * position relative to the camera. It only draws when all of these hold: f_91080_ is null, the
 * manual-control check returns false, the head slot holds an FpvHelmetItem, the helmet yields a
 * linked drone id, and that drone is not reported unavailable. The three checks that are not plain
 * calls go through CallSite objects built on first use, each from a bootstrap handle given a name,
 * a method type, a long key and four static method handles. Every handle, call site or linkage
 * failure is stored once in a shared 16-slot CallSiteCache array, so a stored failure is rethrown
 * on every later use instead of being retried.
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
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Renders the player's own body from the drone's camera angle during flight.
 * Uses the player's actual entity yaw so the model matches third-person.
 */
public class DroneHeadRenderer {
    /**
     * True only between the two assignments around the dispatcher call in onRenderLevel.
     */
    private static boolean rendering = false;

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires once per render stage, so without this filter the body would be drawn
        // several times per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;

        var mc = Minecraft.m_91087_();
        // Both fields are null until a world is loaded, and every step below dereferences them.
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        if (mc.f_91080_ != null) return;
        // The entity's UUID is passed through the manual-control call site, and a true result
        // skips drawing.
        if (isManualControlSite(mc.f_91074_.m_20148_())) return;

        // Only render if the player has the FPV helmet equipped
        var helmet = mc.f_91074_.m_6844_(EquipmentSlot.HEAD);
        // An instanceof test, so subclasses of FpvHelmetItem also pass.
        if (!(helmet.m_41720_() instanceof FpvHelmetItem)) return;

        // Only render if the player is linked to a drone
        var linkedIdOpt = getLinkedDroneSite(helmet);
        // An empty Optional means no linked drone, so nothing is drawn.
        if (linkedIdOpt.isEmpty()) return;

        // Hide body if the linked drone is unavailable.
        if (isUnavailableSite((UUID) linkedIdOpt.get())) return;

        // The Optional's content was cast to UUID for the availability check just above.
        var poseStack = event.getPoseStack();
        float partialTick = event.getPartialTick();
        var camera = event.getCamera();

        // Camera-relative translation (push matrix)
        Vec3 camPos = camera.m_90583_();
        // The world coordinates minus the camera position give an offset from the camera, e.g. an
        // x of 100.5 with the camera at 98.0 gives rx 2.5.
        double rx = mc.f_91074_.m_20185_() - camPos.f_82479_;
        double ry = mc.f_91074_.m_20186_() - camPos.f_82480_;
        double rz = mc.f_91074_.m_20189_() - camPos.f_82481_;

        // This push is paired with the pop at the end, so the translation does not leak into later
        // rendering in this stage.
        poseStack.m_85836_();
        poseStack.m_85837_(rx, ry, rz);

        // Render the player entity with their actual rotation — no override.
        var dispatcher = mc.m_91290_();
        // Vertices drawn into this buffer are finished with m_109911_ after the draw and before
        // the matrix is popped.
        var buffer = mc.m_91269_().m_110104_();
        // The light value is computed for the same entity and partial tick that the draw uses.
        int light = mc.m_91290_()
            .m_114394_(mc.f_91074_, partialTick);

        rendering = true;
        // The position is 0,0,0 because the pose stack already carries the camera-relative offset.
        dispatcher.m_114384_(mc.f_91074_, 0, 0, 0, mc.f_91074_.m_146908_(), partialTick,
            poseStack, buffer, light);
        rendering = false;

        buffer.m_109911_();
        poseStack.m_85849_();
    }

    /**
     * On the first call, builds slot 0 by passing the name "perform", the type (UUID)boolean, a
     * key and four MeltaNorMod handles to the bootstrap. Later calls reuse the stored call site. A
     * LinkageError raised while building is stored in place of the call site.
     */
    private static boolean isManualControlSite(UUID playerId) {
        CallSiteCache entry = CallSiteCache.cells.get(0);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(0,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "perform", uuidPredicateType(),
                                -2324794720335657954L, manualControlUuidHandle(), manualControlAcceptHandle(),
                                manualControlTestHandle(), manualControlLevelHandle()), null);
            } catch (LinkageError error) {
                // Stores the error so that entry.get() rethrows this same error on every later
                // call.
                entry = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // The boolean cast fixes the call shape at (UUID)boolean, which invokeExact requires
            // to match the target type exactly. site() checked that type when the call site was
            // built.
            return (boolean) ((CallSite) entry.get()).getTarget().invokeExact(playerId);
        } catch (Throwable error) {
            // Rethrows any Throwable, checked or not, unchanged and unwrapped.
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Looks up InvokeDispatch.v5suI with the booter() type and caches it in slot 1. Reflective
     * failures are turned into LinkageErrors by failure(), so every slot holds either a value or a
     * LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache entry = CallSiteCache.cells.get(1);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", booter()), null);
            } catch (ReflectiveOperationException error) {
                entry = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) entry.get();
    }

    /**
     * The parameter order is Lookup, String, MethodType, long and MethodHandle[], the same order
     * as the arguments each site() call passes after the bootstrap.
     */
    private static MethodType booter() {
        Class<?>[] classes = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class };
        return MethodType.methodType(CallSite.class, classes);
    }

    /**
     * (UUID)boolean serves as the call-site type for both predicate sites and as the lookup type
     * for isManualControl and isUnavailable.
     */
    private static MethodType uuidPredicateType() {
        Class<?>[] classes = new Class<?>[] { UUID.class };
        return MethodType.methodType(boolean.class, classes);
    }

    /**
     * Slot 2 holds MeltaNorMod.pilotOf with type (UUID)UUID. It is built only when the slot-0 call
     * site is first built.
     */
    private static MethodHandle manualControlUuidHandle() {
        CallSiteCache entry = CallSiteCache.cells.get(2);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(2, MethodHandles.lookup().findStatic(MeltaNorMod.class, "pilotOf", uuidMapperType()), null);
            } catch (ReflectiveOperationException error) {
                entry = CallSiteCache.keep(2, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(2, null, error);
            }
        }
        return (MethodHandle) entry.get();
    }

    private static MethodType uuidMapperType() {
        Class<?>[] classes = new Class<?>[] { UUID.class };
        return MethodType.methodType(UUID.class, classes);
    }

    /**
     * Slot 3 holds MeltaNorMod.unbindPilotBody with type (UUID)void.
     */
    private static MethodHandle manualControlAcceptHandle() {
        CallSiteCache entry = CallSiteCache.cells.get(3);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(3, MethodHandles.lookup().findStatic(MeltaNorMod.class, "unbindPilotBody", uuidConsumerType()), null);
            } catch (ReflectiveOperationException error) {
                entry = CallSiteCache.keep(3, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(3, null, error);
            }
        }
        return (MethodHandle) entry.get();
    }

    private static MethodType uuidConsumerType() {
        Class<?>[] classes = new Class<?>[] { UUID.class };
        return MethodType.methodType(void.class, classes);
    }

    /**
     * Slot 4 holds MeltaNorMod.isManualControl with type (UUID)boolean.
     */
    private static MethodHandle manualControlTestHandle() {
        CallSiteCache entry = CallSiteCache.cells.get(4);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(4, MethodHandles.lookup().findStatic(MeltaNorMod.class, "isManualControl", uuidPredicateType()), null);
            } catch (ReflectiveOperationException error) {
                entry = CallSiteCache.keep(4, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(4, null, error);
            }
        }
        return (MethodHandle) entry.get();
    }

    /**
     * Slot 5 holds MeltaNorMod.releaseChunk with type (UUID, ServerLevel)void.
     */
    private static MethodHandle manualControlLevelHandle() {
        CallSiteCache entry = CallSiteCache.cells.get(5);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(5, MethodHandles.lookup().findStatic(MeltaNorMod.class, "releaseChunk", uuidLevelConsumerType()), null);
            } catch (ReflectiveOperationException error) {
                entry = CallSiteCache.keep(5, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(5, null, error);
            }
        }
        return (MethodHandle) entry.get();
    }

    private static MethodType uuidLevelConsumerType() {
        Class<?>[] classes = new Class<?>[] { UUID.class, ServerLevel.class };
        return MethodType.methodType(void.class, classes);
    }

    /**
     * Each instance holds either a value or the LinkageError that replaced it, and get() picks
     * between them.
     */
    private static final class CallSiteCache {
        /**
         * This file uses indices 0 to 15, one fixed index per handle or call site, so the length
         * of 16 covers every index used here.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only fills an empty slot. When two threads build the same slot at once,
         * the first stored entry wins, and both callers get it back from cells.get(i) rather than
         * their own object.
         */
        static CallSiteCache keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new CallSiteCache(value, error));
            return cells.get(i);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * args[2] is the requested MethodType, e.g. (UUID)boolean for isManualControlSite. A
         * result that is not a CallSite, or whose target type differs, is rejected. Errors
         * propagate as they are, and any other Throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap of at least two parameters whose first is Lookup. Its result is
         * passed through an identity handle of the type in args[2], which converts it to that type
         * or throws.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise a matching error is built: for
         * example, a NoSuchMethodException becomes a NoSuchMethodError with the same message.
         * Other reflective exceptions fall back to IncompatibleClassChangeError. The new error's
         * cause is the original cause, or the exception itself when it has none.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError mapped = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) mapped = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException) mapped = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException) mapped = new NoSuchFieldError(exception.getMessage());
            mapped.initCause(exception.getCause() == null ? exception : exception.getCause());
            return mapped;
        }

        /**
         * T is inferred as RuntimeException at call sites, so the cast is unchecked and the
         * throwable leaves unchanged. The RuntimeException return type lets callers write throw
         * pass(...). The method never returns normally.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }

    /**
     * Same pattern as isManualControlSite, for slot 6, with the name "invoke", the type
     * (ItemStack)Optional and four FpvHelmetItem handles. The raw Optional it returns is unwrapped
     * by the caller with a cast to UUID.
     */
    private static Optional getLinkedDroneSite(ItemStack stack) {
        CallSiteCache entry = CallSiteCache.cells.get(6);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(6,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", stackReaderType(),
                                1027007118402401185L, helmetSlotWriteHandle(), helmetSlotReadHandle(),
                                helmetReadHandle(), helmetWriteHandle()), null);
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (Optional)((CallSite) entry.get()).getTarget().invokeExact(stack);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * (ItemStack)Optional is both this call site's type and the lookup type for getLinkedDrone.
     */
    private static MethodType stackReaderType() {
        Class<?>[] classes = new Class<?>[] { ItemStack.class };
        return MethodType.methodType(Optional.class, classes);
    }

    /**
     * Slot 7 holds FpvHelmetItem.linkChannel with type (ItemStack, int, UUID)void.
     */
    private static MethodHandle helmetSlotWriteHandle() {
        CallSiteCache entry = CallSiteCache.cells.get(7);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(7, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "linkChannel", stackSlotWriterType()), null);
            } catch (ReflectiveOperationException error) {
                entry = CallSiteCache.keep(7, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(7, null, error);
            }
        }
        return (MethodHandle) entry.get();
    }

    private static MethodType stackSlotWriterType() {
        Class<?>[] classes = new Class<?>[] { ItemStack.class, int.class, UUID.class };
        return MethodType.methodType(void.class, classes);
    }

    /**
     * Slot 8 holds FpvHelmetItem.getChannelDrone with type (ItemStack, int)Optional.
     */
    private static MethodHandle helmetSlotReadHandle() {
        CallSiteCache entry = CallSiteCache.cells.get(8);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(8, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "getChannelDrone", stackSlotReaderType()), null);
            } catch (ReflectiveOperationException error) {
                entry = CallSiteCache.keep(8, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(8, null, error);
            }
        }
        return (MethodHandle) entry.get();
    }

    private static MethodType stackSlotReaderType() {
        Class<?>[] classes = new Class<?>[] { ItemStack.class, int.class };
        return MethodType.methodType(Optional.class, classes);
    }

    /**
     * Slot 9 holds FpvHelmetItem.getLinkedDrone with type (ItemStack)Optional.
     */
    private static MethodHandle helmetReadHandle() {
        CallSiteCache entry = CallSiteCache.cells.get(9);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(9, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "getLinkedDrone", stackReaderType()), null);
            } catch (ReflectiveOperationException error) {
                entry = CallSiteCache.keep(9, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(9, null, error);
            }
        }
        return (MethodHandle) entry.get();
    }

    /**
     * Slot 10 holds FpvHelmetItem.setLinkedDrone with type (ItemStack, UUID)void.
     */
    private static MethodHandle helmetWriteHandle() {
        CallSiteCache entry = CallSiteCache.cells.get(10);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(10, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "setLinkedDrone", stackWriterType()), null);
            } catch (ReflectiveOperationException error) {
                entry = CallSiteCache.keep(10, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(10, null, error);
            }
        }
        return (MethodHandle) entry.get();
    }

    private static MethodType stackWriterType() {
        Class<?>[] classes = new Class<?>[] { ItemStack.class, UUID.class };
        return MethodType.methodType(void.class, classes);
    }

    /**
     * Same pattern for slot 11, with the name "invoke", the type (UUID)boolean and four
     * DroneLinkRegistry handles. A true result hides the body.
     */
    private static boolean isUnavailableSite(UUID droneId) {
        CallSiteCache entry = CallSiteCache.cells.get(11);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(11,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", uuidPredicateType(),
                                -2295830355583624240L, signalTestHandle(), signalMessageHandle(),
                                signalUpdateHandle(), signalClearHandle()), null);
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (boolean)((CallSite) entry.get()).getTarget().invokeExact(droneId);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Slot 12 holds DroneLinkRegistry.isUnavailable with type (UUID)boolean.
     */
    private static MethodHandle signalTestHandle() {
        CallSiteCache entry = CallSiteCache.cells.get(12);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(12, MethodHandles.lookup().findStatic(DroneLinkRegistry.class, "isUnavailable", uuidPredicateType()), null);
            } catch (ReflectiveOperationException error) {
                entry = CallSiteCache.keep(12, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(12, null, error);
            }
        }
        return (MethodHandle) entry.get();
    }

    /**
     * Slot 13 holds DroneLinkRegistry.getStatusMessage, which takes a LinkStatus rather than a
     * UUID and returns a Component.
     */
    private static MethodHandle signalMessageHandle() {
        CallSiteCache entry = CallSiteCache.cells.get(13);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(13, MethodHandles.lookup().findStatic(DroneLinkRegistry.class, "getStatusMessage", statusMessageType()), null);
            } catch (ReflectiveOperationException error) {
                entry = CallSiteCache.keep(13, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(13, null, error);
            }
        }
        return (MethodHandle) entry.get();
    }

    private static MethodType statusMessageType() {
        Class<?>[] classes = new Class<?>[] { DroneLinkRegistry.LinkStatus.class };
        return MethodType.methodType(Component.class, classes);
    }

    /**
     * Slot 14 holds DroneLinkRegistry.markDestroyed with type (UUID)void.
     */
    private static MethodHandle signalUpdateHandle() {
        CallSiteCache entry = CallSiteCache.cells.get(14);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(14, MethodHandles.lookup().findStatic(DroneLinkRegistry.class, "markDestroyed", uuidConsumerType()), null);
            } catch (ReflectiveOperationException error) {
                entry = CallSiteCache.keep(14, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(14, null, error);
            }
        }
        return (MethodHandle) entry.get();
    }

    /**
     * Slot 15 holds DroneLinkRegistry.markSignalLost with type (UUID)void.
     */
    private static MethodHandle signalClearHandle() {
        CallSiteCache entry = CallSiteCache.cells.get(15);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(15, MethodHandles.lookup().findStatic(DroneLinkRegistry.class, "markSignalLost", uuidConsumerType()),
                        null);
            } catch (ReflectiveOperationException error) {
                entry = CallSiteCache.keep(15, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(15, null, error);
            }
        }
        return (MethodHandle) entry.get();
    }
}
