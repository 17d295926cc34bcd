package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;

import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Handles the load and unload actions on the weapon slots of drone carriers, all read through
 * the shared {@link SlotAccess}.
 */
public final class ToggleHandler implements EffectDescriber, EntityActionHandler {

    private static final String LOAD_ACTION = "load";
    private static final String UNLOAD_ACTION = "unload";

    /**
     * What a {@code toggle:} hover shows. Empty slot → a fixed label; loaded slot → the bound
     * weapon's name, or a fallback label when no entry is registered for it.
     */
    @Override
    public Component getDescription(Entity entity, ActionContext ctx, Player player) {
        SlotAccess slots = applySlots(entity);
        if (slots == null) return Component.m_237119_();

        int slot = slots.indexOf(ctx.targetId());
        if (slot < 0) return Component.m_237119_();

        if (!slots.isLoaded(slot))
            return Component.m_237115_(InvokeDispatch.decodeString("dLoWbSY18nDW2ber3J+TwSZBBhVT4GBHjMnR/yCmgg==", -4073927495289630768L));
        AmmoType toggledActive = runAmmoLookup(slots.nameAt(slot)).orElse(null);
        return toggledActive != null
                ? Component.m_237115_(toggledActive.getTranslationKey())
                : Component.m_237115_(InvokeDispatch.decodeString("64ba8gRh0X44hTesCwWxWpcvVGlKp+Pb4H3j10wX8qMSX0kJkHHzpA==", -4729978730363713713L));
    }

    /**
     * The hint for a {@code toggle:} target. A loaded slot shows the unload hint; an empty slot
     * shows the load hint, flagged ready only when the bound item is found for the player.
     */
    @Override
    public List<ActionOption> getEffects(Entity entity, ActionContext ctx, Player player) {
        SlotAccess slots = invokeSlots(entity);
        if (slots == null) return List.of();

        int slot = slots.indexOf(ctx.targetId());
        if (slot < 0) return List.of();

        if (slots.isLoaded(slot))
            return List.of(new ActionOption(InvokeDispatch.decodeString("/bblQuXw", -7168163131078004985L), Component.m_237115_(InvokeDispatch.decodeString("rKa5fFLCjr0kC8V4lGaeSeHRbJxQhHYPDnumzOQmDsw=", 5420395617394855846L))));
        Item bound = itemByName(slots.nameAt(slot));
        boolean ready = bound != null && stackOfItem(player, bound) != null;
        return List.of(new ActionOption(InvokeDispatch.decodeString("PoYOrg==", 4650443045760319160L), Component.m_237115_(InvokeDispatch.decodeString("ch8aQbeIT4vzi0B5xI1iYpVlFTams9FletXEpJWN", -2181445183784221080L)), ready));
    }

    @Override
    public boolean execute(ServerPlayer player, Entity entity, ActionContext ctx, String phaseAction) {
        SlotAccess slots = performSlots(entity);
        if (slots == null) return false;

        int slot = slots.indexOf(ctx.targetId());
        if (slot < 0) return false;

        // string switch: hash first, then the exact action name
        String action = phaseAction;
        int choice = -1;
        switch (action.hashCode()) {
            case -840442113:
                if (action.equals(InvokeDispatch.decodeString("kfJ+ihKc", -8290256687200621686L))) choice = 1;
                break;
            case 3327206:
                if (action.equals(InvokeDispatch.decodeString("YasEdg==", 6966528947668906726L))) choice = 0;
                break;
            default:
                break;
        }
        return switch (choice) {
            case 0 -> !slots.isLoaded(slot) && slots.load(slot, player);
            case 1 -> slots.isLoaded(slot) && slots.unload(slot, player);
            default -> false;
        };
    }

    /** The slot access for a carrier entity, or null when it carries none. The factories are found by name. */
    @Nullable
    private static SlotAccess getSlots(Entity entity) {
        if (entity instanceof DroneEntity drone) return performDroneSlots(drone);
        if (entity instanceof LoiteringMunitionEntity vehicle) return resolveVehicleSlots(vehicle);
        if (entity instanceof RampEntity profile) return resolveProfileSlots(profile);
        return null;
    }

