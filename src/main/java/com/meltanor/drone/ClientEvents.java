/*
 * Registers client-side entity renderers, a tooltip factory and two resource reload listeners.
 * Each reload runs through a call site built at run time rather than a direct call. To build it, a
 * reload method calls the shared bootstrap handle InvokeDispatch.v5suI with a name, a method type,
 * a long and method handles looked up on BedrockModelCache or BlockColorCache, then invokes the
 * site's target. Resolved handles and call sites are kept in the nested LinkageSupport table at
 * one fixed index each, and a failed resolution is kept there too and rethrown on later use. The
 * helpers resolve what they depend on at first use, so no setup call is needed before a reload.
 */
package com.meltanor.drone;

import com.github.mcmodderanchor.simplebedrockmodel.v1.common.model.BedrockModel;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class ClientEvents {
    
    /**
     * Binds each entity type to a renderer constructor. The .get() calls read registered entity
     * types, so this event must come after those entries are registered.
     */
    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.PILOT_BODY.get(), PlayerEntityRenderer::new);
        event.registerEntityRenderer(ModEntities.DRONE.get(), DroneRenderer::new);
        event.registerEntityRenderer(ModEntities.DROPPED_BOMB.get(), TetherRenderer::new);
        event.registerEntityRenderer(ModEntities.RAMP.get(), AttachmentRenderer::new);
        event.registerEntityRenderer(ModEntities.LOITERING_MUNITION.get(), DroneEntityRenderer::new);
    }
    
    /**
     * Register reload listeners for resource pack reloading.
     */
    @SubscribeEvent
    public static void registerReloadListeners(RegisterClientReloadListenersEvent event) {
        // Both listeners ignore the resource manager they receive and only start a reload. The
        // model cache listener is registered first, then the block color one.
        event.registerReloadListener((net.minecraft.server.packs.resources.ResourceManagerReloadListener) manager -> {
            reloadModelCache();
        });
        event.registerReloadListener((net.minecraft.server.packs.resources.ResourceManagerReloadListener) manager -> {
            reloadBlockColors();
        });
    }
    
    @SubscribeEvent
    public static void registerTooltipFactories(RegisterClientTooltipComponentFactoriesEvent event) {
        event.register(TooltipData.class, ItemListTooltip::new);
    }

    /**
     * Resolves the call site in cell 0 on first use, then runs its target on every reload. A
     * LinkageError from building it is stored in the cell, including one rethrown by
     * findBootstrap. Every later reload then fails with that same error instead of retrying.
     */
    private static void reloadModelCache() {
        LinkageSupport cached = LinkageSupport.cells.get(0);
        if (cached == null) {
            try {
                // The values after the bootstrap handle reach it in this order: the lookup, the
                // name "run", the ()void type, the long, then the clearCache and getModel handles
                // for its MethodHandle[] parameter. site() rejects the result unless its target
                // type equals that ()void type.
                cached = LinkageSupport.keep(0, LinkageSupport.site(findBootstrap(), MethodHandles.lookup(), "run", noArgVoidType(), 8050411741071886222L, findClearCache(), findGetModel()), null);
            } catch (LinkageError error) {
                cached = LinkageSupport.keep(0, null, error);
            }
        }
        // invokeExact needs the call shape to match the target type exactly: no arguments and no
        // result, which site() has already checked. Any throwable from the target leaves through
        // pass() unchanged.
        try {
            ((CallSite) cached.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkageSupport.pass(thrown);
        }
    }

    /**
     * Looks up the static bootstrap method on InvokeDispatch and keeps it in cell 1, which both
     * reload paths share. A ReflectiveOperationException is turned into a LinkageError by
     * failure() before it is stored, so get() rethrows it unchecked.
     */
    private static MethodHandle findBootstrap() {
        LinkageSupport cached = LinkageSupport.cells.get(1);
        if (cached == null) {
            try {
                cached = LinkageSupport.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cached = LinkageSupport.keep(1, null, LinkageSupport.failure(error));
            } catch (LinkageError error) {
                cached = LinkageSupport.keep(1, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    /**
     * Must match the bootstrap's declared signature exactly, or findStatic reports no such method:
     * (Lookup, String, MethodType, long, MethodHandle[]) returning CallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Serves as the lookup type for clearCache and invalidate and as the expected type of both
     * call sites, so every one of those uses needs it to stay ()void.
     */
    private static MethodType noArgVoidType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 2 holds BedrockModelCache.clearCache. Each find method follows this pattern and differs
     * only in cell index, class, method name and type.
     */
    private static MethodHandle findClearCache() {
        LinkageSupport cached = LinkageSupport.cells.get(2);
        if (cached == null) {
            try {
                cached = LinkageSupport.keep(2, MethodHandles.lookup().findStatic(BedrockModelCache.class, "clearCache", noArgVoidType()), null);
            } catch (ReflectiveOperationException error) {
                cached = LinkageSupport.keep(2, null, LinkageSupport.failure(error));
            } catch (LinkageError error) {
                cached = LinkageSupport.keep(2, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    /**
     * Cell 3 holds BedrockModelCache.getModel, which must be static, take a ResourceLocation and
     * return BedrockModel exactly.
     */
    private static MethodHandle findGetModel() {
        LinkageSupport cached = LinkageSupport.cells.get(3);
        if (cached == null) {
            try {
                cached = LinkageSupport.keep(3, MethodHandles.lookup().findStatic(BedrockModelCache.class, "getModel", resourceLocationModelType()), null);
            } catch (ReflectiveOperationException error) {
                cached = LinkageSupport.keep(3, null, LinkageSupport.failure(error));
            } catch (LinkageError error) {
                cached = LinkageSupport.keep(3, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType resourceLocationModelType() {
        Class<?>[] parameters = {ResourceLocation.class};
        return MethodType.methodType(BedrockModel.class, parameters);
    }

    /**
     * Follows the same steps as reloadModelCache, using cell 4, the name "dispatch" and four
     * BlockColorCache handles. Its failure is cached apart from cell 0, so one reload path can
     * fail while the other still runs.
     */
    private static void reloadBlockColors() {
        LinkageSupport cached = LinkageSupport.cells.get(4);
        if (cached == null) {
            try {
                // The handles reach the bootstrap in the order getVersion, invalidate, isCached,
                // getBlockTint, so reordering them changes what it receives at each position.
                cached = LinkageSupport.keep(4, LinkageSupport.site(findBootstrap(), MethodHandles.lookup(), "dispatch", noArgVoidType(), 8036987772737738456L, findGetVersion(), findInvalidate(), findIsCached(), findGetBlockTint()), null);
            } catch (LinkageError error) {
                cached = LinkageSupport.keep(4, null, error);
            }
        }
        try {
            ((CallSite) cached.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkageSupport.pass(thrown);
        }
    }

    /**
     * Cells 5 to 8 hold the four BlockColorCache handles. Each lookup type must match the target's
     * declared types exactly; here getVersion must take nothing and return int.
     */
    private static MethodHandle findGetVersion() {
        LinkageSupport cached = LinkageSupport.cells.get(5);
        if (cached == null) {
            try {
                cached = LinkageSupport.keep(5, MethodHandles.lookup().findStatic(BlockColorCache.class, "getVersion", noArgIntType()), null);
            } catch (ReflectiveOperationException error) {
                cached = LinkageSupport.keep(5, null, LinkageSupport.failure(error));
            } catch (LinkageError error) {
                cached = LinkageSupport.keep(5, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType noArgIntType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(int.class, parameters);
    }

    private static MethodHandle findInvalidate() {
        LinkageSupport cached = LinkageSupport.cells.get(6);
        if (cached == null) {
            try {
                cached = LinkageSupport.keep(6, MethodHandles.lookup().findStatic(BlockColorCache.class, "invalidate", noArgVoidType()), null);
            } catch (ReflectiveOperationException error) {
                cached = LinkageSupport.keep(6, null, LinkageSupport.failure(error));
            } catch (LinkageError error) {
                cached = LinkageSupport.keep(6, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    /**
     * isCached is looked up as (BlockState) returning primitive boolean, so a target declared to
     * return Boolean would not be found.
     */
    private static MethodHandle findIsCached() {
        LinkageSupport cached = LinkageSupport.cells.get(7);
        if (cached == null) {
            try {
                cached = LinkageSupport.keep(7, MethodHandles.lookup().findStatic(BlockColorCache.class, "isCached", blockStateBooleanType()), null);
            } catch (ReflectiveOperationException error) {
                cached = LinkageSupport.keep(7, null, LinkageSupport.failure(error));
            } catch (LinkageError error) {
                cached = LinkageSupport.keep(7, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType blockStateBooleanType() {
        Class<?>[] parameters = {BlockState.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * getBlockTint must take BlockState, BlockAndTintGetter and BlockPos in that order and return
     * int.
     */
    private static MethodHandle findGetBlockTint() {
        LinkageSupport cached = LinkageSupport.cells.get(8);
        if (cached == null) {
            try {
                cached = LinkageSupport.keep(8, MethodHandles.lookup().findStatic(BlockColorCache.class, "getBlockTint", blockColorType()), null);
            } catch (ReflectiveOperationException error) {
                cached = LinkageSupport.keep(8, null, LinkageSupport.failure(error));
            } catch (LinkageError error) {
                cached = LinkageSupport.keep(8, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType blockColorType() {
        Class<?>[] parameters = {BlockState.class, BlockAndTintGetter.class, BlockPos.class};
        return MethodType.methodType(int.class, parameters);
    }

    // Caches lazily resolved method handles and call sites, or the error that resolving them raised.
    private static final class LinkageSupport {
        /**
         * Nine cells, indices 0 to 8, each read and filled by one method of ClientEvents. A cell
         * only ever changes from null to an entry, and nothing here clears it.
         */
        static final AtomicReferenceArray<LinkageSupport> cells = new AtomicReferenceArray<>(9);
        /**
         * When error is null this holds the resolved MethodHandle or CallSite. When error is set,
         * this is null.
         */
        final Object value;
        final LinkageError error;

        LinkageSupport(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null lets the first stored entry win. A thread that loses the race
         * gets the winner's entry back, so every caller sees the same handle or error for an
         * index.
         */
        static LinkageSupport keep(int which, Object value, LinkageError error) {
            cells.compareAndSet(which, null, new LinkageSupport(value, error));
            return cells.get(which);
        }

        /**
         * Throws the stored error on every call, so a failed resolution is reported again rather
         * than retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[0] is the lookup, [1] the name and [2] the expected MethodType that the target
         * type is compared to. The ClassCastException and WrongMethodTypeException raised inside
         * the try are not Errors, so they reach the last catch and leave as BootstrapMethodError.
         * Errors, LinkageErrors included, pass through as they are.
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

        /**
         * The bootstrap must take at least two parameters with Lookup first, or this throws
         * BootstrapMethodError. Its result is then passed through an identity handle for the class
         * in arguments[2]. invoke converts the value to that class, and a value that does not fit
         * fails and is wrapped as BootstrapMethodError.
         */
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

        /**
         * A LinkageError cause is returned as it is. Otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to the matching Error, and any other
         * exception maps to IncompatibleClassChangeError, keeping the message. For example, a
         * NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is that
         * exception.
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
         * At the call sites T is inferred as RuntimeException, so checked throwables escape with
         * no throws clause. The RuntimeException return type lets callers write throw pass(...),
         * which ends the branch for the compiler, though this method never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
