/*
 * Supplies RenderType objects for textured quad particles, one per combination of texture and four
 * flags, kept in a concurrent map. On a miss, getCachedType calls invokeBuildType, which on first
 * use links a call site from InvokeDispatch's bootstrap with handles to getCachedType and
 * buildType, stores it in a four-slot LinkCell table, and invokes its target with the same five
 * arguments. buildType picks transparency, write-mask and layering shards, then builds an emissive
 * variant whose shader follows additive, or a lit variant with one fixed shader. The constructor
 * always throws, so only static members are used.
 */
package com.meltanor.drone;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * Cached render types for textured quad particles, with translucent,
 * additive or depth-writing blending.
 */
public final class ParticleRenderType extends RenderType {

    /** Alpha-translucent blend without depth write. */
    private static final TransparencyStateShard translucentShard = new TransparencyStateShard(
            "fpv_particle_translucent",
            () -> {
                // Setup and teardown act on global RenderSystem state, so the clear step undoes
                // each change made here.
                RenderSystem.enableBlend();
                // With depth writes off, a particle drawn first does not block later particles
                // behind it through the depth buffer.
                RenderSystem.depthMask(false);
                RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA,
                        GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
            },
            () -> {
                RenderSystem.disableBlend();
                // Restoring true matters: leaving the mask off would stop depth writes for
                // whatever renders next.
                RenderSystem.depthMask(true);
                RenderSystem.defaultBlendFunc();
            });

