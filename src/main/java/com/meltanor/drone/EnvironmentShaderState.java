package com.meltanor.drone;

import com.mojang.blaze3d.shaders.Uniform;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

public class EnvironmentShaderState {
    private static final EnvironmentShaderState INSTANCE = new EnvironmentShaderState();
    
    private int enabled;
    private float dayTime;
    private float temperature;
    private float clearSky = 1f;
    private float fogStart;
    private float fogEnd = 1f;
    private float blend;
    private float weatherFactor = InvokeDispatch.decodeFloat(1500112633, -7292709624252466986L);
    private int tickCount;
    private int weatherTicks;

    EnvironmentShaderState() {}

    // Looked up by name through a method handle
    public static EnvironmentShaderState getInstance() {
        return INSTANCE;
    }

    public void updateDayTime(Level level) {
        if (level == null) return;
        long dayLength = InvokeDispatch.decodeLong(-3819434925859054823L, 4015346675897318574L);
        dayTime = (float)(level.m_46468_() % dayLength / InvokeDispatch.decodeDouble(-1253123307869213858L, -3835811126021020942L));
        tickCount++;
    }

    public void updateWeather(Level level) {
        if (level == null) return;
        float thunder = level.m_46722_(1f);
        clearSky = 1f - thunder;
        weatherFactor = InvokeDispatch.decodeFloat(502371769, 8663225371273083460L) * (1f + thunder * InvokeDispatch.decodeFloat(-1706720216, -1088264424178231340L));
        weatherTicks++;
        if (weatherTicks >= 20) {
            weatherTicks = 0;
            updateTemperature(level);
        }
    }

