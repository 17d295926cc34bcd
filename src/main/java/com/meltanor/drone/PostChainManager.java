/*
 * Keeps one shared chain of post-processing passes and two pairs of colour targets: a window-sized
 * ping/pong pair that carries images between passes, and a fixed 384×288 pair. initialize builds
 * the pass list once and allocates both pairs. render then refreshes the shared ThermalSettings
 * from environment, thermal and alert state, and walks the list, feeding each run pass the
 * previous pass's output. shutdown resets the passes, frees both pairs and clears the initialized
 * flag, so initialize can build everything again. The view effect and the three state objects are
 * reached through lazily linked call sites and handles cached in a twelve-slot array.
 */
package com.meltanor.drone;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterShadersEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the chain of post-processing passes, alternating between two
 * window-sized render targets.
 */
@OnlyIn(Dist.CLIENT)
public class PostChainManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(PostChainManager.class);

    /**
     * Created eagerly at class load. Every getInstance caller shares its passes, targets and
     * uniforms.
     */
    private static final PostChainManager INSTANCE = new PostChainManager();

    /**
     * Window-sized targets swapped between passes. They are null until allocateTargets succeeds,
     * and both are set to null together when creating either one throws.
     */
    private RenderTarget pingTarget;
    private RenderTarget pongTarget;
    /**
     * The size the ping/pong pair was built at. It is compared with the window on every
     * allocateTargets call to decide whether to rebuild.
     */
    private int targetWidth;
    private int targetHeight;

    // Fixed 384×288 targets, independent of window size
    private RenderTarget overlayPingTarget;
    /**
     * render refuses to run unless both overlay targets exist, yet never hands them to a pass. A
     * resize leaves them untouched; only shutdown frees them.
     */
    private RenderTarget overlayPongTarget;

    /**
     * List order is run order, and the final entry is routed to the caller's destination.
     */
    private final List<OsdElement2> passes = new ArrayList<>();
    /**
     * A single settings object reused every frame. render overwrites its fields before any pass
     * runs, and getUniforms returns this same object.
     */
    private final ThermalSettings uniforms = new ThermalSettings();
    private boolean initialized = false;

    PostChainManager() {}

    public static PostChainManager getInstance() {
        return INSTANCE;
    }

    /**
     * A no-op once initialized until shutdown clears the flag. initialized becomes true even when
     * target allocation failed, so render keeps retrying allocation each frame. The view effect
     * entry is obtained through a linked call site rather than a constructor.
     */
    public void initialize() {
        if (initialized) return;

        passes.clear();
        passes.add(new ShaderPass());
        passes.add(new PostEffectRenderer());
        passes.add(new AutoExposure());
        passes.add(new DeferredPass());
        passes.add(new BlurEffect());
        passes.add(new PostShaderHandler());
        passes.add(new BlitPass());
        passes.add(droneViewEffect());
        passes.add(new PostShader());
        passes.add(new BlendShaderPass());
        passes.add(new ThermalPaletteRenderer());
        passes.add(new BlitShaderPass());

        allocateTargets();
        initialized = true;
    }

    public List<OsdElement2> getPasses() {
        // Returns a read-only view backed by the live list, so it reflects later initialize and
        // shutdown changes but rejects add and remove.
        return Collections.unmodifiableList(passes);
    }

    public ThermalSettings getUniforms() {
        return uniforms;
    }

    /**
     * Allocates color RenderTargets matching the current framebuffer dimensions.
     * Only recreates them when the resolution changes.
     */
    private void allocateTargets() {
        Minecraft mc = Minecraft.m_91087_();
        int w = mc.m_91268_().m_85441_();
        int h = mc.m_91268_().m_85442_();

        // Clamps a zero or negative size to 1, so a 0×0 report still yields 1×1 targets rather
        // than an empty allocation.
        if (w <= 0) w = 1;
        if (h <= 0) h = 1;

        // Rebuilds the window pair when none exists or the size differs, for example 1280×720
        // targets against a 1920×1080 window. The overlay pair is built only while it is missing
        // and is never resized.
        boolean sizeChanged = pingTarget == null || targetWidth != w || targetHeight != h;
        boolean overlayNeedsInit = overlayPingTarget == null;

        if (!sizeChanged && !overlayNeedsInit) return;

        if (sizeChanged) {
            // The old targets are freed before the size fields are updated. A failed rebuild
            // therefore leaves both targets null with the new size recorded, and the null check
            // forces another attempt on the next call.
            releaseTargets();
            targetWidth = w;
            targetHeight = h;
            try {
                pingTarget = new TextureTarget(w, h, false, Minecraft.f_91002_);
                pongTarget = new TextureTarget(w, h, false, Minecraft.f_91002_);
                pingTarget.m_83931_(0f, 0f, 0f, 1f);
                pongTarget.m_83931_(0f, 0f, 0f, 1f);
            } catch (Exception e) {
                pingTarget = null;
                pongTarget = null;
            }
        }

        if (overlayNeedsInit) {
            try {
                // Fixed at 384×288 whatever the window size.
                overlayPingTarget = new TextureTarget(384, 288, false, Minecraft.f_91002_);
                overlayPongTarget = new TextureTarget(384, 288, false, Minecraft.f_91002_);
                overlayPingTarget.m_83931_(0f, 0f, 0f, 1f);
                overlayPongTarget.m_83931_(0f, 0f, 0f, 1f);
            } catch (Exception e) {
                overlayPingTarget = null;
                overlayPongTarget = null;
            }
        }
    }

    /**
     * Runs the passes in order: each reads the previous output and writes into
     * the alternating ping/pong target; the last pass writes into
     * {@code destinationTarget}.
     */
    public void render(RenderTarget sourceTarget, RenderTarget destinationTarget) {
        // Returns silently before initialize, after shutdown, or if the list is empty.
        if (!initialized || passes.isEmpty()) return;

        // Runs every frame, so a window resize rebuilds the pair before any pass reads from it.
        allocateTargets();
        if (pingTarget == null || pongTarget == null) return;
        if (overlayPingTarget == null || overlayPongTarget == null) return;

        EnvironmentShaderState env = environmentState();
        // Values go through setters whose names differ from their sources: blend becomes offset,
        // weather factor becomes zoom, and clear sky becomes opacity.
        uniforms.setOffset(env.getBlend());
        uniforms.setZoom(env.getWeatherFactor());
        uniforms.setOpacity(env.getClearSky());
        uniforms.setFrameWidth(env.getTickCount()); // read back as frameCount by PostShader (netd_noise)
        // Target width and height are stored in frameHeight and frameRate, so a 1920×1080 window
        // stores 1920 and 1080 there. Passes must read them back from those same slots.
        uniforms.setFrameHeight(targetWidth);
        uniforms.setFrameRate(targetHeight);
        ThermalPalette thermalPalette = thermalState().getPalette();
        uniforms.setPalette(thermalPalette);
        // Gamma carries the alert timer's current intensity.
        uniforms.setGamma(randomAlertTimer().getIntensity());

        // The first pass that runs reads the caller's source and writes into pingTarget.
        RenderTarget currentInput = sourceTarget;
        RenderTarget currentOutput = pingTarget;

        for (int i = 0; i < passes.size(); i++) {
            OsdElement2 pass = passes.get(i);
            // Decided by list index, not by which passes actually run, so the final list entry is
            // the one given destinationTarget.
            boolean isLastPass = (i == passes.size() - 1);

            // These passes are in the list but are not run by this chain.
            if (pass instanceof DeferredPass
                || pass instanceof BlitPass
                || pass instanceof BlurEffect) {
                // Skipped entries do not advance the swap, so the next pass that runs reads the
                // latest real output.
                continue;
            }

            // With this list, nine passes run. Outputs go source→ping, ping→pong, pong→ping and so
            // on, alternating through the eighth pass, which writes pong; the ninth,
            // BlitShaderPass, reads pong and writes destinationTarget.
            RenderTarget passOutput = isLastPass ? destinationTarget : currentOutput;
            pass.render(currentInput, passOutput, uniforms);

            if (!isLastPass) {
                currentInput = passOutput;
                // Picks whichever window target was not just written, so a pass never writes into
                // the target it is reading.
                currentOutput = (passOutput == pingTarget) ? pongTarget : pingTarget;
            }
        }
    }

    /**
     * Calls reset on every pass before clearing the list, then frees both target pairs. A later
     * initialize rebuilds passes and targets from scratch.
     */
    public void shutdown() {
        for (OsdElement2 pass : passes) {
            pass.reset();
        }
        passes.clear();
        releaseTargets();
        releaseOverlayTargets();
        initialized = false;
    }

    /**
     * Frees each target with m_83930_ and nulls its field. Repeated calls do nothing further, and
     * the null field makes allocateTargets rebuild.
     */
    private void releaseTargets() {
        if (pingTarget != null) {
            pingTarget.m_83930_();
            pingTarget = null;
        }
        if (pongTarget != null) {
            pongTarget.m_83930_();
            pongTarget = null;
        }
    }

    private void releaseOverlayTargets() {
        if (overlayPingTarget != null) {
            overlayPingTarget.m_83930_();
            overlayPingTarget = null;
        }
        if (overlayPongTarget != null) {
            overlayPongTarget.m_83930_();
            overlayPongTarget = null;
        }
    }

    public boolean isReady() {
        // False after initialize whenever any allocation failed, since all four targets must
        // exist.
        return initialized && pingTarget != null && pongTarget != null
            && overlayPingTarget != null && overlayPongTarget != null;
    }

    /**
     * Cell 0 holds a call site made once by the bootstrap handle. Its inputs are the name
     * "perform", type ()DroneViewEffect, a long constant, and the registerShaders, getShader and
     * getInstance handles. Each call invokes the site's current target.
     */
    private static DroneViewEffect droneViewEffect() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", droneViewEffectType(),
                        -6806892072146839065L, registerShadersHandle(), shaderGetterHandle(),
                        droneViewEffectSupplierHandle()), null);
            } catch (LinkageError error) {
                // A LinkageError from linking is cached, so every later call rethrows it instead
                // of retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly ()DroneViewEffect, which
            // Linkage.site has already verified.
            return (DroneViewEffect) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw unchanged, whether it is checked or unchecked.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Looks up the static InvokeDispatch.v5suI with parameters (Lookup, String, MethodType, long,
     * MethodHandle[]) returning CallSite. It is cached in cell 1 and shared by all four call
     * sites.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into matching LinkageErrors, so every cell
                // stores its failures in one form.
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

    private static MethodType droneViewEffectType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(DroneViewEffect.class, parameters);
    }

    /**
     * Cells 2, 3 and 4 hold DroneViewEffect's registerShaders, getShader and getInstance handles,
     * passed as the view effect site's trailing bootstrap arguments.
     */
    private static MethodHandle registerShadersHandle() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, MethodHandles.lookup().findStatic(DroneViewEffect.class, "registerShaders",
                        registerShadersType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType registerShadersType() {
        Class<?>[] parameters = {RegisterShadersEvent.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle shaderGetterHandle() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, MethodHandles.lookup().findStatic(DroneViewEffect.class, "getShader",
                        shaderGetterType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(3, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType shaderGetterType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(ShaderInstance.class, parameters);
    }

    private static MethodHandle droneViewEffectSupplierHandle() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, MethodHandles.lookup().findStatic(DroneViewEffect.class, "getInstance",
                        droneViewEffectType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(4, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Follows the same pattern as droneViewEffect, using cell 5. It passes
     * EnvironmentShaderState's getInstance handle (cell 6) and its cosineBlend (float, float) →
     * float handle (cell 7) to the bootstrap.
     */
    private static EnvironmentShaderState environmentState() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", environmentStateType(),
                        1521368751286612098L, environmentStateHandle(), blendFunctionHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (EnvironmentShaderState) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType environmentStateType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(EnvironmentShaderState.class, parameters);
    }

    private static MethodHandle environmentStateHandle() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, MethodHandles.lookup().findStatic(EnvironmentShaderState.class, "getInstance",
                        environmentStateType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(6, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle blendFunctionHandle() {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, MethodHandles.lookup().findStatic(EnvironmentShaderState.class, "cosineBlend",
                        blendFunctionType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(7, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType blendFunctionType() {
        Class<?>[] parameters = {float.class, float.class};
        return MethodType.methodType(float.class, parameters);
    }

    private static ThermalState thermalState() {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                // Unlike the other three sites, this one passes the name "dispatch". It uses cell
                // 8, with ThermalState's getInstance handle taken from cell 9.
                linked = Linkage.keep(8,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", thermalStateType(),
                        4019619493386486837L, thermalStateHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (ThermalState) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType thermalStateType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(ThermalState.class, parameters);
    }

    private static MethodHandle thermalStateHandle() {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, MethodHandles.lookup().findStatic(ThermalState.class, "getInstance",
                        thermalStateType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(9, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static RandomAlertTimer randomAlertTimer() {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                // Cell 10 holds this site; cell 11 holds RandomAlertTimer's getInstance handle
                // that it receives.
                linked = Linkage.keep(10,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", randomAlertTimerType(),
                        -268178181936090611L, randomAlertTimerHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (RandomAlertTimer) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType randomAlertTimerType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(RandomAlertTimer.class, parameters);
    }

    private static MethodHandle randomAlertTimerHandle() {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, MethodHandles.lookup().findStatic(RandomAlertTimer.class, "getInstance",
                        randomAlertTimerType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(11, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Lazily links and caches the call sites and method handles used by the
     * static helpers above; a linkage failure is cached and rethrown on use.
     */
    private static final class Linkage {
        /**
         * Twelve slots: 0 is the view effect site, 1 the bootstrap, 2–4 the view effect handles,
         * 5–7 the environment site and its handles, 8–9 thermal state, and 10–11 the alert timer.
         * A filled slot is never replaced.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet fills only an empty slot, so threads linking at the same time all
            // receive whichever Linkage was stored first.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the cached error on every access rather than returning null.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap and accepts only a CallSite whose target type equals arguments[2],
         * the requested MethodType. Errors pass straight through, and any other throwable becomes
         * a BootstrapMethodError.
         */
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

        /**
         * Returns a LinkageError cause as is. Otherwise it maps IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException to their Error counterparts, falling back
         * to IncompatibleClassChangeError, and keeps the cause chain.
         */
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

        /**
         * The unchecked cast lets any Throwable escape a method with no matching throws clause.
         * The RuntimeException return type only lets callers write throw Linkage.pass(...); the
         * method never returns normally.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
