package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * DEBUG ONLY — HUD-overlay que muestra, sobre el panel de chat, el objetivo
 * activo del {@link DebugAttachTuner} y sus offsets.
 * <p>
 * Las llamadas al tuner se enlazan mediante call sites creados en tiempo de
 * ejecución por el bootstrap de {@link InvokeDispatch}.
 */
public final class TunerDebugOverlay {

    private TunerDebugOverlay() {
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Pre event) {
        if (event.getOverlay() != VanillaGuiOverlay.CHAT_PANEL.type()) return;
        if (!checkEnabled()) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        GuiGraphics g = event.getGuiGraphics();

        DebugAttachTuner.AttachTarget target = resolveTarget();
        boolean isStation = target == DebugAttachTuner.AttachTarget.BOMB_RELEASE;
        int station = resolveStationIndex();
        float[] offs = isStation
                ? resolveOffsets(station)
                : invokeOffsets();

        int x = 6, y = 6, lh = 10;

        String header = "§c[DebugAttachTuner]§r target: §e" + target.label;
        if (isStation) {
            header += "  [" + (station < 0 ? InvokeDispatch.decodeString("mVLPM8RBQpw=", -8241286979541810734L) : "station " + station) + "]";
        }
        g.m_280488_(mc.f_91062_, header, x, y, InvokeDispatch.mixInt(442033315, -2755696193877966103L));
        y += lh;

        g.m_280488_(mc.f_91062_, String.format(InvokeDispatch.decodeString("V2YXf+X2DfWAso35WBOYwgde+PZc7hemQOc6/m83n5je2ZqZUZZ+SCyyDA==", -7971358889701102222L),
                offs[0], offs[1], offs[2], resolveStep()), x, y, InvokeDispatch.mixInt(-1363953370, 7743820229449089460L));
        y += lh;

        // La línea de posición absoluta solo se dibuja si hay un punto de referencia.
        String paste = invokeFormat(mc, isStation, offs);
        if (paste != null) {
            g.m_280488_(mc.f_91062_, "§a" + paste, x, y, InvokeDispatch.mixInt(1014147573, 4533409121709606140L));
            y += lh;
        }
        g.m_280488_(mc.f_91062_, InvokeDispatch.decodeString("M5PIy2VNsBfOGSCtwnm43sH55T5KhNMCJn8EgWKDveZX7InYtOHS9M84Gl1aDushIeYK+m+bChvUJapyrT48hPm3skaXXlH2CQ==", -6476029285452152335L), x, y, InvokeDispatch.mixInt(-1778538643, -1307404217051948204L));
    }

