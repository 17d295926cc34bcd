package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import net.minecraft.client.KeyMapping;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class DroneLinkRegistry {

    public enum LinkStatus {
        READY,
        NO_GOGGLES,
        GOGGLES_NOT_LINKED,
        DRONE_OUT_OF_RANGE,
        DRONE_NOT_FOUND,
        DRONE_DESTROYED,
        SIGNAL_LOST,
        NO_BATTERY
    }

    private static final Set<UUID> lostSignal = Collections.synchronizedSet(new HashSet<>());
    private static final Set<UUID> destroyed  = Collections.synchronizedSet(new HashSet<>());
    private static final Set<UUID> armed      = Collections.synchronizedSet(new HashSet<>());

    private static final double MAX_RANGE = 500.0;

    public static void markDestroyed(UUID uuid)  { destroyed.add(uuid); armed.remove(uuid); }
    public static void markSignalLost(UUID uuid) { lostSignal.add(uuid); }
    public static void clearSignalLost(UUID uuid) { lostSignal.remove(uuid); }
    public static void markArmed(UUID uuid)      { armed.add(uuid); }
    public static boolean isArmed(UUID uuid)     { return armed.contains(uuid); }

    public static void clearAll() {
        destroyed.clear();
        lostSignal.clear();
        armed.clear();
    }

    public static void forget(UUID uuid) {
        destroyed.remove(uuid);
        lostSignal.remove(uuid);
        armed.remove(uuid);
    }

    public static boolean isDestroyed(UUID uuid) {
        return destroyed.contains(uuid);
    }

    /** Whether the drone is in the registry: destroyed or out of signal (the goggles show the frozen last frame). */
    public static boolean isRegistered(UUID uuid) { return isUnavailable(uuid); }

    public static boolean isUnavailable(UUID uuid) {
        return destroyed.contains(uuid) || lostSignal.contains(uuid);
    }

    public static LinkStatus resolveStatus(Player player) {
        ItemStack helmet = player.m_6844_(EquipmentSlot.HEAD);

        if (!(helmet.m_41720_() instanceof FpvHelmetItem)) {
            return LinkStatus.NO_GOGGLES;
        }

        Optional<UUID> linkedUuid = (Optional<UUID>) findLinkedUuid(helmet);
        if (linkedUuid.isEmpty()) {
            return LinkStatus.GOGGLES_NOT_LINKED;
        }

        UUID uuid = linkedUuid.get();

        if (destroyed.contains(uuid)) {
            return LinkStatus.DRONE_DESTROYED;
        }

        if (lostSignal.contains(uuid)) {
            return LinkStatus.SIGNAL_LOST;
        }

        @SuppressWarnings("unchecked")
        Optional<DroneEntity> drone = locateDrone(player, uuid);
        if (drone.isEmpty()) {
            return LinkStatus.DRONE_NOT_FOUND;
        }

        if (player.m_20270_(drone.get()) > InvokeDispatch.decodeDouble(7113958045240050608L, -4908417863365669021L)) {
            return LinkStatus.DRONE_OUT_OF_RANGE;
        }

        if (!drone.get().isFlying()) {
            return LinkStatus.NO_BATTERY;
        }

        return LinkStatus.READY;
    }

    public static Component getStatusMessage(LinkStatus status) {
        return switch (status) {
            case READY             -> readyMessage();
            case NO_GOGGLES        -> Component.m_237115_(InvokeDispatch.decodeString("Zw3fJVqzd9r8fz9zyFDCPHLBzMsIJCrNLcGqmQ==", 7118377525444372136L));
            case GOGGLES_NOT_LINKED -> Component.m_237115_(InvokeDispatch.decodeString("DuSHKqAj94Y6NY1uV9wW8Y3abvpylr2uo82Inw==", -6852546919132528683L));
            case DRONE_OUT_OF_RANGE -> Component.m_237115_(InvokeDispatch.decodeString("2TKclkZKp1AsmR3aqPp+RoD1/XF5bUDraHQirw==", 3551322007143825801L));
            case DRONE_NOT_FOUND   -> Component.m_237115_(InvokeDispatch.decodeString("7aJYqvpEH0GjInMCB4Lp8lTXlxCQ+WTPdOXi33D0UQ==", -1562789098101411965L));
            case DRONE_DESTROYED   -> Component.m_237119_();
            case SIGNAL_LOST       -> Component.m_237119_();
            case NO_BATTERY        -> Component.m_237115_(InvokeDispatch.decodeString("vExZ7DVatgRwQNMf6ImVmPzP6IQsD0ptOxk=", 4685612571187678712L));
        };
    }

    private static Component getArmHint() {
        AxisInput rawButton = resolveInput();

        boolean hasController = inputHandler().hasBinding() && rawButton.index() >= 0;
        if (hasController) {
            String buttonLabel = rawButton.isButton()
                    ? "Button " + (rawButton.index() + 1)
                    : "Axis " + (rawButton.index() + 1);
            return Component.m_237113_("Press [" + buttonLabel + "] to arm motors");
        }

        String keyName = armKeyLabel(ArmId.ARM);
        if (!InvokeDispatch.decodeString("w6noaA==", -1597347572439499198L).equals(keyName)) {
            return Component.m_237113_("Press [" + keyName + "] to arm motors");
        }

        return Component.m_237115_(InvokeDispatch.decodeString("q41JQ1+X9NaRivB9sePBXtF/H0vT", -4677529352972726057L));
    }

    // The call sites below are linked lazily through the InvokeDispatch bootstrap and cached per slot.
    @SuppressWarnings("unchecked")
    private static Optional<UUID> findLinkedUuid(ItemStack helmet) {
        LinkCell cell = LinkCell.cells.get(0);
        if (cell == null) {
            try {
                cell = LinkCell.keep(0, LinkCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "perform", itemStackToOptionalType(), -6421402762974585834L, getDroneAtHandle(), getLinkedDronesHandle(), getLinkedDroneHandle(), setLegacyChannelHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkCell.keep(0, null, linkageError);
            }
        }
        try {
            return (Optional<UUID>) ((CallSite) cell.get()).getTarget().invokeExact(helmet);
        } catch (Throwable linkEx) {
            throw LinkCell.rethrow(linkEx);
        }
    }

    @SuppressWarnings("unchecked")
    private static Optional<DroneEntity> locateDrone(Player player, UUID linkedUuid) {
        LinkCell cell = LinkCell.cells.get(6);
        if (cell == null) {
            try {
                cell = LinkCell.keep(6, LinkCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "perform", playerUuidToOptionalType(), 3133740106037208759L, scheduleUnlinkHandle(), stopRemoteControlByIdHandle(), isDroneEngagedHandle(), findPlayerDroneHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkCell.keep(6, null, linkageError);
            }
        }
        try {
            return (Optional<DroneEntity>) ((CallSite) cell.get()).getTarget().invokeExact(player, linkedUuid);
        } catch (Throwable linkEx) {
            throw LinkCell.rethrow(linkEx);
        }
    }

    private static Component readyMessage() {
        LinkCell cell = LinkCell.cells.get(11);
        if (cell == null) {
            try {
                cell = LinkCell.keep(11, LinkCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "dispatch", componentSupplierType(), -4542184626091816702L, markArmedHandle(), forgetHandle(), isArmedHandle(), getArmHintHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkCell.keep(11, null, linkageError);
            }
        }
        try {
            return (Component) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable linkEx) {
            throw LinkCell.rethrow(linkEx);
        }
    }

    private static AxisInput resolveInput() {
        LinkCell cell = LinkCell.cells.get(16);
        if (cell == null) {
            try {
                cell = LinkCell.keep(16, LinkCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "resolve", axisSupplierType(), 4741592532412339934L, isReadyHandle(), currentInputHandle(), addListenerHandle(), getSensitivityHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkCell.keep(16, null, linkageError);
            }
        }
        try {
            return (AxisInput) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable linkEx) {
            throw LinkCell.rethrow(linkEx);
        }
    }

    private static ClientInputHandler inputHandler() {
        LinkCell cell = LinkCell.cells.get(21);
        if (cell == null) {
            try {
                cell = LinkCell.keep(21, LinkCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "run", handlerSupplierType(), -6895323410601106813L, getDeadzoneHandle(), getSensitivityHandle(), getInstanceHandle(), isReadyHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkCell.keep(21, null, linkageError);
            }
        }
        try {
            return (ClientInputHandler) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable linkEx) {
            throw LinkCell.rethrow(linkEx);
        }
    }

    private static String armKeyLabel(ArmId action) {
        LinkCell cell = LinkCell.cells.get(24);
        if (cell == null) {
            try {
                cell = LinkCell.keep(24, LinkCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "resolve", armToStringType(), -6414486675719792472L, resetBindingsHandle(), bindingLabelHandle(), bindingForHandle(), keyCodeNameHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkCell.keep(24, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(action);
        } catch (Throwable linkEx) {
            throw LinkCell.rethrow(linkEx);
        }
    }

    // Linked values or linkage failures, stored once per slot.
    private static final class LinkCell {
        static final AtomicReferenceArray<LinkCell> cells = new AtomicReferenceArray<>(29);

        final Object value;

        final LinkageError error;

        LinkCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkCell keep(int slot, Object computed, LinkageError failure) {
            cells.compareAndSet(slot, null, new LinkCell(computed, failure));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object linkSite(MethodHandle bsm, Object... args) {
            try {
                Object site = bsm.invokeWithArguments(args);
                if (!(site instanceof CallSite cs)) throw new ClassCastException();
                if (!cs.getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2
                        || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object c = bsm.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(c);
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError le) return le;
            LinkageError le = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException)
                le = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException)
                le = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException)
                le = new NoSuchFieldError(cause.getMessage());
            le.initCause(cause.getCause() == null ? cause : cause.getCause());
            return le;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class);
    }

    private static MethodHandle bootstrapHandle() {
        LinkCell cell = LinkCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkCell.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                cell = LinkCell.keep(1, null, LinkCell.failure(failure));
            } catch (LinkageError linkageError) {
                cell = LinkCell.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType itemStackToOptionalType() {
        return MethodType.methodType(Optional.class, ItemStack.class);
    }

    private static MethodType stackIntToOptionalType() {
        return MethodType.methodType(Optional.class, ItemStack.class, int.class);
    }

    private static MethodHandle getDroneAtHandle() {
        LinkCell cell = LinkCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkCell.keep(2, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "getChannelDrone", stackIntToOptionalType()), null);
            } catch (ReflectiveOperationException failure) {
                cell = LinkCell.keep(2, null, LinkCell.failure(failure));
            } catch (LinkageError linkageError) {
                cell = LinkCell.keep(2, null, linkageError);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType itemStackToMapType() {
        return MethodType.methodType(Map.class, ItemStack.class);
    }

    private static MethodHandle getLinkedDronesHandle() {
        LinkCell cell = LinkCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkCell.keep(3, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "getLinkedDrones", itemStackToMapType()), null);
            } catch (ReflectiveOperationException failure) {
                cell = LinkCell.keep(3, null, LinkCell.failure(failure));
            } catch (LinkageError linkageError) {
                cell = LinkCell.keep(3, null, linkageError);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodHandle getLinkedDroneHandle() {
        LinkCell cell = LinkCell.cells.get(4);
        if (cell == null) {
            try {
                cell = LinkCell.keep(4, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "getLinkedDrone", itemStackToOptionalType()), null);
            } catch (ReflectiveOperationException failure) {
                cell = LinkCell.keep(4, null, LinkCell.failure(failure));
            } catch (LinkageError linkageError) {
                cell = LinkCell.keep(4, null, linkageError);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType stackIntToVoidType() {
        return MethodType.methodType(void.class, ItemStack.class, int.class);
    }

    private static MethodHandle setLegacyChannelHandle() {
        LinkCell cell = LinkCell.cells.get(5);
        if (cell == null) {
            try {
                cell = LinkCell.keep(5, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "dOfFwvo", stackIntToVoidType()), null);
            } catch (ReflectiveOperationException failure) {
                cell = LinkCell.keep(5, null, LinkCell.failure(failure));
            } catch (LinkageError linkageError) {
                cell = LinkCell.keep(5, null, linkageError);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType playerUuidToOptionalType() {
        return MethodType.methodType(Optional.class, Player.class, UUID.class);
    }

    private static MethodHandle scheduleUnlinkHandle() {
        LinkCell cell = LinkCell.cells.get(7);
        if (cell == null) {
            try {
                cell = LinkCell.keep(7, MethodHandles.lookup().findStatic(MeltaNorMod.class, "scheduleUnlink", uuidToVoidType()), null);
            } catch (ReflectiveOperationException failure) {
                cell = LinkCell.keep(7, null, LinkCell.failure(failure));
            } catch (LinkageError linkageError) {
                cell = LinkCell.keep(7, null, linkageError);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType uuidToVoidType() {
        return MethodType.methodType(void.class, UUID.class);
    }

    private static MethodHandle stopRemoteControlByIdHandle() {
        LinkCell cell = LinkCell.cells.get(8);
        if (cell == null) {
            try {
                cell = LinkCell.keep(8, MethodHandles.lookup().findStatic(MeltaNorMod.class, "stopRemoteControlOfBody", intToVoidType()), null);
            } catch (ReflectiveOperationException failure) {
                cell = LinkCell.keep(8, null, LinkCell.failure(failure));
            } catch (LinkageError linkageError) {
                cell = LinkCell.keep(8, null, linkageError);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType intToVoidType() {
        return MethodType.methodType(void.class, int.class);
    }

    private static MethodHandle isDroneEngagedHandle() {
        LinkCell cell = LinkCell.cells.get(9);
        if (cell == null) {
            try {
                cell = LinkCell.keep(9, MethodHandles.lookup().findStatic(MeltaNorMod.class, "isDroneEngaged", uuidToBooleanType()), null);
            } catch (ReflectiveOperationException failure) {
                cell = LinkCell.keep(9, null, LinkCell.failure(failure));
            } catch (LinkageError linkageError) {
                cell = LinkCell.keep(9, null, linkageError);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType uuidToBooleanType() {
        return MethodType.methodType(boolean.class, UUID.class);
    }

    private static MethodHandle findPlayerDroneHandle() {
        LinkCell cell = LinkCell.cells.get(10);
        if (cell == null) {
            try {
                cell = LinkCell.keep(10, MethodHandles.lookup().findStatic(MeltaNorMod.class, "findDrone", playerUuidToOptionalType()), null);
            } catch (ReflectiveOperationException failure) {
                cell = LinkCell.keep(10, null, LinkCell.failure(failure));
            } catch (LinkageError linkageError) {
                cell = LinkCell.keep(10, null, linkageError);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType componentSupplierType() {
        return MethodType.methodType(Component.class);
    }

    private static MethodHandle markArmedHandle() {
        LinkCell cell = LinkCell.cells.get(12);
        if (cell == null) {
            try {
                cell = LinkCell.keep(12, MethodHandles.lookup().findStatic(DroneLinkRegistry.class, "markArmed", uuidToVoidType()), null);
            } catch (ReflectiveOperationException failure) {
                cell = LinkCell.keep(12, null, LinkCell.failure(failure));
            } catch (LinkageError linkageError) {
                cell = LinkCell.keep(12, null, linkageError);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodHandle forgetHandle() {
        LinkCell cell = LinkCell.cells.get(13);
        if (cell == null) {
            try {
                cell = LinkCell.keep(13, MethodHandles.lookup().findStatic(DroneLinkRegistry.class, "forget", uuidToVoidType()), null);
            } catch (ReflectiveOperationException failure) {
                cell = LinkCell.keep(13, null, LinkCell.failure(failure));
            } catch (LinkageError linkageError) {
                cell = LinkCell.keep(13, null, linkageError);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodHandle isArmedHandle() {
        LinkCell cell = LinkCell.cells.get(14);
        if (cell == null) {
            try {
                cell = LinkCell.keep(14, MethodHandles.lookup().findStatic(DroneLinkRegistry.class, "isArmed", uuidToBooleanType()), null);
            } catch (ReflectiveOperationException failure) {
                cell = LinkCell.keep(14, null, LinkCell.failure(failure));
            } catch (LinkageError linkageError) {
                cell = LinkCell.keep(14, null, linkageError);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodHandle getArmHintHandle() {
        LinkCell cell = LinkCell.cells.get(15);
        if (cell == null) {
            try {
                cell = LinkCell.keep(15, MethodHandles.lookup().findStatic(DroneLinkRegistry.class, "getArmHint", componentSupplierType()), null);
            } catch (ReflectiveOperationException failure) {
                cell = LinkCell.keep(15, null, LinkCell.failure(failure));
            } catch (LinkageError linkageError) {
                cell = LinkCell.keep(15, null, linkageError);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType axisSupplierType() {
        return MethodType.methodType(AxisInput.class);
    }

    private static MethodHandle isReadyHandle() {
        LinkCell cell = LinkCell.cells.get(17);
        if (cell == null) {
            try {
                cell = LinkCell.keep(17, MethodHandles.lookup().findStatic(ClientInputHandler.class, "canCapture", booleanSupplierType()), null);
            } catch (ReflectiveOperationException failure) {
                cell = LinkCell.keep(17, null, LinkCell.failure(failure));
            } catch (LinkageError linkageError) {
                cell = LinkCell.keep(17, null, linkageError);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType booleanSupplierType() {
        return MethodType.methodType(boolean.class);
    }

    private static MethodHandle currentInputHandle() {
        LinkCell cell = LinkCell.cells.get(18);
        if (cell == null) {
            try {
                cell = LinkCell.keep(18, MethodHandles.lookup().findStatic(ClientInputHandler.class, "getConfig", axisSupplierType()), null);
            } catch (ReflectiveOperationException failure) {
                cell = LinkCell.keep(18, null, LinkCell.failure(failure));
            } catch (LinkageError linkageError) {
                cell = LinkCell.keep(18, null, linkageError);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType voidSupplierType() {
        return MethodType.methodType(void.class);
    }

    private static MethodHandle addListenerHandle() {
        LinkCell cell = LinkCell.cells.get(19);
        if (cell == null) {
            try {
                cell = LinkCell.keep(19, MethodHandles.lookup().findStatic(ClientInputHandler.class, "captureNext", consumerToVoidType()), null);
            } catch (ReflectiveOperationException failure) {
                cell = LinkCell.keep(19, null, LinkCell.failure(failure));
            } catch (LinkageError linkageError) {
                cell = LinkCell.keep(19, null, linkageError);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType consumerToVoidType() {
        return MethodType.methodType(void.class, Consumer.class);
    }

    private static MethodHandle getSensitivityHandle() {
        LinkCell cell = LinkCell.cells.get(20);
        if (cell == null) {
            try {
                cell = LinkCell.keep(20, MethodHandles.lookup().findStatic(ClientInputHandler.class, "yawStick", floatSupplierType()), null);
            } catch (ReflectiveOperationException failure) {
                cell = LinkCell.keep(20, null, LinkCell.failure(failure));
            } catch (LinkageError linkageError) {
                cell = LinkCell.keep(20, null, linkageError);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType floatSupplierType() {
        return MethodType.methodType(float.class);
    }

    private static MethodType handlerSupplierType() {
        return MethodType.methodType(ClientInputHandler.class);
    }

    private static MethodHandle getDeadzoneHandle() {
        LinkCell cell = LinkCell.cells.get(22);
        if (cell == null) {
            try {
                cell = LinkCell.keep(22, MethodHandles.lookup().findStatic(ClientInputHandler.class, "getRoll", floatSupplierType()), null);
            } catch (ReflectiveOperationException failure) {
                cell = LinkCell.keep(22, null, LinkCell.failure(failure));
            } catch (LinkageError linkageError) {
                cell = LinkCell.keep(22, null, linkageError);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodHandle getInstanceHandle() {
        LinkCell cell = LinkCell.cells.get(23);
        if (cell == null) {
            try {
                cell = LinkCell.keep(23, MethodHandles.lookup().findStatic(ClientInputHandler.class, "getInstance", handlerSupplierType()), null);
            } catch (ReflectiveOperationException failure) {
                cell = LinkCell.keep(23, null, LinkCell.failure(failure));
            } catch (LinkageError linkageError) {
                cell = LinkCell.keep(23, null, linkageError);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType armToStringType() {
        return MethodType.methodType(String.class, ArmId.class);
    }

    private static MethodHandle resetBindingsHandle() {
        LinkCell cell = LinkCell.cells.get(25);
        if (cell == null) {
            try {
                cell = LinkCell.keep(25, MethodHandles.lookup().findStatic(CallSiteLinks.class, "saveBindings", voidSupplierType()), null);
            } catch (ReflectiveOperationException failure) {
                cell = LinkCell.keep(25, null, LinkCell.failure(failure));
            } catch (LinkageError linkageError) {
                cell = LinkCell.keep(25, null, linkageError);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodHandle bindingLabelHandle() {
        LinkCell cell = LinkCell.cells.get(26);
        if (cell == null) {
            try {
                cell = LinkCell.keep(26, MethodHandles.lookup().findStatic(CallSiteLinks.class, "keyLabel", armToStringType()), null);
            } catch (ReflectiveOperationException failure) {
                cell = LinkCell.keep(26, null, LinkCell.failure(failure));
            } catch (LinkageError linkageError) {
                cell = LinkCell.keep(26, null, linkageError);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType armToKeyMappingType() {
        return MethodType.methodType(KeyMapping.class, ArmId.class);
    }

    private static MethodHandle bindingForHandle() {
        LinkCell cell = LinkCell.cells.get(27);
        if (cell == null) {
            try {
                cell = LinkCell.keep(27, MethodHandles.lookup().findStatic(CallSiteLinks.class, "keyMappingOf", armToKeyMappingType()), null);
            } catch (ReflectiveOperationException failure) {
                cell = LinkCell.keep(27, null, LinkCell.failure(failure));
            } catch (LinkageError linkageError) {
                cell = LinkCell.keep(27, null, linkageError);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType intToStringType() {
        return MethodType.methodType(String.class, int.class);
    }

    private static MethodHandle keyCodeNameHandle() {
        LinkCell cell = LinkCell.cells.get(28);
        if (cell == null) {
            try {
                cell = LinkCell.keep(28, MethodHandles.lookup().findStatic(CallSiteLinks.class, "keyName", intToStringType()), null);
            } catch (ReflectiveOperationException failure) {
                cell = LinkCell.keep(28, null, LinkCell.failure(failure));
            } catch (LinkageError linkageError) {
                cell = LinkCell.keep(28, null, linkageError);
            }
        }
        return (MethodHandle) cell.get();
    }
}
