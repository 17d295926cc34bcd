package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class DronePlacerItem2 extends Item {
    public static final int MAX_DRONES = 10;
    
    public DronePlacerItem2(Properties props) {
        super(props);
    }
    
    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Level level = ctx.m_43725_();
        Player player = ctx.m_43723_();
        BlockPos pos = ctx.m_8083_();
        if (player == null) return InteractionResult.FAIL;
        if (!this.canPlaceDrone(level, pos, player)) return InteractionResult.FAIL;
        if (!level.f_46443_) {
            this.spawnDrone(level, pos, player, ctx.m_43722_());
            if (!player.m_150110_().f_35937_) ctx.m_43722_().m_41774_(1);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
    
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        if (Screen.m_96638_()) {
            tooltip.add(Component.m_237115_(InvokeDispatch.decodeString("oqbZoomQ5FMksPpRGRjSa+OPRDrb3UgNJw==", 6831403326460458095L)).m_130940_(ChatFormatting.GRAY));
        } else {
            tooltip.add(Component.m_237115_(InvokeDispatch.decodeString("6SCbsb0D/3hXNnLK+mUwI1uEbGM5B3ZT", 7369438620408408762L)).m_130940_(ChatFormatting.DARK_GRAY));
        }
    }
    
    @Override
    public boolean m_142522_(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128471_(InvokeDispatch.decodeString("05pOBRJ9jAC3OA==", 7900793992307788651L)) ? tag.m_128441_(InvokeDispatch.decodeString("XXyS2Jrx4lt3IsE=", -8088552913049977257L)) && !invokeSite(tag.m_128469_(InvokeDispatch.decodeString("hGcXdMtcikPQXzk=", 3398811898391963981L))).isUnlimited() : false;
    }

    @Override
    public int m_142158_(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128441_(InvokeDispatch.decodeString("GklLKFHNpsTWePA=", 3567253397587110582L))) {
            return 0;
        }
        VideoSettings video = applySite(tag.m_128469_(InvokeDispatch.decodeString("hp5PZlWe4Be/WEQ=", -4998097352138327348L)));
        return Math.round((float)video.getEffectiveLimit() / video.getCapacity() * InvokeDispatch.decodeFloat(115323958, 6027692521986071463L));
    }

    @Override
    public int m_142159_(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128441_(InvokeDispatch.decodeString("B5AxIwRqweAZPAs=", 3098290823934474056L))) {
            return InvokeDispatch.mixInt(-1370677794, -8106247579485643328L);
        }
        VideoSettings video = performSite(tag.m_128469_(InvokeDispatch.decodeString("39flwPAOcFV3SXw=", -895554973754950049L)));
        float ratio = (float)video.getEffectiveLimit() / video.getCapacity();
        return Mth.m_14169_(ratio / InvokeDispatch.decodeFloat(-807186172, -5710802812406087647L), 1.0F, 1.0F);
    }

    private boolean canPlaceDrone(Level level, BlockPos pos, Player player) {
        if (!level.m_8055_(pos).m_60804_(level, pos)) {
            if (!level.f_46443_) {
                player.m_5661_(Component.m_237115_(InvokeDispatch.decodeString("3QHr4NoLEzlUSyGSvamcxTzLqZMwd4tGu9GS3+Q8jmVmOA==", -2668279426015777094L)).m_130948_(Style.f_131099_.m_178520_(InvokeDispatch.mixInt(736942119, 8142046363042685738L))), true);
            }
            return false;
        }
        if (player.m_20182_().m_82554_(Vec3.m_82512_(pos)) > InvokeDispatch.decodeDouble(5736452978038364237L, -3584335646565338891L)) {
            if (!level.f_46443_) {
                player.m_5661_(Component.m_237115_(InvokeDispatch.decodeString("U1XBZ35NUosYEjyUkdns3gohQm2ZSfNc", -4250303317716635559L)).m_130948_(Style.f_131099_.m_178520_(InvokeDispatch.mixInt(-19222808, 644878443215589851L))), true);
            }
            return false;
        }
        return true;
    }

    protected void spawnDrone(Level level, BlockPos pos, Player player, ItemStack stack) {
        DroneEntity drone = (DroneEntity) ((EntityType)ModEntities.DRONE.get()).m_20615_(level);
        if (drone != null) {
            BlockPos spawnPos = pos.m_7494_();
            drone.m_6034_(spawnPos.m_123341_() + InvokeDispatch.decodeDouble(-426567379765084797L, 2034852828062665572L), spawnPos.m_123342_(), spawnPos.m_123343_() + InvokeDispatch.decodeDouble(-5578269739966781229L, 242820131126585723L));
            float randomYaw = player.m_146908_();
            drone.m_146922_(randomYaw);
            drone.f_19859_ = randomYaw;
            drone.f_20883_ = randomYaw;
            drone.f_20884_ = randomYaw;
            drone.f_20885_ = randomYaw;
            drone.f_20886_ = randomYaw;
            drone.setOwnerUuid(player.m_20148_());
            CompoundTag tag = stack.m_41783_();
            if (tag != null) {
                if (tag.m_128471_(InvokeDispatch.decodeString("fljrnRnddvPBVw==", 2909206178338613370L)) && tag.m_128441_(InvokeDispatch.decodeString("QTNR637UqHSSoEk=", 1372491533763456508L))) {
                    drone.setProfile(applyTagSite(tag.m_128469_(InvokeDispatch.decodeString("/BLWw9c+XM0nHkg=", -7338888570924054358L))));
                    drone.setFlying(true);
                }
                if (tag.m_128471_(InvokeDispatch.decodeString("uRkNszmn", 4488962927553780255L))) {
                    if (tag.m_128441_(InvokeDispatch.decodeString("wCU9jn8DFtyDMQyx", -636891463916742327L)) && !tag.m_128461_(InvokeDispatch.decodeString("zySmw0UU40s7hkjV", -697414774839801989L)).isEmpty()) {
                        drone.setSignalName(tag.m_128461_(InvokeDispatch.decodeString("tDm4CCvFDDVqW8Lw", 2543783532014100483L)));
                    } else {
                        drone.setDisplayFlag(true);
                    }
                }
            }
            if (tag != null && tag.m_128441_(InvokeDispatch.decodeString("ZImNJ3cZtcRr", -8061871328646848973L))) {
                drone.setProfileName(tag.m_128461_(InvokeDispatch.decodeString("RAYX/CP92004", 927537690475041627L)));
            } else {
                drone.setProfileName(this.getDefaultDroneName());
            }
            if (tag != null && tag.m_128441_(InvokeDispatch.decodeString("lg63l+jczfyvWgY=", -2091384025822292143L)) && !drone.hasSignal()) {
                drone.setPropellerMask(tag.m_128445_(InvokeDispatch.decodeString("on6MBxeWxHkPVBo=", 3352661130604733960L)));
            }
            this.onDroneSpawned(drone);
            level.m_7967_(drone);
        }
    }
    
    /** Hook for subclasses to adjust the drone before it is added to the level. */
    protected void onDroneSpawned(DroneEntity drone) { }

    protected String getDefaultDroneName() {
        return InvokeDispatch.decodeString("gH8OcywkOg==", -123610340710769248L);
    }

    public String getDroneName() {
        return this.getDefaultDroneName();
    }

    private static VideoSettings invokeSite(CompoundTag tag) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(0,
                        BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", compoundToVideoType(), 5475517725482286211L,
                        fromTagHandle(), createHandle(), parseHandle()), null);
            }
            catch (LinkageError throwable) {
                linked = BootstrapLinkage.keep(0, null, throwable);
            }
        }
        try {
            return (VideoSettings) ((CallSite) linked.get()).getTarget().invokeExact(tag);
        }
        catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                linked = BootstrapLinkage.keep(1, null, BootstrapLinkage.failure(reflectiveOperationException));
            }
            catch (LinkageError throwable) {
                linked = BootstrapLinkage.keep(1, null, throwable);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class[5];
        parameterTypes[0] = MethodHandles.Lookup.class;
        parameterTypes[1] = String.class;
        parameterTypes[2] = MethodType.class;
        parameterTypes[3] = Long.TYPE;
        parameterTypes[4] = MethodHandle[].class;
        return MethodType.methodType(CallSite.class, parameterTypes);
    }

    private static MethodType compoundToVideoType() {
        Class<?>[] parameterTypes = new Class[1];
        parameterTypes[0] = CompoundTag.class;
        return MethodType.methodType(VideoSettings.class, parameterTypes);
    }

    private static MethodHandle fromTagHandle() {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(2, MethodHandles.lookup().findStatic(VideoSettings.class, "fromTag", compoundToVideoType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                linked = BootstrapLinkage.keep(2, null, BootstrapLinkage.failure(reflectiveOperationException));
            }
            catch (LinkageError throwable) {
                linked = BootstrapLinkage.keep(2, null, throwable);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle createHandle() {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(3, MethodHandles.lookup().findStatic(VideoSettings.class, "create", emptyToVideoType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                linked = BootstrapLinkage.keep(3, null, BootstrapLinkage.failure(reflectiveOperationException));
            }
            catch (LinkageError throwable) {
                linked = BootstrapLinkage.keep(3, null, throwable);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType emptyToVideoType() {
        Class<?>[] parameterTypes = new Class[0];
        return MethodType.methodType(VideoSettings.class, parameterTypes);
    }

    private static MethodHandle parseHandle() {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(4, MethodHandles.lookup().findStatic(VideoSettings.class, "parse", stringToVideoType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                linked = BootstrapLinkage.keep(4, null, BootstrapLinkage.failure(reflectiveOperationException));
            }
            catch (LinkageError throwable) {
                linked = BootstrapLinkage.keep(4, null, throwable);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType stringToVideoType() {
        Class<?>[] parameterTypes = new Class[1];
        parameterTypes[0] = String.class;
        return MethodType.methodType(VideoSettings.class, parameterTypes);
    }

    private static VideoSettings applySite(CompoundTag tag) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(5,
                        BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "apply", compoundToVideoType(), -5247649883593001714L,
                        createHandle(), parseHandle(), fromTagHandle()), null);
            }
            catch (LinkageError throwable) {
                linked = BootstrapLinkage.keep(5, null, throwable);
            }
        }
        try {
            return (VideoSettings) ((CallSite) linked.get()).getTarget().invokeExact(tag);
        }
        catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static VideoSettings performSite(CompoundTag tag) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(6,
                        BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", compoundToVideoType(), -4144033612757199057L,
                        parseHandle(), createHandle(), fromTagHandle()), null);
            }
            catch (LinkageError throwable) {
                linked = BootstrapLinkage.keep(6, null, throwable);
            }
        }
        try {
            return (VideoSettings) ((CallSite) linked.get()).getTarget().invokeExact(tag);
        }
        catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static VideoSettings applyTagSite(CompoundTag tag) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(7,
                        BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "apply", compoundToVideoType(), -2851520363639266087L,
                        fromTagHandle(), createHandle(), parseHandle()), null);
            }
            catch (LinkageError throwable) {
                linked = BootstrapLinkage.keep(7, null, throwable);
            }
        }
        try {
            return (VideoSettings) ((CallSite) linked.get()).getTarget().invokeExact(tag);
        }
        catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static final class BootstrapLinkage {
        static final AtomicReferenceArray<BootstrapLinkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        BootstrapLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static BootstrapLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new BootstrapLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            }
            catch (Error throwable) {
                throw throwable;
            }
            catch (Throwable current) {
                throw new BootstrapMethodError(current);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object produced = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(produced);
            }
            catch (Error throwable) {
                throw throwable;
            }
            catch (Throwable current) {
                throw new BootstrapMethodError(current);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (!(reflectiveOperationException.getCause() instanceof LinkageError)) {
                LinkageError replacement = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
                if (reflectiveOperationException instanceof IllegalAccessException) {
                    replacement = new IllegalAccessError(reflectiveOperationException.getMessage());
                }
                if (reflectiveOperationException instanceof NoSuchMethodException) {
                    replacement = new NoSuchMethodError(reflectiveOperationException.getMessage());
                }
                if (reflectiveOperationException instanceof NoSuchFieldException) {
                    replacement = new NoSuchFieldError(reflectiveOperationException.getMessage());
                }
                replacement.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
                return replacement;
            }
            return (LinkageError)reflectiveOperationException.getCause();
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}
