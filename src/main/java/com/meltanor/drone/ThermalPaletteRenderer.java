package com.meltanor.drone;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterShadersEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@OnlyIn(Dist.CLIENT)
public class ThermalPaletteRenderer implements OsdElement2 {
    private static final Logger logger = LoggerFactory.getLogger(ThermalPaletteRenderer.class);

    private static ShaderInstance shader;

    private DynamicTexture whiteHotTexture;
    private DynamicTexture blackHotTexture;
    private DynamicTexture ironbowTexture;
    private ResourceLocation whiteHotLocation;
    private ResourceLocation blackHotLocation;
    private ResourceLocation ironbowLocation;
    private boolean initialized = false;

    @Override
    public String getName() {
        return InvokeDispatch.decodeString("osGF8Ky7ftIg298=", -4636060881901608210L);
    }

    // Looked up by this name through registerShadersHandle().
    public static void registerShaders(RegisterShadersEvent event) {
        try {
            event.registerShader(
                    new ShaderInstance(
                            event.getResourceProvider(),
                            new ResourceLocation(InvokeDispatch.decodeString("ud8sLJLxCBo=", 3720575417399098059L),
                                    InvokeDispatch.decodeString("zWUaZUXHnbyj+yBNPPhT+Q==", -4061913194351231675L)),
                            DefaultVertexFormat.f_85817_),
                    loaded -> shader = loaded);
        } catch (IOException ignored) {}
    }

    // Looked up by this name through getShaderHandle().
    public static ShaderInstance getShader() {
        return shader;
    }

    @Override
    public void render(RenderTarget source, RenderTarget destination, ThermalSettings settings) {
        initTextures();
        if (shader == null || !initialized) {
            dispatchBlit(source, destination, 9728);
            return;
        }
        ResourceLocation location = locationFor(settings.getPalette());
        if (location != null) {
            RenderSystem.setShaderTexture(1, location);
        }
        dispatchShaderPass(source, destination, shader);
    }

    private ResourceLocation locationFor(ThermalPalette palette) {
        return switch (palette) {
            case WHITE_HOT -> whiteHotLocation;
            case BLACK_HOT -> blackHotLocation;
            case IRONBOW -> ironbowLocation;
        };
    }

    public void init() {
        initTextures();
    }

    private void initTextures() {
        if (initialized) return;
        try {
            Minecraft mc = Minecraft.m_91087_();

            whiteHotTexture = invokeWhiteHotTexture(i -> whiteHotColor(i));
            whiteHotLocation = mc.m_91097_().m_118490_(
                    InvokeDispatch.decodeString("Ef6aQM9dW/2ZD4UeivdGki3KIRJz", 6969540858026051679L), whiteHotTexture);

            blackHotTexture = runBlackHotTexture(ThermalPaletteRenderer::blackHotColor);
            blackHotLocation = mc.m_91097_().m_118490_(
                    InvokeDispatch.decodeString("q98hogR91X/WwJHlY4oImcnoiFxr", 3606862450962765492L), blackHotTexture);

            ironbowTexture = invokeIronbowTexture(ThermalPaletteRenderer::ironbowColor);
            ironbowLocation = mc.m_91097_().m_118490_(
                    InvokeDispatch.decodeString("Y0SntGj0dvxHmqXHSKECIqzz6g==", 2046823431698691916L), ironbowTexture);

            initialized = true;
        } catch (Exception ignored) {}
    }

    @FunctionalInterface
    private interface ColorMap {
        int[] map(int index);
    }

    // Builds a 256x1 palette texture; looked up by this name through createPaletteTextureHandle().
    private static DynamicTexture createPaletteTexture(ColorMap colorMap) {
        NativeImage image = new NativeImage(NativeImage.Format.RGBA, 256, 1, false);
        for (int i = 0; i < 256; i++) {
            int[] colors = colorMap.map(i);
            image.m_84988_(i, 0, InvokeDispatch.decodeInt(-203184031, -9122411979566164051L)
                    | colors[2] << 16 | colors[1] << 8 | colors[0]);
        }
        DynamicTexture texture = new DynamicTexture(image);
        return texture;
    }

