package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;

public class DroneOptionsList extends ScreenEntryList {

    private final AxisInput options;

    public DroneOptionsList(Screen parent, AxisInput options) {
        super(parent);
        this.options = options;
        buildOptions();
    }

    private void buildOptions() {
        indexOfEntry(new CenteredTextWidget(this, I18n.m_118938_(InvokeDispatch.decodeString("QZ/R4TjSGZFKxAKAujgFoJD7", -3526391715104526161L))));
        indexOfEntry(new ReconSliderWidget(this, I18n.m_118938_(InvokeDispatch.decodeString("oVmCaXFUfBREdzaJPr3UFXZzBA==", -1060774173875764786L)), () -> options.getRate(1), v -> {
            options.setRate(1, v.floatValue());
            notifyOptionsChanged();
        }, 0f, InvokeDispatch.decodeFloat(-919247150, -5266264374221674329L)));
        indexOfEntry(new ReconSliderWidget(this, I18n.m_118938_(InvokeDispatch.decodeString("Tv5rnvuhFn0rPZVaBTA4AF/qcpc=", -4781943648578538076L)), () -> options.getExpo(1), v -> {
            options.setExpo(1, v.floatValue());
            notifyOptionsChanged();
        }, 0f, 1f));
        indexOfEntry(new ReconSliderWidget(this, I18n.m_118938_(InvokeDispatch.decodeString("Enb8yf4odLwlINXSE6SBuiVTpw==", 4123387175481511729L)), () -> options.getSuperRate(1), v -> {
            options.setSuperRate(1, v.floatValue());
            notifyOptionsChanged();
        }, 0f, 1f));

        indexOfEntry(new CenteredTextWidget(this, I18n.m_118938_(InvokeDispatch.decodeString("FQKy/o+QgJWx7JbUIWIRJwZSF44=", 1794609648130029743L))));
        indexOfEntry(new ReconSliderWidget(this, I18n.m_118938_(InvokeDispatch.decodeString("OqozU/ObY5HRcwvkS1SGYkzLsA==", 99231306626623676L)), () -> options.getRate(2), v -> {
            options.setRate(2, v.floatValue());
            notifyOptionsChanged();
        }, 0f, InvokeDispatch.decodeFloat(-957038627, -2910745018214792879L)));
        indexOfEntry(new ReconSliderWidget(this, I18n.m_118938_(InvokeDispatch.decodeString("ogeL4ZZMPDIz6PW7+0WEIkOO99o=", 4222057409958107311L)), () -> options.getExpo(2), v -> {
            options.setExpo(2, v.floatValue());
            notifyOptionsChanged();
        }, 0f, 1f));
        indexOfEntry(new ReconSliderWidget(this, I18n.m_118938_(InvokeDispatch.decodeString("rgDi6s/JNuUHN9cnY3UpjmfwFQ==", -8584517119880724979L)), () -> options.getSuperRate(2), v -> {
            options.setSuperRate(2, v.floatValue());
            notifyOptionsChanged();
        }, 0f, 1f));

        indexOfEntry(new CenteredTextWidget(this, I18n.m_118938_(InvokeDispatch.decodeString("rylPoJVxv0YAqFI9nEP5NG94ZQ==", 2211490936089705062L))));
        indexOfEntry(new ReconSliderWidget(this, I18n.m_118938_(InvokeDispatch.decodeString("KzMrWHE70ha5S0erx1wjPQYQow==", 4635897846251249990L)), () -> options.getRate(3), v -> {
            options.setRate(3, v.floatValue());
            notifyOptionsChanged();
        }, 0f, InvokeDispatch.decodeFloat(-382247946, -1750980334606139334L)));
        indexOfEntry(new ReconSliderWidget(this, I18n.m_118938_(InvokeDispatch.decodeString("eGZ7OKSN6kkd8lKFD2dxHyLdKSM=", 4257080192607276830L)), () -> options.getExpo(3), v -> {
            options.setExpo(3, v.floatValue());
            notifyOptionsChanged();
        }, 0f, 1f));
        indexOfEntry(new ReconSliderWidget(this, I18n.m_118938_(InvokeDispatch.decodeString("t1R5G1xcBtm5OFKn4QyobhIhtw==", -4674449733760050461L)), () -> options.getSuperRate(3), v -> {
            options.setSuperRate(3, v.floatValue());
            notifyOptionsChanged();
        }, 0f, 1f));

        indexOfEntry(new CenteredTextWidget(this, ""));

        // Two buttons share one entry.
        indexOfEntry(new DualButtonRow(this, "",
            I18n.m_118938_(InvokeDispatch.decodeString("FM0+OdJBOk1MBSEBv7KY8RzUCSXZhm+m", 2042862155559827961L)), b -> applyDefaults(),
            I18n.m_118938_(InvokeDispatch.decodeString("u8rT0smKk3iaVnGdmm9FIMbWM8hl//Qg", 1141561981080432716L)), b -> applyAlternate()
        ));
    }

