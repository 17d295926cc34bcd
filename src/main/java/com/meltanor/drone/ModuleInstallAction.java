package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;

import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ModuleInstallAction implements EffectDescriber, EntityActionHandler {

    private static final String INSTALL_ACTION = "install";
    private static final String UNINSTALL_ACTION = "uninstall";

    private interface SlotAccess {
        int findSlot(String slotKey);

        boolean isInstalled(int idx);

        boolean tryInstall(int idx, Player player);

        boolean tryUninstall(int idx, Player player);
    }

    @Override
    public Component getDescription(Entity entity, ActionContext context, Player player) {
        return Component.m_237119_();
    }

    @Override
    public List<ActionOption> getEffects(Entity entity, ActionContext context, Player player) {
        SlotAccess access = ModuleInstallAction.dispatchSite(entity);
        if (access == null || player == null) {
            return List.of();
        }
        int idx = access.findSlot(context.getSlotKey());
        if (idx < 0) {
            return List.of();
        }
        boolean installed = access.isInstalled(idx);
        if (installed) {
            return List.of(new ActionOption(InvokeDispatch.decodeString("rE7disV6ijoP", -4115296236669901500L), Component.m_237115_(InvokeDispatch.decodeString("CuMcCWeGYrrjBmgV+LLwPcEJvkFg38/z++6JRQNqjqLvGXpsVnyt", -2101963085894408939L))));
        }
        boolean hasMount = ModuleInstallAction.findStackSite(player, (Item)ModItems.ROCKET_POD_MOUNT.get()) != null;
        return List.of(new ActionOption(InvokeDispatch.decodeString("EmlE9NB7Fw==", -5612476752480407312L), Component.m_237115_(InvokeDispatch.decodeString("Gu/VK1UCn1DHh93RAxrFoAbGjwQSta8PBAd+wYmJDkgL25L1DA==", 4543566113150245645L)), hasMount));
    }

    @Override
    public boolean execute(ServerPlayer player, Entity entity, ActionContext context, String actionId) {
        SlotAccess access = ModuleInstallAction.performSite(entity);
        if (access == null) {
            return false;
        }
        int idx = access.findSlot(context.getSlotKey());
        if (idx < 0) {
            return false;
        }
        String string = actionId;
        switch (actionId.hashCode()) {
            case 1957569947: {
                if (!string.equals(InvokeDispatch.decodeString("UbgTvXwz0w==", 6711582056075498012L))) break;
                return !access.isInstalled(idx) && access.tryInstall(idx, player);
            }
            case -625596190: {
                if (!string.equals(InvokeDispatch.decodeString("rR7N54Wey5bp", 207917986053394466L))) break;
                return access.isInstalled(idx) && access.tryUninstall(idx, player);
            }
        }
        return false;
    }

    @Nullable
    private static SlotAccess getSlotAccess(Entity entity) {
        if (entity instanceof LoiteringMunitionEntity) {
            LoiteringMunitionEntity drone = (LoiteringMunitionEntity)entity;
            return ModuleInstallAction.invokeDroneSite(drone);
        }
        if (entity instanceof RampEntity) {
            RampEntity station = (RampEntity)entity;
            return ModuleInstallAction.runDroneStationSite(station);
        }
        return null;
    }

    private static SlotAccess getSlotAccess(final LoiteringMunitionEntity drone) {
        return new SlotAccess(){

            @Override
            public int findSlot(String slotKey) {
                return resolveSlotSite(drone.getConfig(), slotKey);
            }

            @Override
            public boolean isInstalled(int idx) {
                return drone.isInstalled(idx);
            }

            @Override
            public boolean tryInstall(int idx, Player player) {
                return drone.tryInstall(idx, player);
            }

            @Override
            public boolean tryUninstall(int idx, Player player) {
                return drone.tryUninstall(idx, player);
            }

            private static int resolveSlotSite(DroneConfig config, String slotKey) {
                CallSiteLinker cell = CallSiteLinker.cells.get(0);
                if (cell == null) {
                    try {
                        cell = CallSiteLinker.keep(0, CallSiteLinker.site(resolveBootstrapHandle(), MethodHandles.lookup(), "resolve", slotIndexType(), -3168763165319053254L, slotIndexHandle()), null);
                    }
                    catch (LinkageError error) {
                        cell = CallSiteLinker.keep(0, null, error);
                    }
                }
                try {
                    return (int)((CallSite)cell.get()).getTarget().invokeExact(config, slotKey);
                }
                catch (Throwable throwable) {
                    throw CallSiteLinker.pass(throwable);
                }
            }

            private static MethodHandle resolveBootstrapHandle() {
                CallSiteLinker cell = CallSiteLinker.cells.get(1);
                if (cell == null) {
                    try {
                        cell = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
                    }
                    catch (ReflectiveOperationException failure) {
                        cell = CallSiteLinker.keep(1, null, CallSiteLinker.failure(failure));
                    }
                    catch (LinkageError error) {
                        cell = CallSiteLinker.keep(1, null, error);
                    }
                }
                return (MethodHandle)cell.get();
            }

            private static MethodType bootstrapType() {
                Class<?>[] classArray = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, Long.TYPE, MethodHandle[].class};
                return MethodType.methodType(CallSite.class, classArray);
            }

            private static MethodType slotIndexType() {
                Class<?>[] classArray = new Class<?>[]{DroneConfig.class, String.class};
                return MethodType.methodType(Integer.TYPE, classArray);
            }

            private static MethodHandle slotIndexHandle() {
                CallSiteLinker cell = CallSiteLinker.cells.get(2);
                if (cell == null) {
                    try {
                        cell = CallSiteLinker.keep(2, MethodHandles.lookup().findStatic(ModuleInstallAction.class, "findSlotIndex", slotIndexType()), null);
                    }
                    catch (ReflectiveOperationException failure) {
                        cell = CallSiteLinker.keep(2, null, CallSiteLinker.failure(failure));
                    }
                    catch (LinkageError error) {
                        cell = CallSiteLinker.keep(2, null, error);
                    }
                }
                return (MethodHandle)cell.get();
            }
        };
    }

    private static SlotAccess getSlotAccess(final RampEntity station) {
        return new SlotAccess(){

            @Override
            public int findSlot(String slotKey) {
                if (!station.hasInstalledDrone()) {
                    return -1;
                }
                return resolveStationSlotSite(presetLookupSite(station.getInstalledDrone()), slotKey);
            }

            @Override
            public boolean isInstalled(int idx) {
                return station.isInstalled(idx);
            }

            @Override
            public boolean tryInstall(int idx, Player player) {
                return station.tryInstall(idx, player);
            }

            @Override
            public boolean tryUninstall(int idx, Player player) {
                return station.tryUninstall(idx, player);
            }

            private static int resolveStationSlotSite(DroneConfig config, String slotKey) {
                CallSiteLinker cell = CallSiteLinker.cells.get(3);
                if (cell == null) {
                    try {
                        cell = CallSiteLinker.keep(3, CallSiteLinker.site(resolveBootstrapHandle(), MethodHandles.lookup(), "resolve", slotIndexType(), 5303596944509742208L, slotIndexHandle()), null);
                    }
                    catch (LinkageError error) {
                        cell = CallSiteLinker.keep(3, null, error);
                    }
                }
                try {
                    return (int)((CallSite)cell.get()).getTarget().invokeExact(config, slotKey);
                }
                catch (Throwable throwable) {
                    throw CallSiteLinker.pass(throwable);
                }
            }

            private static MethodHandle resolveBootstrapHandle() {
                CallSiteLinker cell = CallSiteLinker.cells.get(4);
                if (cell == null) {
                    try {
                        cell = CallSiteLinker.keep(4, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
                    }
                    catch (ReflectiveOperationException failure) {
                        cell = CallSiteLinker.keep(4, null, CallSiteLinker.failure(failure));
                    }
                    catch (LinkageError error) {
                        cell = CallSiteLinker.keep(4, null, error);
                    }
                }
                return (MethodHandle)cell.get();
            }

            private static MethodType bootstrapType() {
                Class<?>[] classArray = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, Long.TYPE, MethodHandle[].class};
                return MethodType.methodType(CallSite.class, classArray);
            }

            private static MethodType slotIndexType() {
                Class<?>[] classArray = new Class<?>[]{DroneConfig.class, String.class};
                return MethodType.methodType(Integer.TYPE, classArray);
            }

            private static MethodHandle slotIndexHandle() {
                CallSiteLinker cell = CallSiteLinker.cells.get(5);
                if (cell == null) {
                    try {
                        cell = CallSiteLinker.keep(5, MethodHandles.lookup().findStatic(ModuleInstallAction.class, "findSlotIndex", slotIndexType()), null);
                    }
                    catch (ReflectiveOperationException failure) {
                        cell = CallSiteLinker.keep(5, null, CallSiteLinker.failure(failure));
                    }
                    catch (LinkageError error) {
                        cell = CallSiteLinker.keep(5, null, error);
                    }
                }
                return (MethodHandle)cell.get();
            }

            private static DroneConfig presetLookupSite(String presetName) {
                CallSiteLinker cell = CallSiteLinker.cells.get(6);
                if (cell == null) {
                    try {
                        cell = CallSiteLinker.keep(6, CallSiteLinker.site(resolveBootstrapHandle(), MethodHandles.lookup(), "invoke", stringToConfigType(), -7577081816410233083L, toNbtListHandle(), reloadPresetsHandle(), presetOrDefaultHandle(), getPresetsHandle()), null);
                    }
                    catch (LinkageError error) {
                        cell = CallSiteLinker.keep(6, null, error);
                    }
                }
                try {
                    return (DroneConfig)((CallSite)cell.get()).getTarget().invokeExact(presetName);
                }
                catch (Throwable throwable) {
                    throw CallSiteLinker.pass(throwable);
                }
            }

            private static MethodType stringToConfigType() {
                Class<?>[] classArray = new Class<?>[]{String.class};
                return MethodType.methodType(DroneConfig.class, classArray);
            }

            private static MethodHandle toNbtListHandle() {
                CallSiteLinker cell = CallSiteLinker.cells.get(7);
                if (cell == null) {
                    try {
                        cell = CallSiteLinker.keep(7, MethodHandles.lookup().findStatic(DroneProfiles.class, "save", toNbtListType()), null);
                    }
                    catch (ReflectiveOperationException failure) {
                        cell = CallSiteLinker.keep(7, null, CallSiteLinker.failure(failure));
                    }
                    catch (LinkageError error) {
                        cell = CallSiteLinker.keep(7, null, error);
                    }
                }
                return (MethodHandle)cell.get();
            }

            private static MethodType toNbtListType() {
                Class<?>[] classArray = new Class[0];
                return MethodType.methodType(ListTag.class, classArray);
            }

            private static MethodHandle reloadPresetsHandle() {
                CallSiteLinker cell = CallSiteLinker.cells.get(8);
                if (cell == null) {
                    try {
                        cell = CallSiteLinker.keep(8, MethodHandles.lookup().findStatic(DroneProfiles.class, "reload", voidType()), null);
                    }
                    catch (ReflectiveOperationException failure) {
                        cell = CallSiteLinker.keep(8, null, CallSiteLinker.failure(failure));
                    }
                    catch (LinkageError error) {
                        cell = CallSiteLinker.keep(8, null, error);
                    }
                }
                return (MethodHandle)cell.get();
            }

            private static MethodType voidType() {
                Class<?>[] classArray = new Class[0];
                return MethodType.methodType(Void.TYPE, classArray);
            }

            private static MethodHandle presetOrDefaultHandle() {
                CallSiteLinker cell = CallSiteLinker.cells.get(9);
                if (cell == null) {
                    try {
                        cell = CallSiteLinker.keep(9, MethodHandles.lookup().findStatic(DroneProfiles.class, "get", stringToConfigType()), null);
                    }
                    catch (ReflectiveOperationException failure) {
                        cell = CallSiteLinker.keep(9, null, CallSiteLinker.failure(failure));
                    }
                    catch (LinkageError error) {
                        cell = CallSiteLinker.keep(9, null, error);
                    }
                }
                return (MethodHandle)cell.get();
            }

            private static MethodHandle getPresetsHandle() {
                CallSiteLinker cell = CallSiteLinker.cells.get(10);
                if (cell == null) {
                    try {
                        cell = CallSiteLinker.keep(10, MethodHandles.lookup().findStatic(DroneProfiles.class, "getAll", presetsType()), null);
                    }
                    catch (ReflectiveOperationException failure) {
                        cell = CallSiteLinker.keep(10, null, CallSiteLinker.failure(failure));
                    }
                    catch (LinkageError error) {
                        cell = CallSiteLinker.keep(10, null, error);
                    }
                }
                return (MethodHandle)cell.get();
            }

            private static MethodType presetsType() {
                Class<?>[] classArray = new Class[0];
                return MethodType.methodType(Map.class, classArray);
            }
        };
    }

    // Index of the mount point with the given name, or -1 if there is none.
    private static int findSlotIndex(DroneConfig config, String slotKey) {
        if (!config.hasMounts()) {
            return -1;
        }
        List<AttachPoint> points = config.getMounts().getPoints();
        for (int i = 0; i < points.size(); ++i) {
            if (!slotKey.equals(points.get(i).getName())) continue;
            return i;
        }
        return -1;
    }

    private static SlotAccess dispatchSite(Entity entity) {
        CallSiteLinker cell = CallSiteLinker.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(11, CallSiteLinker.site(ModuleInstallAction.bootstrapHandle(), MethodHandles.lookup(), "dispatch", ModuleInstallAction.entityToSlotAccessType(), 8105809681277572444L, ModuleInstallAction.getDescriptionHandle()), null);
            }
            catch (LinkageError error) {
                cell = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (SlotAccess)((CallSite)cell.get()).getTarget().invokeExact(entity);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker cell = CallSiteLinker.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(12, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", ModuleInstallAction.bootstrapType()), null);
            }
            catch (ReflectiveOperationException failure) {
                cell = CallSiteLinker.keep(12, null, CallSiteLinker.failure(failure));
            }
            catch (LinkageError error) {
                cell = CallSiteLinker.keep(12, null, error);
            }
        }
        return (MethodHandle)cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, Long.TYPE, MethodHandle[].class};
        return MethodType.methodType(CallSite.class, classArray);
    }

    private static MethodType entityToSlotAccessType() {
        Class<?>[] classArray = new Class<?>[]{Entity.class};
        return MethodType.methodType(SlotAccess.class, classArray);
    }

    private static MethodHandle getDescriptionHandle() {
        CallSiteLinker cell = CallSiteLinker.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(13, MethodHandles.lookup().findStatic(ModuleInstallAction.class, "getSlotAccess", ModuleInstallAction.entityToSlotAccessType()), null);
            }
            catch (ReflectiveOperationException failure) {
                cell = CallSiteLinker.keep(13, null, CallSiteLinker.failure(failure));
            }
            catch (LinkageError error) {
                cell = CallSiteLinker.keep(13, null, error);
            }
        }
        return (MethodHandle)cell.get();
    }

    private static ItemStack findStackSite(Player player, Item item) {
        CallSiteLinker cell = CallSiteLinker.cells.get(14);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(14, CallSiteLinker.site(ModuleInstallAction.bootstrapHandle(), MethodHandles.lookup(), "run", ModuleInstallAction.findStackType(), -5060755353642236573L, ModuleInstallAction.findInventoryStackHandle(), ModuleInstallAction.getBombByNameHandle(), ModuleInstallAction.findItemHandle(), ModuleInstallAction.findInventoryStackByClassHandle()), null);
            }
            catch (LinkageError error) {
                cell = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (ItemStack)((CallSite)cell.get()).getTarget().invokeExact(player, item);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static MethodType findStackType() {
        Class<?>[] classArray = new Class[]{Player.class, Item.class};
        return MethodType.methodType(ItemStack.class, classArray);
    }

    private static MethodHandle findInventoryStackHandle() {
        CallSiteLinker cell = CallSiteLinker.cells.get(15);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(15, MethodHandles.lookup().findStatic(ModItems.class, "findInventoryStack", ModuleInstallAction.findStackType()), null);
            }
            catch (ReflectiveOperationException failure) {
                cell = CallSiteLinker.keep(15, null, CallSiteLinker.failure(failure));
            }
            catch (LinkageError error) {
                cell = CallSiteLinker.keep(15, null, error);
            }
        }
        return (MethodHandle)cell.get();
    }

    private static MethodHandle getBombByNameHandle() {
        CallSiteLinker cell = CallSiteLinker.cells.get(16);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(16, MethodHandles.lookup().findStatic(ModItems.class, "bombOrItem", ModuleInstallAction.stringToItemType()), null);
            }
            catch (ReflectiveOperationException failure) {
                cell = CallSiteLinker.keep(16, null, CallSiteLinker.failure(failure));
            }
            catch (LinkageError error) {
                cell = CallSiteLinker.keep(16, null, error);
            }
        }
        return (MethodHandle)cell.get();
    }

    private static MethodType stringToItemType() {
        Class<?>[] classArray = new Class<?>[]{String.class};
        return MethodType.methodType(Item.class, classArray);
    }

    private static MethodHandle findItemHandle() {
        CallSiteLinker cell = CallSiteLinker.cells.get(17);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(17, MethodHandles.lookup().findStatic(ModItems.class, "getBombByName", ModuleInstallAction.stringToItemType()), null);
            }
            catch (ReflectiveOperationException failure) {
                cell = CallSiteLinker.keep(17, null, CallSiteLinker.failure(failure));
            }
            catch (LinkageError error) {
                cell = CallSiteLinker.keep(17, null, error);
            }
        }
        return (MethodHandle)cell.get();
    }

    private static MethodHandle findInventoryStackByClassHandle() {
        CallSiteLinker cell = CallSiteLinker.cells.get(18);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(18, MethodHandles.lookup().findStatic(ModItems.class, "findInventoryStackByClass", ModuleInstallAction.playerClassType()), null);
            }
            catch (ReflectiveOperationException failure) {
                cell = CallSiteLinker.keep(18, null, CallSiteLinker.failure(failure));
            }
            catch (LinkageError error) {
                cell = CallSiteLinker.keep(18, null, error);
            }
        }
        return (MethodHandle)cell.get();
    }

    private static MethodType playerClassType() {
        Class<?>[] classArray = new Class<?>[]{Player.class, Class.class};
        return MethodType.methodType(ItemStack.class, classArray);
    }

    private static SlotAccess performSite(Entity entity) {
        CallSiteLinker cell = CallSiteLinker.cells.get(19);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(19, CallSiteLinker.site(ModuleInstallAction.bootstrapHandle(), MethodHandles.lookup(), "perform", ModuleInstallAction.entityToSlotAccessType(), -2992653480000359305L, ModuleInstallAction.getDescriptionHandle()), null);
            }
            catch (LinkageError error) {
                cell = CallSiteLinker.keep(19, null, error);
            }
        }
        try {
            return (SlotAccess)((CallSite)cell.get()).getTarget().invokeExact(entity);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static SlotAccess invokeDroneSite(LoiteringMunitionEntity drone) {
        CallSiteLinker cell = CallSiteLinker.cells.get(20);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(20, CallSiteLinker.site(ModuleInstallAction.bootstrapHandle(), MethodHandles.lookup(), "invoke", ModuleInstallAction.droneToSlotAccessType(), -7406241122066954216L, ModuleInstallAction.fromPlayerHolderHandle()), null);
            }
            catch (LinkageError error) {
                cell = CallSiteLinker.keep(20, null, error);
            }
        }
        try {
            return (SlotAccess)((CallSite)cell.get()).getTarget().invokeExact(drone);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static MethodType droneToSlotAccessType() {
        Class<?>[] classArray = new Class<?>[]{LoiteringMunitionEntity.class};
        return MethodType.methodType(SlotAccess.class, classArray);
    }

    private static MethodHandle fromPlayerHolderHandle() {
        CallSiteLinker cell = CallSiteLinker.cells.get(21);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(21, MethodHandles.lookup().findStatic(ModuleInstallAction.class, "getSlotAccess", ModuleInstallAction.droneToSlotAccessType()), null);
            }
            catch (ReflectiveOperationException failure) {
                cell = CallSiteLinker.keep(21, null, CallSiteLinker.failure(failure));
            }
            catch (LinkageError error) {
                cell = CallSiteLinker.keep(21, null, error);
            }
        }
        return (MethodHandle)cell.get();
    }

    private static SlotAccess runDroneStationSite(RampEntity station) {
        CallSiteLinker cell = CallSiteLinker.cells.get(22);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(22, CallSiteLinker.site(ModuleInstallAction.bootstrapHandle(), MethodHandles.lookup(), "run", ModuleInstallAction.stationToSlotAccessType(), 8014119535582892587L, ModuleInstallAction.fromEntityHolderHandle()), null);
            }
            catch (LinkageError error) {
                cell = CallSiteLinker.keep(22, null, error);
            }
        }
        try {
            return (SlotAccess)((CallSite)cell.get()).getTarget().invokeExact(station);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static MethodType stationToSlotAccessType() {
        Class<?>[] classArray = new Class<?>[]{RampEntity.class};
        return MethodType.methodType(SlotAccess.class, classArray);
    }

    private static MethodHandle fromEntityHolderHandle() {
        CallSiteLinker cell = CallSiteLinker.cells.get(23);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(23, MethodHandles.lookup().findStatic(ModuleInstallAction.class, "getSlotAccess", ModuleInstallAction.stationToSlotAccessType()), null);
            }
            catch (ReflectiveOperationException failure) {
                cell = CallSiteLinker.keep(23, null, CallSiteLinker.failure(failure));
            }
            catch (LinkageError error) {
                cell = CallSiteLinker.keep(23, null, error);
            }
        }
        return (MethodHandle)cell.get();
    }

    // Each cell holds a lazily linked call site or method handle, or the linkage error raised while linking it.
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(24);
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
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... meta) {
            try {
                Object result = bootstrap.invokeWithArguments(meta);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite)result;
                if (!site.getTarget().type().equals(meta[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... meta) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)meta[2]).invoke(bootstrap.invokeWithArguments(meta));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError)failure.getCause();
            }
            IncompatibleClassChangeError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