    /** Additive blend without depth write. */
    private static final TransparencyStateShard additiveShard = new TransparencyStateShard(
            "fpv_particle_additive",
            () -> {
                RenderSystem.enableBlend();
                RenderSystem.depthMask(false);
                // Destination factor ONE adds source colour times alpha onto what is already
                // drawn. A background of 0.2 plus a source of 0.5 at alpha 1 gives 0.7, so
                // overlaps only brighten.
                RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA,
                        GlStateManager.DestFactor.ONE);
            },
            () -> {
                RenderSystem.disableBlend();
                RenderSystem.depthMask(true);
                RenderSystem.defaultBlendFunc();
            });

    /** Alpha blend that writes depth. */
    private static final TransparencyStateShard depthWriteShard = new TransparencyStateShard(
            "fpv_particle_depthwrite",
            () -> {
                // Unlike the other two shards, the depth mask is left alone, so depth writing is
                // governed by the write-mask shard chosen in buildType.
                RenderSystem.enableBlend();
                RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA,
                        GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
            },
            () -> {
                RenderSystem.disableBlend();
                // Only blending is undone, matching the setup.
                RenderSystem.defaultBlendFunc();
            });

    // Not instantiable; the subclass only gives access to RenderType's protected state.
    private ParticleRenderType(String name, VertexFormat format,
                               VertexFormat.Mode mode, int bufferSize,
                               boolean affectsCrumbling, boolean sortOnUpload,
                               Runnable pre, Runnable post) {
        // The superclass constructor must run first, so the throw can only follow it.
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, pre, post);
        throw new IllegalStateException(InvokeDispatch.decodeString(
                "xguBKdkuB7Jgy+V08hC97AS45W2evRXYBXaO0J+jlQBIrOR1JwkSFukMI6rwZJTBdrAl0HCZbYEdLxp5qOM=",
                -5086571151218726035L));
    }

    /** Cache typed particle render types by everything that changes the vertex
     *  format, texture or render state. */
    public static RenderType getCachedType(ResourceLocation texture, boolean emissive, boolean additive,
                                   boolean writeDepth, boolean polygonOffset) {
        // Example: texture t with emissive true and the rest false gives t +
        // "|true|false|false|false"; the four flags allow up to 16 cached types per texture.
        String key = texture + "|" + emissive + "|" + additive + "|" + writeDepth + "|" + polygonOffset;
        // On a ConcurrentHashMap, computeIfAbsent builds each key's type at most once even with
        // concurrent callers, and returns the stored one afterwards.
        return typeCache.computeIfAbsent(key,
                k -> invokeBuildType(texture, emissive, additive, writeDepth, polygonOffset));
    }

    /**
     * Keyed by the string built in getCachedType; no entry is removed in this class.
     */
    private static final Map<String, RenderType> typeCache = new ConcurrentHashMap<>();

    private static RenderType buildType(ResourceLocation texture, boolean emissive, boolean additive, boolean writeDepth, boolean polygonOffset) {
        // writeDepth takes precedence: with writeDepth and additive both true the result is still
        // depthWriteShard. additive only picks between additive and translucent when writeDepth is
        // false.
        TransparencyStateShard transparency = writeDepth ? depthWriteShard
                : additive ? additiveShard : translucentShard;
        // Chosen by writeDepth alone; depthWriteShard relies on it, since that shard does not
        // touch the depth mask.
        WriteMaskStateShard writeMask = writeDepth ? f_110114_ : f_110115_;
        // polygonOffset only switches the layering shard.
        LayeringStateShard layering = polygonOffset ? f_110118_ : f_110117_;

        // Emissive types use format f_85818_ and a shader chosen by additive. The name gets one
        // suffix for additive or not and another when writeDepth is set.
        if (emissive) {
            return RenderType.m_173215_(
                    "fpv_particle_bright"
                            + (additive ? InvokeDispatch.decodeString("8l9qyA==", 2373349729326315358L)
                                    : InvokeDispatch.decodeString("esxh0FkI", -2905389355428650881L))
                            + (writeDepth ? InvokeDispatch.decodeString("prOnC64W", 6111780042082708982L) : ""),
                    DefaultVertexFormat.f_85818_,
                    VertexFormat.Mode.QUADS, 256, false, true,
                    RenderType.CompositeState.m_110628_()
                            .m_173292_(additive ? OsdShaders.SECONDARY_SHADER_STATE : OsdShaders.PRIMARY_SHADER_STATE)
                            .m_173290_(new TextureStateShard(texture, false, false))
                            .m_110685_(transparency)
                            .m_110661_(f_110110_)
                            .m_110669_(layering)
                            .m_110687_(writeMask)
                            .m_110691_(false));
        }

        // The lit variant ignores additive: its transparency is depthWriteShard or
        // translucentShard by writeDepth, its shader is fixed, its format is f_85820_, and it adds
        // the f_110152_ shard.
        return RenderType.m_173215_(
                "fpv_particle_lit" + (writeDepth ? InvokeDispatch.decodeString("W9Pk1J4F", 4918788286814772180L) : ""),
                DefaultVertexFormat.f_85820_,
                VertexFormat.Mode.QUADS, 256, false, true,
                RenderType.CompositeState.m_110628_()
                        .m_173292_(OsdShaders.TERTIARY_SHADER_STATE)
                        .m_173290_(new TextureStateShard(texture, false, false))
                        .m_110685_(writeDepth ? depthWriteShard : translucentShard)
                        .m_110661_(f_110110_)
                        .m_110671_(f_110152_)
                        .m_110669_(layering)
                        .m_110687_(writeMask)
                        .m_110691_(false));
    }

    // Builds the render type through a call site from the dispatcher's bootstrap, linked once.
    private static RenderType invokeBuildType(ResourceLocation texture, boolean emissive, boolean additive,
                                              boolean writeDepth, boolean polygonOffset) {
        // Slot 0 holds the site. The bootstrap receives the name "resolve", the five-argument
        // RenderType type, a long, and two handles: first getCachedType's, then buildType's.
        LinkCell linked = LinkCell.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkCell.keep(0, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "resolve",
                        MethodType.methodType(RenderType.class, ResourceLocation.class, boolean.class, boolean.class,
                                boolean.class, boolean.class),
                        6983355664506614140L, cachedTypeHandle(), buildTypeHandle()), null);
            } catch (LinkageError error) {
                // Any failure from bootstrapHandle, the handle lookups or site arrives as a
                // LinkageError and is stored, so later builds rethrow it instead of relinking.
                linked = LinkCell.keep(0, null, error);
            }
        }
        try {
            // The cast and the declared parameter types give invokeExact the exact descriptor
            // (ResourceLocation, boolean, boolean, boolean, boolean)RenderType checked in site.
            // Dropping the cast would fail with WrongMethodTypeException.
            return (RenderType) ((CallSite) linked.get()).getTarget()
                    .invokeExact(texture, emissive, additive, writeDepth, polygonOffset);
        } catch (Throwable throwable) {
            // Exceptions from the target leave unchanged. pass never returns; the throw only
            // satisfies the compiler.
            throw LinkCell.pass(throwable);
        }
    }

    /**
     * Slot 1 holds the InvokeDispatch.v5suI lookup used by the site above. A reflective failure is
     * converted into a LinkageError before it is stored.
     */
    private static MethodHandle bootstrapHandle() {
        LinkCell linked = LinkCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkCell.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class,
                        "v5suI", MethodType.methodType(CallSite.class, MethodHandles.Lookup.class,
                                String.class, MethodType.class, long.class, MethodHandle[].class)), null);
            } catch (ReflectiveOperationException e) {
                linked = LinkCell.keep(1, null, LinkCell.failure(e));
            } catch (LinkageError error) {
                linked = LinkCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 2: handle to getCachedType, with the same five-argument type as the site.
     */
    private static MethodHandle cachedTypeHandle() {
        LinkCell linked = LinkCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkCell.keep(2, MethodHandles.lookup().findStatic(ParticleRenderType.class,
                        "getCachedType", MethodType.methodType(RenderType.class, ResourceLocation.class, boolean.class,
                                boolean.class, boolean.class, boolean.class)), null);
            } catch (ReflectiveOperationException e) {
                linked = LinkCell.keep(2, null, LinkCell.failure(e));
            } catch (LinkageError error) {
                linked = LinkCell.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 3: handle to buildType, the method that constructs each RenderType.
     */
    private static MethodHandle buildTypeHandle() {
        LinkCell linked = LinkCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkCell.keep(3, MethodHandles.lookup().findStatic(ParticleRenderType.class,
                        "buildType", MethodType.methodType(RenderType.class, ResourceLocation.class, boolean.class,
                                boolean.class, boolean.class, boolean.class)), null);
            } catch (ReflectiveOperationException e) {
                linked = LinkCell.keep(3, null, LinkCell.failure(e));
            } catch (LinkageError error) {
                linked = LinkCell.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Table of linking outcomes for this class, four slots: 0 the site, 1 the bootstrap, 2 and 3
     * the target handles. Each slot is written once.
     */
    private static final class LinkCell {
        static final AtomicReferenceArray<LinkCell> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;
        LinkCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static LinkCell keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null keeps the first outcome. A losing thread's cell is discarded
            // and the stored one returned.
            cells.compareAndSet(cell, null, new LinkCell(value, error));
            return cells.get(cell);
        }
        Object get() {
            if (error != null) {
                // Stored failures are rethrown on each call; linking is never retried.
                throw error;
            }
            return value;
        }
        /**
         * arguments[2] is the requested MethodType, since the arguments begin with the lookup and
         * the name.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    // Caught by the Throwable handler below and wrapped in BootstrapMethodError,
                    // as is the type mismatch.
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors are not wrapped, so a LinkageError from the bootstrap keeps its own type.
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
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
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        static LinkageError failure(ReflectiveOperationException error) {
            // An existing LinkageError cause is returned directly.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            // Fallback. IllegalAccessException, NoSuchMethodException and NoSuchFieldException map
            // to IllegalAccessError, NoSuchMethodError and NoSuchFieldError.
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            // Keeps the root cause for diagnosis: the inner cause if any, else the reflective
            // exception.
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            // Rethrows through an unchecked generic cast, so checked exceptions pass without
            // wrapping.
            throw (T) error;
        }
    }
}
