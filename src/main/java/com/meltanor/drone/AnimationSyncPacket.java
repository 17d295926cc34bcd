/*
 * Builds and applies a network packet that carries three tag lists between sides, reaching the
 * drone's preset, weapon, profile, tile-name, model and collision classes only through lazily
 * linked method handles and call sites. When sending, the public constructor fills one compound
 * tag from three list-returning call sites, and encode and decode move that tag through the
 * buffer. On receipt, handle queues work that feeds three lists from the tag into three call sites
 * and then runs a fourth site with no argument. On the client alone it then runs five more
 * no-argument sites. Each site and handle is stored once in a fixed slot of the fifty-slot array
 * in CallSiteCell, so later calls, and other sites that need the same handle, reuse the stored
 * entry, and a failed link stays in its slot as well.
 */
package com.meltanor.drone;

import com.google.gson.JsonObject;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

import org.joml.Vector3f;

import software.bernie.geckolib.cache.object.BakedGeoModel;

/**
 * Holds a single compound tag per instance; all linking state is static and lives in CallSiteCell,
 * so every packet shares the same linked sites.
 */
public class AnimationSyncPacket {

    /**
     * Set once per instance: built from the three call sites when sending, or taken from the
     * buffer when receiving; handle checks it for null before reading it.
     */
    private final CompoundTag data;

    /**
     * Runs the three list-building sites in a fixed order, one per key; the first call of each
     * site also links it, so a link failure surfaces here as the cached LinkageError, before the
     * packet is ever sent.
     */
    public AnimationSyncPacket() {

        data = new CompoundTag();
        // The key strings are produced at runtime by InvokeDispatch.decodeString from a string and
        // a long; each key is paired with the list from the site named beside it.
        data.m_128365_(InvokeDispatch.decodeString("zl8Soi/i4IkT", 6127526814945685011L), siteRun());
        data.m_128365_(InvokeDispatch.decodeString("qrCIwFwK668o3R0=", -3372850215758802241L), siteAmmo());
        data.m_128365_(InvokeDispatch.decodeString("nRANCrCK", 6866777781048050373L), siteProfile());
    }

    /**
     * Used only by decode, so a received packet keeps the tag from the buffer as it is, without
     * running any site.
     */
    private AnimationSyncPacket(CompoundTag data) {
        this.data = data;
    }

    /**
     * Writes the whole tag in one call; decode takes exactly one tag back, so the two must stay
     * symmetric if anything is added to the payload.
     */
    public static void encode(AnimationSyncPacket msg, FriendlyByteBuf buf) {
        buf.m_130079_(msg.data);
    }

    /**
     * Wraps the tag taken from the buffer without copying or checking it; all checking is left to
     * handle.
     */
    public static AnimationSyncPacket decode(FriendlyByteBuf buf) {
        return new AnimationSyncPacket(buf.m_130260_());
    }

    /**
     * Queues the work and marks the packet handled at once; the queued lambda then loads the three
     * lists and, on the client, refreshes the client-side caches.
     */
    public static void handle(AnimationSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // enqueueWork defers the body to the game's main thread, so the registry classes the sites
        // reach are touched from that thread and not from the network thread.
        ctx.get().enqueueWork(() -> {
            CompoundTag payload = msg.data;
            // A missing tag ends the work before any site is linked or run, leaving every registry
            // as it was.
            if (payload == null) return;

            // The three lists are read under keys decoded at runtime and passed, in this order, to
            // the battery, ammo and profile sites; if one site throws, because its link failed or
            // its target did, the steps after it do not run.
            siteLoadBatteries(payload.m_128437_(InvokeDispatch.decodeString("K71S+2zdW3Wt", 3813965311221812145L), 10));
            siteLoadAmmo(payload.m_128437_(InvokeDispatch.decodeString("fxYYqW1/kNWELi0=", -7158832581683237748L), 10));
            siteLoadProfiles(payload.m_128437_(InvokeDispatch.decodeString("QA0RZhWS", -2512072890069036342L), 10));
            // Takes nothing from the packet; it runs after the three loads on whichever side
            // handles the packet.
            siteTileNames();

            // DistExecutor runs the method reference only on the client distribution; wrapping it
            // in a supplier of a runnable keeps the client-only reference from being resolved on a
            // dedicated server.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> AnimationSyncPacket::applyClientEffects);
        });
        // Called outside the lambda, so the packet is marked handled before the queued work runs
        // and whether or not that work succeeds.
        ctx.get().setPacketHandled(true);
    }