    /** A drone's slots, read from its config's loadout. */
    private static SlotAccess getSlots(DroneEntity drone) {
        return new SlotAccess() {
            private List<SlotEntry> slots() {
                var config = drone.getConfig();
                return config.hasLoadout() ? config.getLoadout().getSlots() : List.of();
            }

            @Override
            public int indexOf(String id) {
                var slots = slots();
                for (int i = 0; i < slots.size(); i++) if (slots.get(i).getId().equals(id)) return i;
                return -1;
            }

            @Override
            public boolean isLoaded(int i) {
                return drone.isSlotLoaded(i);
            }

            @Override
            public String nameAt(int i) {
                return slots().get(i).nameFor(drone.getConfig().getLoadout().getBindings());
            }

            @Override
            public boolean load(int i, ServerPlayer player) {
                return drone.loadSlot(i, player);
            }

            @Override
            public boolean unload(int i, ServerPlayer player) {
                drone.unloadSlot(i, player);
                return true;
            }
        };
    }

    /** A dispenser profile's slots, read from the config looked up by its installed drone. */
    private static SlotAccess getSlots(RampEntity profile) {
        return new SlotAccess() {
            private List<SlotEntry> slots() {
                var config = resolveConfig(profile.getInstalledDrone());
                return config.hasLoadout() ? config.getLoadout().getSlots() : List.of();
            }

            @Override
            public int indexOf(String id) {
                var slots = slots();
                for (int i = 0; i < slots.size(); i++) if (slots.get(i).getId().equals(id)) return i;
                return -1;
            }

            @Override
            public boolean isLoaded(int i) {
                return profile.isSlotLoaded(i);
            }

            @Override
            public String nameAt(int i) {
                return slots().get(i).nameFor(lookupConfig(profile.getInstalledDrone()).getLoadout().getBindings());
            }

            @Override
            public boolean load(int i, ServerPlayer player) {
                return profile.loadSlot(i, player);
            }

            @Override
            public boolean unload(int i, ServerPlayer player) {
                profile.unloadSlot(i, player);
                return true;
            }

            private static DroneConfig resolveConfig(String drone) {
                CallSiteCache cache = CallSiteCache.callSites.get(0);
                if (cache == null) {
                    try {
                        cache = CallSiteCache.publishCache(0,
                                CallSiteCache.linkSite(profileBootstrap(), MethodHandles.lookup(), "resolve",
                                        stringToConfigType(), -9178762795887587931L, profilesLoadHandle(),
                                        profilesResetHandle(), profilesSnapshotHandle(), profilesConfigHandle()), null);
                    } catch (LinkageError failure) {
                        cache = CallSiteCache.publishCache(0, null, failure);
                    }
                }
                try {
                    return (DroneConfig) ((CallSite) cache.get()).getTarget().invokeExact(drone);
                } catch (Throwable thrown) {
                    throw CallSiteCache.pass(thrown);
                }
            }

            private static MethodHandle profileBootstrap() {
                CallSiteCache cache = CallSiteCache.callSites.get(1);
                if (cache == null) {
                    try {
                        cache = CallSiteCache.publishCache(1, MethodHandles.lookup().findStatic(
                                InvokeDispatch.class, "v5suI", profileBootstrapType()), null);
                    } catch (ReflectiveOperationException failure) {
                        cache = CallSiteCache.publishCache(1, null, CallSiteCache.linkageFailure(failure));
                    } catch (LinkageError failure) {
                        cache = CallSiteCache.publishCache(1, null, failure);
                    }
                }
                return (MethodHandle) cache.get();
            }

            private static MethodType profileBootstrapType() {
                Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class,
                        MethodHandle[].class};
                return MethodType.methodType(CallSite.class, parameters);
            }

            private static MethodType stringToConfigType() {
                return MethodType.methodType(DroneConfig.class, String.class);
            }

            private static MethodHandle profilesLoadHandle() {
                CallSiteCache cache = CallSiteCache.callSites.get(2);
                if (cache == null) {
                    try {
                        cache = CallSiteCache.publishCache(2, MethodHandles.lookup().findStatic(
                                DroneProfiles.class, "load", loadListType()), null);
                    } catch (ReflectiveOperationException failure) {
                        cache = CallSiteCache.publishCache(2, null, CallSiteCache.linkageFailure(failure));
                    } catch (LinkageError failure) {
                        cache = CallSiteCache.publishCache(2, null, failure);
                    }
                }
                return (MethodHandle) cache.get();
            }

            private static MethodType loadListType() {
                return MethodType.methodType(void.class, ListTag.class);
            }

            private static MethodHandle profilesResetHandle() {
                CallSiteCache cache = CallSiteCache.callSites.get(3);
                if (cache == null) {
                    try {
                        cache = CallSiteCache.publishCache(3, MethodHandles.lookup().findStatic(
                                DroneProfiles.class, "reload", emptyVoidType()), null);
                    } catch (ReflectiveOperationException failure) {
                        cache = CallSiteCache.publishCache(3, null, CallSiteCache.linkageFailure(failure));
                    } catch (LinkageError failure) {
                        cache = CallSiteCache.publishCache(3, null, failure);
                    }
                }
                return (MethodHandle) cache.get();
            }

            private static MethodType emptyVoidType() {
                return MethodType.methodType(void.class);
            }

            private static MethodHandle profilesSnapshotHandle() {
                CallSiteCache cache = CallSiteCache.callSites.get(4);
                if (cache == null) {
                    try {
                        cache = CallSiteCache.publishCache(4, MethodHandles.lookup().findStatic(
                                DroneProfiles.class, "save", snapshotType()), null);
                    } catch (ReflectiveOperationException failure) {
                        cache = CallSiteCache.publishCache(4, null, CallSiteCache.linkageFailure(failure));
                    } catch (LinkageError failure) {
                        cache = CallSiteCache.publishCache(4, null, failure);
                    }
                }
                return (MethodHandle) cache.get();
            }

            private static MethodType snapshotType() {
                return MethodType.methodType(ListTag.class);
            }

            private static MethodHandle profilesConfigHandle() {
                CallSiteCache cache = CallSiteCache.callSites.get(5);
                if (cache == null) {
                    try {
                        cache = CallSiteCache.publishCache(5, MethodHandles.lookup().findStatic(
                                DroneProfiles.class, "get", stringToConfigType()), null);
                    } catch (ReflectiveOperationException failure) {
                        cache = CallSiteCache.publishCache(5, null, CallSiteCache.linkageFailure(failure));
                    } catch (LinkageError failure) {
                        cache = CallSiteCache.publishCache(5, null, failure);
                    }
                }
                return (MethodHandle) cache.get();
            }

            private static DroneConfig lookupConfig(String drone) {
                CallSiteCache cache = CallSiteCache.callSites.get(6);
                if (cache == null) {
                    try {
                        cache = CallSiteCache.publishCache(6,
                                CallSiteCache.linkSite(profileBootstrap(), MethodHandles.lookup(), "perform",
                                        stringToConfigType(), 3417544729907161138L, profilesLoadHandle(),
                                        profilesConfigHandle(), profilesOptionalHandle(), profilesMapHandle()), null);
                    } catch (LinkageError failure) {
                        cache = CallSiteCache.publishCache(6, null, failure);
                    }
                }
                try {
                    return (DroneConfig) ((CallSite) cache.get()).getTarget().invokeExact(drone);
                } catch (Throwable thrown) {
                    throw CallSiteCache.pass(thrown);
                }
            }

            private static MethodHandle profilesOptionalHandle() {
                CallSiteCache cache = CallSiteCache.callSites.get(7);
                if (cache == null) {
                    try {
                        cache = CallSiteCache.publishCache(7, MethodHandles.lookup().findStatic(
                                DroneProfiles.class, "find", optionalType()), null);
                    } catch (ReflectiveOperationException failure) {
                        cache = CallSiteCache.publishCache(7, null, CallSiteCache.linkageFailure(failure));
                    } catch (LinkageError failure) {
                        cache = CallSiteCache.publishCache(7, null, failure);
                    }
                }
                return (MethodHandle) cache.get();
            }

            private static MethodType optionalType() {
                return MethodType.methodType(Optional.class, String.class);
            }

            private static MethodHandle profilesMapHandle() {
                CallSiteCache cache = CallSiteCache.callSites.get(8);
                if (cache == null) {
                    try {
                        cache = CallSiteCache.publishCache(8, MethodHandles.lookup().findStatic(
                                DroneProfiles.class, "getAll", emptyMapType()), null);
                    } catch (ReflectiveOperationException failure) {
                        cache = CallSiteCache.publishCache(8, null, CallSiteCache.linkageFailure(failure));
                    } catch (LinkageError failure) {
                        cache = CallSiteCache.publishCache(8, null, failure);
                    }
                }
                return (MethodHandle) cache.get();
            }

            private static MethodType emptyMapType() {
                return MethodType.methodType(Map.class);
            }
        };
    }

    /** A loitering munition's slots, read from its type's loadout. */
    private static SlotAccess getSlots(LoiteringMunitionEntity vehicle) {
        return new SlotAccess() {
            private List<SlotEntry> slots() {
                var config = vehicle.getConfig();
                return config.hasLoadout() ? config.getLoadout().getSlots() : List.of();
            }

            @Override
            public int indexOf(String id) {
                var slots = slots();
                for (int i = 0; i < slots.size(); i++) if (slots.get(i).getId().equals(id)) return i;
                return -1;
            }

            @Override
            public boolean isLoaded(int i) {
                return vehicle.isSlotLoaded(i);
            }

            @Override
            public String nameAt(int i) {
                return slots().get(i).nameFor(vehicle.getConfig().getLoadout().getBindings());
            }

            @Override
            public boolean load(int i, ServerPlayer player) {
                if (vehicle.isSlotLoaded(i)) return false;
                vehicle.loadSlot(i, player);
                return vehicle.isSlotLoaded(i); // reports whether the slot ended up loaded
            }

            @Override
            public boolean unload(int i, ServerPlayer player) {
                vehicle.clearSlot(i);
                return true;
            }
        };
    }

    /** The slot access for the hovered entity. */
    private static SlotAccess applySlots(Entity entity) {
        CallSiteCache cache = CallSiteCache.callSites.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.publishCache(9,
                        CallSiteCache.linkSite(bootstrap(), MethodHandles.lookup(), "apply", entitySlotsType(),
                                914552164998691661L, entityFactoryHandle()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.publishCache(9, null, failure);
            }
        }
        try {
            return (SlotAccess) ((CallSite) cache.get()).getTarget().invokeExact(entity);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrap() {
        CallSiteCache cache = CallSiteCache.callSites.get(10);
        if (cache == null) {
            try {
                cache = CallSiteCache.publishCache(10, MethodHandles.lookup().findStatic(
                        InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                cache = CallSiteCache.publishCache(10, null, CallSiteCache.linkageFailure(failure));
            } catch (LinkageError failure) {
                cache = CallSiteCache.publishCache(10, null, failure);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class,
                MethodHandle[].class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType entitySlotsType() {
        return MethodType.methodType(SlotAccess.class, Entity.class);
    }

    private static MethodHandle entityFactoryHandle() {
        CallSiteCache cache = CallSiteCache.callSites.get(11);
        if (cache == null) {
            try {
                cache = CallSiteCache.publishCache(11, MethodHandles.lookup().findStatic(
                        ToggleHandler.class, "getSlots", entitySlotsType()), null);
            } catch (ReflectiveOperationException failure) {
                cache = CallSiteCache.publishCache(11, null, CallSiteCache.linkageFailure(failure));
            } catch (LinkageError failure) {
                cache = CallSiteCache.publishCache(11, null, failure);
            }
        }
        return (MethodHandle) cache.get();
    }

    /** The weapon entry registered under a slot's bound name. */
    @SuppressWarnings("unchecked")
    private static Optional<AmmoType> runAmmoLookup(String name) {
        CallSiteCache cache = CallSiteCache.callSites.get(12);
        if (cache == null) {
            try {
                cache = CallSiteCache.publishCache(12,
                        CallSiteCache.linkSite(bootstrap(), MethodHandles.lookup(), "run", stringToOptionalType(),
                                6830444630409773133L, attachmentsHandle(), projectileHandle(), findAmmoHandle(),
                                extrasHandle()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.publishCache(12, null, failure);
            }
        }
        try {
            return (Optional<AmmoType>) ((CallSite) cache.get()).getTarget().invokeExact(name);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType stringToOptionalType() {
        return MethodType.methodType(Optional.class, String.class);
    }

    private static MethodHandle attachmentsHandle() {
        CallSiteCache cache = CallSiteCache.callSites.get(13);
        if (cache == null) {
            try {
                cache = CallSiteCache.publishCache(13, MethodHandles.lookup().findStatic(
                        WeaponRegistry.class, "getAttachments", stringToListType()), null);
            } catch (ReflectiveOperationException failure) {
                cache = CallSiteCache.publishCache(13, null, CallSiteCache.linkageFailure(failure));
            } catch (LinkageError failure) {
                cache = CallSiteCache.publishCache(13, null, failure);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType stringToListType() {
        return MethodType.methodType(List.class, String.class);
    }

    private static MethodHandle projectileHandle() {
        CallSiteCache cache = CallSiteCache.callSites.get(14);
        if (cache == null) {
            try {
                cache = CallSiteCache.publishCache(14, MethodHandles.lookup().findStatic(
                        WeaponRegistry.class, "getProjectile", stringToProjectileType()), null);
            } catch (ReflectiveOperationException failure) {
                cache = CallSiteCache.publishCache(14, null, CallSiteCache.linkageFailure(failure));
            } catch (LinkageError failure) {
                cache = CallSiteCache.publishCache(14, null, failure);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType stringToProjectileType() {
        return MethodType.methodType(Detonator.class, String.class);
    }

    private static MethodHandle findAmmoHandle() {
        CallSiteCache cache = CallSiteCache.callSites.get(15);
        if (cache == null) {
            try {
                cache = CallSiteCache.publishCache(15, MethodHandles.lookup().findStatic(
                        WeaponRegistry.class, "findAmmo", stringToOptionalType()), null);
            } catch (ReflectiveOperationException failure) {
                cache = CallSiteCache.publishCache(15, null, CallSiteCache.linkageFailure(failure));
            } catch (LinkageError failure) {
                cache = CallSiteCache.publishCache(15, null, failure);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodHandle extrasHandle() {
        CallSiteCache cache = CallSiteCache.callSites.get(16);
        if (cache == null) {
            try {
                cache = CallSiteCache.publishCache(16, MethodHandles.lookup().findStatic(
                        WeaponRegistry.class, "getExtraAttachments", stringToListType()), null);
            } catch (ReflectiveOperationException failure) {
                cache = CallSiteCache.publishCache(16, null, CallSiteCache.linkageFailure(failure));
            } catch (LinkageError failure) {
                cache = CallSiteCache.publishCache(16, null, failure);
            }
        }
        return (MethodHandle) cache.get();
    }

    /** The slot access for the entity whose hints are shown. */
    private static SlotAccess invokeSlots(Entity entity) {
        CallSiteCache cache = CallSiteCache.callSites.get(17);
        if (cache == null) {
            try {
                cache = CallSiteCache.publishCache(17,
                        CallSiteCache.linkSite(bootstrap(), MethodHandles.lookup(), "invoke", entitySlotsType(),
                                8251663687589009420L, entityFactoryHandle()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.publishCache(17, null, failure);
            }
        }
        try {
            return (SlotAccess) ((CallSite) cache.get()).getTarget().invokeExact(entity);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /** The item bound under a slot's name, or null. */
    private static Item itemByName(String name) {
        CallSiteCache cache = CallSiteCache.callSites.get(18);
        if (cache == null) {
            try {
                cache = CallSiteCache.publishCache(18,
                        CallSiteCache.linkSite(bootstrap(), MethodHandles.lookup(), "invoke", stringToItemType(),
                                7687024352480087631L, findInventoryStackHandle(), bombByNameHandle(),
                                findItemHandle(), findInventoryByClassHandle()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.publishCache(18, null, failure);
            }
        }
        try {
            return (Item) ((CallSite) cache.get()).getTarget().invokeExact(name);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType stringToItemType() {
        return MethodType.methodType(Item.class, String.class);
    }

    private static MethodHandle findInventoryStackHandle() {
        CallSiteCache cache = CallSiteCache.callSites.get(19);
        if (cache == null) {
            try {
                cache = CallSiteCache.publishCache(19, MethodHandles.lookup().findStatic(
                        ModItems.class, "findInventoryStack", playerItemToStackType()), null);
            } catch (ReflectiveOperationException failure) {
                cache = CallSiteCache.publishCache(19, null, CallSiteCache.linkageFailure(failure));
            } catch (LinkageError failure) {
                cache = CallSiteCache.publishCache(19, null, failure);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType playerItemToStackType() {
        return MethodType.methodType(ItemStack.class, Player.class, Item.class);
    }

    private static MethodHandle bombByNameHandle() {
        CallSiteCache cache = CallSiteCache.callSites.get(20);
        if (cache == null) {
            try {
                cache = CallSiteCache.publishCache(20, MethodHandles.lookup().findStatic(
                        ModItems.class, "bombOrItem", stringToItemType()), null);
            } catch (ReflectiveOperationException failure) {
                cache = CallSiteCache.publishCache(20, null, CallSiteCache.linkageFailure(failure));
            } catch (LinkageError failure) {
                cache = CallSiteCache.publishCache(20, null, failure);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodHandle findItemHandle() {
        CallSiteCache cache = CallSiteCache.callSites.get(21);
        if (cache == null) {
            try {
                cache = CallSiteCache.publishCache(21, MethodHandles.lookup().findStatic(
                        ModItems.class, "getBombByName", stringToItemType()), null);
            } catch (ReflectiveOperationException failure) {
                cache = CallSiteCache.publishCache(21, null, CallSiteCache.linkageFailure(failure));
            } catch (LinkageError failure) {
                cache = CallSiteCache.publishCache(21, null, failure);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodHandle findInventoryByClassHandle() {
        CallSiteCache cache = CallSiteCache.callSites.get(22);
        if (cache == null) {
            try {
                cache = CallSiteCache.publishCache(22, MethodHandles.lookup().findStatic(
                        ModItems.class, "findInventoryStackByClass", playerClassToStackType()), null);
            } catch (ReflectiveOperationException failure) {
                cache = CallSiteCache.publishCache(22, null, CallSiteCache.linkageFailure(failure));
            } catch (LinkageError failure) {
                cache = CallSiteCache.publishCache(22, null, failure);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType playerClassToStackType() {
        return MethodType.methodType(ItemStack.class, Player.class, Class.class);
    }

    /** Looks up {@code item} for {@code player}; null when none is found. */
    private static ItemStack stackOfItem(Player player, Item item) {
        CallSiteCache cache = CallSiteCache.callSites.get(23);
        if (cache == null) {
            try {
                cache = CallSiteCache.publishCache(23,
                        CallSiteCache.linkSite(bootstrap(), MethodHandles.lookup(), "apply", playerItemToStackType(),
                                2059806781236651288L, bombByNameHandle(), findItemHandle(),
                                findInventoryStackHandle(), droneByNameHandle()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.publishCache(23, null, failure);
            }
        }
        try {
            return (ItemStack) ((CallSite) cache.get()).getTarget().invokeExact(player, item);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle droneByNameHandle() {
        CallSiteCache cache = CallSiteCache.callSites.get(24);
        if (cache == null) {
            try {
                cache = CallSiteCache.publishCache(24, MethodHandles.lookup().findStatic(
                        ModItems.class, "bombOrDrone", stringToItemType()), null);
            } catch (ReflectiveOperationException failure) {
                cache = CallSiteCache.publishCache(24, null, CallSiteCache.linkageFailure(failure));
            } catch (LinkageError failure) {
                cache = CallSiteCache.publishCache(24, null, failure);
            }
        }
        return (MethodHandle) cache.get();
    }

    /** The slot access for the entity being performed on. */
    private static SlotAccess performSlots(Entity entity) {
        CallSiteCache cache = CallSiteCache.callSites.get(25);
        if (cache == null) {
            try {
                cache = CallSiteCache.publishCache(25,
                        CallSiteCache.linkSite(bootstrap(), MethodHandles.lookup(), "perform", entitySlotsType(),
                                6577941230301964569L, entityFactoryHandle()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.publishCache(25, null, failure);
            }
        }
        try {
            return (SlotAccess) ((CallSite) cache.get()).getTarget().invokeExact(entity);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static SlotAccess performDroneSlots(DroneEntity drone) {
        CallSiteCache cache = CallSiteCache.callSites.get(26);
        if (cache == null) {
            try {
                cache = CallSiteCache.publishCache(26,
                        CallSiteCache.linkSite(bootstrap(), MethodHandles.lookup(), "perform", droneSlotsType(),
                                -8086808972112920564L, droneFactoryHandle()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.publishCache(26, null, failure);
            }
        }
        try {
            return (SlotAccess) ((CallSite) cache.get()).getTarget().invokeExact(drone);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType droneSlotsType() {
        return MethodType.methodType(SlotAccess.class, DroneEntity.class);
    }

    private static MethodHandle droneFactoryHandle() {
        CallSiteCache cache = CallSiteCache.callSites.get(27);
        if (cache == null) {
            try {
                cache = CallSiteCache.publishCache(27, MethodHandles.lookup().findStatic(
                        ToggleHandler.class, "getSlots", droneSlotsType()), null);
            } catch (ReflectiveOperationException failure) {
                cache = CallSiteCache.publishCache(27, null, CallSiteCache.linkageFailure(failure));
            } catch (LinkageError failure) {
                cache = CallSiteCache.publishCache(27, null, failure);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static SlotAccess resolveVehicleSlots(LoiteringMunitionEntity vehicle) {
        CallSiteCache cache = CallSiteCache.callSites.get(28);
        if (cache == null) {
            try {
                cache = CallSiteCache.publishCache(28,
                        CallSiteCache.linkSite(bootstrap(), MethodHandles.lookup(), "resolve", vehicleSlotsType(),
                                1418496907343162043L, vehicleFactoryHandle()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.publishCache(28, null, failure);
            }
        }
        try {
            return (SlotAccess) ((CallSite) cache.get()).getTarget().invokeExact(vehicle);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType vehicleSlotsType() {
        return MethodType.methodType(SlotAccess.class, LoiteringMunitionEntity.class);
    }

    private static MethodHandle vehicleFactoryHandle() {
        CallSiteCache cache = CallSiteCache.callSites.get(29);
        if (cache == null) {
            try {
                cache = CallSiteCache.publishCache(29, MethodHandles.lookup().findStatic(
                        ToggleHandler.class, "getSlots", vehicleSlotsType()), null);
            } catch (ReflectiveOperationException failure) {
                cache = CallSiteCache.publishCache(29, null, CallSiteCache.linkageFailure(failure));
            } catch (LinkageError failure) {
                cache = CallSiteCache.publishCache(29, null, failure);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static SlotAccess resolveProfileSlots(RampEntity profile) {
        CallSiteCache cache = CallSiteCache.callSites.get(30);
        if (cache == null) {
            try {
                cache = CallSiteCache.publishCache(30,
                        CallSiteCache.linkSite(bootstrap(), MethodHandles.lookup(), "resolve", profileSlotsType(),
                                4752322656495365098L, profileFactoryHandle()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.publishCache(30, null, failure);
            }
        }
        try {
            return (SlotAccess) ((CallSite) cache.get()).getTarget().invokeExact(profile);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType profileSlotsType() {
        return MethodType.methodType(SlotAccess.class, RampEntity.class);
    }

    private static MethodHandle profileFactoryHandle() {
        CallSiteCache cache = CallSiteCache.callSites.get(31);
        if (cache == null) {
            try {
                cache = CallSiteCache.publishCache(31, MethodHandles.lookup().findStatic(
                        ToggleHandler.class, "getSlots", profileSlotsType()), null);
            } catch (ReflectiveOperationException failure) {
                cache = CallSiteCache.publishCache(31, null, CallSiteCache.linkageFailure(failure));
            } catch (LinkageError failure) {
                cache = CallSiteCache.publishCache(31, null, failure);
            }
        }
        return (MethodHandle) cache.get();
    }

    /** Slot access shared by every carrier type. */
    private interface SlotAccess {
        int indexOf(String id);

        boolean isLoaded(int i);

        String nameAt(int i);

        boolean load(int i, ServerPlayer player);

        boolean unload(int i, ServerPlayer player);
    }

    /**
     * Lazily linked call sites and method handles, cached per cell; a linkage failure is cached
     * too and rethrown on every use.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> callSites = new AtomicReferenceArray<>(32);
        private final Object value;
        private final LinkageError error;

        private CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache publishCache(int cell, Object value, LinkageError error) {
            callSites.compareAndSet(cell, null, new CallSiteCache(value, error));
            return callSites.get(cell);
        }

        private Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object linkSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static Object linkConstant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static LinkageError linkageFailure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
            LinkageError result = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) result = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) result = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) result = new NoSuchFieldError(thrown.getMessage());
            result.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return result;
        }

        private static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