    private void applyDefaults() {
        options.setRate(1, InvokeDispatch.decodeFloat(-710337648, 8524149802814389961L));
        options.setRate(2, InvokeDispatch.decodeFloat(845620636, -5871660745146225203L));
        options.setRate(3, InvokeDispatch.decodeFloat(-234535952, 6827133439557851963L));
        options.setExpo(1, InvokeDispatch.decodeFloat(740760725, -4205507658115459664L));
        options.setExpo(2, InvokeDispatch.decodeFloat(1985037939, 1252345995667314598L));
        options.setExpo(3, InvokeDispatch.decodeFloat(-1035960211, -1015334850451286514L));
        options.setSuperRate(1, InvokeDispatch.decodeFloat(1282114809, 891901203149681041L));
        options.setSuperRate(2, InvokeDispatch.decodeFloat(505661419, -4124347476926229914L));
        options.setSuperRate(3, InvokeDispatch.decodeFloat(-1179276691, 2698772581940574819L));
        notifyOptionsChanged();
        refreshOptions();
    }

    private void applyAlternate() {
        options.setRate(1, 1f);
        options.setRate(2, 1f);
        options.setRate(3, 1f);
        options.setExpo(1, InvokeDispatch.decodeFloat(410848391, -3127197933688083575L));
        options.setExpo(2, InvokeDispatch.decodeFloat(1124171028, -8350174297920775742L));
        options.setExpo(3, InvokeDispatch.decodeFloat(1640184251, 5481365623179117341L));
        options.setSuperRate(1, 0f);
        options.setSuperRate(2, 0f);
        options.setSuperRate(3, 0f);
        notifyOptionsChanged();
        refreshOptions();
    }

    private void refreshOptions() {
        m_93516_();
        buildOptions();
    }

    private void notifyOptionsChanged() { dispatchOptionsChanged(options); }

    private static final class CallSiteLinker {

        static CallSiteLinker keep(int cell, Object value, LinkageError failure) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, failure));
            return cells.get(cell);
        }
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object linked = bootstrap.invokeWithArguments(arguments);
                if (!(linked instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) linked).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return linked;
            } catch (Error error) { throw error; } catch (Throwable error) { throw new BootstrapMethodError(error); }
        }
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) { throw error; } catch (Throwable error) { throw new BootstrapMethodError(error); }
        }


        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(6);


        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) return (LinkageError) error.getCause();
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) result = new IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException) result = new NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException) result = new NoSuchFieldError(error.getMessage());
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        Object get() {
            if (error != null) throw error;
            return value;
        }
    }

    // The call site is linked once through the bootstrap; its result or linkage error stays in cell 0.
    private static void dispatchOptionsChanged(AxisInput options) {
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(0,
                    CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", dispatchType(), 1917919017154864157L,
                    loadRates(), saveRates(), hasFlag(), applyRates()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            ((CallSite) linker.get()).getTarget().invokeExact(options);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class});
    }

    private static MethodType dispatchType() {
        return MethodType.methodType(void.class, new Class<?>[] {AxisInput.class});
    }

    private static MethodType flagType() {
        return MethodType.methodType(boolean.class, new Class<?>[] {String.class});
    }

    private static MethodHandle loadRates() {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(2, MethodHandles.lookup().findStatic(SettingsStore.class, "loadRates", dispatchType()), null);
            } catch (ReflectiveOperationException error) {
                linker = CallSiteLinker.keep(2, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(2, null, error);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static MethodHandle saveRates() {
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(3, MethodHandles.lookup().findStatic(SettingsStore.class, "saveRates", dispatchType()), null);
            } catch (ReflectiveOperationException error) {
                linker = CallSiteLinker.keep(3, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(3, null, error);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static MethodHandle hasFlag() {
        CallSiteLinker linker = CallSiteLinker.cells.get(4);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(4, MethodHandles.lookup().findStatic(SettingsStore.class, "hasFlag", flagType()), null);
            } catch (ReflectiveOperationException error) {
                linker = CallSiteLinker.keep(4, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(4, null, error);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static MethodHandle applyRates() {
        CallSiteLinker linker = CallSiteLinker.cells.get(5);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(5, MethodHandles.lookup().findStatic(SettingsStore.class, "applyRates", dispatchType()), null);
            } catch (ReflectiveOperationException error) {
                linker = CallSiteLinker.keep(5, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(5, null, error);
            }
        }
        return (MethodHandle) linker.get();
    }
}
