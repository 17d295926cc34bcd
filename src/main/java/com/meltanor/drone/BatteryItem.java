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
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class BatteryItem extends Item {

    private static final String DATA_TAG = "BatteryData";

    private final String batteryName;

    public BatteryItem(Properties properties) {
        this(properties, InvokeDispatch.decodeString("zaYj7bej6g==", -1857909853151674167L));
    }

    public BatteryItem(Properties properties, String batteryName) {
        super(properties);
        this.batteryName = batteryName != null && !batteryName.isEmpty() ? batteryName : InvokeDispatch.decodeString("Q9aECxo7TQ==", 5013928757720601087L);
    }

    public String getBatteryName() {
        return batteryName;
    }

    // The static methods are looked up by name through the linked call sites below.
    public static VideoSettings getBatteryData(ItemStack stack) {
        CompoundTag root = stack.m_41783_();
        if (root != null && root.m_128441_(InvokeDispatch.decodeString("W5VJ4M8gN6EdEAI=", -7611736296483854439L))) {
            return dataFromTag(root.m_128469_(InvokeDispatch.decodeString("LA4zqJgt4zEiKnA=", -6341111714003280783L)));
        }
        if (stack.m_41720_() instanceof BatteryItem batteryItem) {
            return dataFromName(batteryItem.batteryName);
        }
        return defaultData();
    }

    public static void setBatteryData(ItemStack stack, VideoSettings data) {
        stack.m_41784_().m_128365_(InvokeDispatch.decodeString("u66nBcVj5H3InYk=", -6952684836029665998L), data.toTag());
    }

    @Override
    public boolean m_142522_(ItemStack stack) {
        VideoSettings data = dataForBarVisibility(stack);
        return !data.isUnlimited();
    }

    @Override
    public int m_142158_(ItemStack stack) {
        VideoSettings data = dataForBarWidth(stack);
        float ratio = (float) data.getEffectiveLimit() / data.getCapacity();
        return Math.round(ratio * InvokeDispatch.decodeFloat(-1128908630, -2434201424264491352L));
    }

    @Override
    public int m_142159_(ItemStack stack) {
        VideoSettings data = dataForBarColor(stack);
        return Mth.m_14169_((float) data.getEffectiveLimit() / data.getCapacity() / InvokeDispatch.decodeFloat(2074464787, 699163165036327222L), 1.0F, 1.0F);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        if (Screen.m_96638_()) {
            tooltip.add(Component.m_237115_(InvokeDispatch.decodeString("p7gQ5x6tPUFP0MK3f2aOMKqbkBJ43CpCNtVV", 7864276586227484493L))
                    .m_130940_(ChatFormatting.GRAY));
        } else {
            tooltip.add(Component.m_237115_(InvokeDispatch.decodeString("8GrMv2KGfXWGOiMeVaF0fDA1tC9FzXoh", -5227679343323860476L))
                    .m_130940_(ChatFormatting.DARK_GRAY));
        }

        VideoSettings data = dataForTooltip(stack);
        tooltip.add(Component.m_237113_(String.format(InvokeDispatch.decodeString("bDrP7XqAczPBRfcyitNNWGXtaVJcxO+Xe6sqFlNg+Zybgw==", -7885290620426006303L), data.getCount(), data.getEffectiveLimit(), data.getCapacity(), data.getFrameDuration(), data.getRate()))
                .m_130948_(Style.f_131099_.m_178520_(barColorOf(data))));
    }

    public static int getBarColor(VideoSettings data) {
        float ratio = (float) data.getEffectiveLimit() / (float) data.getCapacity();
        int green = (int) (InvokeDispatch.decodeFloat(-1619826139, -5971145690930843276L) + InvokeDispatch.decodeFloat(153922132, -5772521954747403224L) * ratio);
        int blue = (int) (InvokeDispatch.decodeFloat(1319132976, 4790064693415998567L) + InvokeDispatch.decodeFloat(22964885, 9113460199919423599L) * ratio);
        return (255 << 16) | (green << 8) | blue;
    }

    // Each call site is linked lazily through InvokeDispatch's bootstrap method and cached in Linkage.cells.
    private static VideoSettings dataFromTag(CompoundTag tag) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", tagToDataType(), 5323222038029029127L,
                        defaultDataHandle(), dataFromTagHandle(), dataFromNameHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (VideoSettings) ((CallSite) linked.get()).getTarget().invokeExact(tag);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class,
                MethodHandle[].class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType tagToDataType() {
        Class<?>[] parameters = {CompoundTag.class};
        return MethodType.methodType(VideoSettings.class, parameters);
    }

    private static MethodHandle defaultDataHandle() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, MethodHandles.lookup().findStatic(VideoSettings.class, "create", defaultDataType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType defaultDataType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(VideoSettings.class, parameters);
    }

    private static MethodHandle dataFromTagHandle() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, MethodHandles.lookup().findStatic(VideoSettings.class, "fromTag", tagToDataType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(3, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle dataFromNameHandle() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, MethodHandles.lookup().findStatic(VideoSettings.class, "parse", nameToDataType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(4, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType nameToDataType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(VideoSettings.class, parameters);
    }

    private static VideoSettings dataFromName(String batteryName) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", nameToDataType(), -704125273598122763L,
                        defaultDataHandle(), dataFromTagHandle(), dataFromNameHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (VideoSettings) ((CallSite) linked.get()).getTarget().invokeExact(batteryName);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static VideoSettings defaultData() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", defaultDataType(), -3936921107135281215L,
                        dataFromNameHandle(), dataFromTagHandle(), defaultDataHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (VideoSettings) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static VideoSettings dataForBarVisibility(ItemStack stack) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "run", stackToDataType(), -5666924182425029095L,
                        readDataHandle(), colorHandle(), writeDataHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (VideoSettings) ((CallSite) linked.get()).getTarget().invokeExact(stack);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType stackToDataType() {
        Class<?>[] parameters = {ItemStack.class};
        return MethodType.methodType(VideoSettings.class, parameters);
    }

    private static MethodHandle readDataHandle() {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, MethodHandles.lookup().findStatic(BatteryItem.class, "getBatteryData", stackToDataType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(8, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle colorHandle() {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, MethodHandles.lookup().findStatic(BatteryItem.class, "getBarColor", dataToColorType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(9, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType dataToColorType() {
        Class<?>[] parameters = {VideoSettings.class};
        return MethodType.methodType(int.class, parameters);
    }

    private static MethodHandle writeDataHandle() {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, MethodHandles.lookup().findStatic(BatteryItem.class, "setBatteryData", writeDataType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(10, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType writeDataType() {
        Class<?>[] parameters = {ItemStack.class, VideoSettings.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static VideoSettings dataForBarWidth(ItemStack stack) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", stackToDataType(), 5588203961181546920L,
                        writeDataHandle(), colorHandle(), readDataHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (VideoSettings) ((CallSite) linked.get()).getTarget().invokeExact(stack);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static VideoSettings dataForBarColor(ItemStack stack) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "run", stackToDataType(), -6632452182701324043L,
                        colorHandle(), writeDataHandle(), readDataHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (VideoSettings) ((CallSite) linked.get()).getTarget().invokeExact(stack);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static VideoSettings dataForTooltip(ItemStack stack) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", stackToDataType(), 3426748470568258441L,
                        readDataHandle(), colorHandle(), writeDataHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (VideoSettings) ((CallSite) linked.get()).getTarget().invokeExact(stack);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static int barColorOf(VideoSettings data) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", dataToColorType(), 5027444202128342904L,
                        colorHandle(), readDataHandle(), writeDataHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(data);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds one linked value or the error raised while linking it.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(15);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        // Rethrows any throwable without declaring it.
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
