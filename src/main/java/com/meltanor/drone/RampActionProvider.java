package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class RampActionProvider implements EffectDescriber, EntityActionHandler {
    private static final String INSTALL_PREFIX = "install:";
    private static final String REMOVE_RAMP_KEY = "removeRamp";

    @Override
    public Component getDescription(Entity entity, ActionContext ctx, Player player) {
        return Component.m_237119_();
    }

    @Override
    public List<ActionOption> getEffects(Entity entity, ActionContext ctx, Player player) {
        if (!(entity instanceof RampEntity ramp) || player == null) {
            return List.of();
        }
        List<ActionOption> options = new ArrayList<>();
        if (!ramp.hasInstalledDrone()) {
            for (String id : dispatchAllowedItemIds(ramp.getDroneStats())) {
                Item item = findItemSite(id);
                DroneConfig config;
                if (item == null || findInventoryStackSite(player, item) == null) continue;
                config = lookupDroneConfigSite(id);
                options.add(new ActionOption("install:" + id, Component.m_237110_(InvokeDispatch.decodeString("EI0CaO24jT2slIVT4Lt9faJD0BFE1N2WM3Ue2hZUJJmLPlKxq2pe", -2114568632612843643L), new Object[]{Component.m_237115_(config.getTranslationKey())})));
            }
        }
        options.add(new ActionOption(InvokeDispatch.decodeString("GY5fXyg84G/pJw==", -3774383208774305347L), Component.m_237115_(InvokeDispatch.decodeString("okW/6KP2T89nJpVTjoolvFo3gn+GsCmxU/TG7LJ5W8gHQizRuA==", 7400150742364510883L))));
        return options;
    }

    @Override
    public boolean execute(ServerPlayer player, Entity entity, ActionContext ctx, String actionId) {
        if (!(entity instanceof RampEntity ramp)) {
            return false;
        }
        if (actionId.startsWith(InvokeDispatch.decodeString("S/DEqy/4h/c=", 7950520355589313696L))) {
            return ramp.install(actionId.substring(InvokeDispatch.decodeString("/tykp4HAlVg=", 3857484898920779643L).length()), player);
        }
        if (InvokeDispatch.decodeString("Tvc0f2WCV4VyVA==", 3299436851669734230L).equals(actionId)) {
            return ramp.removeRamp(player);
        }
        return false;
    }

    // Looked up by name through a method handle; an empty or wildcard list means every known id.
    private static List<String> getAllowedItemIds(DroneStats stats) {
        List<String> allowed = stats.getAllowedItemIds();
        if (allowed.isEmpty() || allowed.contains("*")) {
            return List.copyOf(droneMapSite().keySet());
        }
        return allowed;
    }

    private static List<String> dispatchAllowedItemIds(DroneStats stats) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", allowedIdsType(), -1733347637601644086L, allowedItemIdsHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (List<String>) ((CallSite) linked.get()).getTarget().invokeExact(stats);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType allowedIdsType() {
        Class<?>[] parameters = {DroneStats.class};
        return MethodType.methodType(List.class, parameters);
    }

    private static MethodHandle allowedItemIdsHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, MethodHandles.lookup().findStatic(RampActionProvider.class, "getAllowedItemIds", allowedIdsType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(2, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static Item findItemSite(String id) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "apply", itemByIdType(), -7507273678577716427L, findInventoryStackByClassHandle(), findItemHandle(), getBombByNameHandle(), getDroneByNameHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (Item) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType itemByIdType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(Item.class, parameters);
    }

    private static MethodHandle findInventoryStackByClassHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, MethodHandles.lookup().findStatic(ModItems.class, "findInventoryStackByClass", stackByClassType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(4, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType stackByClassType() {
        Class<?>[] parameters = {Player.class, Class.class};
        return MethodType.methodType(ItemStack.class, parameters);
    }

    private static MethodHandle findItemHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, MethodHandles.lookup().findStatic(ModItems.class, "getBombByName", itemByIdType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(5, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle getBombByNameHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, MethodHandles.lookup().findStatic(ModItems.class, "bombOrItem", itemByIdType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(6, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle getDroneByNameHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, MethodHandles.lookup().findStatic(ModItems.class, "bombOrDrone", itemByIdType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(7, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static ItemStack findInventoryStackSite(Player player, Item item) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "perform", stackByItemType(), 1585834325291954953L, findItemHandle(), getBombByNameHandle(), findInventoryStackHandle(), getDroneByNameHandle()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(8, null, linkageError);
            }
        }
        try {
            return (ItemStack) ((CallSite) linked.get()).getTarget().invokeExact(player, item);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType stackByItemType() {
        Class<?>[] parameters = {Player.class, Item.class};
        return MethodType.methodType(ItemStack.class, parameters);
    }

    private static MethodHandle findInventoryStackHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, MethodHandles.lookup().findStatic(ModItems.class, "findInventoryStack", stackByItemType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(9, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static DroneConfig lookupDroneConfigSite(String id) {
        CallSiteCache acquired = CallSiteCache.cells.get(10);
        if (acquired == null) {
            try {
                acquired = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", configByIdType(), 1740924529645282211L, findProfileHandle(), profileListHandle(), configByNameHandle(), loadProfilesHandle()), null);
            } catch (LinkageError error) {
                acquired = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (DroneConfig) ((CallSite) acquired.get()).getTarget().invokeExact(id);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodType configByIdType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(DroneConfig.class, parameters);
    }

    private static MethodHandle findProfileHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, MethodHandles.lookup().findStatic(DroneProfiles.class, "find", profileLookupType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(11, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType profileLookupType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(Optional.class, parameters);
    }

    private static MethodHandle profileListHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, MethodHandles.lookup().findStatic(DroneProfiles.class, "save", profileListType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(12, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType profileListType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(ListTag.class, parameters);
    }

    private static MethodHandle configByNameHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, MethodHandles.lookup().findStatic(DroneProfiles.class, "get", configByIdType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(13, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle loadProfilesHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, MethodHandles.lookup().findStatic(DroneProfiles.class, "load", loadProfilesType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(14, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType loadProfilesType() {
        Class<?>[] parameters = {ListTag.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static Map droneMapSite() {
        CallSiteCache cached = CallSiteCache.cells.get(15);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", droneMapType(), -3380975606507260557L, findProfileHandle(), droneMapHandle(), loadProfilesHandle(), configByNameHandle()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (Map) ((CallSite) cached.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodType droneMapType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(Map.class, parameters);
    }

    private static MethodHandle droneMapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16, MethodHandles.lookup().findStatic(DroneProfiles.class, "getAll", droneMapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(16, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    // Per-slot cache of lazily linked call sites and method handles, or the error hit while linking.
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(17);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return (CallSiteCache) cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object obj = bootstrap.invokeWithArguments(args);
                if (!(obj instanceof CallSite)) throw new ClassCastException();
                if (((CallSite) obj).getTarget().type().equals(args[2])) return obj;
                throw new WrongMethodTypeException();
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2) throw new BootstrapMethodError();
                if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        // Rethrows any throwable unchecked.
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
