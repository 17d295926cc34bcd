package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;
import org.joml.Vector3f;

import software.bernie.geckolib.animatable.GeoEntity;

public class DroneEntity extends Mob implements Pilotable, CameraSource, LinkedEntity, IEntityAdditionalSpawnData,
        GeoEntity {

    // Each call site is linked once through the bootstrap handle and cached by its slot number;
    // a linkage failure is cached as well and rethrown on every later call.
    private static void resolveUuid(UUID p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(178);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(178,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", uuidActionType(), 8762164406865536271L,
                        uuidResolveHandle(), uuidClearHandle(), uuidDispatchHandle(), uuidNotifyHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(178, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static void runStackInt(ItemStack p0, int p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(179);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(179,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run", stackIntActionType(), 4223938273379227982L,
                        stackWriteHandle(), stackReadHandle(), stackValueHandle(), stackUpdateHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(179, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static Map invokeStackMap(ItemStack p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(180);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(180,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", stackMapType(), -144775064050732824L,
                        stackReadHandle(), stackWriteHandle(), stackMapHandle(), stackTagHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(180, null, error);
            }
        }
        try {
            return (Map) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static void runStack(ItemStack p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(181);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(181,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run", stackActionType(), 7972077238024019296L,
                        stackUpdateHandle(), stackTagsHandle(), stackTagHandle(), stackResetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(181, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle stackTagsHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(182);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(182, MethodHandles.lookup().findStatic(StackTags.class, "v5suI", stackTagsType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(182, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(182, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static int runStackToInt(ItemStack p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(183);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(183,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run", stackIntQueryType(), -543190286660742783L,
                        stackIntHandle(), stackValueHandle(), stackReadHandle(), stackCountHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(183, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static void applyStackInt(ItemStack p0, int p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(184);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(184,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "apply", stackIntActionType(), -2855001306800596014L,
                        stackIntHandle(), stackApplyHandle(), stackTagsHandle(), stackValueHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(184, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static void invokeStackUuid(ItemStack p0, UUID p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(185);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(185,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", stackUuidActionType(), 3672955424227811498L,
                        stackUpdateHandle(), stackReadHandle(), stackOwnerHandle(), stackTagsActionHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(185, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle stackTagsActionHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(186);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(186, MethodHandles.lookup().findStatic(StackTags.class, "jGhI2", stackActionType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(186, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(186, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static void dispatchUuid(UUID p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(187);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(187,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", uuidActionType(), 2814298523081736764L,
                        uuidDispatchHandle(), uuidNotifyHandle(), uuidResolveHandle(), uuidClearHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(187, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static void performAction() {
        CallSiteLinker linked = CallSiteLinker.cells.get(188);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(188,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform", actionType(), -1653774290191805272L,
                        actionPerformHandle(), actionSharedHandle(), actionFinishHandle(), actionCleanupHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(188, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static void resolveAction() {
        CallSiteLinker linked = CallSiteLinker.cells.get(189);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(189,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", actionType(), -138719376755199923L,
                        actionResolveHandle(), actionSharedHandle(), actionPerformHandle(), actionFinishHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(189, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static Item resolveItem(String p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(190);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(190,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", itemLookupType(), 4133656416349262506L,
                        itemRegistryHandle(), itemNameHandle(), itemLookupHandle(), itemFallbackHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(190, null, error);
            }
        }
        try {
            return (Item) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static boolean applyDamageFlag(DamageSource p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(191);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(191,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "apply", damageCheckType(), 5025394760261997621L,
                        damageFlagHandle(), damageAreaHandle(), damageEntityHandle(), damageSourceCheckHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(191, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType damageCheckType() {
        Class<?>[] parameters = {DamageSource.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static MethodHandle damageFlagHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(192);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(192, MethodHandles.lookup().findStatic(DamageRules.class, "v5suI", flagType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(192, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(192, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType flagType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static MethodHandle damageAreaHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(193);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(193, MethodHandles.lookup().findStatic(DamageRules.class, "v5suI", areaQueryType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(193, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(193, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType areaQueryType() {
        Class<?>[] parameters = {Level.class, AABB.class};
        return MethodType.methodType(List.class, parameters);
    }

    private static MethodHandle damageEntityHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(194);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(194, MethodHandles.lookup().findStatic(DamageRules.class, "v5suI", entityCheckType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(194, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(194, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType entityCheckType() {
        Class<?>[] parameters = {Entity.class, float.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static MethodHandle damageSourceCheckHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(195);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(195, MethodHandles.lookup().findStatic(DamageRules.class, "v5suI", damageCheckType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(195, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(195, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static boolean applyDamageRule(DamageSource p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(196);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(196,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "apply", damageCheckType(), -1397917002382326353L,
                        damageRuleHandle(), damageAreaHandle(), damageEntityHandle(), damageSourceCheckHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(196, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle damageRuleHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(197);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(197, MethodHandles.lookup().findStatic(DamageRules.class, "v5suI", damageRuleType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(197, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(197, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static UUID runUuidMapping(UUID p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(198);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(198,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run", uuidMappingType(), -1685653863219779062L,
                        pilotLevelHandle(), pilotUuidHandle(), pilotPlayerHandle(), pilotMappingHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(198, null, error);
            }
        }
        try {
            return (UUID) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType uuidMappingType() {
        Class<?>[] parameters = {UUID.class};
        return MethodType.methodType(UUID.class, parameters);
    }

    private static MethodHandle pilotLevelHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(199);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(199, MethodHandles.lookup().findStatic(PilotLinks.class, "v5suI", uuidLevelActionType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(199, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(199, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType uuidLevelActionType() {
        Class<?>[] parameters = {UUID.class, ServerLevel.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle pilotUuidHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(200);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(200, MethodHandles.lookup().findStatic(PilotLinks.class, "iAKNPAj", uuidActionType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(200, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(200, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle pilotPlayerHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(201);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(201, MethodHandles.lookup().findStatic(PilotLinks.class, "v5suI", playerFlagActionType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(201, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(201, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType playerFlagActionType() {
        Class<?>[] parameters = {ServerPlayer.class, boolean.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle pilotMappingHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(202);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(202, MethodHandles.lookup().findStatic(PilotLinks.class, "r6s7FL3", uuidMappingType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(202, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(202, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static Vector3f resolveVector3f(Vec3 p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(203);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(203,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", toVector3fType(), -1747793740884795245L,
                        toVecHandle(), toVector3fHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(203, null, error);
            }
        }
        try {
            return (Vector3f) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType toVector3fType() {
        Class<?>[] parameters = {Vec3.class};
        return MethodType.methodType(Vector3f.class, parameters);
    }

    private static MethodHandle toVecHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(204);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(204, MethodHandles.lookup().findStatic(VectorConversions.class, "v5suI", toVecType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(204, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(204, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType toVecType() {
        Class<?>[] parameters = {Vector3f.class};
        return MethodType.methodType(Vec3.class, parameters);
    }

    private static MethodHandle toVector3fHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(205);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(205, MethodHandles.lookup().findStatic(VectorConversions.class, "v5suI", toVector3fType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(205, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(205, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static DamageResult invokeDamageResult(DamageSource p0, float p1, float p2, boolean p3) {
        CallSiteLinker linked = CallSiteLinker.cells.get(206);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(206,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", damageResultType(), 5391145597376540594L,
                        damageResultHandle(), damageResultScaleHandle(), damageResultFallbackHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(206, null, error);
            }
        }
        try {
            return (DamageResult) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static Vector3f invokeVector3f(Vec3 p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(207);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(207,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", toVector3fType(), -7583743847925747665L,
                        toVector3fHandle(), toVecHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(207, null, error);
            }
        }
        try {
            return (Vector3f) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static PositionTracker.Entry runPositionEntry(int p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(208);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(208,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run", positionEntryType(), -7860166075175093019L,
                        positionStoreHandle(), positionLookupHandle(), positionClearHandle(), positionEntryHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(208, null, error);
            }
        }
        try {
            return (PositionTracker.Entry) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType positionEntryType() {
        Class<?>[] parameters = {int.class};
        return MethodType.methodType(PositionTracker.Entry.class, parameters);
    }

    private static MethodHandle positionStoreHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(209);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(209, MethodHandles.lookup().findStatic(PositionTracker.class, "v5suI", positionStoreType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(209, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(209, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType positionStoreType() {
        Class<?>[] parameters = {int.class, Vec3.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle positionLookupHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(210);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(210, MethodHandles.lookup().findStatic(PositionTracker.class, "ibzfxic", positionLookupType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(210, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(210, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType positionLookupType() {
        Class<?>[] parameters = {int.class};
        return MethodType.methodType(Vec3.class, parameters);
    }
}