    /**
     * Five no-argument sites in fixed order; if one throws, the ones after it do not run.
     */
    private static void applyClientEffects() {
        siteGeoCache();
        siteModelCache();
        siteAttachment();
        siteCollision();
        siteSweep();
    }

    /**
     * Links call site slot 0 on first use and invokes its target to produce the battery list the
     * constructor stores; the target type is fixed by noArgsListTagType as no arguments returning
     * ListTag.
     */
    private static ListTag siteRun() {
        // A null slot means not linked yet; a filled slot holds either the call site or the
        // LinkageError from the first attempt.
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                // The bootstrap receives the lookup, a name, the expected type, a long and the
                // four battery handles; site() rejects any result whose target type differs from
                // the expected one, and keep returns whichever cell reached the slot first.
                cell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "run", noArgsListTagType(), -8966520235681915171L, loadBatteriesHandle(), findPresetHandle(), saveBatteriesHandle(), presetOrDefaultHandle()), null);
            } catch (LinkageError ignored) {
                // Catches the bootstrap's own errors and also a failed bootstrapHandle or handle
                // helper, whose cached error is rethrown by its get(); the error is stored so
                // every later call throws that same instance instead of relinking.
                cell = CallSiteCell.keep(0, null, ignored);
            }
        }
        try {
            // invokeExact demands the exact symbolic type of no arguments returning ListTag, which
            // the cast and empty argument list supply; the check in site() guarantees the target
            // matches. cell.get() throws here when the slot holds an error.
            return (ListTag) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable ignored) {
            // pass rethrows any throwable unchanged, checked ones included; the throw keyword only
            // satisfies the compiler, since pass never returns.
            throw CallSiteCell.pass(ignored);
        }
    }

    /**
     * Slot 1 holds the static bootstrap method v5suI of InvokeDispatch, which every site in this
     * class passes to site(); it is looked up once and then reused.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                // findStatic succeeds only if v5suI has exactly the type built by bootstrapType.
                cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException ignored) {
                // failure maps the reflective exception to its LinkageError counterpart, for
                // example NoSuchMethodException to NoSuchMethodError, so every failed slot caches
                // a LinkageError.
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(ignored));
            } catch (LinkageError ignored) {
                // LinkageErrors raised while resolving, such as a class that cannot be loaded, are
                // cached as they are.
                cell = CallSiteCell.keep(1, null, ignored);
            }
        }
        // Returns the handle or throws the cached error; a caller that is building a site catches
        // that error and stores it in its own slot too.
        return (MethodHandle) cell.get();
    }

    /**
     * Bootstrap signature: lookup, name, expected type, a long and an array of handles, returning
     * a CallSite; findStatic needs this exact type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class };
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * No arguments returning ListTag: the type of the three sending-side sites and of the save
     * handles.
     */
    private static MethodType noArgsListTagType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(ListTag.class, parameters);
    }

    /**
     * Slot 2 binds BatteryPresets.load, which takes a ListTag; both the run site and the battery
     * loading site receive this same cached handle.
     */
    private static MethodHandle loadBatteriesHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(2, MethodHandles.lookup().findStatic(BatteryPresets.class, "load", listTagVoidType()), null);
            } catch (ReflectiveOperationException ignored) {
                cell = CallSiteCell.keep(2, null, CallSiteCell.failure(ignored));
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(2, null, ignored);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * One ListTag in, no result: the type of every load handle and of the three receiving sites
     * that take a list.
     */
    private static MethodType listTagVoidType() {
        Class<?>[] parameters = { ListTag.class };
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Slot 3 binds BatteryPresets.findPreset and is shared by siteRun and siteLoadBatteries;
     * whichever links first fills the slot, and a lookup failure here makes both sites fail.
     */
    private static MethodHandle findPresetHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(3, MethodHandles.lookup().findStatic(BatteryPresets.class, "findPreset", stringOptionalType()), null);
            } catch (ReflectiveOperationException ignored) {
                cell = CallSiteCell.keep(3, null, CallSiteCell.failure(ignored));
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(3, null, ignored);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * String in, Optional out; shared by the three find and lookup handles.
     */
    private static MethodType stringOptionalType() {
        Class<?>[] parameters = { String.class };
        return MethodType.methodType(Optional.class, parameters);
    }

    /**
     * Slot 4 binds BatteryPresets.save, which returns a ListTag with no arguments; both battery
     * sites reuse it.
     */
    private static MethodHandle saveBatteriesHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(4, MethodHandles.lookup().findStatic(BatteryPresets.class, "save", noArgsListTagType()), null);
            } catch (ReflectiveOperationException ignored) {
                cell = CallSiteCell.keep(4, null, CallSiteCell.failure(ignored));
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(4, null, ignored);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Slot 5 binds BatteryPresets.getPreset; only the run site receives it.
     */
    private static MethodHandle presetOrDefaultHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(5, MethodHandles.lookup().findStatic(BatteryPresets.class, "getPreset", stringAnimationNameType()), null);
            } catch (ReflectiveOperationException ignored) {
                cell = CallSiteCell.keep(5, null, CallSiteCell.failure(ignored));
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(5, null, ignored);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * The AnimationName return type must match getPreset's declared return exactly for findStatic
     * to succeed.
     */
    private static MethodType stringAnimationNameType() {
        Class<?>[] parameters = { String.class };
        return MethodType.methodType(AnimationName.class, parameters);
    }

    /**
     * Slot 6 follows the same pattern as siteRun, with the weapon registry handles and its own
     * long; the resulting list is the second one the constructor stores.
     */
    private static ListTag siteAmmo() {
        CallSiteCell cell = CallSiteCell.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "apply", noArgsListTagType(), -5021490583892440558L, reloadWeaponsHandle(), findAmmoHandle(), weaponsToNbtHandle(), weaponExtrasHandle()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(6, null, ignored);
            }
        }
        try {
            return (ListTag) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    /**
     * Slot 7 binds WeaponRegistry.reload with no arguments; the ammo loading site reuses it.
     */
    private static MethodHandle reloadWeaponsHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(7, MethodHandles.lookup().findStatic(WeaponRegistry.class, "reload", voidType()), null);
            } catch (ReflectiveOperationException ignored) {
                cell = CallSiteCell.keep(7, null, CallSiteCell.failure(ignored));
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(7, null, ignored);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * No arguments, no result: used for every reload and clear handle and as the site type of the
     * tile-name site and the client-side sites.
     */
    private static MethodType voidType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Slot 8 binds WeaponRegistry.findAmmo, taking a String and returning an Optional.
     */
    private static MethodHandle findAmmoHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(8, MethodHandles.lookup().findStatic(WeaponRegistry.class, "findAmmo", stringOptionalType()), null);
            } catch (ReflectiveOperationException ignored) {
                cell = CallSiteCell.keep(8, null, CallSiteCell.failure(ignored));
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(8, null, ignored);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Slot 9 binds WeaponRegistry.saveAmmo, which returns a ListTag with no arguments.
     */
    private static MethodHandle weaponsToNbtHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(9, MethodHandles.lookup().findStatic(WeaponRegistry.class, "saveAmmo", noArgsListTagType()), null);
            } catch (ReflectiveOperationException ignored) {
                cell = CallSiteCell.keep(9, null, CallSiteCell.failure(ignored));
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(9, null, ignored);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Slot 10 binds WeaponRegistry.getExtraAttachments, taking a String and returning a List.
     */
    private static MethodHandle weaponExtrasHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(10, MethodHandles.lookup().findStatic(WeaponRegistry.class, "getExtraAttachments", stringListType()), null);
            } catch (ReflectiveOperationException ignored) {
                cell = CallSiteCell.keep(10, null, CallSiteCell.failure(ignored));
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(10, null, ignored);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * String in, List out; also used by the three CollisionShapes handles.
     */
    private static MethodType stringListType() {
        Class<?>[] parameters = { String.class };
        return MethodType.methodType(List.class, parameters);
    }

    /**
     * Slot 11 is the third sending-side site, linked with four DroneProfiles handles; its list is
     * the last one the constructor stores.
     */
    private static ListTag siteProfile() {
        CallSiteCell cell = CallSiteCell.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "apply", noArgsListTagType(), -2698005779085755490L, droneConfigHandle(), reloadProfilesHandle(), droneProfilesNbtHandle(), droneProfilesMapHandle()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(11, null, ignored);
            }
        }
        try {
            return (ListTag) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    /**
     * Slot 12 binds DroneProfiles.get and is shared by siteProfile and siteLoadProfiles.
     */
    private static MethodHandle droneConfigHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(12, MethodHandles.lookup().findStatic(DroneProfiles.class, "get", stringDroneConfigType()), null);
            } catch (ReflectiveOperationException ignored) {
                cell = CallSiteCell.keep(12, null, CallSiteCell.failure(ignored));
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(12, null, ignored);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * String in, DroneConfig out: the exact type findStatic requires for DroneProfiles.get.
     */
    private static MethodType stringDroneConfigType() {
        Class<?>[] parameters = { String.class };
        return MethodType.methodType(DroneConfig.class, parameters);
    }

    /**
     * Slot 13 binds DroneProfiles.reload; only the sending-side profile site receives it.
     */
    private static MethodHandle reloadProfilesHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(13, MethodHandles.lookup().findStatic(DroneProfiles.class, "reload", voidType()), null);
            } catch (ReflectiveOperationException ignored) {
                cell = CallSiteCell.keep(13, null, CallSiteCell.failure(ignored));
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(13, null, ignored);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Slot 14 binds DroneProfiles.save and is shared by both profile sites.
     */
    private static MethodHandle droneProfilesNbtHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(14);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(14, MethodHandles.lookup().findStatic(DroneProfiles.class, "save", noArgsListTagType()), null);
            } catch (ReflectiveOperationException ignored) {
                cell = CallSiteCell.keep(14, null, CallSiteCell.failure(ignored));
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(14, null, ignored);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Slot 15 binds DroneProfiles.getAll, which returns a Map; both profile sites share it.
     */
    private static MethodHandle droneProfilesMapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(15);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(15, MethodHandles.lookup().findStatic(DroneProfiles.class, "getAll", noArgsMapType()), null);
            } catch (ReflectiveOperationException ignored) {
                cell = CallSiteCell.keep(15, null, CallSiteCell.failure(ignored));
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(15, null, ignored);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * No arguments returning Map, used by the getAll handles of three registries.
     */
    private static MethodType noArgsMapType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(Map.class, parameters);
    }

    /**
     * Slot 16 links a site that takes the received battery list and returns nothing; it reuses
     * slots 3, 4 and 2 and adds the getAll handle from slot 17.
     */
    private static void siteLoadBatteries(ListTag presets_) {
        CallSiteCell cell = CallSiteCell.cells.get(16);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(16, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "apply", listTagVoidType(), 8705437922333759720L, batteryPresetsHandle(), findPresetHandle(), saveBatteriesHandle(), loadBatteriesHandle()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(16, null, ignored);
            }
        }
        // A single ListTag argument with no result matches the site type exactly, as invokeExact
        // requires.
        try {
            ((CallSite) cell.get()).getTarget().invokeExact(presets_);
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    /**
     * Slot 17 binds BatteryPresets.getAll; only the battery loading site uses it.
     */
    private static MethodHandle batteryPresetsHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(17);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(17, MethodHandles.lookup().findStatic(BatteryPresets.class, "getAll", noArgsMapType()), null);
            } catch (ReflectiveOperationException ignored) {
                cell = CallSiteCell.keep(17, null, CallSiteCell.failure(ignored));
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(17, null, ignored);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Slot 18 is the receiving site for the ammo list, linked with the JSON loader, the default
     * properties factory, the reload handle from slot 7 and the list loader.
     */
    private static void siteLoadAmmo(ListTag payloads_) {
        CallSiteCell cell = CallSiteCell.cells.get(18);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(18, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", listTagVoidType(), -6067576654963805939L, loadAmmoHandle(), defaultBallisticsHandle(), reloadWeaponsHandle(), loadNbtHandle()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(18, null, ignored);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact(payloads_);
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    /**
     * Slot 19 binds WeaponRegistry.loadAmmoJson, which takes a String and a JsonObject.
     */
    private static MethodHandle loadAmmoHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(19);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(19, MethodHandles.lookup().findStatic(WeaponRegistry.class, "loadAmmoJson", loadAmmoType()), null);
            } catch (ReflectiveOperationException ignored) {
                cell = CallSiteCell.keep(19, null, CallSiteCell.failure(ignored));
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(19, null, ignored);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * The JsonObject parameter ties this handle to Gson's class, which must resolve for the lookup
     * to succeed.
     */
    private static MethodType loadAmmoType() {
        Class<?>[] parameters = { String.class, JsonObject.class };
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Slot 20 binds WeaponRegistry.defaultAnimationProperties, a factory with no arguments.
     */
    private static MethodHandle defaultBallisticsHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(20);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(20, MethodHandles.lookup().findStatic(WeaponRegistry.class, "defaultAnimationProperties", defaultBallisticsType()), null);
            } catch (ReflectiveOperationException ignored) {
                cell = CallSiteCell.keep(20, null, CallSiteCell.failure(ignored));
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(20, null, ignored);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * No arguments returning AnimationProperties, for that factory.
     */
    private static MethodType defaultBallisticsType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(AnimationProperties.class, parameters);
    }

    /**
     * Slot 21 binds WeaponRegistry.loadAmmo, which has the same type as the site it is passed to.
     */
    private static MethodHandle loadNbtHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(21);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(21, MethodHandles.lookup().findStatic(WeaponRegistry.class, "loadAmmo", listTagVoidType()), null);
            } catch (ReflectiveOperationException ignored) {
                cell = CallSiteCell.keep(21, null, CallSiteCell.failure(ignored));
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(21, null, ignored);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Slot 22 is the receiving site for the profile list; it reuses slots 12, 14 and 15 and adds
     * the load handle from slot 23.
     */
    private static void siteLoadProfiles(ListTag profiles_) {
        CallSiteCell cell = CallSiteCell.cells.get(22);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(22, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", listTagVoidType(), 1576669502866704096L, droneConfigHandle(), droneProfilesLoadHandle(), droneProfilesNbtHandle(), droneProfilesMapHandle()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(22, null, ignored);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact(profiles_);
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    /**
     * Slot 23 binds DroneProfiles.load; only the receiving profile site uses it.
     */
    private static MethodHandle droneProfilesLoadHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(23);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(23, MethodHandles.lookup().findStatic(DroneProfiles.class, "load", listTagVoidType()), null);
            } catch (ReflectiveOperationException ignored) {
                cell = CallSiteCell.keep(23, null, CallSiteCell.failure(ignored));
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(23, null, ignored);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Slot 24 is a no-argument site linked with three TileNameRegistry handles rather than four;
     * it takes no packet data.
     */
    private static void siteTileNames() {
        CallSiteCell cell = CallSiteCell.cells.get(24);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(24, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", voidType(), 5666724267956813151L, tileNamesAllHandle(), tileNamesReloadHandle(), tileNameLookupHandle()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(24, null, ignored);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    /**
     * Slot 25 binds TileNameRegistry.all, which returns a Map.
     */
    private static MethodHandle tileNamesAllHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(25);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(25, MethodHandles.lookup().findStatic(TileNameRegistry.class, "all", noArgsMapType()), null);
            } catch (ReflectiveOperationException ignored) {
                cell = CallSiteCell.keep(25, null, CallSiteCell.failure(ignored));
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(25, null, ignored);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Slot 26 binds TileNameRegistry.reload.
     */
    private static MethodHandle tileNamesReloadHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(26);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(26, MethodHandles.lookup().findStatic(TileNameRegistry.class, "reload", voidType()), null);
            } catch (ReflectiveOperationException ignored) {
                cell = CallSiteCell.keep(26, null, CallSiteCell.failure(ignored));
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(26, null, ignored);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Slot 27 binds TileNameRegistry.lookup, taking a String and returning an Optional.
     */
    private static MethodHandle tileNameLookupHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(27);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(27, MethodHandles.lookup().findStatic(TileNameRegistry.class, "lookup", stringOptionalType()), null);
            } catch (ReflectiveOperationException ignored) {
                cell = CallSiteCell.keep(27, null, CallSiteCell.failure(ignored));
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(27, null, ignored);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Slot 28 is the first client-only site, linked with four GeoModelCache2 handles.
     */
    private static void siteGeoCache() {
        CallSiteCell cell = CallSiteCell.cells.get(28);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(28, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "apply", voidType(), -4970939382222662155L, geoCacheClearHandle(), textureOfHandle(), animationOfHandle(), bakedModelOfHandle()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(28, null, ignored);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    /**
     * Slot 29 binds GeoModelCache2.clearCache.
     */
    private static MethodHandle geoCacheClearHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(29);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(29, MethodHandles.lookup().findStatic(GeoModelCache2.class, "clearCache", voidType()), null);
            } catch (ReflectiveOperationException ignored) {
                cell = CallSiteCell.keep(29, null, CallSiteCell.failure(ignored));
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(29, null, ignored);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Slot 30 binds GeoModelCache2.getModelLocation, which takes an AmmoType and returns a
     * ResourceLocation.
     */
    private static MethodHandle textureOfHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(30);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(30, MethodHandles.lookup().findStatic(GeoModelCache2.class, "getModelLocation", textureType()), null);
            } catch (ReflectiveOperationException ignored) {
                cell = CallSiteCell.keep(30, null, CallSiteCell.failure(ignored));
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(30, null, ignored);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * AmmoType in, ResourceLocation out; shared by the two location handles in slots 30 and 31.
     */
    private static MethodType textureType() {
        Class<?>[] parameters = { AmmoType.class };
        return MethodType.methodType(ResourceLocation.class, parameters);
    }

    /**
     * Slot 31 binds GeoModelCache2.getTextureLocation, with the same type as slot 30.
     */
    private static MethodHandle animationOfHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(31);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(31, MethodHandles.lookup().findStatic(GeoModelCache2.class, "getTextureLocation", textureType()), null);
            } catch (ReflectiveOperationException ignored) {
                cell = CallSiteCell.keep(31, null, CallSiteCell.failure(ignored));
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(31, null, ignored);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Slot 32 binds GeoModelCache2.getBakedModel, which returns GeckoLib's BakedGeoModel.
     */
    private static MethodHandle bakedModelOfHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(32);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(32, MethodHandles.lookup().findStatic(GeoModelCache2.class, "getBakedModel", bakedModelOfType()), null);
            } catch (ReflectiveOperationException ignored) {
                cell = CallSiteCell.keep(32, null, CallSiteCell.failure(ignored));
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(32, null, ignored);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * AmmoType in, BakedGeoModel out.
     */
    private static MethodType bakedModelOfType() {
        Class<?>[] parameters = { AmmoType.class };
        return MethodType.methodType(BakedGeoModel.class, parameters);
    }

    /**
     * Slot 33 is the second client-only site, linked with four GeoModelCache handles keyed by
     * AnimationName.
     */
    private static void siteModelCache() {
        CallSiteCell cell = CallSiteCell.cells.get(33);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(33, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "perform", voidType(), -2570099889921284186L, modelLocationTypeHandle(), modelLocationHandle(), bakedModelHandle(), modelCacheClearHandle()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(33, null, ignored);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    /**
     * Slot 34 binds GeoModelCache.getTextureLocation, taking an AnimationName and returning a
     * ResourceLocation.
     */
    private static MethodHandle modelLocationTypeHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(34);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(34, MethodHandles.lookup().findStatic(GeoModelCache.class, "getTextureLocation", modelLocationType()), null);
            } catch (ReflectiveOperationException ignored) {
                cell = CallSiteCell.keep(34, null, CallSiteCell.failure(ignored));
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(34, null, ignored);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * AnimationName in, ResourceLocation out; shared by slots 34 and 35.
     */
    private static MethodType modelLocationType() {
        Class<?>[] parameters = { AnimationName.class };
        return MethodType.methodType(ResourceLocation.class, parameters);
    }

    /**
     * Slot 35 binds GeoModelCache.getModelLocation.
     */
    private static MethodHandle modelLocationHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(35);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(35, MethodHandles.lookup().findStatic(GeoModelCache.class, "getModelLocation", modelLocationType()), null);
            } catch (ReflectiveOperationException ignored) {
                cell = CallSiteCell.keep(35, null, CallSiteCell.failure(ignored));
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(35, null, ignored);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Slot 36 binds GeoModelCache.getBakedModel.
     */
    private static MethodHandle bakedModelHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(36);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(36, MethodHandles.lookup().findStatic(GeoModelCache.class, "getBakedModel", bakedModelType()), null);
            } catch (ReflectiveOperationException ignored) {
                cell = CallSiteCell.keep(36, null, CallSiteCell.failure(ignored));
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(36, null, ignored);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * AnimationName in, BakedGeoModel out.
     */
    private static MethodType bakedModelType() {
        Class<?>[] parameters = { AnimationName.class };
        return MethodType.methodType(BakedGeoModel.class, parameters);
    }

    /**
     * Slot 37 binds GeoModelCache.clearCache.
     */
    private static MethodHandle modelCacheClearHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(37);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(37, MethodHandles.lookup().findStatic(GeoModelCache.class, "clearCache", voidType()), null);
            } catch (ReflectiveOperationException ignored) {
                cell = CallSiteCell.keep(37, null, CallSiteCell.failure(ignored));
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(37, null, ignored);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Slot 38 is the third client-only site, linked with a single handle.
     */
    private static void siteAttachment() {
        CallSiteCell cell = CallSiteCell.cells.get(38);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(38, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "perform", voidType(), -2053812823882858392L, attachmentClearHandle()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(38, null, ignored);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    /**
     * Slot 39 binds AttachmentRenderer.clearCache.
     */
    private static MethodHandle attachmentClearHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(39);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(39, MethodHandles.lookup().findStatic(AttachmentRenderer.class, "clearCache", voidType()), null);
            } catch (ReflectiveOperationException ignored) {
                cell = CallSiteCell.keep(39, null, CallSiteCell.failure(ignored));
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(39, null, ignored);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Slot 40 is the fourth client-only site, linked with three shape getters and a clear handle.
     */
    private static void siteCollision() {
        CallSiteCell cell = CallSiteCell.cells.get(40);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(40, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "perform", voidType(), -860433725673417175L, collisionShapesAHandle(), collisionShapesBHandle(), collisionShapesCHandle(), collisionShapesClearHandle()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(40, null, ignored);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    /**
     * Slot 41 binds CollisionShapes.getInteractShapes, taking a String and returning a List.
     */
    private static MethodHandle collisionShapesAHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(41);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(41, MethodHandles.lookup().findStatic(CollisionShapes.class, "getInteractShapes", stringListType()), null);
            } catch (ReflectiveOperationException ignored) {
                cell = CallSiteCell.keep(41, null, CallSiteCell.failure(ignored));
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(41, null, ignored);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Slot 42 binds CollisionShapes.getAllShapes.
     */
    private static MethodHandle collisionShapesBHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(42);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(42, MethodHandles.lookup().findStatic(CollisionShapes.class, "getAllShapes", stringListType()), null);
            } catch (ReflectiveOperationException ignored) {
                cell = CallSiteCell.keep(42, null, CallSiteCell.failure(ignored));
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(42, null, ignored);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Slot 43 binds CollisionShapes.getBodyShapes.
     */
    private static MethodHandle collisionShapesCHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(43);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(43, MethodHandles.lookup().findStatic(CollisionShapes.class, "getBodyShapes", stringListType()), null);
            } catch (ReflectiveOperationException ignored) {
                cell = CallSiteCell.keep(43, null, CallSiteCell.failure(ignored));
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(43, null, ignored);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Slot 44 binds CollisionShapes.clearCaches, which takes no arguments.
     */
    private static MethodHandle collisionShapesClearHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(44);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(44, MethodHandles.lookup().findStatic(CollisionShapes.class, "clearCaches", voidType()), null);
            } catch (ReflectiveOperationException ignored) {
                cell = CallSiteCell.keep(44, null, CallSiteCell.failure(ignored));
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(44, null, ignored);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Slot 45 is the last client-only site and the final call in applyClientEffects.
     */
    private static void siteSweep() {
        CallSiteCell cell = CallSiteCell.cells.get(45);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(45, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "apply", voidType(), 4014838079299532395L, collidesHandle(), defaultOffsetHandle(), sweepCollidesHandle(), sweepClearHandle()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(45, null, ignored);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    /**
     * Slot 46 binds SweepCollision.collides, taking a LoiteringMunitionEntity and a float and
     * returning a boolean.
     */
    private static MethodHandle collidesHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(46);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(46, MethodHandles.lookup().findStatic(SweepCollision.class, "collides", collidesType()), null);
            } catch (ReflectiveOperationException ignored) {
                cell = CallSiteCell.keep(46, null, CallSiteCell.failure(ignored));
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(46, null, ignored);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * The primitive float and boolean must match exactly, because findStatic does no boxing or
     * widening.
     */
    private static MethodType collidesType() {
        Class<?>[] parameters = { LoiteringMunitionEntity.class, float.class };
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Slot 47 binds SweepCollision.defaultOffset, which returns a JOML Vector3f.
     */
    private static MethodHandle defaultOffsetHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(47);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(47, MethodHandles.lookup().findStatic(SweepCollision.class, "defaultOffset", vector3fType()), null);
            } catch (ReflectiveOperationException ignored) {
                cell = CallSiteCell.keep(47, null, CallSiteCell.failure(ignored));
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(47, null, ignored);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * No arguments returning Vector3f.
     */
    private static MethodType vector3fType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(Vector3f.class, parameters);
    }

    /**
     * Slot 48 binds SweepCollision.sweepCollides, which takes one more float than collides.
     */
    private static MethodHandle sweepCollidesHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(48);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(48, MethodHandles.lookup().findStatic(SweepCollision.class, "sweepCollides", sweepType()), null);
            } catch (ReflectiveOperationException ignored) {
                cell = CallSiteCell.keep(48, null, CallSiteCell.failure(ignored));
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(48, null, ignored);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * LoiteringMunitionEntity and two floats in, boolean out.
     */
    private static MethodType sweepType() {
        Class<?>[] parameters = { LoiteringMunitionEntity.class, float.class, float.class };
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Slot 49 is the highest index in use; the array size of 50 in CallSiteCell must stay above
     * every slot.
     */
    private static MethodHandle sweepClearHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(49);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(49, MethodHandles.lookup().findStatic(SweepCollision.class, "clearCache", voidType()), null);
            } catch (ReflectiveOperationException ignored) {
                cell = CallSiteCell.keep(49, null, CallSiteCell.failure(ignored));
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(49, null, ignored);
            }
        }
        return (MethodHandle) cell.get();
    }

    // Lazily linked call sites and method handles; a link failure is cached and rethrown on every use.
    private static final class CallSiteCell {

        /**
         * One slot per call site or handle, indexed 0 to 49 by the helpers above; a new helper
         * needs its own unused index and a larger array, or get and compareAndSet throw
         * IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(50);

        /**
         * The linked CallSite or MethodHandle; null whenever error is set.
         */
        final Object value;
        /**
         * Non-null when linking failed; get rethrows this exact instance.
         */
        final LinkageError error;

        /**
         * Both fields are final, so a cell read from the array is fully visible and can be used
         * without locking.
         */
        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Publishes a cell only if the slot is still empty and returns whatever the slot holds
         * afterwards; if two threads link the same slot, both end up with the first cell stored
         * and the other result is discarded.
         */
        static CallSiteCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return cells.get(index);
        }

        /**
         * Throws the stored error on every call rather than retrying, so a link failure lasts for
         * the life of the class.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with arguments laid out as lookup, name, type, long and then handles,
         * so arguments[2] is the expected MethodType.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                final var site = bootstrap.invokeWithArguments(arguments);
                // A result that is not a CallSite raises a ClassCastException, which the catch
                // below wraps in a BootstrapMethodError.
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target type must equal the expected type exactly, because callers use
                // invokeExact; a mismatch is wrapped the same way.
                if (!((CallSite) site).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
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
                final Object constant = bootstrap.invokeWithArguments(arguments);
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(constant);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Turns a reflective lookup exception into the LinkageError that is cached for the slot.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            // A cause that is already a LinkageError is returned as it is rather than wrapped.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            // Default for exceptions not matched below, such as ClassNotFoundException.
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // The cause becomes the exception's own cause, or the exception itself when it has
            // none; for example, a NoSuchMethodException with no cause yields a NoSuchMethodError
            // whose cause is that exception.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * The generic throws clause lets checked throwables escape without being declared; T is
         * inferred at each call, and because the cast is unchecked, the original throwable is
         * thrown unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
