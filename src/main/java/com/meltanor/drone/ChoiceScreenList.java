package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.function.Consumer;

import net.minecraft.client.gui.screens.Screen;

public class ChoiceScreenList extends ScreenEntryList {
    private final Consumer<Integer> onSelect;

    public ChoiceScreenList(Screen p, Consumer<Integer> onSelect) {
        super(p);
        this.onSelect = onSelect;
        buildButtons();
    }

    private void buildButtons() {
        var opts = clientInput().getOptions();
        if (opts.isEmpty()) {
            indexOfEntry(new ButtonListEntry(this, "", net.minecraft.client.resources.language.I18n.m_118938_(InvokeDispatch.decodeString("Iq5diEXSxl+eX6DJTHMVUYFIE0g4hz4WccY80UgeBn9h", 8793912559083792286L)), b -> {}));
            return;
        }
        for (int i = 0; i < opts.size(); i++) {
            int idx = i;
            String opt = (String) opts.get(i);
            indexOfEntry(new ButtonListEntry(this, "", opt, b -> onSelect.accept(idx)));
        }
    }

    public void refresh() { m_93516_(); buildButtons(); }

    private static ClientInputHandler clientInput() {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", clientInputType(), -1200322965913195357L, consumerHandle(), clientInputHandle(), flagsHandle(), floatHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (ClientInputHandler) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinker.<RuntimeException>pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class});
    }

    private static MethodType clientInputType() {
        return MethodType.methodType(ClientInputHandler.class, new Class<?>[]{});
    }

    private static MethodHandle consumerHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                MethodType mt = MethodType.methodType(void.class, new Class<?>[]{Consumer.class});
                linked = CallSiteLinker.keep(2, MethodHandles.lookup().findStatic(ClientInputHandler.class, "captureNext", mt), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(2, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle clientInputHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, MethodHandles.lookup().findStatic(ClientInputHandler.class, "getInstance", clientInputType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(3, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle flagsHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, MethodHandles.lookup().findStatic(ClientInputHandler.class, "readJoystickButtons", flagsType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(4, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType flagsType() {
        return MethodType.methodType(boolean[].class, new Class<?>[]{int.class});
    }

    private static MethodHandle floatHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, MethodHandles.lookup().findStatic(ClientInputHandler.class, "getPitch", floatType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(5, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType floatType() {
        return MethodType.methodType(float.class, new Class<?>[]{});
    }

    // Links each call site or method handle once and caches the result, or the linkage error, per cell.
    private static final class CallSiteLinker {
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinker> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(6);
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
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... vmArgs) {
            try {
                Object result = bootstrap.invokeWithArguments(vmArgs);
                if (!(result instanceof CallSite cs)) throw new ClassCastException();
                if (!cs.getTarget().type().equals((MethodType) vmArgs[2])) throw new java.lang.invoke.WrongMethodTypeException();
                return cs;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... vmArgs) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) vmArgs[2]).invoke(bootstrap.invokeWithArguments(vmArgs));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError primary) return primary;
            LinkageError mapped = new java.lang.IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) mapped = new java.lang.IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) mapped = new java.lang.NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) mapped = new java.lang.NoSuchFieldError(thrown.getMessage());
            mapped.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return mapped;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
