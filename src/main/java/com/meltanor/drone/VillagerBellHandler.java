package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BellBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class VillagerBellHandler {

    private static final double SEARCH_RADIUS = 24.0D;
    private static final int CACHE_LIFETIME = 100;
    private static final int TICK_INTERVAL = 10;
    private static final int BELL_COOLDOWN = 200;

    private static long lastRingTick = 0L;
    private static final Map<BlockPos, Long> bellCache = new HashMap<>();
    private static long cacheTick = 0L;

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent e) {
        if (e.getEntity() instanceof Villager v) {
            if (v.f_19797_ % TICK_INTERVAL != 0) return;

            Level world = v.m_9236_();
            if (world.m_5776_()) return;

            AABB aabb = v.m_20191_().m_82400_(InvokeDispatch.mixDouble(-6980162586842647750L, 6381480269175718039L));

            DroneEntity drone = world.m_45963_(DroneEntity.class, TargetingConditions.m_148353_(), v, v.m_20185_(), v.m_20186_(), v.m_20189_(), aabb);

            Player player = world.m_45963_(Player.class, TargetingConditions.m_148353_().m_26888_(VillagerBellHandler::isPilot), v, v.m_20185_(), v.m_20186_(), v.m_20189_(), aabb);

            LivingEntity threat = resolveNearestTarget(v, drone, player);
            if (threat == null) return;

            v.m_6274_().m_21879_(MemoryModuleType.f_26323_, threat);

            Vec3 awayDir = v.m_20182_().m_82546_(threat.m_20182_()).m_82541_();
            Vec3 fleeTarget = v.m_20182_().m_82549_(awayDir.m_82490_(InvokeDispatch.mixDouble(-6215749784482972728L, -3578445267758387096L)));
            v.m_21573_().m_26519_(fleeTarget.f_82479_, fleeTarget.f_82480_, fleeTarget.f_82481_, 1.0D);

            long currentTick = world.m_46467_();
            if (currentTick - lastRingTick > InvokeDispatch.mixLong(6849421575463845157L, 7621982020639842359L)) {
                BlockPos bell = resolveBellCached(world, v.m_20183_(), currentTick);
                if (bell != null && world.m_8055_(bell).m_60734_() instanceof BellBlock block) {
                    block.m_49712_(world, bell, null);
                    lastRingTick = currentTick;
                }
            }
        }
    }

    private static boolean isPilot(LivingEntity e) {
        if (e instanceof Player player) {
            if (player.m_5833_()) return false;
            var ctx = player.m_6844_(EquipmentSlot.CHEST);
            if (ctx.m_41720_() instanceof ArmorItem2 armor) {
                return armor.getLinkData().getOwner().isPresent();
            }
        }
        return false;
    }

    private static LivingEntity findNearestTarget(Villager v, LivingEntity drone, LivingEntity player) {
        if (drone == null) return player;
        if (player == null) return drone;
        return v.m_20280_(drone) <= v.m_20280_(player) ? drone : player;
    }

    // Bell lookups are cached per chunk column; a sentinel value marks columns without a bell.
    private static BlockPos findBellCached(Level world, BlockPos center, long currentTick) {
        if (currentTick - cacheTick > InvokeDispatch.mixLong(4139367113528919815L, 4013675064125815569L)) {
            bellCache.clear();
            cacheTick = currentTick;
        }
        BlockPos key = new BlockPos(center.m_123341_() >> 4, 0, center.m_123343_() >> 4);
        if (bellCache.containsKey(key)) {
            long cached = bellCache.get(key);
            return cached == InvokeDispatch.mixLong(-9114142035559606066L, -3586521841220360528L) ? null : BlockPos.m_122022_(cached);
        }
        BlockPos found = resolveBell(world, center);
        bellCache.put(key, found == null ? InvokeDispatch.mixLong(8087432521395001622L, 3873173408818355988L) : found.m_121878_());
        return found;
    }

    private static BlockPos findBell(Level world, BlockPos center) {
        int range = 32;
        for (int y = -4; y <= 4; y++) {
            for (int x = -range; x <= range; x++) {
                for (int z = -range; z <= range; z++) {
                    BlockPos pos = center.m_7918_(x, y, z);
                    if (world.m_8055_(pos).m_60734_() instanceof BellBlock) {
                        return pos;
                    }
                }
            }
        }
        return null;
    }

    // Picks the nearer threat through a lazily bootstrapped call site.
    private static LivingEntity resolveNearestTarget(Villager v, LivingEntity drone, LivingEntity player) {
        CallSiteLinkage result = CallSiteLinkage.cells.get(0);
        if (result == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle bootstrap = bootstrapHandle();
                MethodType type = nearestTargetType();
                MethodHandle render = onLivingTickHandle();
                MethodHandle filter = nearestTargetHandle();
                result = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrap, lookup, "resolve", type, -5954632975546107840L, render, filter), null);
            } catch (LinkageError error) {
                result = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) result.get()).getTarget();
            return (LivingEntity) target.invokeExact(v, drone, player);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage result = CallSiteLinkage.cells.get(1);
        if (result == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                result = CallSiteLinkage.keep(1, lookup.findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                result = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError error) {
                result = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) result.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] localClass = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class};
        return MethodType.methodType(CallSite.class, (Class[]) localClass);
    }

    private static MethodType nearestTargetType() {
        Class<?>[] localClass = new Class[]{Villager.class, LivingEntity.class, LivingEntity.class};
        return MethodType.methodType(LivingEntity.class, (Class[]) localClass);
    }

    private static MethodHandle onLivingTickHandle() {
        CallSiteLinkage result = CallSiteLinkage.cells.get(2);
        if (result == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                result = CallSiteLinkage.keep(2, lookup.findStatic(VillagerBellHandler.class, "onLivingTick", onLivingTickType()), null);
            } catch (ReflectiveOperationException ex) {
                result = CallSiteLinkage.keep(2, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError error) {
                result = CallSiteLinkage.keep(2, null, error);
            }
        }
        return (MethodHandle) result.get();
    }

    private static MethodType onLivingTickType() {
        Class<?>[] localClass = new Class[]{LivingEvent.LivingTickEvent.class};
        return MethodType.methodType(Void.TYPE, (Class[]) localClass);
    }

    private static MethodHandle nearestTargetHandle() {
        CallSiteLinkage result = CallSiteLinkage.cells.get(3);
        if (result == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                result = CallSiteLinkage.keep(3, lookup.findStatic(VillagerBellHandler.class, "findNearestTarget", nearestTargetType()), null);
            } catch (ReflectiveOperationException ex) {
                result = CallSiteLinkage.keep(3, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError error) {
                result = CallSiteLinkage.keep(3, null, error);
            }
        }
        return (MethodHandle) result.get();
    }

    private static BlockPos resolveBellCached(Level world, BlockPos center, long currentTick) {
        CallSiteLinkage result = CallSiteLinkage.cells.get(4);
        if (result == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle bootstrap = bootstrapHandle();
                MethodType type = findBellCachedType();
                MethodHandle render = onLivingTickHandle();
                MethodHandle filter = findBellCachedHandle();
                result = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrap, lookup, "resolve", type, 4858312852281140967L, render, filter), null);
            } catch (LinkageError error) {
                result = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) result.get()).getTarget();
            return (BlockPos) target.invokeExact(world, center, currentTick);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static MethodType findBellCachedType() {
        Class<?>[] localClass = new Class[]{Level.class, BlockPos.class, long.class};
        return MethodType.methodType(BlockPos.class, (Class[]) localClass);
    }

    private static MethodHandle findBellCachedHandle() {
        CallSiteLinkage result = CallSiteLinkage.cells.get(5);
        if (result == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                result = CallSiteLinkage.keep(5, lookup.findStatic(VillagerBellHandler.class, "findBellCached", findBellCachedType()), null);
            } catch (ReflectiveOperationException ex) {
                result = CallSiteLinkage.keep(5, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError error) {
                result = CallSiteLinkage.keep(5, null, error);
            }
        }
        return (MethodHandle) result.get();
    }

    private static BlockPos resolveBell(Level world, BlockPos center) {
        CallSiteLinkage result = CallSiteLinkage.cells.get(6);
        if (result == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle bootstrap = bootstrapHandle();
                MethodType type = findBellType();
                MethodHandle render = onLivingTickHandle();
                MethodHandle filter = findBellHandle();
                result = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrap, lookup, "dispatch", type, 6241105581825418822L, render, filter), null);
            } catch (LinkageError error) {
                result = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) result.get()).getTarget();
            return (BlockPos) target.invokeExact(world, center);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static MethodType findBellType() {
        Class<?>[] localClass = new Class[]{Level.class, BlockPos.class};
        return MethodType.methodType(BlockPos.class, (Class[]) localClass);
    }

    private static MethodHandle findBellHandle() {
        CallSiteLinkage result = CallSiteLinkage.cells.get(7);
        if (result == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                result = CallSiteLinkage.keep(7, lookup.findStatic(VillagerBellHandler.class, "findBell", findBellType()), null);
            } catch (ReflectiveOperationException ex) {
                result = CallSiteLinkage.keep(7, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError error) {
                result = CallSiteLinkage.keep(7, null, error);
            }
        }
        return (MethodHandle) result.get();
    }

    // Holds each lazily linked call site or method handle, or the error raised while linking it.
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(8);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object ref, LinkageError error) {
            this.value = ref;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError bsme) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, bsme));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error t) {
                throw t;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error ex) {
                throw ex;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError thrown = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                thrown = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                thrown = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                thrown = new NoSuchFieldError(ex.getMessage());
            }
            thrown.initCause(ex.getCause() == null ? ex : ex.getCause());
            return thrown;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}
