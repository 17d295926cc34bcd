package com.meltanor.drone;

import com.google.gson.JsonObject;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;

import software.bernie.geckolib.animatable.GeoEntity;

public class DroneEntity extends Mob
        implements RangeChecker, ValueSource, FlightController, IEntityAdditionalSpawnData,
        GeoEntity {

    // Each call below goes through a call site that is linked on first use and cached in its
    // CallSiteLinkage cell; a failed link is cached as well and rethrown on every later call.
    private static ChunkPos linkReleaseForcedChunk(Entity entity, ChunkPos pos) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "resolve",
                        releaseForcedChunkType(), -6356429196595532299L,
                        releaseForcedChunkHandle()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (ChunkPos) ((CallSite) linked.get()).getTarget().invokeExact(entity, pos);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle releaseForcedChunkHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11,
                        MethodHandles.lookup().findStatic(ChunkLoader.class, "ibzfxic",
                        releaseForcedChunkType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(11, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static void linkReleaseChunkTickets(ServerLevel level, UUID owner) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "resolve",
                        releaseChunkTicketsType(), -5299451775913649245L,
                        computeChunkTargetsHandle(), releaseForcedChunksHandle(),
                        applyChunkTicketsHandle(), updateForcedChunksHandle()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(level, owner);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType releaseChunkTicketsType() {
        Class<?>[] parameters = {ServerLevel.class, UUID.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle computeChunkTargetsHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13,
                        MethodHandles.lookup().findStatic(ChunkTicketManager.class, "v5suI",
                        computeChunkTargetsType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(13, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType computeChunkTargetsType() {
        Class<?>[] parameters = {Vec3.class, Vec3.class, ChunkLoadSettings.class};
        return MethodType.methodType(Map.class, parameters);
    }

    private static MethodHandle releaseForcedChunksHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14,
                        MethodHandles.lookup().findStatic(ChunkTicketManager.class, "v5suI",
                        releaseChunkTicketsType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(14, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle applyChunkTicketsHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15,
                        MethodHandles.lookup().findStatic(ChunkTicketManager.class, "v5suI",
                        applyChunkTicketsType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(15, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType applyChunkTicketsType() {
        Class<?>[] parameters = {ServerLevel.class, UUID.class, Vec3.class, Vec3.class, ChunkLoadSettings.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle updateForcedChunksHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16,
                        MethodHandles.lookup().findStatic(ChunkTicketManager.class, "v5suI",
                        updateForcedChunksType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(16, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType updateForcedChunksType() {
        Class<?>[] parameters = {ServerLevel.class, UUID.class, Vec3.class, Vec3.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static void linkBroadcastUpdate(Entity entity, FlightController controller) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform",
                        broadcastUpdateType(), 9028807600771522688L,
                        broadcastUpdateWithFlagHandle(), isWithinRangeHandle(),
                        broadcastEntityHandle(), broadcastUpdateHandle()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(entity, controller);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType broadcastUpdateType() {
        Class<?>[] parameters = {Entity.class, FlightController.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle broadcastUpdateWithFlagHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18,
                        MethodHandles.lookup().findStatic(EntityBroadcaster.class, "v5suI",
                        broadcastUpdateWithFlagType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(18, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType broadcastUpdateWithFlagType() {
        Class<?>[] parameters = {Entity.class, FlightController.class, boolean.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle isWithinRangeHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19,
                        MethodHandles.lookup().findStatic(EntityBroadcaster.class, "v5suI",
                        isWithinRangeType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(19, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType isWithinRangeType() {
        Class<?>[] parameters = {Vec3.class, Vec3.class, Vec3.class, double.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static MethodHandle broadcastEntityHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20,
                        MethodHandles.lookup().findStatic(EntityBroadcaster.class, "v5suI",
                        broadcastEntityType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(20, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType broadcastEntityType() {
        Class<?>[] parameters = {Entity.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle broadcastUpdateHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21,
                        MethodHandles.lookup().findStatic(EntityBroadcaster.class, "v5suI",
                        broadcastUpdateType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(21, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static FlightMode[] linkValues() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "run",
                        valuesType(), -1738814671624652583L,
                        valuesHandle(), fromDamageHandle(), valueOfHandle()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (FlightMode[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType valuesType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(FlightMode[].class, parameters);
    }

    private static MethodHandle valuesHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23,
                        MethodHandles.lookup().findStatic(FlightMode.class, "values", valuesType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(23, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(23, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle fromDamageHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24,
                        MethodHandles.lookup().findStatic(FlightMode.class, "v5suI", fromDamageType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(24, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(24, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType fromDamageType() {
        Class<?>[] parameters = {DamageSource.class, float.class, float.class, boolean.class};
        return MethodType.methodType(FlightMode.class, parameters);
    }

    private static MethodHandle valueOfHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25,
                        MethodHandles.lookup().findStatic(FlightMode.class, "valueOf", valueOfType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(25, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(25, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType valueOfType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(FlightMode.class, parameters);
    }

    private static float linkClampAbsValue(float value, float limit) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(26,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "run",
                        floatPairType(), -5128477817243208516L,
                        clampAbsValueHandle(), createAttributesHandle()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(26, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(value, limit);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType floatPairType() {
        Class<?>[] parameters = {float.class, float.class};
        return MethodType.methodType(float.class, parameters);
    }

    private static MethodHandle clampAbsValueHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(27,
                        MethodHandles.lookup().findStatic(DroneEntity.class, "v5suI", floatPairType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(27, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(27, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle createAttributesHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(28,
                        MethodHandles.lookup().findStatic(DroneEntity.class, "v5suI", createAttributesType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(28, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(28, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType createAttributesType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(AttributeSupplier.Builder.class, parameters);
    }

    private static float linkClampDispatch(float value, float limit) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(29,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch",
                        floatPairType(), 627886546434998651L,
                        createAttributesHandle(), clampAbsValueHandle()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(29, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(value, limit);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Optional linkFindAmmo(String name) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(30,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform",
                        findAmmoType(), -4083420677286231187L,
                        toNbtHandle(), defaultBallisticsHandle(), findAmmoHandle(), loadAmmoHandle()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(30, null, error);
            }
        }
        try {
            return (Optional) ((CallSite) linked.get()).getTarget().invokeExact(name);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType findAmmoType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(Optional.class, parameters);
    }

    private static MethodHandle toNbtHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(31,
                        MethodHandles.lookup().findStatic(WeaponRegistry.class, "ibzfxic", toNbtType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(31, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(31, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType toNbtType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(ListTag.class, parameters);
    }

    private static MethodHandle defaultBallisticsHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(32,
                        MethodHandles.lookup().findStatic(WeaponRegistry.class, "wuhB",
                        defaultBallisticsType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(32, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(32, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType defaultBallisticsType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(AnimationProperties.class, parameters);
    }

    private static MethodHandle findAmmoHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(33,
                        MethodHandles.lookup().findStatic(WeaponRegistry.class, "ibzfxic", findAmmoType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(33, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(33, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle loadAmmoHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(34,
                        MethodHandles.lookup().findStatic(WeaponRegistry.class, "v5suI", loadAmmoType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(34, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(34, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType loadAmmoType() {
        Class<?>[] parameters = {String.class, JsonObject.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static Vec3 linkLocalPlayerPosition(UUID id) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(35,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke",
                        localPlayerPositionType(), -3859685967520035963L,
                        localPlayerPositionHandle(), playUiSoundHandle(),
                        sendTrackedPlayerStateHandle(), isLocalPlayerHandle()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(35, null, error);
            }
        }
        try {
            return (Vec3) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType localPlayerPositionType() {
        Class<?>[] parameters = {UUID.class};
        return MethodType.methodType(Vec3.class, parameters);
    }

    private static MethodHandle localPlayerPositionHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(36,
                        MethodHandles.lookup().findStatic(PlayerTracker.class, "ibzfxic",
                        localPlayerPositionType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(36, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(36, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle playUiSoundHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(37,
                        MethodHandles.lookup().findStatic(PlayerTracker.class, "v5suI",
                        playUiSoundType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(37, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(37, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType playUiSoundType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle sendTrackedPlayerStateHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(38,
                        MethodHandles.lookup().findStatic(PlayerTracker.class, "v5suI",
                        sendTrackedPlayerStateType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(38, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(38, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType sendTrackedPlayerStateType() {
        Class<?>[] parameters = {DroneState.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle isLocalPlayerHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(39,
                        MethodHandles.lookup().findStatic(PlayerTracker.class, "v5suI",
                        isLocalPlayerType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(39, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(39, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType isLocalPlayerType() {
        Class<?>[] parameters = {UUID.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static List linkCollectEntries(DroneEntity entity, float partialTick, Map entries) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(40,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "apply",
                        collectEntriesType(), 939399429172707113L,
                        collectEntriesHandle()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(40, null, error);
            }
        }
        try {
            return (List) ((CallSite) linked.get()).getTarget().invokeExact(entity, partialTick, entries);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType collectEntriesType() {
        Class<?>[] parameters = {DroneEntity.class, float.class, Map.class};
        return MethodType.methodType(List.class, parameters);
    }

    private static MethodHandle collectEntriesHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(41,
                        MethodHandles.lookup().findStatic(EntityRenderCollector.class, "v5suI",
                        collectEntriesType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(41, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(41, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }
}
