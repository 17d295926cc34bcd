package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;

import software.bernie.geckolib.animatable.GeoEntity;

public class DroneEntity extends Mob implements RangeChecker, ValueSource, FlightController2, IEntityAdditionalSpawnData,
        GeoEntity {

    // Each call site is linked lazily on first use and cached in its Linkage$ cell; a linkage failure is cached too.
    private static SharedState invokeSharedState() {
        Linkage$ linked = Linkage$.cells.get(75);
        if (linked == null) {
            try {
                linked = Linkage$.keep(75,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", sharedStateSiteType(), -7816462124246084478L,
                        sharedStatePrimaryHandle(), sharedStateSecondaryHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(75, null, error);
            }
        }
        try {
            return (SharedState) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static NamedHandle performNamedHandle() {
        Linkage$ linked = Linkage$.cells.get(76);
        if (linked == null) {
            try {
                linked = Linkage$.keep(76,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "perform", namedHandleSiteType(), -7166461073227129810L,
                        namedHandleCreateHandle(), namedHandleFallbackHandle(), namedHandleLookupHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(76, null, error);
            }
        }
        try {
            return (NamedHandle) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Optional resolveRegistryLookup(String name) {
        Linkage$ linked = Linkage$.cells.get(77);
        if (linked == null) {
            try {
                linked = Linkage$.keep(77,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", stringToOptionalType(), -6391803962454033998L,
                        registryEntryByNameHandle(), registryEntriesHandle(), registryResolveHandle(), registryOptionalHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(77, null, error);
            }
        }
        try {
            return (Optional) ((CallSite) linked.get()).getTarget().invokeExact(name);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodHandle registryEntryByNameHandle() {
        Linkage$ linked = Linkage$.cells.get(78);
        if (linked == null) {
            try {
                linked = Linkage$.keep(78, MethodHandles.lookup().findStatic(EntryRegistry.class, "v5suI", registryEntryByNameType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(78, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(78, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType registryEntryByNameType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(RegistryEntry.class, parameters);
    }

    private static MethodHandle registryEntriesHandle() {
        Linkage$ linked = Linkage$.cells.get(79);
        if (linked == null) {
            try {
                linked = Linkage$.keep(79, MethodHandles.lookup().findStatic(EntryRegistry.class, "v5suI", noArgsToMapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(79, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(79, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType noArgsToMapType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(Map.class, parameters);
    }

    private static Optional applyRegistryLookup(String name) {
        Linkage$ linked = Linkage$.cells.get(80);
        if (linked == null) {
            try {
                linked = Linkage$.keep(80,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "apply", stringToOptionalType(), 5656456583962213514L,
                        registryOptionalHandle(), registryApplyHandle(), registryEntryByNameHandle(), registryListByNameHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(80, null, error);
            }
        }
        try {
            return (Optional) ((CallSite) linked.get()).getTarget().invokeExact(name);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodHandle registryListByNameHandle() {
        Linkage$ linked = Linkage$.cells.get(81);
        if (linked == null) {
            try {
                linked = Linkage$.keep(81, MethodHandles.lookup().findStatic(EntryRegistry.class, "dOfFwvo", stringToListType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(81, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(81, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType stringToListType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(List.class, parameters);
    }

    private static Item invokeItemLookup(String name) {
        Linkage$ linked = Linkage$.cells.get(82);
        if (linked == null) {
            try {
                linked = Linkage$.keep(82,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", stringToItemType(), -2576419010544282777L,
                        itemLookupHandle(), itemByNameHandle(), itemRegistryHandle(), itemFallbackHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(82, null, error);
            }
        }
        try {
            return (Item) ((CallSite) linked.get()).getTarget().invokeExact(name);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static TagEntry resolveTagEntry(String name) {
        Linkage$ linked = Linkage$.cells.get(83);
        if (linked == null) {
            try {
                linked = Linkage$.keep(83,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", stringToTagEntryType(), -4649614461003447766L,
                        tagEntryFromNameHandle(), tagReaderLookupHandle(), tagListApplyHandle(), tagReaderAltLookupHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(83, null, error);
            }
        }
        try {
            return (TagEntry) ((CallSite) linked.get()).getTarget().invokeExact(name);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodType stringToTagEntryType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(TagEntry.class, parameters);
    }

    private static MethodHandle tagEntryFromNameHandle() {
        Linkage$ linked = Linkage$.cells.get(84);
        if (linked == null) {
            try {
                linked = Linkage$.keep(84, MethodHandles.lookup().findStatic(TagListReader.class, "ibzfxic", stringToTagEntryType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(84, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(84, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle tagReaderLookupHandle() {
        Linkage$ linked = Linkage$.cells.get(85);
        if (linked == null) {
            try {
                linked = Linkage$.keep(85, MethodHandles.lookup().findStatic(TagListReader.class, "wuhB", tagReaderLookupType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(85, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(85, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle tagListApplyHandle() {
        Linkage$ linked = Linkage$.cells.get(86);
        if (linked == null) {
            try {
                linked = Linkage$.keep(86, MethodHandles.lookup().findStatic(TagListReader.class, "v5suI", listTagConsumerType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(86, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(86, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType listTagConsumerType() {
        Class<?>[] parameters = {ListTag.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle tagReaderAltLookupHandle() {
        Linkage$ linked = Linkage$.cells.get(87);
        if (linked == null) {
            try {
                linked = Linkage$.keep(87, MethodHandles.lookup().findStatic(TagListReader.class, "ibzfxic", tagReaderAltType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(87, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(87, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static SharedState performSharedState() {
        Linkage$ linked = Linkage$.cells.get(88);
        if (linked == null) {
            try {
                linked = Linkage$.keep(88,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "perform", sharedStateSiteType(), 8702441184283562554L,
                        sharedStatePrimaryHandle(), sharedStateSecondaryHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(88, null, error);
            }
        }
        try {
            return (SharedState) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static NamedHandle resolveNamedHandle(String name) {
        Linkage$ linked = Linkage$.cells.get(89);
        if (linked == null) {
            try {
                linked = Linkage$.keep(89,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", namedHandleByNameType(), -8448097539019568638L,
                        namedHandleLookupHandle(), namedHandleCreateHandle(), namedHandleFallbackHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(89, null, error);
            }
        }
        try {
            return (NamedHandle) ((CallSite) linked.get()).getTarget().invokeExact(name);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static StoredSettings performStoredSettingsRead(CompoundTag tag) {
        Linkage$ linked = Linkage$.cells.get(90);
        if (linked == null) {
            try {
                linked = Linkage$.keep(90,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "perform", compoundToSettingsType(), -8052839395940878620L,
                        settingsFloatHandle(), settingsFromCompoundHandle(), settingsDefaultHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(90, null, error);
            }
        }
        try {
            return (StoredSettings) ((CallSite) linked.get()).getTarget().invokeExact(tag);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodType compoundToSettingsType() {
        Class<?>[] parameters = {CompoundTag.class};
        return MethodType.methodType(StoredSettings.class, parameters);
    }

    private static MethodHandle settingsFloatHandle() {
        Linkage$ linked = Linkage$.cells.get(91);
        if (linked == null) {
            try {
                linked = Linkage$.keep(91, MethodHandles.lookup().findStatic(StoredSettings.class, "v5suI", floatToFloatType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(91, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(91, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType floatToFloatType() {
        Class<?>[] parameters = {float.class};
        return MethodType.methodType(float.class, parameters);
    }

    private static MethodHandle settingsFromCompoundHandle() {
        Linkage$ linked = Linkage$.cells.get(92);
        if (linked == null) {
            try {
                linked = Linkage$.keep(92, MethodHandles.lookup().findStatic(StoredSettings.class, "v5suI", compoundToSettingsType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(92, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(92, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle settingsDefaultHandle() {
        Linkage$ linked = Linkage$.cells.get(93);
        if (linked == null) {
            try {
                linked = Linkage$.keep(93, MethodHandles.lookup().findStatic(StoredSettings.class, "dOfFwvo", noArgsToSettingsType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(93, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(93, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType noArgsToSettingsType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(StoredSettings.class, parameters);
    }

    private static StoredSettings runStoredSettingsDefault() {
        Linkage$ linked = Linkage$.cells.get(94);
        if (linked == null) {
            try {
                linked = Linkage$.keep(94,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "run", noArgsToSettingsType(), 6447769275424032764L,
                        settingsFloatHandle(), settingsFromCompoundHandle(), settingsDefaultHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(94, null, error);
            }
        }
        try {
            return (StoredSettings) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Optional applyStackHelper(ItemStack stack) {
        Linkage$ linked = Linkage$.cells.get(95);
        if (linked == null) {
            try {
                linked = Linkage$.keep(95,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "apply", stackToOptionalType(), -3741601232571366427L,
                        stackHelperConsumeHandle(), stackHelperTestHandle(), stackHelperOptionalHandle(), stackHelperSetHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(95, null, error);
            }
        }
        try {
            return (Optional) ((CallSite) linked.get()).getTarget().invokeExact(stack);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodType stackToOptionalType() {
        Class<?>[] parameters = {ItemStack.class};
        return MethodType.methodType(Optional.class, parameters);
    }

    private static MethodHandle stackHelperConsumeHandle() {
        Linkage$ linked = Linkage$.cells.get(96);
        if (linked == null) {
            try {
                linked = Linkage$.keep(96, MethodHandles.lookup().findStatic(StackHelper.class, "ibzfxic", stackConsumerType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(96, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(96, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType stackConsumerType() {
        Class<?>[] parameters = {ItemStack.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle stackHelperTestHandle() {
        Linkage$ linked = Linkage$.cells.get(97);
        if (linked == null) {
            try {
                linked = Linkage$.keep(97, MethodHandles.lookup().findStatic(StackHelper.class, "wuhB", stackPredicateType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(97, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(97, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType stackPredicateType() {
        Class<?>[] parameters = {ItemStack.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static MethodHandle stackHelperOptionalHandle() {
        Linkage$ linked = Linkage$.cells.get(98);
        if (linked == null) {
            try {
                linked = Linkage$.keep(98, MethodHandles.lookup().findStatic(StackHelper.class, "v5suI", stackToOptionalType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(98, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(98, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle stackHelperSetHandle() {
        Linkage$ linked = Linkage$.cells.get(99);
        if (linked == null) {
            try {
                linked = Linkage$.keep(99, MethodHandles.lookup().findStatic(StackHelper.class, "v5suI", stackIntConsumerType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(99, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(99, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType stackIntConsumerType() {
        Class<?>[] parameters = {ItemStack.class, int.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static Optional performStackCounter(ItemStack stack) {
        Linkage$ linked = Linkage$.cells.get(100);
        if (linked == null) {
            try {
                linked = Linkage$.keep(100,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "perform", stackToOptionalType(), 6724530823319375680L,
                        stackCounterTestHandle(), stackCounterSetHandle(), stackCounterCountHandle(), stackCounterOptionalHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(100, null, error);
            }
        }
        try {
            return (Optional) ((CallSite) linked.get()).getTarget().invokeExact(stack);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodHandle stackCounterTestHandle() {
        Linkage$ linked = Linkage$.cells.get(101);
        if (linked == null) {
            try {
                linked = Linkage$.keep(101, MethodHandles.lookup().findStatic(StackCounter.class, "wuhB", stackPredicateType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(101, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(101, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle stackCounterSetHandle() {
        Linkage$ linked = Linkage$.cells.get(102);
        if (linked == null) {
            try {
                linked = Linkage$.keep(102, MethodHandles.lookup().findStatic(StackCounter.class, "v5suI", stackIntConsumerType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(102, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(102, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle stackCounterCountHandle() {
        Linkage$ linked = Linkage$.cells.get(103);
        if (linked == null) {
            try {
                linked = Linkage$.keep(103, MethodHandles.lookup().findStatic(StackCounter.class, "dOfFwvo", stackToIntType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(103, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(103, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType stackToIntType() {
        Class<?>[] parameters = {ItemStack.class};
        return MethodType.methodType(int.class, parameters);
    }

    private static MethodHandle stackCounterOptionalHandle() {
        Linkage$ linked = Linkage$.cells.get(104);
        if (linked == null) {
            try {
                linked = Linkage$.keep(104, MethodHandles.lookup().findStatic(StackCounter.class, "v5suI", stackToOptionalType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(104, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(104, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static Map applyStackData(ItemStack stack) {
        Linkage$ linked = Linkage$.cells.get(105);
        if (linked == null) {
            try {
                linked = Linkage$.keep(105,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "apply", stackToMapType(), 3844101550817797687L,
                        stackDataCountHandle(), stackDataSetHandle(), stackDataMapHandle(), stackDataFallbackHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(105, null, error);
            }
        }
        try {
            return (Map) ((CallSite) linked.get()).getTarget().invokeExact(stack);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodType stackToMapType() {
        Class<?>[] parameters = {ItemStack.class};
        return MethodType.methodType(Map.class, parameters);
    }

    private static MethodHandle stackDataCountHandle() {
        Linkage$ linked = Linkage$.cells.get(106);
        if (linked == null) {
            try {
                linked = Linkage$.keep(106, MethodHandles.lookup().findStatic(StackDataReader.class, "dOfFwvo", stackToIntType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(106, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(106, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle stackDataSetHandle() {
        Linkage$ linked = Linkage$.cells.get(107);
        if (linked == null) {
            try {
                linked = Linkage$.keep(107, MethodHandles.lookup().findStatic(StackDataReader.class, "ibzfxic", stackIntConsumerType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(107, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(107, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle stackDataMapHandle() {
        Linkage$ linked = Linkage$.cells.get(108);
        if (linked == null) {
            try {
                linked = Linkage$.keep(108, MethodHandles.lookup().findStatic(StackDataReader.class, "rsDd50tfV", stackToMapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(108, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(108, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }
}
