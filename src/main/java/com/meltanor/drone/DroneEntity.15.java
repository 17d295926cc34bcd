package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;
import org.joml.Vector3f;

import software.bernie.geckolib.animatable.GeoEntity;

public class DroneEntity extends Mob implements RangeChecker, ValueSource, FlightController, IEntityAdditionalSpawnData, GeoEntity {

    private static MethodHandle flightLinksHandle() {
        CallSiteLinker entry = CallSiteLinker.cells.get(211);
        if (entry == null) {
            try {
                MethodHandle resolved = MethodHandles.lookup().findStatic(FlightControlLinks.class, "v5suI", typeFlightLookup());
                entry = CallSiteLinker.keep(211, resolved, null);
            } catch (ReflectiveOperationException ex) {
                entry = CallSiteLinker.keep(211, null, CallSiteLinker.failure(ex));
            } catch (LinkageError err) {
                entry = CallSiteLinker.keep(211, null, err);
            }
        }
        MethodHandle handle = (MethodHandle) entry.get();
        return handle;
    }

    private static MethodHandle flightLinksAltHandle() {
        CallSiteLinker entry = CallSiteLinker.cells.get(212);
        if (entry == null) {
            try {
                MethodHandle resolved = MethodHandles.lookup().findStatic(FlightControlLinks.class, "v5suI", typeLaunchArgs());
                entry = CallSiteLinker.keep(212, resolved, null);
            } catch (ReflectiveOperationException ex) {
                entry = CallSiteLinker.keep(212, null, CallSiteLinker.failure(ex));
            } catch (LinkageError err) {
                entry = CallSiteLinker.keep(212, null, err);
            }
        }
        MethodHandle handle = (MethodHandle) entry.get();
        return handle;
    }

    private static MethodType typeLaunchArgs() {
        Class<?>[] params = {
            int.class,
            float.class,
            boolean.class,
            double.class,
            Vec3.class
        };
        return MethodType.methodType(void.class, params);
    }

