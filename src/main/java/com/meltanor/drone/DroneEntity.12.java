package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;

import software.bernie.geckolib.animatable.GeoEntity;

/**
 * Call sites and method handles are linked lazily on first use and cached in
 * numbered {@link CallSiteLinker} cells; a failed link is cached as well.
 */
public class DroneEntity extends Mob implements RangeChecker, ValueSource, FlightController2, IEntityAdditionalSpawnData, GeoEntity {

    /** Resolves the handle for FpvHelmetItem.v5suI(ItemStack, double, double, double). */
    private static MethodHandle setDronePositionHandle() {
        CallSiteLinker link = CallSiteLinker.cells.get(109);
        if (link == null) {
            try {
                MethodHandle target = MethodHandles.lookup().findStatic(FpvHelmetItem.class, "v5suI",
                        stackPositionType());
                link = CallSiteLinker.keep(109, target, null);
            } catch (ReflectiveOperationException e) { link = CallSiteLinker.keep(109, null, CallSiteLinker.failure(e)); }
            catch (LinkageError error) { link = CallSiteLinker.keep(109, null, error); }
        }
        return (MethodHandle) link.get();
    }
    /** (ItemStack, double, double, double) -> void. */
    private static MethodType stackPositionType() {
        return MethodType.methodType(void.class, ItemStack.class, double.class, double.class, double.class);
    }
    /** Looks up the map held by the given stack. */
    private static Map linkedDronesOf(ItemStack stack) {
        CallSiteLinker link = CallSiteLinker.cells.get(110);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(110, CallSiteLinker.site(
                        bootstrapHandle(), MethodHandles.lookup(), "apply", stackToMapType(),
                        -3475029224273456617L, videoChannelHandle(), setDronePositionHandle(), hasLinkedDroneHandle(), mapLookupHandle()), null);
            } catch (LinkageError error) { link = CallSiteLinker.keep(110, null, error); }
        }
        try {
            return (Map) ((CallSite) link.get()).getTarget().invokeExact(stack);
        } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }
    /** Resolves the handle for FpvHelmetItem.dOfFwvo. */
    private static MethodHandle videoChannelHandle() {
        CallSiteLinker link = CallSiteLinker.cells.get(111);
        if (link == null) {
            try {
                MethodHandle target = MethodHandles.lookup().findStatic(FpvHelmetItem.class, "dOfFwvo",
                        stackChannelType());
                link = CallSiteLinker.keep(111, target, null);
            } catch (ReflectiveOperationException e) { link = CallSiteLinker.keep(111, null, CallSiteLinker.failure(e)); }
            catch (LinkageError error) { link = CallSiteLinker.keep(111, null, error); }
        }
        return (MethodHandle) link.get();
    }
    /** Resolves the handle for FpvHelmetItem.wuhB. */
    private static MethodHandle hasLinkedDroneHandle() {
        CallSiteLinker link = CallSiteLinker.cells.get(112);
        if (link == null) {
            try {
                MethodHandle target = MethodHandles.lookup().findStatic(FpvHelmetItem.class, "wuhB",
                        stackFlagType());
                link = CallSiteLinker.keep(112, target, null);
            } catch (ReflectiveOperationException e) { link = CallSiteLinker.keep(112, null, CallSiteLinker.failure(e)); }
            catch (LinkageError error) { link = CallSiteLinker.keep(112, null, error); }
        }
        return (MethodHandle) link.get();
    }
    /** Looks up an optional entry for the given string. */
    private static Optional lookupOptional(String id) {
        CallSiteLinker link = CallSiteLinker.cells.get(113);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(113, CallSiteLinker.site(
                        bootstrapHandle(), MethodHandles.lookup(), "perform", nameToOptionalType(),
                        2463876003740350227L, optionalFindHandle(), optionalCheckHandle(), optionalLookupHandle(), optionalMapHandle()), null);
            } catch (LinkageError error) { link = CallSiteLinker.keep(113, null, error); }
        }
        try {
            return (Optional) ((CallSite) link.get()).getTarget().invokeExact(id);
        } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }
    /** Reads a rate profile from a tag. */
    private static RateProfile rateProfileFromTag(CompoundTag t) {
        CallSiteLinker link = CallSiteLinker.cells.get(114);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(114, CallSiteLinker.site(
                        bootstrapHandle(), MethodHandles.lookup(), "apply", tagToRateType(),
                        7681816326088159934L, rateFromTagHandle(), rateCreateHandle()), null);
            } catch (LinkageError error) { link = CallSiteLinker.keep(114, null, error); }
        }
        try {
            return (RateProfile) ((CallSite) link.get()).getTarget().invokeExact(t);
        } catch (Throwable x) { throw CallSiteLinker.pass(x); }
    }
    /** Reads a rate profile from a tag through a second call site. */
    private static RateProfile rateProfileFromTagAlt(CompoundTag t) {
        CallSiteLinker link = CallSiteLinker.cells.get(123);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(123, CallSiteLinker.site(
                        bootstrapHandle(), MethodHandles.lookup(), "invoke", tagToRateType(),
                        3265593631282079269L, rateCreateHandle(), rateFromTagHandle()), null);
            } catch (LinkageError error) { link = CallSiteLinker.keep(123, null, error); }
        }
        try {
            return (RateProfile) ((CallSite) link.get()).getTarget().invokeExact(t);
        } catch (Throwable x) { throw CallSiteLinker.pass(x); }
    }
    /** Reads video settings from a tag. */
    private static VideoSettings videoFromTag(CompoundTag t) {
        CallSiteLinker link = CallSiteLinker.cells.get(115);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(115, CallSiteLinker.site(
                        bootstrapHandle(), MethodHandles.lookup(), "perform", tagToSettingsType(),
                        -2370492634522613568L, videoParseHandle(), videoCreateHandle(), videoFromTagHandle()), null);
            } catch (LinkageError error) { link = CallSiteLinker.keep(115, null, error); }
        }
        try {
            return (VideoSettings) ((CallSite) link.get()).getTarget().invokeExact(t);
        } catch (Throwable x) { throw CallSiteLinker.pass(x); }
    }
    /** Reads a tag record from a tag. */
    private static TagRecord tagRecordOf(CompoundTag t) {
        CallSiteLinker link = CallSiteLinker.cells.get(116);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(116, CallSiteLinker.site(
                        bootstrapHandle(), MethodHandles.lookup(), "apply", tagToDataType(),
                        -4718153348794572375L, tagRecordParseHandle(), tagRecordReadHandle(), tagRecordCreateHandle()), null);
            } catch (LinkageError error) { link = CallSiteLinker.keep(116, null, error); }
        }
        try {
            return (TagRecord) ((CallSite) link.get()).getTarget().invokeExact(t);
        } catch (Throwable x) { throw CallSiteLinker.pass(x); }
    }
    /** Returns the array of variants. */
    private static Variant[] allVariants() {
        CallSiteLinker link = CallSiteLinker.cells.get(117);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(117, CallSiteLinker.site(
                        bootstrapHandle(), MethodHandles.lookup(), "apply", variantArrayType(),
                        -8171016833304104724L, variantCountHandle(), variantValuesHandle(), variantLookupHandle()), null);
            } catch (LinkageError error) { link = CallSiteLinker.keep(117, null, error); }
        }
        try {
            return (Variant[]) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable x) { throw CallSiteLinker.pass(x); }
    }
    /** Passes two UUIDs to DroneLinks. */
    private static void linkIds(UUID first, UUID second) {
        CallSiteLinker link = CallSiteLinker.cells.get(118);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(118, CallSiteLinker.site(
                        bootstrapHandle(), MethodHandles.lookup(), "run", uuidPairType(),
                        5201684919769674767L, linkLookupHandle(), linkCheckHandle(), levelStackLinkHandle(), uuidPairLinkHandle()), null);
            } catch (LinkageError error) { link = CallSiteLinker.keep(118, null, error); }
        }
        try {
            ((CallSite) link.get()).getTarget().invokeExact(first, second);
        } catch (Throwable x) { throw CallSiteLinker.pass(x); }
    }
    /** (UUID, UUID) -> void. */
    private static MethodType uuidPairType() {
        return MethodType.methodType(void.class, UUID.class, UUID.class);
    }
    /** Resolves the handle for DroneLinks.v5suI with the lookup type. */
    private static MethodHandle linkLookupHandle() {
        CallSiteLinker link = CallSiteLinker.cells.get(119);
        if (link == null) {
            try {
                MethodHandle target = MethodHandles.lookup().findStatic(DroneLinks.class, "v5suI",
                        linkLookupType());
                link = CallSiteLinker.keep(119, target, null);
            } catch (ReflectiveOperationException e) { link = CallSiteLinker.keep(119, null, CallSiteLinker.failure(e)); }
            catch (LinkageError error) { link = CallSiteLinker.keep(119, null, error); }
        }
        return (MethodHandle) link.get();
    }
    /** Resolves the handle for DroneLinks.ibzfxic. */
    private static MethodHandle linkCheckHandle() {
        CallSiteLinker link = CallSiteLinker.cells.get(120);
        if (link == null) {
            try {
                MethodHandle target = MethodHandles.lookup().findStatic(DroneLinks.class, "ibzfxic",
                        linkCheckType());
                link = CallSiteLinker.keep(120, target, null);
            } catch (ReflectiveOperationException e) { link = CallSiteLinker.keep(120, null, CallSiteLinker.failure(e)); }
            catch (LinkageError error) { link = CallSiteLinker.keep(120, null, error); }
        }
        return (MethodHandle) link.get();
    }
    /** Resolves the handle for DroneLinks.v5suI(Level, ItemStack). */
    private static MethodHandle levelStackLinkHandle() {
        CallSiteLinker link = CallSiteLinker.cells.get(121);
        if (link == null) {
            try {
                MethodHandle target = MethodHandles.lookup().findStatic(DroneLinks.class, "v5suI",
                        levelStackType());
                link = CallSiteLinker.keep(121, target, null);
            } catch (ReflectiveOperationException e) { link = CallSiteLinker.keep(121, null, CallSiteLinker.failure(e)); }
            catch (LinkageError error) { link = CallSiteLinker.keep(121, null, error); }
        }
        return (MethodHandle) link.get();
    }
    /** (Level, ItemStack) -> Optional. */
    private static MethodType levelStackType() {
        return MethodType.methodType(Optional.class, Level.class, ItemStack.class);
    }
    /** Resolves the handle for DroneLinks.v5suI(UUID, UUID). */
    private static MethodHandle uuidPairLinkHandle() {
        CallSiteLinker link = CallSiteLinker.cells.get(122);
        if (link == null) {
            try {
                MethodHandle target = MethodHandles.lookup().findStatic(DroneLinks.class, "v5suI",
                        uuidPairType());
                link = CallSiteLinker.keep(122, target, null);
            } catch (ReflectiveOperationException e) { link = CallSiteLinker.keep(122, null, CallSiteLinker.failure(e)); }
            catch (LinkageError error) { link = CallSiteLinker.keep(122, null, error); }
        }
        return (MethodHandle) link.get();
    }
    /** Reads video settings from a tag through a second call site. */
    private static VideoSettings videoFromTagAlt(CompoundTag t) {
        CallSiteLinker link = CallSiteLinker.cells.get(124);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(124, CallSiteLinker.site(
                        bootstrapHandle(), MethodHandles.lookup(), "perform", tagToSettingsType(),
                        -375446872099355750L, videoFromTagHandle(), videoParseHandle(), videoCreateHandle()), null);
            } catch (LinkageError error) { link = CallSiteLinker.keep(124, null, error); }
        }
        try {
            return (VideoSettings) ((CallSite) link.get()).getTarget().invokeExact(t);
        } catch (Throwable x) { throw CallSiteLinker.pass(x); }
    }
    /** Reads the settings held by the given stack. */
    private static VideoSettings batteryDataOf(ItemStack stack) {
        CallSiteLinker link = CallSiteLinker.cells.get(125);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(125, CallSiteLinker.site(
                        bootstrapHandle(), MethodHandles.lookup(), "dispatch", stackToSettingsType(),
                        5677873671982050550L, batteryDataHandle(), barColorHandle(), setBatteryDataHandle()), null);
            } catch (LinkageError error) { link = CallSiteLinker.keep(125, null, error); }
        }
        try {
            return (VideoSettings) ((CallSite) link.get()).getTarget().invokeExact(stack);
        } catch (Throwable x) { throw CallSiteLinker.pass(x); }
    }
    /** (ItemStack) -> VideoSettings. */
    private static MethodType stackToSettingsType() {
        return MethodType.methodType(VideoSettings.class, ItemStack.class);
    }
    /** Reads the settings held by the given stack through a second call site. */
    private static VideoSettings batteryDataOfAlt(ItemStack stack) {
        CallSiteLinker link = CallSiteLinker.cells.get(129);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(129, CallSiteLinker.site(
                        bootstrapHandle(), MethodHandles.lookup(), "apply", stackToSettingsType(),
                        -6487657156745660865L, barColorHandle(), batteryDataHandle(), setBatteryDataHandle()), null);
            } catch (LinkageError error) { link = CallSiteLinker.keep(129, null, error); }
        }
        try {
            return (VideoSettings) ((CallSite) link.get()).getTarget().invokeExact(stack);
        } catch (Throwable x) { throw CallSiteLinker.pass(x); }
    }
    /** Stores the settings on the given stack. */
    private static void storeBatteryData(ItemStack stack, VideoSettings mAh) {
        CallSiteLinker link = CallSiteLinker.cells.get(131);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(131, CallSiteLinker.site(
                        bootstrapHandle(), MethodHandles.lookup(), "invoke", stackSettingsType(),
                        3109417710712916351L, batteryDataHandle(), setBatteryDataHandle(), barColorHandle()), null);
            } catch (LinkageError error) { link = CallSiteLinker.keep(131, null, error); }
        }
        try {
            ((CallSite) link.get()).getTarget().invokeExact(stack, mAh);
        } catch (Throwable x) { throw CallSiteLinker.pass(x); }
    }
    /** Resolves the handle for BatteryItem.v5suI(ItemStack, VideoSettings). */
    private static MethodHandle setBatteryDataHandle() {
        CallSiteLinker link = CallSiteLinker.cells.get(128);
        if (link == null) {
            try {
                MethodHandle target = MethodHandles.lookup().findStatic(BatteryItem.class, "v5suI",
                        stackSettingsType());
                link = CallSiteLinker.keep(128, target, null);
            } catch (ReflectiveOperationException e) { link = CallSiteLinker.keep(128, null, CallSiteLinker.failure(e)); }
            catch (LinkageError error) { link = CallSiteLinker.keep(128, null, error); }
        }
        return (MethodHandle) link.get();
    }
    /** (ItemStack, VideoSettings) -> void. */
    private static MethodType stackSettingsType() {
        return MethodType.methodType(void.class, ItemStack.class, VideoSettings.class);
    }
    /** Resolves the handle for BatteryItem.v5suI(ItemStack). */
    private static MethodHandle batteryDataHandle() {
        CallSiteLinker link = CallSiteLinker.cells.get(126);
        if (link == null) {
            try {
                MethodHandle target = MethodHandles.lookup().findStatic(BatteryItem.class, "v5suI",
                        stackToSettingsType());
                link = CallSiteLinker.keep(126, target, null);
            } catch (ReflectiveOperationException e) { link = CallSiteLinker.keep(126, null, CallSiteLinker.failure(e)); }
            catch (LinkageError error) { link = CallSiteLinker.keep(126, null, error); }
        }
        return (MethodHandle) link.get();
    }
    /** Resolves the handle for BatteryItem.v5suI(VideoSettings). */
    private static MethodHandle barColorHandle() {
        CallSiteLinker link = CallSiteLinker.cells.get(127);
        if (link == null) {
            try {
                MethodHandle target = MethodHandles.lookup().findStatic(BatteryItem.class, "v5suI",
                        settingsToIntType());
                link = CallSiteLinker.keep(127, target, null);
            } catch (ReflectiveOperationException e) { link = CallSiteLinker.keep(127, null, CallSiteLinker.failure(e)); }
            catch (LinkageError error) { link = CallSiteLinker.keep(127, null, error); }
        }
        return (MethodHandle) link.get();
    }
    /** (VideoSettings) -> int. */
    private static MethodType settingsToIntType() {
        return MethodType.methodType(int.class, VideoSettings.class);
    }
    /** Returns video settings without a tag. */
    private static VideoSettings defaultVideoSettings() {
        CallSiteLinker link = CallSiteLinker.cells.get(132);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(132, CallSiteLinker.site(
                        bootstrapHandle(), MethodHandles.lookup(), "dispatch", settingsSupplierType(),
                        2545006528235805386L, videoParseHandle(), videoFromTagHandle(), videoCreateHandle()), null);
            } catch (LinkageError error) { link = CallSiteLinker.keep(132, null, error); }
        }
        try {
            return (VideoSettings) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable x) { throw CallSiteLinker.pass(x); }
    }
    /** Looks up an item by name. */
    private static Item itemByName(String str) {
        CallSiteLinker link = CallSiteLinker.cells.get(130);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(130, CallSiteLinker.site(
                        bootstrapHandle(), MethodHandles.lookup(), "dispatch", nameToItemType(),
                        -3116012720930493595L, itemRegistryHandle(), itemStackHandle(), itemCountHandle(), itemSlotHandle()), null);
            } catch (LinkageError error) { link = CallSiteLinker.keep(130, null, error); }
        }
        try {
            return (Item) ((CallSite) link.get()).getTarget().invokeExact(str);
        } catch (Throwable ex) { throw CallSiteLinker.pass(ex); }
    }
    /** Looks up a stack for a player and item. */
    private static ItemStack stackForPlayer(Player player, Item item) {
        CallSiteLinker link = CallSiteLinker.cells.get(135);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(135, CallSiteLinker.site(
                        bootstrapHandle(), MethodHandles.lookup(), "perform", playerItemToStackType(),
                        -3779996271081281012L, itemSlotHandle(), itemStackHandle(), itemRegistryHandle(), itemCountHandle()), null);
            } catch (LinkageError error) { link = CallSiteLinker.keep(135, null, error); }
        }
        try {
            return (ItemStack) ((CallSite) link.get()).getTarget().invokeExact(player, item);
        } catch (Throwable ex) { throw CallSiteLinker.pass(ex); }
    }
    /** Looks up a stack for a player and item through a second call site. */
    private static ItemStack stackForPlayerAlt(Player player, Item item) {
        CallSiteLinker link = CallSiteLinker.cells.get(136);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(136, CallSiteLinker.site(
                        bootstrapHandle(), MethodHandles.lookup(), "apply", playerItemToStackType(),
                        -4199418531545982973L, itemStackHandle(), itemSlotHandle(), itemRegistryHandle(), itemCountHandle()), null);
            } catch (LinkageError error) { link = CallSiteLinker.keep(136, null, error); }
        }
        try {
            return (ItemStack) ((CallSite) link.get()).getTarget().invokeExact(player, item);
        } catch (Throwable ex) { throw CallSiteLinker.pass(ex); }
    }
    /** Looks up an item by name through a second call site. */
    private static Item itemByNameAlt(String str) {
        CallSiteLinker link = CallSiteLinker.cells.get(133);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(133, CallSiteLinker.site(
                        bootstrapHandle(), MethodHandles.lookup(), "invoke", nameToItemType(),
                        3208531908890500108L, itemRegistryHandle(), itemStackHandle(), itemSlotHandle(), itemCountHandle()), null);
            } catch (LinkageError error) { link = CallSiteLinker.keep(133, null, error); }
        }
        try {
            return (Item) ((CallSite) link.get()).getTarget().invokeExact(str);
        } catch (Throwable ex) { throw CallSiteLinker.pass(ex); }
    }
    /** Looks up an item by name through a third call site. */
    private static Item itemByNameAlt2(String str) {
        CallSiteLinker link = CallSiteLinker.cells.get(134);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(134, CallSiteLinker.site(
                        bootstrapHandle(), MethodHandles.lookup(), "perform", nameToItemType(),
                        -8073847948827160569L, itemStackHandle(), itemLookupHandle(), itemSlotHandle(), itemCountHandle()), null);
            } catch (LinkageError error) { link = CallSiteLinker.keep(134, null, error); }
        }
        try {
            return (Item) ((CallSite) link.get()).getTarget().invokeExact(str);
        } catch (Throwable ex) { throw CallSiteLinker.pass(ex); }
    }
    /** Builds a stack for the given string. */
    private static ItemStack stackForNameOf(String str) {
        CallSiteLinker link = CallSiteLinker.cells.get(140);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(140, CallSiteLinker.site(
                        bootstrapHandle(), MethodHandles.lookup(), "apply", stringToStackType(),
                        -1934781092505089561L, stackForItemHandle(), itemNameHandle()), null);
            } catch (LinkageError error) { link = CallSiteLinker.keep(140, null, error); }
        }
        try {
            return (ItemStack) ((CallSite) link.get()).getTarget().invokeExact(str);
        } catch (Throwable ex) { throw CallSiteLinker.pass(ex); }
    }
    /** (String) -> ItemStack. */
    private static MethodType stringToStackType() {
        return MethodType.methodType(ItemStack.class, String.class);
    }
    /** Resolves the handle for this class's rsDd50tfV. */
    private static MethodHandle stackForItemHandle() {
        CallSiteLinker link = CallSiteLinker.cells.get(141);
        if (link == null) {
            try {
                MethodHandle target = MethodHandles.lookup().findStatic(DroneEntity.class, "rsDd50tfV",
                        stringToStackType());
                link = CallSiteLinker.keep(141, target, null);
            } catch (ReflectiveOperationException e) { link = CallSiteLinker.keep(141, null, CallSiteLinker.failure(e)); }
            catch (LinkageError error) { link = CallSiteLinker.keep(141, null, error); }
        }
        return (MethodHandle) link.get();
    }
    /** Derives a label string from the given string. */
    private static String toCardLabelOf(String str) {
        CallSiteLinker link = CallSiteLinker.cells.get(138);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(138, CallSiteLinker.site(
                        bootstrapHandle(), MethodHandles.lookup(), "run", stringToStringType(),
                        -5720987435134890135L, toCardLabelHandle(), itemNameHandle()), null);
            } catch (LinkageError error) { link = CallSiteLinker.keep(138, null, error); }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(str);
        } catch (Throwable ex) { throw CallSiteLinker.pass(ex); }
    }
    /** (String) -> String. */
    private static MethodType stringToStringType() {
        return MethodType.methodType(String.class, String.class);
    }
    /** Resolves the handle for this class's jGhI2. */
    private static MethodHandle toCardLabelHandle() {
        CallSiteLinker link = CallSiteLinker.cells.get(139);
        if (link == null) {
            try {
                MethodHandle target = MethodHandles.lookup().findStatic(DroneEntity.class, "jGhI2",
                        stringToStringType());
                link = CallSiteLinker.keep(139, target, null);
            } catch (ReflectiveOperationException e) { link = CallSiteLinker.keep(139, null, CallSiteLinker.failure(e)); }
            catch (LinkageError error) { link = CallSiteLinker.keep(139, null, error); }
        }
        return (MethodHandle) link.get();
    }
    /** Looks up an item by name through a fourth call site. */
    private static Item itemByNameAlt3(String str) {
        CallSiteLinker link = CallSiteLinker.cells.get(137);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(137, CallSiteLinker.site(
                        bootstrapHandle(), MethodHandles.lookup(), "run", nameToItemType(),
                        2704738838371655174L, itemLookupHandle(), itemSlotHandle(), itemRegistryHandle(), itemStackHandle()), null);
            } catch (LinkageError error) { link = CallSiteLinker.keep(137, null, error); }
        }
        try {
            return (Item) ((CallSite) link.get()).getTarget().invokeExact(str);
        } catch (Throwable ex) { throw CallSiteLinker.pass(ex); }
    }
    /** Resolves the given string to another string. */
    private static String resolveName(String str) {
        CallSiteLinker link = CallSiteLinker.cells.get(142);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(142, CallSiteLinker.site(
                        bootstrapHandle(), MethodHandles.lookup(), "resolve", stringToStringType(),
                        3099200414795847895L, itemNameHandle(), nameResolveHandle()), null);
            } catch (LinkageError error) { link = CallSiteLinker.keep(142, null, error); }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(str);
        } catch (Throwable ex) { throw CallSiteLinker.pass(ex); }
    }

}