    void updateTemperature(Level level) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        Biome biome = (Biome)level.m_204166_(mc.f_91074_.m_20183_()).m_203334_();
        float raw = (biome.m_47554_() + InvokeDispatch.decodeFloat(1494886201, 5205530314526897000L)) / InvokeDispatch.decodeFloat(-634675076, 1923199737499348622L);
        temperature = Math.max(0f, Math.min(1f, raw));
    }

    public void setFog(float start, float end) {
        fogStart = start;
        fogEnd = end;
        blend = cosineBlendSite(temperature, dayTime);
    }

    // Looked up by name through a method handle
    public static float cosineBlend(float warm, float cold) {
        float v = Math.max(0f, (float)Math.cos((cold - InvokeDispatch.decodeFloat(1000650431, 6607371782361972081L))
                * InvokeDispatch.decodeDouble(1213854438769374398L, 3785711938891357678L)
                * InvokeDispatch.decodeDouble(5526074771990507678L, 6756901960880021016L)));
        return warm * InvokeDispatch.decodeFloat(-1285437430, 4209846797628419697L) + v * InvokeDispatch.decodeFloat(995752775, -7755400993311805091L);
    }

    public void setEnabled(boolean flag) {
        enabled = flag ? 1 : 0;
    }

    public void applyUniforms(ShaderInstance shader) {
        if (shader == null) return;
        enabledSite(shader, InvokeDispatch.decodeString("6BkWeTCp5q4G", 5234009399440326756L), enabled);
        dayTimeSite(shader, InvokeDispatch.decodeString("VeUHzFxDQSE=", 3224161244677529929L), dayTime);
        temperatureSite(shader, InvokeDispatch.decodeString("DhseRkma72Bt", -465749726745578291L), temperature);
        clearSkySite(shader, InvokeDispatch.decodeString("sw7ogAxcFP1xZQ==", -6455147965113260549L), clearSky);
        fogStartSite(shader, InvokeDispatch.decodeString("FQ+qQd5M", -5923368460118923878L), fogStart);
        fogEndSite(shader, InvokeDispatch.decodeString("sTWqysSb", -4735675112276297012L), fogEnd);
        blendSite(shader, InvokeDispatch.decodeString("v6uGkD2fB8uotHE=", 3851127500282265653L), blend);
        weatherFactorSite(shader, InvokeDispatch.decodeString("vkK6Oh3GZkBcA20rUTimNvizFExO", -3341563150960569347L), weatherFactor);
        tickCountSite(shader, InvokeDispatch.decodeString("Q9zsrjDRBq0jnw==", -8862189532846645651L), tickCount);
        constantSite(shader, InvokeDispatch.decodeString("wuI3sWie01M9dA==", -6768920205519317714L),
                InvokeDispatch.decodeFloat(1581087213, -289215386510505949L));
    }

    // Looked up by name through a method handle
    private static void setFloatUniform(ShaderInstance shader, String name, float value) {
        Uniform u = shader.m_173348_(name);
        if (u != null) u.m_5985_(value);
    }

    // Looked up by name through a method handle
    private static void setIntUniform(ShaderInstance shader, String name, int value) {
        Uniform u = shader.m_173348_(name);
        if (u != null) u.m_142617_(value);
    }

    public float getDayTime() { return dayTime; }
    public float getTemperature() { return temperature; }
    public float getClearSky() { return clearSky; }
    public float getFogStart() { return fogStart; }
    public float getFogEnd() { return fogEnd; }
    public float getBlend() { return blend; }
    public float getWeatherFactor() { return weatherFactor; }
    public int getTickCount() { return tickCount; }
    public int getEnabled() { return enabled; }

    private static float cosineBlendSite(float cold, float warm) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", floatPairType(), 4917039938548265865L, getInstanceHandle(), cosineBlendHandle()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(0, null, ex);
            }
        }
        MethodHandle target = ((CallSite)cell.get()).getTarget();
        try {
            return (float)target.invokeExact(cold, warm);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(1);
        if (cell == null) {
            try {
                MethodHandle mh = MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", java.lang.invoke.MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class, long.class, java.lang.invoke.MethodHandle[].class));
                cell = CallSiteLinkage.keep(1, mh, null);
            } catch (ReflectiveOperationException ex) {
                cell = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(1, null, ex);
            }
        }
        return (MethodHandle)cell.get();
    }

    private static MethodType floatPairType() {
        return MethodType.methodType(float.class, float.class, float.class);
    }

    private static MethodHandle getInstanceHandle() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(2);
        if (cell == null) {
            try {
                MethodHandle mh = MethodHandles.lookup().findStatic(EnvironmentShaderState.class, "getInstance", getInstanceType());
                cell = CallSiteLinkage.keep(2, mh, null);
            } catch (ReflectiveOperationException ex) {
                cell = CallSiteLinkage.keep(2, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(2, null, ex);
            }
        }
        return (MethodHandle)cell.get();
    }

    private static MethodType getInstanceType() {
        return MethodType.methodType(EnvironmentShaderState.class);
    }

    private static MethodHandle cosineBlendHandle() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(3);
        if (cell == null) {
            try {
                MethodHandle mh = MethodHandles.lookup().findStatic(EnvironmentShaderState.class, "cosineBlend", floatPairType());
                cell = CallSiteLinkage.keep(3, mh, null);
            } catch (ReflectiveOperationException ex) {
                cell = CallSiteLinkage.keep(3, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(3, null, ex);
            }
        }
        return (MethodHandle)cell.get();
    }

    private static void enabledSite(ShaderInstance shader, String name, int value) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", intUniformType(), -436556748527520238L, setIntUniformHandle(), getInstanceHandle(), cosineBlendHandle()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(4, null, ex);
            }
        }
        MethodHandle target = ((CallSite)cell.get()).getTarget();
        try {
            target.invokeExact(shader, name, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType intUniformType() {
        return MethodType.methodType(void.class, ShaderInstance.class, String.class, int.class);
    }

    private static MethodHandle setIntUniformHandle() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(5);
        if (cell == null) {
            try {
                MethodHandle mh = MethodHandles.lookup().findStatic(EnvironmentShaderState.class, "setIntUniform", intUniformType());
                cell = CallSiteLinkage.keep(5, mh, null);
            } catch (ReflectiveOperationException ex) {
                cell = CallSiteLinkage.keep(5, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(5, null, ex);
            }
        }
        return (MethodHandle)cell.get();
    }

    private static void dayTimeSite(ShaderInstance shader, String name, float value) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", floatUniformType(), -4183352508777990719L, getInstanceHandle(), setFloatUniformHandle(), cosineBlendHandle()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(6, null, ex);
            }
        }
        MethodHandle target = ((CallSite)cell.get()).getTarget();
        try {
            target.invokeExact(shader, name, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType floatUniformType() {
        return MethodType.methodType(void.class, ShaderInstance.class, String.class, float.class);
    }

    private static MethodHandle setFloatUniformHandle() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(7);
        if (cell == null) {
            try {
                MethodHandle mh = MethodHandles.lookup().findStatic(EnvironmentShaderState.class, "setFloatUniform", floatUniformType());
                cell = CallSiteLinkage.keep(7, mh, null);
            } catch (ReflectiveOperationException ex) {
                cell = CallSiteLinkage.keep(7, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(7, null, ex);
            }
        }
        return (MethodHandle)cell.get();
    }

    private static void temperatureSite(ShaderInstance shader, String name, float value) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", floatUniformType(), -3463545867105596452L, setFloatUniformHandle(), getInstanceHandle(), cosineBlendHandle()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(8, null, ex);
            }
        }
        MethodHandle target = ((CallSite)cell.get()).getTarget();
        try {
            target.invokeExact(shader, name, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static void clearSkySite(ShaderInstance shader, String name, float value) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", floatUniformType(), -8997995161807908535L, setFloatUniformHandle(), cosineBlendHandle(), getInstanceHandle()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(9, null, ex);
            }
        }
        MethodHandle target = ((CallSite)cell.get()).getTarget();
        try {
            target.invokeExact(shader, name, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static void fogStartSite(ShaderInstance shader, String name, float value) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", floatUniformType(), -3349762841267476049L, cosineBlendHandle(), setFloatUniformHandle(), getInstanceHandle()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(10, null, ex);
            }
        }
        MethodHandle target = ((CallSite)cell.get()).getTarget();
        try {
            target.invokeExact(shader, name, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static void fogEndSite(ShaderInstance shader, String name, float value) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "run", floatUniformType(), 7781392624091097636L, setFloatUniformHandle(), getInstanceHandle(), cosineBlendHandle()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(11, null, ex);
            }
        }
        MethodHandle target = ((CallSite)cell.get()).getTarget();
        try {
            target.invokeExact(shader, name, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static void blendSite(ShaderInstance shader, String name, float value) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", floatUniformType(), -7163736196635549960L, setFloatUniformHandle(), cosineBlendHandle(), getInstanceHandle()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(12, null, ex);
            }
        }
        MethodHandle target = ((CallSite)cell.get()).getTarget();
        try {
            target.invokeExact(shader, name, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static void weatherFactorSite(ShaderInstance shader, String name, float value) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", floatUniformType(), 1455892897490659396L, cosineBlendHandle(), getInstanceHandle(), setFloatUniformHandle()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(13, null, ex);
            }
        }
        MethodHandle target = ((CallSite)cell.get()).getTarget();
        try {
            target.invokeExact(shader, name, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static void tickCountSite(ShaderInstance shader, String name, int value) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(14);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", intUniformType(), 2342965389401435822L, setIntUniformHandle(), cosineBlendHandle(), getInstanceHandle()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(14, null, ex);
            }
        }
        MethodHandle target = ((CallSite)cell.get()).getTarget();
        try {
            target.invokeExact(shader, name, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static void constantSite(ShaderInstance shader, String name, float value) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(15);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "run", floatUniformType(), -4224407276894108747L, getInstanceHandle(), cosineBlendHandle(), setFloatUniformHandle()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(15, null, ex);
            }
        }
        MethodHandle target = ((CallSite)cell.get()).getTarget();
        try {
            target.invokeExact(shader, name, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Holds each lazily linked handle or call site, or the error raised while linking it
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object o, LinkageError e) {
            this.value = o;
            this.error = e;
        }

        static CallSiteLinkage keep(int index, Object o, LinkageError e) {
            cells.compareAndSet(index, null, new CallSiteLinkage(o, e));
            return (CallSiteLinkage)cells.get(index);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite)result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError)e.getCause();
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) result = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) result = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) result = new NoSuchFieldError(e.getMessage());
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }
}
