package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;

import software.bernie.geckolib.animatable.GeoEntity;

public class DroneEntity extends Mob implements RangeChecker, ValueSource, FlightController2, IEntityAdditionalSpawnData, GeoEntity {
    private enum DamageOutcome {
        NONE,
        FALL,
        EXPLODE
    }

    private static int callIntSite() {
        CallSiteLinker linked = CallSiteLinker.cells.get(246);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(246,
                        CallSiteLinker.site(bootstrap(), MethodHandles.lookup(), "invoke", intNoArgType(), -3162612742079327733L,
                        intValueHandle(), intReadHandle(), intCountHandle(), intSizeHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(246, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static void acceptUuidSite(UUID id) {
        CallSiteLinker linked = CallSiteLinker.cells.get(247);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(247,
                        CallSiteLinker.site(bootstrap(), MethodHandles.lookup(), "apply", uuidToVoidType(), -8185909815256906840L,
                        uuidApplyHandle(), uuidIdentityHandle(), uuidIntHandle(), uuidClearHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(247, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle uuidIntHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(248);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(248, MethodHandles.lookup().findStatic(MeltaNorMod.class, "v5suI", uuidIntType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(248, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(248, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType uuidIntType() {
        Class<?>[] parameters = {UUID.class, int.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static UUID mapUuidSite(UUID id) {
        CallSiteLinker linked = CallSiteLinker.cells.get(249);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(249,
                        CallSiteLinker.site(bootstrap(), MethodHandles.lookup(), "resolve", uuidToUuidType(), -2473944654007360397L,
                        uuidConsumerHandle(), uuidResolveHandle(), uuidMapHandle(), uuidIdentityHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(249, null, error);
            }
        }
        try {
            return (UUID) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle uuidConsumerHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(250);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(250, MethodHandles.lookup().findStatic(MeltaNorMod.class, "v8ZN", uuidToVoidType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(250, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(250, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static void explodeSiteA(ServerLevel level, Vec3 position, float power, int mode, Entity source, boolean flag, UUID ownerId) {
        CallSiteLinker linked = CallSiteLinker.cells.get(251);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(251,
                        CallSiteLinker.site(bootstrap(), MethodHandles.lookup(), "apply", explodeWithOwnerType(), -5814990925390968469L,
                        explodeHandle(), explodeWithOwnerHandle(), explodeWithPropertiesHandle(), explodeAtHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(251, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(level, position, power, mode, source, flag, ownerId);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodType explodeWithOwnerType() {
        Class<?>[] parameters = {ServerLevel.class, Vec3.class, float.class, int.class, Entity.class, boolean.class,
                UUID.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle explodeHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(252);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(252, MethodHandles.lookup().findStatic(ExplosionDispatch.class, "v5suI", explodeType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(252, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(252, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType explodeType() {
        Class<?>[] parameters = {ServerLevel.class, Vec3.class, float.class, int.class, Entity.class, boolean.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle explodeWithOwnerHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(253);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(253, MethodHandles.lookup().findStatic(ExplosionDispatch.class, "v5suI", explodeWithOwnerType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(253, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(253, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle explodeWithPropertiesHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(254);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(254, MethodHandles.lookup().findStatic(ExplosionDispatch.class, "v5suI", explodeWithPropertiesType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(254, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(254, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType explodeWithPropertiesType() {
        Class<?>[] parameters = {ServerLevel.class, Vec3.class, float.class, int.class, Entity.class, boolean.class,
                UUID.class, AnimationProperties.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle explodeAtHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(255);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(255, MethodHandles.lookup().findStatic(ExplosionDispatch.class, "v5suI", explodeAtType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(255, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(255, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType explodeAtType() {
        Class<?>[] parameters = {ServerLevel.class, Vec3.class, int.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static void explodeSiteB(ServerLevel level, Vec3 position, float power, int mode, Entity source, boolean flag, UUID ownerId) {
        CallSiteLinker linked = CallSiteLinker.cells.get(256);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(256,
                        CallSiteLinker.site(bootstrap(), MethodHandles.lookup(), "invoke", explodeWithOwnerType(), 6342426401540914668L,
                        explodeHandle(), explodeWithOwnerHandle(), explodeAtHandle(), explodeNamedHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(256, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(level, position, power, mode, source, flag, ownerId);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle explodeNamedHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(257);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(257, MethodHandles.lookup().findStatic(ExplosionDispatch.class, "v5suI", explodeNamedType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(257, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(257, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType explodeNamedType() {
        Class<?>[] parameters = {ServerLevel.class, Vec3.class, float.class, int.class, Entity.class, boolean.class,
                UUID.class, AnimationProperties.class, String.class, boolean.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static void performUuidSite(UUID id) {
        CallSiteLinker linked = CallSiteLinker.cells.get(258);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(258,
                        CallSiteLinker.site(bootstrap(), MethodHandles.lookup(), "perform", uuidToVoidType(), -6718521335051125995L,
                        uuidClearHandle(), uuidConsumerHandle(), uuidRemoveHandle(), uuidLookupHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(258, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle uuidLookupHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(259);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(259, MethodHandles.lookup().findStatic(MeltaNorMod.class, "dOfFwvo", uuidLookupType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(259, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(259, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static UUID dispatchUuidSite(UUID id) {
        CallSiteLinker linked = CallSiteLinker.cells.get(260);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(260,
                        CallSiteLinker.site(bootstrap(), MethodHandles.lookup(), "dispatch", uuidToUuidType(), 5626203253971122644L,
                        uuidIdentityHandle(), uuidNotifyHandle(), uuidVerifyHandle(), uuidPredicateHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(260, null, error);
            }
        }
        try {
            return (UUID) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle uuidNotifyHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(261);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(261, MethodHandles.lookup().findStatic(MeltaNorMod.class, "bAcdvq9", uuidToVoidType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(261, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(261, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle uuidPredicateHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(262);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(262, MethodHandles.lookup().findStatic(MeltaNorMod.class, "c1jHYPb4", uuidToBoolType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(262, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(262, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static void resolveUuidVoidSite(UUID id) {
        CallSiteLinker linked = CallSiteLinker.cells.get(263);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(263,
                        CallSiteLinker.site(bootstrap(), MethodHandles.lookup(), "resolve", uuidToVoidType(), 346136702390386172L,
                        uuidScheduleHandle(), uuidConsumerHandle(), uuidClearHandle(), uuidUpdateHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(263, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle uuidScheduleHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(264);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(264, MethodHandles.lookup().findStatic(MeltaNorMod.class, "wEJx3Itb", uuidToVoidType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(264, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(264, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static UUID resolveUuidSiteB(UUID id) {
        CallSiteLinker linked = CallSiteLinker.cells.get(265);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(265,
                        CallSiteLinker.site(bootstrap(), MethodHandles.lookup(), "resolve", uuidToUuidType(), -1843875280931217891L,
                        uuidQueryHandle(), uuidIdentityHandle(), uuidFetchHandle(), uuidSelectHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(265, null, error);
            }
        }
        try {
            return (UUID) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static void runUuidSite(UUID id) {
        CallSiteLinker linked = CallSiteLinker.cells.get(266);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(266,
                        CallSiteLinker.site(bootstrap(), MethodHandles.lookup(), "run", uuidToVoidType(), -5928701077398940712L,
                        uuidTrackHandle(), uuidTestHandle(), uuidPositionHandle(), uuidClearHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(266, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle uuidTestHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(267);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(267, MethodHandles.lookup().findStatic(MeltaNorMod.class, "b69s", uuidToBoolType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(267, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(267, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle uuidPositionHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(268);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(268, MethodHandles.lookup().findStatic(MeltaNorMod.class, "v5suI", uuidPositionType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(268, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(268, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType uuidPositionType() {
        Class<?>[] parameters = {UUID.class, double.class, double.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static Optional stackOptionalSite(ItemStack stack) {
        CallSiteLinker linked = CallSiteLinker.cells.get(269);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(269,
                        CallSiteLinker.site(bootstrap(), MethodHandles.lookup(), "apply", stackToOptionalType(), 790909825438621372L,
                        stackDataHandle(), stackLoadHandle(), stackWriteHandle(), stackReadHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(269, null, error);
            }
        }
        try {
            return (Optional) ((CallSite) linked.get()).getTarget().invokeExact(stack);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static void stackVoidSiteA(ItemStack stack) {
        CallSiteLinker linked = CallSiteLinker.cells.get(270);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(270,
                        CallSiteLinker.site(bootstrap(), MethodHandles.lookup(), "invoke", stackToVoidType(), -9014309319075235927L,
                        stackWriteHandle(), stackSaveHandle(), stackReadHandle(), stackLoadHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(270, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(stack);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static Optional stackOptionalSiteB(ItemStack stack) {
        CallSiteLinker linked = CallSiteLinker.cells.get(271);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(271,
                        CallSiteLinker.site(bootstrap(), MethodHandles.lookup(), "run", stackToOptionalType(), -3116335619202478130L,
                        stackInfoHandle(), stackQueryHandle(), stackCopyHandle(), stackExtractHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(271, null, error);
            }
        }
        try {
            return (Optional) ((CallSite) linked.get()).getTarget().invokeExact(stack);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static void stackVoidSiteB(ItemStack stack) {
        CallSiteLinker linked = CallSiteLinker.cells.get(272);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(272,
                        CallSiteLinker.site(bootstrap(), MethodHandles.lookup(), "resolve", stackToVoidType(), 4401174285335190357L,
                        stackApplyHandle(), stackUpdateHandle(), stackInfoHandle(), stackClearHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(272, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(stack);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static Optional stackOptionalSiteC(ItemStack stack) {
        CallSiteLinker linked = CallSiteLinker.cells.get(273);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(273,
                        CallSiteLinker.site(bootstrap(), MethodHandles.lookup(), "run", stackToOptionalType(), 7878968571241323693L,
                        stackTagHandle(), stackCheckHandle(), stackFindHandle(), stackStoreHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(273, null, error);
            }
        }
        try {
            return (Optional) ((CallSite) linked.get()).getTarget().invokeExact(stack);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static void stackVoidSiteC(ItemStack stack) {
        CallSiteLinker linked = CallSiteLinker.cells.get(274);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(274,
                        CallSiteLinker.site(bootstrap(), MethodHandles.lookup(), "run", stackToVoidType(), 421808846365570675L,
                        stackStoreHandle(), stackCheckHandle(), stackTagHandle(), stackResetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(274, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(stack);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static void runUuidSiteB(UUID id) {
        CallSiteLinker linked = CallSiteLinker.cells.get(275);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(275,
                        CallSiteLinker.site(bootstrap(), MethodHandles.lookup(), "run", uuidToVoidType(), 2813591144596160744L,
                        uuidSyncHandle(), uuidFlagHandle(), uuidMarkHandle(), uuidDropHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(275, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    // Caches linked call sites and method handles per slot; a linkage failure is stored and rethrown on every use.
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(276);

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
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