    private static BoneTransform dispatchAttachment(Minecraft mc) {
        CallSiteLinker cell = CallSiteLinker.cells.get(18);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", findAttachmentType(), 6135880739035152568L, getStepHandle(), findAttachmentHandle(), getScratchHandle(), isEnabledHandle()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(18, null, error);
            }
        }
        try {
            return (BoneTransform) ((CallSite) cell.get()).getTarget().invokeExact(mc);
        } catch (final Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Suma los offsets a la posición base: la del acople de la estación, o la
     * del drone más cercano. Devuelve {@code null} si no hay ninguno.
     */
    private static String formatOffset(Minecraft mc, boolean isStation, float[] offs) {
        if (isStation) {
            BoneTransform bone = dispatchAttachment(mc);
            if (bone == null) return null;
            return String.format(InvokeDispatch.decodeString("CrvvxuBmdSNBemMFVu5GFN/H2Pigu/SryxPXU6c=", -8555940439101928654L),
                    bone.getTarget3() + offs[0], bone.getStep() + offs[1], bone.getStationIndex() + offs[2]);
        }
        Optional<RampEntity> found = runFindNearest(mc);
        if (found.isEmpty()) return null;
        RampEntity drone = found.get();
        BoneTransform bone = drone.getDroneStats().getTarget3(drone.getInstalledDrone());
        return String.format(InvokeDispatch.decodeString("i6Zd2EagIcbG7+++tyWu2aS2PRIdjMOvm+pEJyc=", -4904484022089671779L),
                bone.getTarget3() + offs[0], bone.getStep() + offs[1], bone.getStationIndex() + offs[2]);
    }

    private static Optional runFindNearest(Minecraft mc) {
        CallSiteLinker cell = CallSiteLinker.cells.get(19);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run", findNearestType(), 9038232744442871288L, getTarget3Handle(), getStepHandle(), findNearestHandle(), onClientTickHandle()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(19, null, error);
            }
        }
        try {
            return (Optional) ((CallSite) cell.get()).getTarget().invokeExact(mc);
        } catch (final Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    private static MethodType findNearestType() {
        final Class<?>[] parameters = { Minecraft.class };
        return MethodType.methodType(Optional.class, parameters);
    }

    private static String invokeFormat(final Minecraft mc, final boolean isStation, final float[] offs) {
        CallSiteLinker cell = CallSiteLinker.cells.get(15);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", formatOffsetType(), 2190628576884605101L, formatOffsetHandle(), onRenderOverlayHandle()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mc, isStation, offs);
        } catch (final Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    private static MethodType formatOffsetType() {
        final Class<?>[] parameters = { Minecraft.class, boolean.class, float[].class };
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodHandle formatOffsetHandle() {
        CallSiteLinker cell = CallSiteLinker.cells.get(16);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(16, MethodHandles.lookup().findStatic(TunerDebugOverlay.class, "formatOffset", formatOffsetType()), null);
            } catch (ReflectiveOperationException error) {
                cell = CallSiteLinker.keep(16, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(16, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodHandle onRenderOverlayHandle() {
        CallSiteLinker cell = CallSiteLinker.cells.get(17);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(17, MethodHandles.lookup().findStatic(TunerDebugOverlay.class, "onRenderOverlay", overlayEventType()), null);
            } catch (ReflectiveOperationException error) {
                cell = CallSiteLinker.keep(17, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(17, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType overlayEventType() {
        final Class<?>[] parameters = { RenderGuiOverlayEvent.Pre.class };
        return MethodType.methodType(void.class, parameters);
    }

    private static boolean checkEnabled() {
        CallSiteLinker cell = CallSiteLinker.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", booleanType(), 1942094560442181726L, getOffsetHandle(), getStepHandle(), getScratchHandle(), isEnabledHandle()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (final Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker cell = CallSiteLinker.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cell = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        final Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class };
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType booleanType() {
        final Class<?>[] parameters = {};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static MethodHandle getOffsetHandle() {
        CallSiteLinker cell = CallSiteLinker.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(2, MethodHandles.lookup().findStatic(DebugAttachTuner.class, "getOffset", offsetType()), null);
            } catch (ReflectiveOperationException error) {
                cell = CallSiteLinker.keep(2, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(2, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType offsetType() {
        final Class<?>[] parameters = { int.class };
        return MethodType.methodType(float[].class, parameters);
    }

    private static MethodHandle getStepHandle() {
        CallSiteLinker cell = CallSiteLinker.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(3, MethodHandles.lookup().findStatic(DebugAttachTuner.class, "getStep", floatType()), null);
            } catch (ReflectiveOperationException error) {
                cell = CallSiteLinker.keep(3, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(3, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType floatType() {
        final Class<?>[] parameters = {};
        return MethodType.methodType(float.class, parameters);
    }

    private static MethodHandle getScratchHandle() {
        CallSiteLinker cell = CallSiteLinker.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(4, MethodHandles.lookup().findStatic(DebugAttachTuner.class, "getRampOffsets", floatArrayType()), null);
            } catch (ReflectiveOperationException error) {
                cell = CallSiteLinker.keep(4, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(4, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType floatArrayType() {
        final Class<?>[] parameters = {};
        return MethodType.methodType(float[].class, parameters);
    }

    private static MethodHandle isEnabledHandle() {
        CallSiteLinker cell = CallSiteLinker.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(5, MethodHandles.lookup().findStatic(DebugAttachTuner.class, "isEnabled", booleanType()), null);
            } catch (ReflectiveOperationException error) {
                cell = CallSiteLinker.keep(5, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(5, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static DebugAttachTuner.AttachTarget resolveTarget() {
        CallSiteLinker cell = CallSiteLinker.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", attachTargetType(), 8600299289041184749L, findAttachmentHandle(), getScratchHandle(), getStationIndexHandle(), getTarget3Handle()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (DebugAttachTuner.AttachTarget) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (final Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    private static MethodType attachTargetType() {
        final Class<?>[] parameters = {};
        return MethodType.methodType(DebugAttachTuner.AttachTarget.class, parameters);
    }

    private static MethodHandle findAttachmentHandle() {
        CallSiteLinker cell = CallSiteLinker.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(7, MethodHandles.lookup().findStatic(DebugAttachTuner.class, "findAttachment", findAttachmentType()), null);
            } catch (ReflectiveOperationException error) {
                cell = CallSiteLinker.keep(7, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(7, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType findAttachmentType() {
        final Class<?>[] parameters = { Minecraft.class };
        return MethodType.methodType(BoneTransform.class, parameters);
    }

    private static MethodHandle getStationIndexHandle() {
        CallSiteLinker cell = CallSiteLinker.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(8, MethodHandles.lookup().findStatic(DebugAttachTuner.class, "getStationIndex", intType()), null);
            } catch (ReflectiveOperationException error) {
                cell = CallSiteLinker.keep(8, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(8, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType intType() {
        final Class<?>[] parameters = {};
        return MethodType.methodType(int.class, parameters);
    }

    private static MethodHandle getTarget3Handle() {
        CallSiteLinker cell = CallSiteLinker.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(9, MethodHandles.lookup().findStatic(DebugAttachTuner.class, "getTarget", attachTargetType()), null);
            } catch (ReflectiveOperationException error) {
                cell = CallSiteLinker.keep(9, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(9, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static int resolveStationIndex() {
        CallSiteLinker cell = CallSiteLinker.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", intType(), -3485929744175172875L, applyOffsetHandle(), getStationIndexHandle(), getOffsetHandle(), findAttachmentHandle()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (final Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    private static MethodHandle applyOffsetHandle() {
        CallSiteLinker cell = CallSiteLinker.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(11, MethodHandles.lookup().findStatic(DebugAttachTuner.class, "applyOffset", applyOffsetType()), null);
            } catch (ReflectiveOperationException error) {
                cell = CallSiteLinker.keep(11, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(11, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType applyOffsetType() {
        final Class<?>[] parameters = { BoneTransform.class, int.class };
        return MethodType.methodType(BoneTransform.class, parameters);
    }

    private static float[] resolveOffsets(int station) {
        CallSiteLinker cell = CallSiteLinker.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", offsetType(), -2645393210726877713L, getOffsetHandle(), getStationIndexHandle(), getTarget3Handle(), isEnabledHandle()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (float[]) ((CallSite) cell.get()).getTarget().invokeExact(station);
        } catch (final Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    private static float[] invokeOffsets() {
        CallSiteLinker cell = CallSiteLinker.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", floatArrayType(), 3138036419113954201L, getOffsetHandle(), getScratchHandle(), findAttachmentHandle(), getTarget3Handle()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (float[]) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (final Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    private static float resolveStep() {
        CallSiteLinker cell = CallSiteLinker.cells.get(14);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "apply", floatType(), -8419091828363957349L, getStationIndexHandle(), getStepHandle(), applyOffsetHandle(), getOffsetHandle()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (float) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (final Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    private static MethodHandle findNearestHandle() {
        CallSiteLinker cell = CallSiteLinker.cells.get(20);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(20, MethodHandles.lookup().findStatic(DebugAttachTuner.class, "findNearestRamp", findNearestType()), null);
            } catch (ReflectiveOperationException error) {
                cell = CallSiteLinker.keep(20, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(20, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodHandle onClientTickHandle() {
        CallSiteLinker cell = CallSiteLinker.cells.get(21);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(21, MethodHandles.lookup().findStatic(DebugAttachTuner.class, "onClientTick", onClientTickType()), null);
            } catch (ReflectiveOperationException error) {
                cell = CallSiteLinker.keep(21, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(21, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType onClientTickType() {
        final Class<?>[] parameters = { TickEvent.ClientTickEvent.class };
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Caché de call sites y handles enlazados, una celda por enlace. Un fallo de
     * enlace se guarda y se relanza en cada uso.
     */
    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> cells;
        final Object value;
        final LinkageError error;

        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(final int index, final Object value, final LinkageError error) {
            CallSiteLinker.cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return CallSiteLinker.cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        // arguments[2] es el tipo esperado del call site.
        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (final Error e) {
                throw e;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (final Error e) {
                throw e;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(final ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause((e.getCause() == null) ? e : e.getCause());
            return error;
        }

        // Relanza cualquier Throwable sin envolverlo.
        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T) thrown;
        }

        static {
            cells = new AtomicReferenceArray<CallSiteLinker>(22);
        }
    }
}
