/*
 * Provides OpenAL and camera helpers for sound code: coordinate finiteness checks, draining and
 * logging the OpenAL error queue, pausing or resuming a source, noticing that the current OpenAL
 * context differs from a recorded one, and mapping world positions into a listener-relative frame.
 * After a logged warning, the remaining errors are drained through a lazily linked call site. The
 * call site, the bootstrap handle and the target handle are cached in CallSiteLinkage cells 0 to
 * 2, so each lookup runs once and any linkage failure is remembered and rethrown on later use.
 */
package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.Camera;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.lwjgl.openal.AL10;
import org.lwjgl.openal.ALC10;
import org.slf4j.Logger;

/**
 * Shared OpenAL helpers, the {@link AlContextTracker} context tracker and the {@link CameraFrame} camera-relative
 * frame.
 */
final class AlUtil {

    private AlUtil() {}

    /** True when all three coordinates are finite. */
    static boolean areFinite(double x, double y, double z) {
        // Double.isFinite rejects NaN and both infinities, and the && chain stops at the first bad
        // coordinate.
        return Double.isFinite(x) && Double.isFinite(y) && Double.isFinite(z);
    }

    /** Drain any accumulated AL errors (bounded), discarding them. */
    static void clearAlErrors() {
        int limit = 0;
        // Because of the post-increment, the bound passes for limit 0 through 15, so at most 17
        // errors are read before giving up; the loop ends sooner once AL_NO_ERROR comes back, and
        // the cap stops a queue that never empties from spinning forever.
        while (AL10.alGetError() != AL10.AL_NO_ERROR && limit++ < 16) {
            // drain
        }
    }

    /** Drain accumulated AL errors, logging the first as a warning. Returns the first error, or AL_NO_ERROR. */
    static int checkAlError(Logger logger, String context) {
        // alGetError returns the oldest pending error and clears it, so this is the first error
        // and the rest are drained below.
        int error = AL10.alGetError();
        if (error != AL10.AL_NO_ERROR) {
            logger.warn(InvokeDispatch.decode("nLRAwO/7k9zWL1fBygGSVkfKeDL9vHbqIoPz/X9eb6fRjmk=", -8836337899380072302L), Integer.toHexString(error), context);
            // Clears errors queued behind the first so they are not reported against a later call;
            // this goes through the linked call site rather than calling clearAlErrors directly.
            linkClearAlErrors();
        }
        return error;
    }

    /** Pause (true) or resume (false) a source; a negative source resolves to no-op. */
    static void setSourcePaused(int source, boolean paused) {
        // A negative id means no source and is skipped; zero and positive ids reach OpenAL.
        if (source >= 0) {
            if (paused) {
                AL10.alSourcePause(source);
            } else {
                // alSourcePlay on a paused source resumes from where it paused, which is what
                // makes it the counterpart of alSourcePause here.
                AL10.alSourcePlay(source);
            }
        }
    }