    private static Optional performPilotLookup(FlightControlLinks.PilotLookupKey key) {
        CallSiteLinker slot = CallSiteLinker.cells.get(213);
        if (slot == null) {
            try {
                slot = CallSiteLinker.keep(213, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform", typePilotLookupToOptional(), 8613440041115881080L, ammoReloadHandle(), ammoGetAllHandle(), ammoFindHandle()), null);
            } catch (LinkageError err) {
                slot = CallSiteLinker.keep(213, null, err);
            }
        }
        Optional result;
        try {
            result = (Optional) ((CallSite) slot.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
        return result;
    }

    private static MethodType typePilotLookupToOptional() {
        Class<?>[] params = {
            FlightControlLinks.PilotLookupKey.class
        };
        return MethodType.methodType(Optional.class, params);
    }

    private static MethodHandle ammoReloadHandle() {
        CallSiteLinker entry = CallSiteLinker.cells.get(214);
        if (entry == null) {
            try {
                MethodHandle resolved = MethodHandles.lookup().findStatic(AmmoRegistry.class, "ibzfxic", typeStringLookup());
                entry = CallSiteLinker.keep(214, resolved, null);
            } catch (ReflectiveOperationException ex) {
                entry = CallSiteLinker.keep(214, null, CallSiteLinker.failure(ex));
            } catch (LinkageError err) {
                entry = CallSiteLinker.keep(214, null, err);
            }
        }
        MethodHandle handle = (MethodHandle) entry.get();
        return handle;
    }

    private static MethodHandle ammoGetAllHandle() {
        CallSiteLinker entry = CallSiteLinker.cells.get(215);
        if (entry == null) {
            try {
                MethodHandle resolved = MethodHandles.lookup().findStatic(AmmoRegistry.class, "v5suI", typeAmmoLookup());
                entry = CallSiteLinker.keep(215, resolved, null);
            } catch (ReflectiveOperationException ex) {
                entry = CallSiteLinker.keep(215, null, CallSiteLinker.failure(ex));
            } catch (LinkageError err) {
                entry = CallSiteLinker.keep(215, null, err);
            }
        }
        MethodHandle handle = (MethodHandle) entry.get();
        return handle;
    }

    private static MethodHandle ammoFindHandle() {
        CallSiteLinker entry = CallSiteLinker.cells.get(216);
        if (entry == null) {
            try {
                MethodHandle resolved = MethodHandles.lookup().findStatic(AmmoRegistry.class, "v5suI", typePilotLookupToOptional());
                entry = CallSiteLinker.keep(216, resolved, null);
            } catch (ReflectiveOperationException ex) {
                entry = CallSiteLinker.keep(216, null, CallSiteLinker.failure(ex));
            } catch (LinkageError err) {
                entry = CallSiteLinker.keep(216, null, err);
            }
        }
        MethodHandle handle = (MethodHandle) entry.get();
        return handle;
    }

    private static UUID resolveUuid(UUID id) {
        CallSiteLinker slot = CallSiteLinker.cells.get(217);
        if (slot == null) {
            try {
                slot = CallSiteLinker.keep(217, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", typeUuidToUuid(), -6818498065135912074L, moveDroneHandle(), applyFlightStateHandle(), resolveSecondHandle(), isRemoteControlledHandle()), null);
            } catch (LinkageError err) {
                slot = CallSiteLinker.keep(217, null, err);
            }
        }
        UUID result;
        try {
            result = (UUID) ((CallSite) slot.get()).getTarget().invokeExact(id);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
        return result;
    }

    private static MethodHandle moveDroneHandle() {
        CallSiteLinker entry = CallSiteLinker.cells.get(218);
        if (entry == null) {
            try {
                MethodHandle resolved = MethodHandles.lookup().findStatic(MeltaNorMod.class, "v5suI", typeUuidMove());
                entry = CallSiteLinker.keep(218, resolved, null);
            } catch (ReflectiveOperationException ex) {
                entry = CallSiteLinker.keep(218, null, CallSiteLinker.failure(ex));
            } catch (LinkageError err) {
                entry = CallSiteLinker.keep(218, null, err);
            }
        }
        MethodHandle handle = (MethodHandle) entry.get();
        return handle;
    }

    private static MethodType typeUuidMove() {
        Class<?>[] params = {
            UUID.class,
            double.class,
            double.class,
            double.class
        };
        return MethodType.methodType(void.class, params);
    }

    private static MethodHandle applyFlightStateHandle() {
        CallSiteLinker entry = CallSiteLinker.cells.get(219);
        if (entry == null) {
            try {
                MethodHandle resolved = MethodHandles.lookup().findStatic(MeltaNorMod.class, "ibzfxic", typeBooleanVoid());
                entry = CallSiteLinker.keep(219, resolved, null);
            } catch (ReflectiveOperationException ex) {
                entry = CallSiteLinker.keep(219, null, CallSiteLinker.failure(ex));
            } catch (LinkageError err) {
                entry = CallSiteLinker.keep(219, null, err);
            }
        }
        MethodHandle handle = (MethodHandle) entry.get();
        return handle;
    }

    private static MethodType typeBooleanVoid() {
        Class<?>[] params = {
            boolean.class
        };
        return MethodType.methodType(void.class, params);
    }

    private static MethodHandle isRemoteControlledHandle() {
        CallSiteLinker entry = CallSiteLinker.cells.get(220);
        if (entry == null) {
            try {
                MethodHandle resolved = MethodHandles.lookup().findStatic(MeltaNorMod.class, "cXHvq", typeUuidPredicate());
                entry = CallSiteLinker.keep(220, resolved, null);
            } catch (ReflectiveOperationException ex) {
                entry = CallSiteLinker.keep(220, null, CallSiteLinker.failure(ex));
            } catch (LinkageError err) {
                entry = CallSiteLinker.keep(220, null, err);
            }
        }
        MethodHandle handle = (MethodHandle) entry.get();
        return handle;
    }

    private static AmmoType invokeStringAmmo(String name) {
        CallSiteLinker slot = CallSiteLinker.cells.get(221);
        if (slot == null) {
            try {
                slot = CallSiteLinker.keep(221, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", typeStringToAmmo(), 4848375507684194715L, invokeFirstHandle(), invokeSecondHandle(), weaponAmmoHandle(), weaponAttachmentsHandle()), null);
            } catch (LinkageError err) {
                slot = CallSiteLinker.keep(221, null, err);
            }
        }
        AmmoType result;
        try {
            result = (AmmoType) ((CallSite) slot.get()).getTarget().invokeExact(name);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
        return result;
    }

    private static MethodType typeStringToAmmo() {
        Class<?>[] params = {
            String.class
        };
        return MethodType.methodType(AmmoType.class, params);
    }

    private static MethodHandle weaponAmmoHandle() {
        CallSiteLinker entry = CallSiteLinker.cells.get(222);
        if (entry == null) {
            try {
                MethodHandle resolved = MethodHandles.lookup().findStatic(WeaponRegistry.class, "wuhB", typeStringToAmmo());
                entry = CallSiteLinker.keep(222, resolved, null);
            } catch (ReflectiveOperationException ex) {
                entry = CallSiteLinker.keep(222, null, CallSiteLinker.failure(ex));
            } catch (LinkageError err) {
                entry = CallSiteLinker.keep(222, null, err);
            }
        }
        MethodHandle handle = (MethodHandle) entry.get();
        return handle;
    }

    private static MethodHandle weaponAttachmentsHandle() {
        CallSiteLinker entry = CallSiteLinker.cells.get(223);
        if (entry == null) {
            try {
                MethodHandle resolved = MethodHandles.lookup().findStatic(WeaponRegistry.class, "dOfFwvo", typeStringLookup());
                entry = CallSiteLinker.keep(223, resolved, null);
            } catch (ReflectiveOperationException ex) {
                entry = CallSiteLinker.keep(223, null, CallSiteLinker.failure(ex));
            } catch (LinkageError err) {
                entry = CallSiteLinker.keep(223, null, err);
            }
        }
        MethodHandle handle = (MethodHandle) entry.get();
        return handle;
    }

    private static void dispatchLevelPos(ServerLevel level, double x, double y, double z, double radius, Object payload) {
        CallSiteLinker slot = CallSiteLinker.cells.get(224);
        if (slot == null) {
            try {
                slot = CallSiteLinker.keep(224, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", typeDispatchArgs(), -516400800115448048L, networkSendHandle(), networkSendRadiusHandle(), networkSendPlayerHandle(), networkSendLevelHandle()), null);
            } catch (LinkageError err) {
                slot = CallSiteLinker.keep(224, null, err);
            }
        }
        try {
            ((CallSite) slot.get()).getTarget().invokeExact(level, x, y, z, radius, payload);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType typeDispatchArgs() {
        Class<?>[] params = {
            ServerLevel.class,
            double.class,
            double.class,
            double.class,
            double.class,
            Object.class
        };
        return MethodType.methodType(void.class, params);
    }

    private static MethodHandle networkSendHandle() {
        CallSiteLinker entry = CallSiteLinker.cells.get(225);
        if (entry == null) {
            try {
                MethodHandle resolved = MethodHandles.lookup().findStatic(DroneNetwork.class, "v5suI", typeStringLookup());
                entry = CallSiteLinker.keep(225, resolved, null);
            } catch (ReflectiveOperationException ex) {
                entry = CallSiteLinker.keep(225, null, CallSiteLinker.failure(ex));
            } catch (LinkageError err) {
                entry = CallSiteLinker.keep(225, null, err);
            }
        }
        MethodHandle handle = (MethodHandle) entry.get();
        return handle;
    }

    private static MethodHandle networkSendRadiusHandle() {
        CallSiteLinker entry = CallSiteLinker.cells.get(226);
        if (entry == null) {
            try {
                MethodHandle resolved = MethodHandles.lookup().findStatic(DroneNetwork.class, "v5suI", typeDispatchArgs());
                entry = CallSiteLinker.keep(226, resolved, null);
            } catch (ReflectiveOperationException ex) {
                entry = CallSiteLinker.keep(226, null, CallSiteLinker.failure(ex));
            } catch (LinkageError err) {
                entry = CallSiteLinker.keep(226, null, err);
            }
        }
        MethodHandle handle = (MethodHandle) entry.get();
        return handle;
    }

    private static MethodHandle networkSendPlayerHandle() {
        CallSiteLinker entry = CallSiteLinker.cells.get(227);
        if (entry == null) {
            try {
                MethodHandle resolved = MethodHandles.lookup().findStatic(DroneNetwork.class, "v5suI", typePlayerObjectVoid());
                entry = CallSiteLinker.keep(227, resolved, null);
            } catch (ReflectiveOperationException ex) {
                entry = CallSiteLinker.keep(227, null, CallSiteLinker.failure(ex));
            } catch (LinkageError err) {
                entry = CallSiteLinker.keep(227, null, err);
            }
        }
        MethodHandle handle = (MethodHandle) entry.get();
        return handle;
    }

    private static MethodType typePlayerObjectVoid() {
        Class<?>[] params = {
            ServerPlayer.class,
            Object.class
        };
        return MethodType.methodType(void.class, params);
    }

    private static MethodHandle networkSendLevelHandle() {
        CallSiteLinker entry = CallSiteLinker.cells.get(228);
        if (entry == null) {
            try {
                MethodHandle resolved = MethodHandles.lookup().findStatic(DroneNetwork.class, "v5suI", typeLevelPosObjectVoid());
                entry = CallSiteLinker.keep(228, resolved, null);
            } catch (ReflectiveOperationException ex) {
                entry = CallSiteLinker.keep(228, null, CallSiteLinker.failure(ex));
            } catch (LinkageError err) {
                entry = CallSiteLinker.keep(228, null, err);
            }
        }
        MethodHandle handle = (MethodHandle) entry.get();
        return handle;
    }

    private static MethodType typeLevelPosObjectVoid() {
        Class<?>[] params = {
            ServerLevel.class,
            double.class,
            double.class,
            double.class,
            Object.class
        };
        return MethodType.methodType(void.class, params);
    }

    private static int performNoArgInt() {
        CallSiteLinker slot = CallSiteLinker.cells.get(229);
        if (slot == null) {
            try {
                slot = CallSiteLinker.keep(229, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform", typeNoArgInt(), -3225896912437773417L, radiusHandle(), radiusClampHandle(), radiusEnabledHandle(), radiusRecommendedHandle()), null);
            } catch (LinkageError err) {
                slot = CallSiteLinker.keep(229, null, err);
            }
        }
        int result;
        try {
            result = (int) ((CallSite) slot.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
        return result;
    }

    private static MethodType typeNoArgInt() {
        Class<?>[] params = new Class<?>[0];
        return MethodType.methodType(int.class, params);
    }

    private static MethodHandle radiusHandle() {
        CallSiteLinker entry = CallSiteLinker.cells.get(230);
        if (entry == null) {
            try {
                MethodHandle resolved = MethodHandles.lookup().findStatic(DhRenderSettings.class, "v5suI", typeIntToInt());
                entry = CallSiteLinker.keep(230, resolved, null);
            } catch (ReflectiveOperationException ex) {
                entry = CallSiteLinker.keep(230, null, CallSiteLinker.failure(ex));
            } catch (LinkageError err) {
                entry = CallSiteLinker.keep(230, null, err);
            }
        }
        MethodHandle handle = (MethodHandle) entry.get();
        return handle;
    }

    private static MethodType typeIntToInt() {
        Class<?>[] params = {
            int.class
        };
        return MethodType.methodType(int.class, params);
    }

    private static MethodHandle radiusClampHandle() {
        CallSiteLinker entry = CallSiteLinker.cells.get(231);
        if (entry == null) {
            try {
                MethodHandle resolved = MethodHandles.lookup().findStatic(DhRenderSettings.class, "v5suI", typeIntToIntAlt());
                entry = CallSiteLinker.keep(231, resolved, null);
            } catch (ReflectiveOperationException ex) {
                entry = CallSiteLinker.keep(231, null, CallSiteLinker.failure(ex));
            } catch (LinkageError err) {
                entry = CallSiteLinker.keep(231, null, err);
            }
        }
        MethodHandle handle = (MethodHandle) entry.get();
        return handle;
    }

    private static MethodHandle radiusEnabledHandle() {
        CallSiteLinker entry = CallSiteLinker.cells.get(232);
        if (entry == null) {
            try {
                MethodHandle resolved = MethodHandles.lookup().findStatic(DhRenderSettings.class, "ibzfxic", typeNoArgInt());
                entry = CallSiteLinker.keep(232, resolved, null);
            } catch (ReflectiveOperationException ex) {
                entry = CallSiteLinker.keep(232, null, CallSiteLinker.failure(ex));
            } catch (LinkageError err) {
                entry = CallSiteLinker.keep(232, null, err);
            }
        }
        MethodHandle handle = (MethodHandle) entry.get();
        return handle;
    }

    private static MethodHandle radiusRecommendedHandle() {
        CallSiteLinker entry = CallSiteLinker.cells.get(233);
        if (entry == null) {
            try {
                MethodHandle resolved = MethodHandles.lookup().findStatic(DhRenderSettings.class, "wuhB", typeNoArgInt());
                entry = CallSiteLinker.keep(233, resolved, null);
            } catch (ReflectiveOperationException ex) {
                entry = CallSiteLinker.keep(233, null, CallSiteLinker.failure(ex));
            } catch (LinkageError err) {
                entry = CallSiteLinker.keep(233, null, err);
            }
        }
        MethodHandle handle = (MethodHandle) entry.get();
        return handle;
    }

    private static void applyUuid(UUID droneId) {
        CallSiteLinker slot = CallSiteLinker.cells.get(234);
        if (slot == null) {
            try {
                slot = CallSiteLinker.keep(234, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "apply", typeUuidVoid(), -1312728803869477596L, removePendingHandle(), linkedTargetHandle(), releaseControlHandle(), manualControlHandle()), null);
            } catch (LinkageError err) {
                slot = CallSiteLinker.keep(234, null, err);
            }
        }
        try {
            ((CallSite) slot.get()).getTarget().invokeExact(droneId);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle removePendingHandle() {
        CallSiteLinker entry = CallSiteLinker.cells.get(235);
        if (entry == null) {
            try {
                MethodHandle resolved = MethodHandles.lookup().findStatic(MeltaNorMod.class, "qlv6NKWnH", typeUuidPredicate());
                entry = CallSiteLinker.keep(235, resolved, null);
            } catch (ReflectiveOperationException ex) {
                entry = CallSiteLinker.keep(235, null, CallSiteLinker.failure(ex));
            } catch (LinkageError err) {
                entry = CallSiteLinker.keep(235, null, err);
            }
        }
        MethodHandle handle = (MethodHandle) entry.get();
        return handle;
    }

    private static MethodHandle linkedTargetHandle() {
        CallSiteLinker entry = CallSiteLinker.cells.get(236);
        if (entry == null) {
            try {
                MethodHandle resolved = MethodHandles.lookup().findStatic(MeltaNorMod.class, "wuhB", typeUuidToUuid());
                entry = CallSiteLinker.keep(236, resolved, null);
            } catch (ReflectiveOperationException ex) {
                entry = CallSiteLinker.keep(236, null, CallSiteLinker.failure(ex));
            } catch (LinkageError err) {
                entry = CallSiteLinker.keep(236, null, err);
            }
        }
        MethodHandle handle = (MethodHandle) entry.get();
        return handle;
    }

    private static MethodHandle releaseControlHandle() {
        CallSiteLinker entry = CallSiteLinker.cells.get(237);
        if (entry == null) {
            try {
                MethodHandle resolved = MethodHandles.lookup().findStatic(MeltaNorMod.class, "hOKMYHOaC", typeUuidVoid());
                entry = CallSiteLinker.keep(237, resolved, null);
            } catch (ReflectiveOperationException ex) {
                entry = CallSiteLinker.keep(237, null, CallSiteLinker.failure(ex));
            } catch (LinkageError err) {
                entry = CallSiteLinker.keep(237, null, err);
            }
        }
        MethodHandle handle = (MethodHandle) entry.get();
        return handle;
    }

    private static MethodHandle manualControlHandle() {
        CallSiteLinker entry = CallSiteLinker.cells.get(238);
        if (entry == null) {
            try {
                MethodHandle resolved = MethodHandles.lookup().findStatic(MeltaNorMod.class, "v5suI", typeNoArgSet());
                entry = CallSiteLinker.keep(238, resolved, null);
            } catch (ReflectiveOperationException ex) {
                entry = CallSiteLinker.keep(238, null, CallSiteLinker.failure(ex));
            } catch (LinkageError err) {
                entry = CallSiteLinker.keep(238, null, err);
            }
        }
        MethodHandle handle = (MethodHandle) entry.get();
        return handle;
    }

    private static MethodType typeNoArgSet() {
        Class<?>[] params = new Class<?>[0];
        return MethodType.methodType(Set.class, params);
    }

    private static UUID performUuid(UUID id) {
        CallSiteLinker slot = CallSiteLinker.cells.get(239);
        if (slot == null) {
            try {
                slot = CallSiteLinker.keep(239, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform", typeUuidToUuid(), 5266370367466072322L, performFirstHandle(), linkedTargetHandle(), removePendingHandle(), resolveSecondHandle()), null);
            } catch (LinkageError err) {
                slot = CallSiteLinker.keep(239, null, err);
            }
        }
        UUID result;
        try {
            result = (UUID) ((CallSite) slot.get()).getTarget().invokeExact(id);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
        return result;
    }

    private static Vector3f invokeVec(Vec3 vec) {
        CallSiteLinker slot = CallSiteLinker.cells.get(240);
        if (slot == null) {
            try {
                slot = CallSiteLinker.keep(240, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", typeVecToVector(), 4215025473547166856L, invokeVecSecondHandle(), invokeVecFirstHandle()), null);
            } catch (LinkageError err) {
                slot = CallSiteLinker.keep(240, null, err);
            }
        }
        Vector3f result;
        try {
            result = (Vector3f) ((CallSite) slot.get()).getTarget().invokeExact(vec);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
        return result;
    }

    private static AmmoType dispatchString(String name) {
        CallSiteLinker slot = CallSiteLinker.cells.get(241);
        if (slot == null) {
            try {
                slot = CallSiteLinker.keep(241, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", typeStringToAmmo(), 2171817623730983586L, dispatchSiteHandle(), weaponAttachmentsHandle(), weaponAmmoHandle(), dispatchLookupHandle()), null);
            } catch (LinkageError err) {
                slot = CallSiteLinker.keep(241, null, err);
            }
        }
        AmmoType result;
        try {
            result = (AmmoType) ((CallSite) slot.get()).getTarget().invokeExact(name);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
        return result;
    }

    private static UUID performUuidAlt(UUID id) {
        CallSiteLinker slot = CallSiteLinker.cells.get(242);
        if (slot == null) {
            try {
                slot = CallSiteLinker.keep(242, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform", typeUuidToUuid(), 5129510654935984382L, releaseRemoteHandle(), resolveSecondHandle(), resolveFirstHandle(), droneDataHandle()), null);
            } catch (LinkageError err) {
                slot = CallSiteLinker.keep(242, null, err);
            }
        }
        UUID result;
        try {
            result = (UUID) ((CallSite) slot.get()).getTarget().invokeExact(id);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
        return result;
    }

    private static MethodHandle releaseRemoteHandle() {
        CallSiteLinker entry = CallSiteLinker.cells.get(243);
        if (entry == null) {
            try {
                MethodHandle resolved = MethodHandles.lookup().findStatic(MeltaNorMod.class, "jGhI2", typeUuidVoid());
                entry = CallSiteLinker.keep(243, resolved, null);
            } catch (ReflectiveOperationException ex) {
                entry = CallSiteLinker.keep(243, null, CallSiteLinker.failure(ex));
            } catch (LinkageError err) {
                entry = CallSiteLinker.keep(243, null, err);
            }
        }
        MethodHandle handle = (MethodHandle) entry.get();
        return handle;
    }

    private static MethodHandle droneDataHandle() {
        CallSiteLinker entry = CallSiteLinker.cells.get(244);
        if (entry == null) {
            try {
                MethodHandle resolved = MethodHandles.lookup().findStatic(MeltaNorMod.class, "uSUb", typeUuidToFloats());
                entry = CallSiteLinker.keep(244, resolved, null);
            } catch (ReflectiveOperationException ex) {
                entry = CallSiteLinker.keep(244, null, CallSiteLinker.failure(ex));
            } catch (LinkageError err) {
                entry = CallSiteLinker.keep(244, null, err);
            }
        }
        MethodHandle handle = (MethodHandle) entry.get();
        return handle;
    }

    private static MethodType typeUuidToFloats() {
        Class<?>[] params = {
            UUID.class
        };
        return MethodType.methodType(float[].class, params);
    }

    private static void runLevelPos(ServerLevel level, double x, double y, double z, double radius, Object payload) {
        CallSiteLinker slot = CallSiteLinker.cells.get(245);
        if (slot == null) {
            try {
                slot = CallSiteLinker.keep(245, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run", typeDispatchArgs(), 2999865900509442375L, networkSendRadiusHandle(), networkSendPlayerHandle(), networkSendLevelHandle(), networkSendHandle()), null);
            } catch (LinkageError err) {
                slot = CallSiteLinker.keep(245, null, err);
            }
        }
        try {
            ((CallSite) slot.get()).getTarget().invokeExact(level, x, y, z, radius, payload);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
}
