package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraftforge.client.event.RenderGuiOverlayEvent;

/** Singleton WidgetHost that forwards render events to WidgetDispatcher. */
public final class OverlayRenderer implements WidgetHost {

    public static final OverlayRenderer INSTANCE = new OverlayRenderer();

    private OverlayRenderer() {
    }

    @Override
    public void addWidget(RenderEvent event) {
        WidgetDispatcher.addWidget(event);
    }

    @Override
    public void addWidget(RenderEvent.Stage stage) {
        addStageWidget(stage);
    }

    /** Lazily links the call site through the bootstrap method and caches it (or the linkage error) in cell 0. */
    private static void addStageWidget(RenderEvent.Stage stage) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                        0,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve",
                                stageType(), -6289448799961559678L, refreshHandle(), onOverlayPreHandle(), addStageHandle()),
                        null);
            } catch (LinkageError t) {
                linked = CallSiteLinker.keep(0, null, t);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(stage);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                        1,
                        MethodHandles.lookup()
                                .findStatic(InvokeDispatch.class, "v5suI", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException t) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(t));
            } catch (LinkageError t) {
                linked = CallSiteLinker.keep(1, null, t);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] a = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class};
        return MethodType.methodType(CallSite.class, a);
    }

    private static MethodType stageType() {
        Class<?>[] a = {RenderEvent.Stage.class};
        return MethodType.methodType(void.class, a);
    }

    private static MethodHandle refreshHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                        2,
                        MethodHandles.lookup().findStatic(WidgetDispatcher.class, "clear", noArgType()),
                        null);
            } catch (ReflectiveOperationException t) {
                linked = CallSiteLinker.keep(2, null, CallSiteLinker.failure(t));
            } catch (LinkageError t) {
                linked = CallSiteLinker.keep(2, null, t);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType noArgType() {
        Class<?>[] a = {};
        return MethodType.methodType(void.class, a);
    }

    private static MethodHandle onOverlayPreHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                        3,
                        MethodHandles.lookup().findStatic(WidgetDispatcher.class, "onRenderOverlay", preType()),
                        null);
            } catch (ReflectiveOperationException t) {
                linked = CallSiteLinker.keep(3, null, CallSiteLinker.failure(t));
            } catch (LinkageError t) {
                linked = CallSiteLinker.keep(3, null, t);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType preType() {
        Class<?>[] a = {RenderGuiOverlayEvent.Pre.class};
        return MethodType.methodType(void.class, a);
    }

    private static MethodHandle addStageHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                        4,
                        MethodHandles.lookup().findStatic(WidgetDispatcher.class, "addStage", stageType()),
                        null);
            } catch (ReflectiveOperationException t) {
                linked = CallSiteLinker.keep(4, null, CallSiteLinker.failure(t));
            } catch (LinkageError t) {
                linked = CallSiteLinker.keep(4, null, t);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static final class CallSiteLinker {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(5);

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

        /**
         * Runs a bootstrap method and checks that it returned a CallSite of the expected type.
         * Non-Error failures are wrapped in a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite cs)) throw new ClassCastException();
                if (!cs.getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Object value = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(value);
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError le) return le;
            LinkageError le = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) le = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) le = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) le = new NoSuchFieldError(e.getMessage());
            le.initCause(e.getCause() == null ? e : e.getCause());
            return le;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}
