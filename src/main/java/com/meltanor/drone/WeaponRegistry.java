package com.meltanor.drone;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registry for weapon-related configurations: projectile detonators, ammo types
 * and their attachments.
 *
 * <h3>Design Notes</h3>
 * <ul>
 *   <li>All registries are in-memory {@link LinkedHashMap}s</li>
 *   <li>After loading from NBT, a default entry is only inserted when missing
 *       (via {@link Map#putIfAbsent})</li>
 *   <li>NBT persistence is provided for ammo types</li>
 * </ul>
 *
 * <p>Most internal calls go through dynamically linked call sites; the linked
 * methods are looked up by their exact names, so those names must not change.</p>
 */
public final class WeaponRegistry {

    private static final Logger LOGGER = LoggerFactory.getLogger(WeaponRegistry.class);

    // ----- Well-known IDs -----

    public static final String RPG7_ID = "rpg7";

    public static final String RGD5_ID = "rgd5";

    public static final String GRENADE_40MM_ID = "40mm_explosive";

    public static final String ROCKET_70MM_ID = "70mm_rocket";

    public static final String TM62_ID = "tm62";

    static final String PROJECTILES = "projectiles";

    // ----- Internal storage -----
    // Projectile detonators (e.g. "shrapnel")
    private static final Map<String, Detonator> projectiles = new LinkedHashMap<>();
    // Ammo types loaded from JSON or NBT
    private static final Map<String, AmmoType> ammoTypes = new LinkedHashMap<>();
    // Attachments per ammo ID
    private static final Map<String, List<Attachment>> attachments = new LinkedHashMap<>();
    // Extra attachments per ammo ID
    private static final Map<String, List<Attachment>> extras = new LinkedHashMap<>();

    // ----- Static initializer: register built-in entries -----

    static {
        registerProjectile("shrapnel", new ShrapnelProjectile());

        // Built-in ammo type under the "rpg7" ID
        ammoTypes.put("rpg7", defaultAmmo());
    }

    private WeaponRegistry() {}

    // ----- Projectiles -----

    /**
     * Register a projectile detonator by ID.
     */
    public static void registerProjectile(final String id, final Detonator detonator) {
        projectiles.put(id, detonator);
    }

    /**
     * Get a projectile detonator by ID.
     * Falls back to a built-in default detonator when the ID is unknown.
     */
    public static Detonator getProjectile(final String id) {
        var result = projectiles.get(id);
        return result != null ? result : projectiles.get(InvokeDispatch.decodeString("H84tThfzku0=", -3794923604345347854L));
    }

    // ----- Ammo Types -----

    /**
     * Look up an ammo type by exact ID.
     *
     * @param id ammo ID (may be null or empty)
     * @return the ammo type, or {@link Optional#empty()} if not found
     */
    public static Optional<AmmoType> findAmmo(final String id) {
        if (id == null || id.isEmpty()) return Optional.empty();
        return Optional.ofNullable(ammoTypes.get(id));
    }

    /**
     * Get an ammo type by ID with a built-in default fallback.
     */
    public static AmmoType getAmmo(final String id) {
        return (AmmoType) lookupAmmoSite(id).orElseGet(() -> ammoTypes.get(InvokeDispatch.decodeString("9MxYRg==", 5127407123356956144L)));
    }

    /**
     * Returns an unmodifiable view of all loaded ammo types.
     */
    public static Map<String, AmmoType> getAllAmmo() {
        return Collections.unmodifiableMap(ammoTypes);
    }

    // ----- NBT persistence (ammo only) -----

    /**
     * Save all ammo types to an NBT ListTag.
     */
    public static ListTag saveAmmo() {
        ListTag list = new ListTag();
        for (var ammo : ammoTypes.values()) {
            AmmoType.CODEC.encodeStart(NbtOps.f_128958_, ammo)
                    .result()
                    .ifPresent(tag -> {
                        CompoundTag compound = (CompoundTag) tag;
                        compound.m_128359_(InvokeDispatch.decodeString("LME=", 7963048035151094618L), ammo.getId());
                        list.add(compound);
                    });
        }
        return list;
    }

    /**
     * Load ammo types from an NBT ListTag and restore them into the registry.
     */
    public static void loadAmmo(final ListTag list) {
        ammoTypes.clear();
        for (int i = 0; i < list.size(); i++) {
            var tag = list.m_128728_(i);
            var id = tag.m_128461_(InvokeDispatch.decodeString("Fis=", -4471047068014445489L));
            if (!id.isEmpty()) {
                AmmoType.CODEC.parse(NbtOps.f_128958_, tag)
                        .result()
                        .ifPresent(value -> ammoTypes.put(id, value.withId(id)));
            }
        }
        // Ensure we always have a default fallback
        ammoTypes.putIfAbsent(InvokeDispatch.decodeString("EGSfQQ==", 1159316325774601336L), defaultAmmoSite());
    }

    // ----- Default Builders (for built-in fallback entries) -----

    /** Builds default animation properties. */
    public static AnimationProperties defaultAnimationProperties() {
        return new AnimationProperties(
            InvokeDispatch.decodeDouble(6880196737708053817L, -7034818184459929813L),
            InvokeDispatch.decodeFloat(542628102, 2808156699887117057L),
            InvokeDispatch.decodeFloat(819770535, -1583560849039923608L),
            InvokeDispatch.decodeFloat(-2031050556, -1749303968955802686L),
            InvokeDispatch.decodeFloat(1175034636, -8358179002798828328L),
            InvokeDispatch.decodeFloat(537335307, 8090390761620470993L),
            InvokeDispatch.decodeDouble(-1361995340367048443L, 8991475241609185598L), 0.0F, true
        );
    }

    /**
     * Builds the built-in fallback ammo type.
     */
    private static AmmoType defaultAmmo() {
        return new AmmoType(
            InvokeDispatch.decodeString("7FdCWA==", 7367264201453072892L),
            InvokeDispatch.decodeString("x3MkLtiV+fZNBDqLudq4afX4", 4564220390330152319L),
            InvokeDispatch.decodeFloat(18736874, -6169076730416078753L),
            InvokeDispatch.decodeFloat(691169676, -5124562739952464311L),
            128, 2.0F,
            InvokeDispatch.decodeFloat(411550457, 6042164616621785395L),
            InvokeDispatch.decodeFloat(2052202073, -2573251855574650808L),
            InvokeDispatch.decodeString("tqh7S+WDZwY=", -5959789375789638840L),
            new AnimationProperties(
                InvokeDispatch.decodeDouble(-5143587690367587642L, 1887713958002037322L),
                InvokeDispatch.decodeFloat(-1337725910, 8128309275254795030L),
                InvokeDispatch.decodeFloat(-1512027627, 1523651613125942972L),
                InvokeDispatch.decodeFloat(-1892745469, -8606629583902872263L),
                InvokeDispatch.decodeFloat(-2136348036, 7768314802445390855L),
                InvokeDispatch.decodeFloat(374033529, -1109741950628633242L),
                InvokeDispatch.decodeDouble(8809227405357205066L, -5105742728301598134L), 0.0F, true
            ),
            InvokeDispatch.decodeString("Qg7TK2SJQmNjO/ROs/hFHRA=", 6624066458003059551L),
            InvokeDispatch.decodeString("sdoGOLdpbZuCmiq0G1vyCIkMAHHDU9OL", -5871548599476741025L),
            null, null, null, null, null, null, null, null, null, null,
            InvokeDispatch.decodeString("If772GLf5P3NizBI1Q==", -1002645928612634549L)
        );
    }

    // ----- JSON loading -----

    private static Optional lookupAmmoSite(String arg0) {
        CallSiteCell $cell = CallSiteCell.cells.get(0);
        if ($cell == null) {
            try {
                $cell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", findAmmoType(), 4653464377198680573L, defaultBallisticsHandle(), findAmmoHandle(), ammoTypesHandle(), loadAmmoHandle()), null);
            } catch (LinkageError $error) {
                $cell = CallSiteCell.keep(0, null, $error);
            }
        }
        try {
            return (Optional) ((CallSite) $cell.get()).getTarget().invokeExact(arg0);
        } catch (Throwable $thrown) {
            throw CallSiteCell.pass($thrown);
        }
    }

    private static Map loadJsonDirectorySite(String arg0) {
        CallSiteCell $cell = CallSiteCell.cells.get(10);
        if ($cell == null) {
            try {
                $cell = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", stringMapType(), 2626218032023111233L, loadJsonDirectoryHandle()), null);
            } catch (LinkageError $error) {
                $cell = CallSiteCell.keep(10, null, $error);
            }
        }
        try {
            return (Map) ((CallSite) $cell.get()).getTarget().invokeExact(arg0);
        } catch (Throwable $thrown) {
            throw CallSiteCell.pass($thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell $cell = CallSiteCell.cells.get(1);
        if ($cell == null) {
            try {
                $cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException $error) {
                $cell = CallSiteCell.keep(1, null, CallSiteCell.failure($error));
            } catch (LinkageError $error) {
                $cell = CallSiteCell.keep(1, null, $error);
            }
        }
        return (MethodHandle) $cell.get();
    }

    private static MethodType bootstrapType() {
        final var PARAMETERS = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class};
        return MethodType.methodType(CallSite.class, PARAMETERS);
    }

    private static MethodType stringMapType() {
        final var PARAMETERS = new Class<?>[] {String.class};
        return MethodType.methodType(Map.class, PARAMETERS);
    }

    private static MethodHandle loadJsonDirectoryHandle() {
        CallSiteCell $cell = CallSiteCell.cells.get(11);
        if ($cell == null) {
            try {
                $cell = CallSiteCell.keep(11, MethodHandles.lookup().findStatic(JsonConfigUtils.class, "loadJsonDirectory", stringMapType()), null);
            } catch (ReflectiveOperationException $error) {
                $cell = CallSiteCell.keep(11, null, CallSiteCell.failure($error));
            } catch (LinkageError $error) {
                $cell = CallSiteCell.keep(11, null, $error);
            }
        }
        return (MethodHandle) $cell.get();
    }

    /**
     * Reload all ammo types and their attachments from JSON data.
     */
    public static void reload() {
        // Loads raw JSON data
        final Map<String, JsonObject> dataMap = loadJsonDirectorySite(InvokeDispatch.decodeString("F7sWgOz9dTR0Bxs=", 1930823260922049613L));
        ammoTypes.clear();
        attachments.clear();
        extras.clear();

        // Ensure default fallback ammo type is present
        ammoTypes.put(InvokeDispatch.decodeString("6VNldg==", -2564032502840826792L), reloadDefaultAmmoSite());

        // Parse ammo JSON into AmmoType records + attachments
        for (var entry : dataMap.entrySet()) {
            parseCodecSite(AmmoType.CODEC, entry.getValue(), InvokeDispatch.decodeString("NkPtoJBmIThsAw==", 1718018110270336811L), entry.getKey())
                    .ifPresent(value -> {
                        ammoTypes.put(entry.getKey(), ((AmmoType) value).withId(entry.getKey()));
                        loadAttachmentsSite(entry.getKey(), entry.getValue());
                    });
        }
    }

    private static Optional dispatchCodecSite(Codec arg0, JsonObject arg1, String arg2, String arg3) {
        CallSiteCell $cell = CallSiteCell.cells.get(23);
        if ($cell == null) {
            try {
                $cell = CallSiteCell.keep(23, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", codecParseType(), 4401384894731624278L, parseCodecHandle()), null);
            } catch (LinkageError $error) {
                $cell = CallSiteCell.keep(23, null, $error);
            }
        }
        try {
            return (Optional) ((CallSite) $cell.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3);
        } catch (Throwable $thrown) {
            throw CallSiteCell.pass($thrown);
        }
    }

    private static MethodHandle toNbtHandle() {
        CallSiteCell $cell = CallSiteCell.cells.get(22);
        if ($cell == null) {
            try {
                $cell = CallSiteCell.keep(22, MethodHandles.lookup().findStatic(WeaponRegistry.class, "saveAmmo", noArgListTagType()), null);
            } catch (ReflectiveOperationException $error) {
                $cell = CallSiteCell.keep(22, null, CallSiteCell.failure($error));
            } catch (LinkageError $error) {
                $cell = CallSiteCell.keep(22, null, $error);
            }
        }
        return (MethodHandle) $cell.get();
    }

    private static MethodType noArgListTagType() {
        final var PARAMETERS = new Class<?>[] {};
        return MethodType.methodType(ListTag.class, PARAMETERS);
    }

    private static Optional parseCodecSite(Codec arg0, JsonObject arg1, String arg2, String arg3) {
        CallSiteCell $cell = CallSiteCell.cells.get(19);
        if ($cell == null) {
            try {
                $cell = CallSiteCell.keep(19, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", codecParseType(), 5007205082439368453L, parseCodecHandle()), null);
            } catch (LinkageError $error) {
                $cell = CallSiteCell.keep(19, null, $error);
            }
        }
        try {
            return (Optional) ((CallSite) $cell.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3);
        } catch (Throwable $thrown) {
            throw CallSiteCell.pass($thrown);
        }
    }

    private static MethodType codecParseType() {
        final var PARAMETERS = new Class<?>[] {Codec.class, JsonObject.class, String.class, String.class};
        return MethodType.methodType(Optional.class, PARAMETERS);
    }

    private static MethodHandle parseCodecHandle() {
        CallSiteCell $cell = CallSiteCell.cells.get(20);
        if ($cell == null) {
            try {
                $cell = CallSiteCell.keep(20, MethodHandles.lookup().findStatic(JsonConfigUtils.class, "parseCodec", codecParseType()), null);
            } catch (ReflectiveOperationException $error) {
                $cell = CallSiteCell.keep(20, null, CallSiteCell.failure($error));
            } catch (LinkageError $error) {
                $cell = CallSiteCell.keep(20, null, $error);
            }
        }
        return (MethodHandle) $cell.get();
    }

    private static void loadAttachmentsSite(String arg0, JsonObject arg1) {
        CallSiteCell $cell = CallSiteCell.cells.get(14);
        if ($cell == null) {
            try {
                $cell = CallSiteCell.keep(14, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "apply", stringJsonVoidType(), -1781750676609842564L, registerProjectileHandle(), loadAttachmentsHandle(), reloadHandle(), getAmmoHandle()), null);
            } catch (LinkageError $error) {
                $cell = CallSiteCell.keep(14, null, $error);
            }
        }
        try {
            ((CallSite) $cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable $thrown) {
            throw CallSiteCell.pass($thrown);
        }
    }

    private static MethodHandle loadAttachmentsHandle() {
        CallSiteCell $cell = CallSiteCell.cells.get(16);
        if ($cell == null) {
            try {
                $cell = CallSiteCell.keep(16, MethodHandles.lookup().findStatic(WeaponRegistry.class, "loadAttachments", stringJsonVoidType()), null);
            } catch (ReflectiveOperationException $error) {
                $cell = CallSiteCell.keep(16, null, CallSiteCell.failure($error));
            } catch (LinkageError $error) {
                $cell = CallSiteCell.keep(16, null, $error);
            }
        }
        return (MethodHandle) $cell.get();
    }

    private static MethodType stringDetonatorType() {
        final var PARAMETERS = new Class<?>[] {String.class};
        return MethodType.methodType(Detonator.class, PARAMETERS);
    }

    private static MethodHandle registerProjectileHandle() {
        CallSiteCell $cell = CallSiteCell.cells.get(15);
        if ($cell == null) {
            try {
                $cell = CallSiteCell.keep(15, MethodHandles.lookup().findStatic(WeaponRegistry.class, "registerProjectile", stringDetonatorVoidType()), null);
            } catch (ReflectiveOperationException $error) {
                $cell = CallSiteCell.keep(15, null, CallSiteCell.failure($error));
            } catch (LinkageError $error) {
                $cell = CallSiteCell.keep(15, null, $error);
            }
        }
        return (MethodHandle) $cell.get();
    }

    private static MethodType stringDetonatorVoidType() {
        final var PARAMETERS = new Class<?>[] {String.class, Detonator.class};
        return MethodType.methodType(Void.TYPE, PARAMETERS);
    }

    private static MethodHandle reloadHandle() {
        CallSiteCell $cell = CallSiteCell.cells.get(17);
        if ($cell == null) {
            try {
                $cell = CallSiteCell.keep(17, MethodHandles.lookup().findStatic(WeaponRegistry.class, "reload", voidType()), null);
            } catch (ReflectiveOperationException $error) {
                $cell = CallSiteCell.keep(17, null, CallSiteCell.failure($error));
            } catch (LinkageError $error) {
                $cell = CallSiteCell.keep(17, null, $error);
            }
        }
        return (MethodHandle) $cell.get();
    }

    private static MethodType voidType() {
        final var PARAMETERS = new Class<?>[] {};
        return MethodType.methodType(Void.TYPE, PARAMETERS);
    }

    private static MethodHandle getAmmoHandle() {
        CallSiteCell $cell = CallSiteCell.cells.get(18);
        if ($cell == null) {
            try {
                $cell = CallSiteCell.keep(18, MethodHandles.lookup().findStatic(WeaponRegistry.class, "getAmmo", stringAmmoType()), null);
            } catch (ReflectiveOperationException $error) {
                $cell = CallSiteCell.keep(18, null, CallSiteCell.failure($error));
            } catch (LinkageError $error) {
                $cell = CallSiteCell.keep(18, null, $error);
            }
        }
        return (MethodHandle) $cell.get();
    }

    private static MethodType stringAmmoType() {
        final var PARAMETERS = new Class<?>[] {String.class};
        return MethodType.methodType(AmmoType.class, PARAMETERS);
    }

    private static AmmoType defaultAmmoSite() {
        CallSiteCell $cell = CallSiteCell.cells.get(6);
        if ($cell == null) {
            try {
                $cell = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", noArgAmmoType(), 1066279221871166326L, createDefaultAmmoHandle(), getProjectileHandle(), loadNbtHandle(), findAmmoHandle()), null);
            } catch (LinkageError $error) {
                $cell = CallSiteCell.keep(6, null, $error);
            }
        }
        try {
            return (AmmoType) ((CallSite) $cell.get()).getTarget().invokeExact();
        } catch (Throwable $thrown) {
            throw CallSiteCell.pass($thrown);
        }
    }

    private static AmmoType reloadDefaultAmmoSite() {
        CallSiteCell $cell = CallSiteCell.cells.get(12);
        if ($cell == null) {
            try {
                $cell = CallSiteCell.keep(12, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", noArgAmmoType(), -5769428848995808724L, getAttachmentsHandle(), createDefaultAmmoHandle(), loadNbtHandle(), loadAmmoHandle()), null);
            } catch (LinkageError $error) {
                $cell = CallSiteCell.keep(12, null, $error);
            }
        }
        try {
            return (AmmoType) ((CallSite) $cell.get()).getTarget().invokeExact();
        } catch (Throwable $thrown) {
            throw CallSiteCell.pass($thrown);
        }
    }

    private static MethodHandle getAttachmentsHandle() {
        CallSiteCell $cell = CallSiteCell.cells.get(13);
        if ($cell == null) {
            try {
                $cell = CallSiteCell.keep(13, MethodHandles.lookup().findStatic(WeaponRegistry.class, "getAttachments", stringListType()), null);
            } catch (ReflectiveOperationException $error) {
                $cell = CallSiteCell.keep(13, null, CallSiteCell.failure($error));
            } catch (LinkageError $error) {
                $cell = CallSiteCell.keep(13, null, $error);
            }
        }
        return (MethodHandle) $cell.get();
    }

    private static MethodHandle findAmmoHandle() {
        CallSiteCell $cell = CallSiteCell.cells.get(3);
        if ($cell == null) {
            try {
                $cell = CallSiteCell.keep(3, MethodHandles.lookup().findStatic(WeaponRegistry.class, "findAmmo", findAmmoType()), null);
            } catch (ReflectiveOperationException $error) {
                $cell = CallSiteCell.keep(3, null, CallSiteCell.failure($error));
            } catch (LinkageError $error) {
                $cell = CallSiteCell.keep(3, null, $error);
            }
        }
        return (MethodHandle) $cell.get();
    }

    private static MethodType findAmmoType() {
        final var PARAMETERS = new Class<?>[] {String.class};
        return MethodType.methodType(Optional.class, PARAMETERS);
    }

    private static MethodHandle loadNbtHandle() {
        CallSiteCell $cell = CallSiteCell.cells.get(9);
        if ($cell == null) {
            try {
                $cell = CallSiteCell.keep(9, MethodHandles.lookup().findStatic(WeaponRegistry.class, "loadAmmo", listTagVoidType()), null);
            } catch (ReflectiveOperationException $error) {
                $cell = CallSiteCell.keep(9, null, CallSiteCell.failure($error));
            } catch (LinkageError $error) {
                $cell = CallSiteCell.keep(9, null, $error);
            }
        }
        return (MethodHandle) $cell.get();
    }

    private static MethodType listTagVoidType() {
        final var PARAMETERS = new Class<?>[] {ListTag.class};
        return MethodType.methodType(Void.TYPE, PARAMETERS);
    }

    private static MethodHandle getProjectileHandle() {
        CallSiteCell $cell = CallSiteCell.cells.get(8);
        if ($cell == null) {
            try {
                $cell = CallSiteCell.keep(8, MethodHandles.lookup().findStatic(WeaponRegistry.class, "getProjectile", stringDetonatorType()), null);
            } catch (ReflectiveOperationException $error) {
                $cell = CallSiteCell.keep(8, null, CallSiteCell.failure($error));
            } catch (LinkageError $error) {
                $cell = CallSiteCell.keep(8, null, $error);
            }
        }
        return (MethodHandle) $cell.get();
    }

    private static MethodHandle createDefaultAmmoHandle() {
        CallSiteCell $cell = CallSiteCell.cells.get(7);
        if ($cell == null) {
            try {
                $cell = CallSiteCell.keep(7, MethodHandles.lookup().findStatic(WeaponRegistry.class, "defaultAmmo", noArgAmmoType()), null);
            } catch (ReflectiveOperationException $error) {
                $cell = CallSiteCell.keep(7, null, CallSiteCell.failure($error));
            } catch (LinkageError $error) {
                $cell = CallSiteCell.keep(7, null, $error);
            }
        }
        return (MethodHandle) $cell.get();
    }

    private static MethodType noArgAmmoType() {
        final var PARAMETERS = new Class<?>[] {};
        return MethodType.methodType(AmmoType.class, PARAMETERS);
    }

    private static void loadAttachmentsFromAmmoSite(String arg0, JsonObject arg1) {
        CallSiteCell $cell = CallSiteCell.cells.get(21);
        if ($cell == null) {
            try {
                $cell = CallSiteCell.keep(21, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "apply", stringJsonVoidType(), 7594145578161584843L, toNbtHandle(), getAmmoHandle(), loadAttachmentsHandle(), loadNbtHandle()), null);
            } catch (LinkageError $error) {
                $cell = CallSiteCell.keep(21, null, $error);
            }
        }
        try {
            ((CallSite) $cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable $thrown) {
            throw CallSiteCell.pass($thrown);
        }
    }

    private static MethodType stringJsonVoidType() {
        final var PARAMETERS = new Class<?>[] {String.class, JsonObject.class};
        return MethodType.methodType(Void.TYPE, PARAMETERS);
    }

    // ----- Attachments -----

    /**
     * Get a list of attachments for a specific ammo ID.
     */
    public static List<Attachment> getAttachments(final String id) {
        if (id == null) return List.of();
        return attachments.getOrDefault(id, List.of());
    }

    /**
     * Get a list of extra attachments for a specific ammo ID.
     */
    public static List<Attachment> getExtraAttachments(final String id) {
        if (id == null) return List.of();
        return extras.getOrDefault(id, List.of());
    }

    // ----- JSON loading -----

    private static MethodHandle loadAmmoHandle() {
        CallSiteCell $cell = CallSiteCell.cells.get(5);
        if ($cell == null) {
            try {
                $cell = CallSiteCell.keep(5, MethodHandles.lookup().findStatic(WeaponRegistry.class, "loadAmmoJson", stringJsonVoidType()), null);
            } catch (ReflectiveOperationException $error) {
                $cell = CallSiteCell.keep(5, null, CallSiteCell.failure($error));
            } catch (LinkageError $error) {
                $cell = CallSiteCell.keep(5, null, $error);
            }
        }
        return (MethodHandle) $cell.get();
    }

    /**
     * Parse and register a single ammo JSON definition.
     */
    public static void loadAmmoJson(final String name, final JsonObject json) {
        if (name == null || name.isEmpty() || json == null) return;
        dispatchCodecSite(AmmoType.CODEC, json, InvokeDispatch.decodeString("l7pJmzbsbM1cXiCuvBGlxqA=", 3654917833555794498L), name)
                .ifPresent(value -> {
                    ammoTypes.put(name, ((AmmoType) value).withId(name));
                    loadAttachmentsFromAmmoSite(name, json);
                });
    }

    private static MethodHandle defaultBallisticsHandle() {
        CallSiteCell $cell = CallSiteCell.cells.get(2);
        if ($cell == null) {
            try {
                $cell = CallSiteCell.keep(2, MethodHandles.lookup().findStatic(WeaponRegistry.class, "defaultAnimationProperties", noArgAnimationType()), null);
            } catch (ReflectiveOperationException $error) {
                $cell = CallSiteCell.keep(2, null, CallSiteCell.failure($error));
            } catch (LinkageError $error) {
                $cell = CallSiteCell.keep(2, null, $error);
            }
        }
        return (MethodHandle) $cell.get();
    }

    private static MethodType noArgAnimationType() {
        final var PARAMETERS = new Class<?>[] {};
        return MethodType.methodType(AnimationProperties.class, PARAMETERS);
    }

    private static MethodHandle ammoTypesHandle() {
        CallSiteCell $cell = CallSiteCell.cells.get(4);
        if ($cell == null) {
            try {
                $cell = CallSiteCell.keep(4, MethodHandles.lookup().findStatic(WeaponRegistry.class, "getAllAmmo", ammoTypesType()), null);
            } catch (ReflectiveOperationException $error) {
                $cell = CallSiteCell.keep(4, null, CallSiteCell.failure($error));
            } catch (LinkageError $error) {
                $cell = CallSiteCell.keep(4, null, $error);
            }
        }
        return (MethodHandle) $cell.get();
    }

    private static MethodType ammoTypesType() {
        final var PARAMETERS = new Class<?>[] {};
        return MethodType.methodType(Map.class, PARAMETERS);
    }

    /**
     * Parse attachments for a specific ammo from its JSON.
     */
    private static void loadAttachments(final String ammoId, final JsonObject json) {
        var attachIds = jsonStringListSite(json, InvokeDispatch.decodeString("/iH2RLPGu+T+", 8034154507893068184L));
        if (attachIds.isEmpty()) {
            // Inherit from another ammo's attachments if specified
            var inheritId = getStringSite(json, InvokeDispatch.decodeString("yoMQH2NluV70cVnuzA==", 4877434340207136223L), "");
            if (!inheritId.isEmpty()) {
                attachIds = attachments.getOrDefault(inheritId, List.of());
                if (attachIds.isEmpty()) {}
            }
        }
        if (!attachIds.isEmpty()) {
            attachments.put(ammoId, attachIds);
        } else {
            // Clear any stale attachments for this ammo
            attachments.remove(ammoId);
        }
        // Extra attachments
        var extraList = parseAttachmentsSite(json);
        if (!extraList.isEmpty()) {
            extras.put(ammoId, extraList);
        } else {
            extras.remove(ammoId);
        }
    }

    /**
     * Parse the extra attachments from a nested JSON section, either listed
     * directly or inherited from another ammo's attachments.
     */
    private static List<Attachment> parseAttachments(final JsonObject json) {
        if (json.has(InvokeDispatch.decodeString("LUK1WjM=", 8753031123337874753L))
                && json.get(InvokeDispatch.decodeString("9S410Vk=", -90784221842643168L)).isJsonObject()) {
            JsonObject section = json.getAsJsonObject(InvokeDispatch.decodeString("TsiO3gc=", -6682184646597864618L));
            if (section.has(InvokeDispatch.decodeString("/8fNwQGQ9F8w", 7884801226817359173L))) {
                return parseAttachmentsSite(section, InvokeDispatch.decodeString("mrf3UsZDq+/p", -4711817510684201803L));
            }
            if (section.has(InvokeDispatch.decodeString("MunoM+5fH/n6DKa1pw==", 2644629156573859826L))) {
                String inheritId = nestedStringSite(section, InvokeDispatch.decodeString("NnOBSrxzYqQF7ruQAA==", -5450716069486103923L), "");
                List<Attachment> inherited = attachments.getOrDefault(inheritId, List.of());
                if (inherited.isEmpty()) {}
                return inherited;
            }
            return List.of();
        }
        return List.of();
    }

    private static List jsonStringListSite(JsonObject arg0, String arg1) {
        CallSiteCell $cell = CallSiteCell.cells.get(24);
        if ($cell == null) {
            try {
                $cell = CallSiteCell.keep(24, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", jsonStringListType(), 4794665088359174787L, attachmentParseHandle(), attachmentCreateHandle(), attachmentParseAllHandle()), null);
            } catch (LinkageError $error) {
                $cell = CallSiteCell.keep(24, null, $error);
            }
        }
        try {
            return (List) ((CallSite) $cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable $thrown) {
            throw CallSiteCell.pass($thrown);
        }
    }

    private static MethodType jsonStringListType() {
        final var PARAMETERS = new Class<?>[] {JsonObject.class, String.class};
        return MethodType.methodType(List.class, PARAMETERS);
    }

    private static MethodHandle attachmentParseAllHandle() {
        CallSiteCell $cell = CallSiteCell.cells.get(27);
        if ($cell == null) {
            try {
                $cell = CallSiteCell.keep(27, MethodHandles.lookup().findStatic(Attachment.class, "parseList", jsonStringListType()), null);
            } catch (ReflectiveOperationException $error) {
                $cell = CallSiteCell.keep(27, null, CallSiteCell.failure($error));
            } catch (LinkageError $error) {
                $cell = CallSiteCell.keep(27, null, $error);
            }
        }
        return (MethodHandle) $cell.get();
    }

    private static MethodHandle attachmentCreateHandle() {
        CallSiteCell $cell = CallSiteCell.cells.get(26);
        if ($cell == null) {
            try {
                $cell = CallSiteCell.keep(26, MethodHandles.lookup().findStatic(Attachment.class, "createDecal", stringListAttachmentType()), null);
            } catch (ReflectiveOperationException $error) {
                $cell = CallSiteCell.keep(26, null, CallSiteCell.failure($error));
            } catch (LinkageError $error) {
                $cell = CallSiteCell.keep(26, null, $error);
            }
        }
        return (MethodHandle) $cell.get();
    }

    private static MethodType stringListAttachmentType() {
        final var PARAMETERS = new Class<?>[] {String.class, List.class};
        return MethodType.methodType(Attachment.class, PARAMETERS);
    }

    private static MethodHandle attachmentParseHandle() {
        CallSiteCell $cell = CallSiteCell.cells.get(25);
        if ($cell == null) {
            try {
                $cell = CallSiteCell.keep(25, MethodHandles.lookup().findStatic(Attachment.class, "parse", jsonStringAttachmentType()), null);
            } catch (ReflectiveOperationException $error) {
                $cell = CallSiteCell.keep(25, null, CallSiteCell.failure($error));
            } catch (LinkageError $error) {
                $cell = CallSiteCell.keep(25, null, $error);
            }
        }
        return (MethodHandle) $cell.get();
    }

    private static MethodType jsonStringAttachmentType() {
        final var PARAMETERS = new Class<?>[] {JsonObject.class, String.class};
        return MethodType.methodType(Attachment.class, PARAMETERS);
    }

    private static String getStringSite(JsonObject arg0, String arg1, String arg2) {
        CallSiteCell $cell = CallSiteCell.cells.get(28);
        if ($cell == null) {
            try {
                $cell = CallSiteCell.keep(28, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "apply", jsonStringsStringType(), 8016079187832086277L, getStringHandle()), null);
            } catch (LinkageError $error) {
                $cell = CallSiteCell.keep(28, null, $error);
            }
        }
        try {
            return (String) ((CallSite) $cell.get()).getTarget().invokeExact(arg0, arg1, arg2);
        } catch (Throwable $thrown) {
            throw CallSiteCell.pass($thrown);
        }
    }

    private static MethodType jsonStringsStringType() {
        final var PARAMETERS = new Class<?>[] {JsonObject.class, String.class, String.class};
        return MethodType.methodType(String.class, PARAMETERS);
    }

    private static MethodHandle getStringHandle() {
        CallSiteCell $cell = CallSiteCell.cells.get(29);
        if ($cell == null) {
            try {
                $cell = CallSiteCell.keep(29, MethodHandles.lookup().findStatic(JsonConfigUtils.class, "getString", jsonStringsStringType()), null);
            } catch (ReflectiveOperationException $error) {
                $cell = CallSiteCell.keep(29, null, CallSiteCell.failure($error));
            } catch (LinkageError $error) {
                $cell = CallSiteCell.keep(29, null, $error);
            }
        }
        return (MethodHandle) $cell.get();
    }

    private static List parseAttachmentsSite(JsonObject arg0) {
        CallSiteCell $cell = CallSiteCell.cells.get(30);
        if ($cell == null) {
            try {
                $cell = CallSiteCell.keep(30, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", jsonListType(), -7021295487451184062L, loadAmmoHandle(), defaultBallisticsHandle(), getExtrasHandle(), parseAttachmentsHandle()), null);
            } catch (LinkageError $error) {
                $cell = CallSiteCell.keep(30, null, $error);
            }
        }
        try {
            return (List) ((CallSite) $cell.get()).getTarget().invokeExact(arg0);
        } catch (Throwable $thrown) {
            throw CallSiteCell.pass($thrown);
        }
    }

    private static MethodHandle parseAttachmentsHandle() {
        CallSiteCell $cell = CallSiteCell.cells.get(32);
        if ($cell == null) {
            try {
                $cell = CallSiteCell.keep(32, MethodHandles.lookup().findStatic(WeaponRegistry.class, "parseAttachments", jsonListType()), null);
            } catch (ReflectiveOperationException $error) {
                $cell = CallSiteCell.keep(32, null, CallSiteCell.failure($error));
            } catch (LinkageError $error) {
                $cell = CallSiteCell.keep(32, null, $error);
            }
        }
        return (MethodHandle) $cell.get();
    }

    private static MethodHandle getExtrasHandle() {
        CallSiteCell $cell = CallSiteCell.cells.get(31);
        if ($cell == null) {
            try {
                $cell = CallSiteCell.keep(31, MethodHandles.lookup().findStatic(WeaponRegistry.class, "getExtraAttachments", stringListType()), null);
            } catch (ReflectiveOperationException $error) {
                $cell = CallSiteCell.keep(31, null, CallSiteCell.failure($error));
            } catch (LinkageError $error) {
                $cell = CallSiteCell.keep(31, null, $error);
            }
        }
        return (MethodHandle) $cell.get();
    }

    private static MethodType stringListType() {
        final var PARAMETERS = new Class<?>[] {String.class};
        return MethodType.methodType(List.class, PARAMETERS);
    }

    private static MethodType jsonListType() {
        final var PARAMETERS = new Class<?>[] {JsonObject.class};
        return MethodType.methodType(List.class, PARAMETERS);
    }

    private static List parseAttachmentsSite(JsonObject arg0, String arg1) {
        CallSiteCell $cell = CallSiteCell.cells.get(33);
        if ($cell == null) {
            try {
                $cell = CallSiteCell.keep(33, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", jsonStringListType(), -7815263675075186530L, attachmentCreateHandle(), attachmentParseAllHandle(), attachmentParseHandle()), null);
            } catch (LinkageError $error) {
                $cell = CallSiteCell.keep(33, null, $error);
            }
        }
        try {
            return (List) ((CallSite) $cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable $thrown) {
            throw CallSiteCell.pass($thrown);
        }
    }

    private static String nestedStringSite(JsonObject arg0, String arg1, String arg2) {
        CallSiteCell $cell = CallSiteCell.cells.get(34);
        if ($cell == null) {
            try {
                $cell = CallSiteCell.keep(34, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", jsonStringsStringType(), 1604969751193041897L, getStringHandle()), null);
            } catch (LinkageError $error) {
                $cell = CallSiteCell.keep(34, null, $error);
            }
        }
        try {
            return (String) ((CallSite) $cell.get()).getTarget().invokeExact(arg0, arg1, arg2);
        } catch (Throwable $thrown) {
            throw CallSiteCell.pass($thrown);
        }
    }

    // Lazily linked call sites and method handles, one slot each.
    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(35);

        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int k, Object value, LinkageError err) {
            cells.compareAndSet(k, null, new CallSiteCell(value, err));
            return cells.get(k);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle indy, Object... args) {
            try {
                Object cs = indy.invokeWithArguments(args);
                if (!(cs instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) cs).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return cs;
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle indy, Object... args) {
            try {
                if (indy.type().parameterCount() < 2 || indy.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                Class<?> cst = (Class<?>) args[2];
                return MethodHandles.identity(cst).invoke(indy.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError out = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) out = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) out = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) out = new NoSuchFieldError(e.getMessage());
            out.initCause(e.getCause() == null ? e : e.getCause());
            return out;
        }

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }
}
