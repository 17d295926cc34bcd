/*
 * Builds the render entries for a drone. It gets a list of shapes from a lazily linked call site,
 * keyed by a string from the drone's current profile. Each shape that has an action of the same
 * name is transformed to the drone's interpolated position and render orientation. The site is
 * bootstrapped by InvokeDispatch.v5suI with handles to four static methods of CollisionShapes. All
 * handles, the site and any link error are cached per slot in CallSiteLinkage.
 */
package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public final class EntityRenderCollector {
    private EntityRenderCollector() {
    }

    /**
     * An empty action map returns early without touching the shape lookup. Shapes with no matching
     * action are dropped, so the result never has more entries than there are shapes.
     */
    public static List<ShapeEntry> collectEntries(DroneEntity drone, float partialTick, Map<String, ActionContext> actions) {
        if (actions.isEmpty()) {
            return List.of();
        }
        // The String returned by currentProfile().isEnabled() is the key handed to the linked
        // site.
        List<BoxData> src = resolveShapes(drone.currentProfile().isEnabled());
        if (src.isEmpty()) {
            return List.of();
        }
        Quaternionf orientation = drone.getRenderOrientation(partialTick);
        // 插值得到的实体位置
        double dx = Mth.m_14139_(partialTick, drone.f_19790_, drone.m_20185_());
        double dy = Mth.m_14139_(partialTick, drone.f_19791_, drone.m_20186_());
        double dz = Mth.m_14139_(partialTick, drone.f_19792_, drone.m_20189_());
        // With partialTick between 0 and 1 each axis blends the previous-tick field with the
        // current position; for example, previous 10, current 12 and partialTick 0.25 give 10.5.
        Vec3 center = new Vec3(dx, dy, dz);
        // The list is presized to the shape count, which is the most entries it can hold.
        ArrayList<ShapeEntry> out = new ArrayList<>(src.size());
        for (BoxData b : src) {
            // The lookup is by the shape's name, and duplicate names resolve to the same action.
            ActionContext a = actions.get(b.getName());
            if (a == null) {
                continue;
            }
            // Each entry pairs the action with the shape moved to center and rotated by
            // orientation; the third argument of transform is passed as null.
            out.add(new ShapeEntry(a.getAction(), b.transform(center, orientation, null)));
        }
        return out;
    }

    // 通过引导方法链接动态调用点，并缓存结果
    private static List<BoxData> resolveShapes(String legacyKey) {
        // Slot 0 caches the linked site, so later calls skip bootstrapping. keep stores only the
        // first result, so threads that race here all use the same site.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "run", shapesType(),
                        -9137367514231885186L, initHandle(), listFactoryHandle(), matrixHandle(), listHandle()), null);
            } catch (LinkageError e) {
                // A link failure is cached, so each later render call rethrows it rather than
                // retrying.
                linked = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // The site's type is (String)List, which invokeExact requires exactly; the cast to
            // List<BoxData> is unchecked.
            return (List<BoxData>) ((CallSite) linked.get()).getTarget().invokeExact(legacyKey);
        } catch (Throwable t) {
            // Throwables are rethrown as they are through pass, including checked ones.
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                // The bootstrap is looked up with bootstrapType; a missing or inaccessible method
                // becomes a cached LinkageError through failure().
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class,
                MethodHandle[].class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType shapesType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(List.class, parameters);
    }

    private static MethodHandle initHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                // The clearCaches handle takes no arguments and returns void.
                linked = CallSiteLinkage.keep(2, MethodHandles.lookup().findStatic(CollisionShapes.class, "clearCaches", initType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(2, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(2, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType initType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle listFactoryHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                // getAllShapes and getInteractShapes share shapesType, (String)List, the same type
                // the site exposes.
                linked = CallSiteLinkage.keep(3, MethodHandles.lookup().findStatic(CollisionShapes.class, "getAllShapes", shapesType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(3, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(3, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle matrixHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                // getPartTransform takes two Strings and returns a Matrix4f.
                linked = CallSiteLinkage.keep(4, MethodHandles.lookup().findStatic(CollisionShapes.class, "getPartTransform", matrixType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(4, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(4, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType matrixType() {
        Class<?>[] parameters = {String.class, String.class};
        return MethodType.methodType(Matrix4f.class, parameters);
    }

    private static MethodHandle listHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, MethodHandles.lookup().findStatic(CollisionShapes.class, "getInteractShapes", shapesType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(5, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(5, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    // 缓存已链接的值或链接错误
    private static final class CallSiteLinkage {
        /**
         * Slot layout: 0 is the call site, 1 the bootstrap, and 2 to 5 the CollisionShapes handles
         * in the order they are passed to the bootstrap.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int site, Object value, LinkageError error) {
            // Only an empty slot is written, and the value read back is the one stored first.
            cells.compareAndSet(site, null, new CallSiteLinkage(value, error));
            return cells.get(site);
        }

        Object get() {
            if (error != null) {
                // A stored error wins over the value, so a failed slot throws on every access.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bsm, Object... args) {
            try {
                // args[2] is the requested MethodType; the bootstrap's result must be a CallSite
                // whose target has exactly that type.
                Object value = bsm.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bsm, Object... args) {
            try {
                // The bootstrap must take at least two parameters, the first a Lookup.
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The result is passed through an identity handle for the class args[2], which
                // checks it against that type.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned directly. Otherwise the error type follows the
            // exception kind, for example IllegalAccessException becomes IllegalAccessError.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(e.getMessage());
            }
            // The cause is the original's cause when present, otherwise the reflective exception.
            linkageError.initCause(e.getCause() == null ? e : e.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // T is inferred at the caller, so a checked throwable escapes undeclared; the return
            // type only lets callers write throw.
            throw (T) t;
        }
    }

}