    // Calls clearAlErrors() through a call site bound by the InvokeDispatch bootstrap.
    private static void linkClearAlErrors() {
        // Cell 0 holds the linked CallSite or the error from linking it; null means this is the
        // first call.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap gets the lookup, the name "dispatch", the ()void type, a long
                // constant and the clearAlErrors handle; site() rejects any target whose type
                // differs from ()void, which invokeExact below requires.
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch",
                                clearErrorsType(), -523890731068570693L, clearErrorsHandle()),
                        null);
            } catch (LinkageError ex) {
                // The error is stored so every later call rethrows it instead of retrying the
                // link.
                linked = CallSiteLinkage.keep(0, null, ex);
            }
        }

        // get() throws a stored linkage error; otherwise the target is invoked, and pass rethrows
        // anything it throws unchanged.
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException ex) {
                // The reflective failure becomes the matching LinkageError, so callers see an
                // Error instead of a checked exception.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(1, null, ex);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Must match the bootstrap's declared signature exactly, or findStatic fails and failure()
        // turns that into NoSuchMethodError.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType clearErrorsType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle clearErrorsHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2,
                        MethodHandles.lookup().findStatic(AlUtil.class, "clearAlErrors", clearErrorsType()),
                        null);
            } catch (ReflectiveOperationException ex) {
                linked = CallSiteLinkage.keep(2, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(2, null, ex);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Detect a change of the current OpenAL context.
     * Record the context handle whenever it is (re)set, then {@link #hasContextChanged} reports a mismatch.
     */
    static final class AlContextTracker {
        /**
         * Zero means nothing recorded yet; until a handle is set, hasContextChanged answers false.
         */
        private long contextHandle = 0L;

        void setContextHandle(long handle) {
            contextHandle = handle;
        }

        boolean hasContextChanged() {
            // alcGetCurrentContext returns 0 when no context is current, so once a handle is
            // recorded, losing the context also counts as a change.
            long currentHandle = ALC10.alcGetCurrentContext();
            return contextHandle != 0L && currentHandle != contextHandle;
        }
    }

    /** Camera-relative coordinate frame built from a minecraft {@link Camera}. */
    static final class CameraFrame {
        final Vec3 cameraPos;

        private final Vector3f rightAxis = new Vector3f();
        private final Vector3f upAxis = new Vector3f();
        private final Vector3f forwardAxis = new Vector3f();

        CameraFrame(Camera camera) {
            cameraPos = camera.m_90583_();
            Vector3f forwardVec = new Vector3f(camera.m_253058_());
            Vector3f upVec = new Vector3f(camera.m_253028_());
            // Right is forward × up and up is rebuilt as right × forward, so the axes stay
            // orthogonal even if the camera's up is not exactly perpendicular to forward; forward
            // (0,0,-1) with up (0,1,0) gives right (1,0,0) and up (0,1,0). If forward and up are
            // parallel, the cross product is zero and normalizing it yields NaN.
            forwardVec.normalize(forwardAxis);
            forwardAxis.cross(upVec, rightAxis).normalize();
            rightAxis.cross(forwardAxis, upAxis).normalize();
        }

        /** Transform a world position into camera space (x = right, y = up, z = -forward) into {@code out[0..2]}. */
        void toCameraSpace(double worldX, double worldY, double worldZ, float[] out) {
            // The offset from cameraPos is projected onto each axis by a dot product, the axes
            // acting as rows of a rotation.
            double dx = worldX - cameraPos.f_82479_;
            double dy = worldY - cameraPos.f_82480_;
            double dz = worldZ - cameraPos.f_82481_;
            out[0] = (float) (dx * rightAxis.x + dy * rightAxis.y + dz * rightAxis.z);
            out[1] = (float) (dx * upAxis.x + dy * upAxis.y + dz * upAxis.z);
            // Negating the forward projection puts points ahead of the camera at negative z, as
            // OpenAL's default listener faces -Z; a point 5 units straight ahead gives out[2] =
            // -5. out needs at least three elements.
            out[2] = (float) -(dx * forwardAxis.x + dy * forwardAxis.y + dz * forwardAxis.z);
        }
    }

    /**
     * Each cell holds either a linked value or the LinkageError from creating it; once a cell is
     * filled it is reused and never retried.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps whichever entry landed first, so when threads race, all of them
            // read back and use the same winner.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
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
                // arguments[2] is the expected MethodType; a non-CallSite result or a target of
                // another type throws a runtime exception that is wrapped in BootstrapMethodError,
                // while Errors pass through unwrapped.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
            // A LinkageError cause is returned as is; otherwise the exception type picks
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, falling back to
            // IncompatibleClassChangeError, with the underlying cause attached.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The unchecked cast lets a checked Throwable escape without a throws clause; this
            // never returns, and the RuntimeException return type only lets callers write throw
            // pass(...).
            throw (T) thrown;
        }
    }
}