    // Linear white-hot colour ramp; looked up by this name through polynomialColorHandle().
    static int[] whiteHotColor(int index) {
        float t = index / InvokeDispatch.decodeFloat(-179148478, -4451744229011068670L);
        int r = Math.round(InvokeDispatch.decodeFloat(170903072, -1921739911483470651L)
                + t * InvokeDispatch.decodeFloat(1672778374, -8232418918713623851L));
        int g = Math.round(InvokeDispatch.decodeFloat(-193229666, -6819838163789574016L)
                + t * InvokeDispatch.decodeFloat(1014907211, 1894438630942839401L));
        int b = Math.round(InvokeDispatch.decodeFloat(-1669301672, 8022165328018321235L)
                + t * InvokeDispatch.decodeFloat(565446379, -8401830107208419990L));
        return new int[]{r, g, b};
    }

    static int[] blackHotColor(int index) {
        return resolveColor(255 - index);
    }

    static int[] ironbowColor(int index) {
        float t = index / InvokeDispatch.decodeFloat(-1382752242, -3891993509418439514L);
        float[][] stops = {
                {0.0F, InvokeDispatch.decodeFloat(-1597693601, 7182396747786378343L), 0.0F,
                        InvokeDispatch.decodeFloat(-1177365907, 1990822199878621070L)},
                {InvokeDispatch.decodeFloat(462060131, -5198198929799608515L), 0.0F,
                        InvokeDispatch.decodeFloat(500437021, 9098440829418962221L),
                        InvokeDispatch.decodeFloat(1090241509, 2874681865049039574L)},
                {InvokeDispatch.decodeFloat(1294073976, -8608940215245932102L), 0.0F,
                        InvokeDispatch.decodeFloat(-1410935594, 9151842787017146735L),
                        InvokeDispatch.decodeFloat(1118393068, 5771916403604004814L)},
                {InvokeDispatch.decodeFloat(488756956, -3268825075490072831L),
                        InvokeDispatch.decodeFloat(-1036645323, 7158566617983260667L),
                        InvokeDispatch.decodeFloat(1687772234, -4764358612883178125L), 0.0F},
                {InvokeDispatch.decodeFloat(2013638420, -3071306495732943941L),
                        InvokeDispatch.decodeFloat(-2130752298, 8355432180693211308L),
                        InvokeDispatch.decodeFloat(-1652350920, 8485710114038115339L), 0.0F},
                {InvokeDispatch.decodeFloat(468234983, 4798982024086930998L),
                        InvokeDispatch.decodeFloat(1580286755, -4078814812588886979L),
                        InvokeDispatch.decodeFloat(1051270769, 7454409891035347177L),
                        InvokeDispatch.decodeFloat(115189814, 2677540580122151433L)},
                {1.0F, InvokeDispatch.decodeFloat(347112375, -1476984482752222937L),
                        InvokeDispatch.decodeFloat(818599085, 640122627058558269L),
                        InvokeDispatch.decodeFloat(-1120006720, -5010116292027471945L)}
        };
        int segment = 0;
        for (int k = 0; k < stops.length - 1; k++) {
            if (t >= stops[k][0] && t <= stops[k + 1][0]) {
                segment = k;
                break;
            }
        }
        float stopStart = stops[segment][0];
        float fraction =
                Math.max(0.0F, Math.min(1.0F, (t - stopStart) / (stops[segment + 1][0] - stopStart)));
        int r = Math.round(stops[segment][1] + fraction * (stops[segment + 1][1] - stops[segment][1]));
        int g = Math.round(stops[segment][2] + fraction * (stops[segment + 1][2] - stops[segment][2]));
        int b = Math.round(stops[segment][3] + fraction * (stops[segment + 1][3] - stops[segment][3]));
        return new int[]{Math.max(0, Math.min(255, r)), Math.max(0, Math.min(255, g)), Math.max(0, Math.min(255, b))};
    }


    @Override
    public void reset() {
        if (whiteHotTexture != null) {
            whiteHotTexture.close();
            whiteHotTexture = null;
        }
        if (blackHotTexture != null) {
            blackHotTexture.close();
            blackHotTexture = null;
        }
        if (ironbowTexture != null) {
            ironbowTexture.close();
            ironbowTexture = null;
        }
        initialized = false;
    }

