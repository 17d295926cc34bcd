package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Camera-angle hook at LOWEST priority that zeroes two static fields of an optional mod's class
 * while the local player is protected.
 *
 * The mod is optional: its class and fields are resolved by reflection and every access is
 * null-guarded, so without it this is a no-op.
 *
 * Zero compile-time reference to that mod's classes.
 */
public final class ScreenShakeSuppressor {

    private static final Logger logger = LoggerFactory.getLogger(ScreenShakeSuppressor.class);
    private static final String modId = "superbwarfare";
    private static final String handlerClassName = "com.atsuishio.superbwarfare.event.ClientEventHandler";

    // null = not yet tried, true = ready, false = unavailable
    private static Boolean reflectionReady = null;
    private static Field floatShakeField;
    private static Field doubleShakeField;

    private ScreenShakeSuppressor() {}

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onComputeCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        if (!invokeReflectionCheck()) return;
        if (!invokeProtectedCheck()) return;

        try {
            if (floatShakeField != null) floatShakeField.setFloat(null, 0.0f);
            if (doubleShakeField != null) doubleShakeField.setDouble(null, 0.0);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // Fail quietly and stop trying.
            reflectionReady = false;
            floatShakeField = null;
            doubleShakeField = null;
        }
    }

    /**
     * Resolves the two static fields once (only if the optional mod is loaded).
     */
    private static boolean initReflection() {
        if (reflectionReady != null) return reflectionReady;
        if (!ModList.get().isLoaded(InvokeDispatch.decode("5cSHwGZyYCDpG7NSPw==", 4682841608663298029L))) {
            reflectionReady = false;
            return false;
        }

        try {
            Class<?> handlerClass = Class.forName(InvokeDispatch.decode("q4OJqnRMJAwLw/JX1l2eOxEroWD0U/7IdAmblTF+QSUQrg/tLIgBr+B8IPStXmc+ixn5vw==", -1013966594014077435L));
            floatShakeField = handlerClass.getField(InvokeDispatch.decode("DisJ0tAbkbZOng==", -6030996044551770032L));
            floatShakeField.setAccessible(true);
            try {
                doubleShakeField = handlerClass.getField(InvokeDispatch.decode("6i8sgEhTvmQt", 7404789908634408948L));
                doubleShakeField.setAccessible(true);
            } catch (NoSuchFieldException ignored) {
                // The second field is optional.
                doubleShakeField = null;
            }
            reflectionReady = true;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // Class or field missing -> no-op.
            reflectionReady = false;
        }
        return reflectionReady;
    }

    private static boolean isProtectedPlayer() {
        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        if (player == null || mc.f_91073_ == null) return false;

        if (invokeActionTargetsCheck()) return true;

        UUID uuid = player.m_20148_();
        if (invokeDroneStateLookup(uuid) != null && invokeLinkedControllerLookup(uuid).isPresent()) {
            return true;
        }

        // Head slot.
        ItemStack head = player.m_6844_(EquipmentSlot.HEAD);
        if (head.m_41720_() instanceof FpvHelmetItem) {
            Optional<UUID> linked = invokeLinkedDroneLookup(head);
            return linked.isPresent() && !invokeDroneStatusCheck(linked.get());
        }
        return false;
    }

    private static boolean invokeReflectionCheck() {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", noArgsBooleanType(), -405214840859034961L, onCameraAnglesHandle(), initReflectionHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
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
        Class<?>[] args = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class};
        return MethodType.methodType(CallSite.class, args);
    }

    private static MethodType noArgsBooleanType() {
        Class<?>[] args = new Class<?>[] {};
        return MethodType.methodType(boolean.class, args);
    }

    private static MethodHandle onCameraAnglesHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2, MethodHandles.lookup().findStatic(ScreenShakeSuppressor.class, "onComputeCameraAngles", onCameraAnglesType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(2, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType onCameraAnglesType() {
        Class<?>[] args = new Class<?>[] {ViewportEvent.ComputeCameraAngles.class};
        return MethodType.methodType(void.class, args);
    }

    private static MethodHandle initReflectionHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(3, MethodHandles.lookup().findStatic(ScreenShakeSuppressor.class, "initReflection", noArgsBooleanType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(3, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static boolean invokeProtectedCheck() {
        CallSiteCell linked = CallSiteCell.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", noArgsBooleanType(), 3554298076858558179L, isProtectedPlayerHandle(), onCameraAnglesHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(4, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static MethodHandle isProtectedPlayerHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(5, MethodHandles.lookup().findStatic(ScreenShakeSuppressor.class, "isProtectedPlayer", noArgsBooleanType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(5, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(5, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static boolean invokeActionTargetsCheck() {
        CallSiteCell linked = CallSiteCell.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "apply", noArgsBooleanType(), 8907619050433356657L, viewVectorHandle(), countHandle(), isActiveHandle(), anglesHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(6, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static MethodHandle viewVectorHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(7, MethodHandles.lookup().findStatic(ActionTargets.class, "lookDirection", floatToVec3Type()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(7, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(7, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType floatToVec3Type() {
        Class<?>[] args = new Class<?>[] {float.class};
        return MethodType.methodType(Vec3.class, args);
    }

    private static MethodHandle countHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(8, MethodHandles.lookup().findStatic(ActionTargets.class, "getDroneId", noArgsIntType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(8, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(8, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType noArgsIntType() {
        Class<?>[] args = new Class<?>[] {};
        return MethodType.methodType(int.class, args);
    }

    private static MethodHandle isActiveHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(9, MethodHandles.lookup().findStatic(ActionTargets.class, "isActive", noArgsBooleanType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(9, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(9, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle anglesHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(10, MethodHandles.lookup().findStatic(ActionTargets.class, "getZoomLevels", noArgsFloatArrayType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(10, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(10, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType noArgsFloatArrayType() {
        Class<?>[] args = new Class<?>[] {};
        return MethodType.methodType(float[].class, args);
    }

    private static PhysicsBody invokeDroneStateLookup(UUID uuid) {
        CallSiteCell linked = CallSiteCell.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "run", uuidToDroneType(), -2092908895313849678L, isBoundHandle(), getDroneStateHandle(), getLinkedTargetHandle(), setManualControlHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(11, null, error);
            }
        }
        try {
            return (PhysicsBody) ((CallSite) linked.get()).getTarget().invokeExact(uuid);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static MethodType uuidToDroneType() {
        Class<?>[] args = new Class<?>[] {UUID.class};
        return MethodType.methodType(PhysicsBody.class, args);
    }

    private static MethodHandle isBoundHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(12, MethodHandles.lookup().findStatic(MeltaNorMod.class, "isBound", uuidToBooleanType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(12, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(12, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType uuidToBooleanType() {
        Class<?>[] args = new Class<?>[] {UUID.class};
        return MethodType.methodType(boolean.class, args);
    }

    private static MethodHandle getDroneStateHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(13, MethodHandles.lookup().findStatic(MeltaNorMod.class, "getDroneState", uuidToDroneType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(13, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(13, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle getLinkedTargetHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(14, MethodHandles.lookup().findStatic(MeltaNorMod.class, "linkedDrone", uuidToUuidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(14, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(14, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType uuidToUuidType() {
        Class<?>[] args = new Class<?>[] {UUID.class};
        return MethodType.methodType(UUID.class, args);
    }

    private static MethodHandle setManualControlHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(15, MethodHandles.lookup().findStatic(MeltaNorMod.class, "setManualControl", uuidBooleanToVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(15, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(15, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType uuidBooleanToVoidType() {
        Class<?>[] args = new Class<?>[] {UUID.class, boolean.class};
        return MethodType.methodType(void.class, args);
    }

    private static Optional invokeLinkedControllerLookup(UUID uuid) {
        CallSiteCell linked = CallSiteCell.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(16, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "apply", uuidToOptionalType(), 5928381072920076154L, removePendingRemovalHandle(), findLinkedControllerHandle(), recordChunkPositionHandle(), isManualControlHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(16, null, error);
            }
        }
        try {
            return (Optional) ((CallSite) linked.get()).getTarget().invokeExact(uuid);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static MethodType uuidToOptionalType() {
        Class<?>[] args = new Class<?>[] {UUID.class};
        return MethodType.methodType(Optional.class, args);
    }

    private static MethodHandle removePendingRemovalHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(17, MethodHandles.lookup().findStatic(MeltaNorMod.class, "removePendingRemoval", uuidToBooleanType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(17, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(17, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle findLinkedControllerHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(18, MethodHandles.lookup().findStatic(MeltaNorMod.class, "getControlledDrone", uuidToOptionalType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(18, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(18, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle recordChunkPositionHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(19, MethodHandles.lookup().findStatic(MeltaNorMod.class, "rememberChunk", uuidDoubleDoubleToVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(19, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(19, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType uuidDoubleDoubleToVoidType() {
        Class<?>[] args = new Class<?>[] {UUID.class, double.class, double.class};
        return MethodType.methodType(void.class, args);
    }

    private static MethodHandle isManualControlHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(20, MethodHandles.lookup().findStatic(MeltaNorMod.class, "isManualControl", uuidToBooleanType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(20, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(20, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static Optional invokeLinkedDroneLookup(ItemStack head) {
        CallSiteCell linked = CallSiteCell.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(21, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "run", itemStackToOptionalType(), -6340675195176171L, getLinkedDronesHandle(), getLinkedDroneHandle(), clearLinkedChannelsHandle(), setLegacyChannelHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(21, null, error);
            }
        }
        try {
            return (Optional) ((CallSite) linked.get()).getTarget().invokeExact(head);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static MethodType itemStackToOptionalType() {
        Class<?>[] args = new Class<?>[] {ItemStack.class};
        return MethodType.methodType(Optional.class, args);
    }

    private static MethodHandle getLinkedDronesHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(22, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "getLinkedDrones", itemStackToMapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(22, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(22, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType itemStackToMapType() {
        Class<?>[] args = new Class<?>[] {ItemStack.class};
        return MethodType.methodType(Map.class, args);
    }

    private static MethodHandle getLinkedDroneHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(23, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "getLinkedDrone", itemStackToOptionalType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(23, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(23, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle clearLinkedChannelsHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(24, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "clearChannels", itemStackToVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(24, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(24, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType itemStackToVoidType() {
        Class<?>[] args = new Class<?>[] {ItemStack.class};
        return MethodType.methodType(void.class, args);
    }

    private static MethodHandle setLegacyChannelHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(25, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "dOfFwvo", itemStackIntToVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(25, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(25, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType itemStackIntToVoidType() {
        Class<?>[] args = new Class<?>[] {ItemStack.class, int.class};
        return MethodType.methodType(void.class, args);
    }

    private static boolean invokeDroneStatusCheck(UUID uuid) {
        CallSiteCell linked = CallSiteCell.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(26, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", uuidToBooleanType(), -6831730914964174636L, resolveStatusHandle(), markDestroyedHandle(), isUnavailableHandle(), isDestroyedHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(26, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(uuid);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static MethodHandle resolveStatusHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(27, MethodHandles.lookup().findStatic(DroneLinkRegistry.class, "resolveStatus", playerToLinkStatusType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(27, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(27, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType playerToLinkStatusType() {
        Class<?>[] args = new Class<?>[] {Player.class};
        return MethodType.methodType(DroneLinkRegistry.LinkStatus.class, args);
    }

    private static MethodHandle markDestroyedHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(28, MethodHandles.lookup().findStatic(DroneLinkRegistry.class, "markDestroyed", uuidToVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(28, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(28, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType uuidToVoidType() {
        Class<?>[] args = new Class<?>[] {UUID.class};
        return MethodType.methodType(void.class, args);
    }

    private static MethodHandle isUnavailableHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(29, MethodHandles.lookup().findStatic(DroneLinkRegistry.class, "isUnavailable", uuidToBooleanType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(29, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(29, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle isDestroyedHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(30, MethodHandles.lookup().findStatic(DroneLinkRegistry.class, "isDestroyed", uuidToBooleanType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(30, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(30, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(31);

        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int site, Object value, LinkageError error) {
            cells.compareAndSet(site, null, new CallSiteCell(value, error));
            return cells.get(site);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }

            LinkageError out = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                out = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                out = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                out = new NoSuchFieldError(error.getMessage());
            }
            out.initCause(error.getCause() == null ? error : error.getCause());
            return out;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