    private static void dispatchShaderPass(RenderTarget source, RenderTarget destination, ShaderInstance shader) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", applyShaderPassType(),
                                5025112469507565554L, applyShaderPassHandle(), blitFramebufferHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(source, destination, shader);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class);
    }

    private static MethodType applyShaderPassType() {
        return MethodType.methodType(void.class, RenderTarget.class, RenderTarget.class, ShaderInstance.class);
    }

    private static MethodHandle applyShaderPassHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2,
                        MethodHandles.lookup().findStatic(PostProcessUtil.class, "applyShaderPass", applyShaderPassType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(2, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle blitFramebufferHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3,
                        MethodHandles.lookup().findStatic(PostProcessUtil.class, "blitFramebuffer", blitFramebufferType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(3, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType blitFramebufferType() {
        return MethodType.methodType(void.class, RenderTarget.class, RenderTarget.class, int.class);
    }

    private static void dispatchBlit(RenderTarget source, RenderTarget destination, int filter) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", blitFramebufferType(),
                                -1358778394588458665L, blitFramebufferHandle(), applyShaderPassHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(source, destination, filter);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static DynamicTexture invokeWhiteHotTexture(ColorMap colorMap) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", colorMapType(),
                                -5910745521222007632L, registerShadersHandle(), getShaderHandle(),
                                createPaletteTextureHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (DynamicTexture) ((CallSite) linked.get()).getTarget().invokeExact(colorMap);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static MethodType colorMapType() {
        return MethodType.methodType(DynamicTexture.class, ColorMap.class);
    }

    private static MethodHandle registerShadersHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6,
                        MethodHandles.lookup().findStatic(ThermalPaletteRenderer.class, "registerShaders", registerShadersType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(6, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType registerShadersType() {
        return MethodType.methodType(void.class, RegisterShadersEvent.class);
    }

    private static MethodHandle getShaderHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7,
                        MethodHandles.lookup().findStatic(ThermalPaletteRenderer.class, "getShader", getShaderType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(7, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType getShaderType() {
        return MethodType.methodType(ShaderInstance.class);
    }

    private static MethodHandle createPaletteTextureHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8,
                        MethodHandles.lookup().findStatic(ThermalPaletteRenderer.class, "createPaletteTexture", colorMapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(8, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static DynamicTexture runBlackHotTexture(ColorMap colorMap) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "run", colorMapType(),
                                8543793693467680478L, createPaletteTextureHandle(), registerShadersHandle(),
                                getShaderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (DynamicTexture) ((CallSite) linked.get()).getTarget().invokeExact(colorMap);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static DynamicTexture invokeIronbowTexture(ColorMap colorMap) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", colorMapType(),
                                -1190616015802475006L, getShaderHandle(), registerShadersHandle(),
                                createPaletteTextureHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (DynamicTexture) ((CallSite) linked.get()).getTarget().invokeExact(colorMap);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static int[] resolveColor(int index) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", polynomialColorType(),
                                2701190777317165247L, registerShadersHandle(), getShaderHandle(),
                                polynomialColorHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (int[]) ((CallSite) linked.get()).getTarget().invokeExact(index);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static MethodType polynomialColorType() {
        return MethodType.methodType(int[].class, int.class);
    }

    private static MethodHandle polynomialColorHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12,
                        MethodHandles.lookup().findStatic(ThermalPaletteRenderer.class, "whiteHotColor", polynomialColorType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(12, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    // Caches each lazily linked call site or method handle, or the error raised while linking it.
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(13);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            CallSiteLinkage plan = new CallSiteLinkage(value, error);
            if (cells.compareAndSet(index, null, plan)) {
                return plan;
            }
            CallSiteLinkage winner = cells.get(index);
            return winner != null ? winner : plan;
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error failure) {
                throw failure;
            } catch (Throwable wrapped) {
                throw new BootstrapMethodError(wrapped);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error failure) {
                throw failure;
            } catch (Throwable wrapped) {
                throw new BootstrapMethodError(wrapped);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError failure = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) failure = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) failure = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) failure = new NoSuchFieldError(thrown.getMessage());
            failure.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return failure;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable fault) throws T {
            throw (T) fault;
        }
    }
}
