/*
 * Draws a wireframe torus in line segments around the center of each ring entry once entities have
 * rendered, and clears the rings when a level unloads for which m_5776_ is true. Every call into
 * BlockEntityHooks and into this class's own drawing methods goes through a call site or method
 * handle that is built on first use and cached in a CallSiteLinker cell, indexed 0 through 15.
 * Call sites come from the InvokeDispatch bootstrap, which receives a name, a method type, a long
 * key and a list of handles, and the target it returns decides what each call reaches.
 */
package com.meltanor.drone;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class TorusRenderer {

    /**
     * Number of tube cross-section circles drawn by the first loop of drawTorus, each at its own
     * angle around the main axis.
     */
    private static final int ringSegments = 24;
    /**
     * Number of circles around the main axis drawn by the second loop of drawTorus, each at its
     * own angle around the tube.
     */
    private static final int meridianCount = 16;
    /**
     * Segments per main-axis circle; each such circle visits meridianSegments + 1 points.
     */
    private static final int meridianSegments = 96;
    /**
     * Segments per tube circle; each such circle visits tubeSegments + 1 points.
     */
    private static final int tubeSegments = 24;
    private static final boolean wireframe = false;

    // These methods are looked up by name through the handles below.
    @SubscribeEvent
    public static void onRenderStage(RenderLevelStageEvent event) {
        // The stage check comes first so no client or ring lookups run for any other stage.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;

        final Minecraft mc = Minecraft.m_91087_();
        final EntityRenderDispatcher erd = mc.m_91290_();
        // Returns early when the dispatcher's m_114377_ check is false, before any ring collection
        // is fetched.
        if (!erd.m_114377_()) return;

        // The cell 0 call site is used only for this emptiness test; the loop below reads its
        // entries from a separate call site in cell 6, so the two collections need not be the same
        // object.
        if (ringEntries().isEmpty()) return;

        Vec3 cam = event.getCamera().m_90583_();
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource bufferSource = mc.m_91269_().m_110104_();
        // One vertex consumer for LinesRenderType.lines is obtained before the loop and shared by
        // every ring, so all segments go into that one buffer.
        VertexConsumer vc = bufferSource.m_6299_(LinesRenderType.lines);

        for (BlockEntityHooks.RingEntry entry : ringEntriesPerformed()) {
            // Each ring gets its own pushed pose entry so its translation does not carry into the
            // next ring; the m_85849_ call below must stay paired with this one.
            poseStack.m_85836_();
            // Translating by center minus camera position makes the vertices camera-relative; a
            // center at (10, 64, 5) seen from (8, 60, 5) gives an offset of (2, 4, 0).
            poseStack.m_85837_(entry.center().f_82479_ - cam.f_82479_, entry.center().f_82480_ - cam.f_82480_,
                    entry.center().f_82481_ - cam.f_82481_);

            // Passes the current pose and normal matrices with the entry's major radius, minor
            // radius and vertical scale, in the order drawTorus takes R, r and vertStretch; the
            // call site in cell 8 decides the actual target.
            emitPoint(vc,
                    poseStack.m_85850_().m_252922_(),
                    poseStack.m_85850_().m_252943_(),
                    entry.majorRadius(), entry.minorRadius(), entry.verticalScale());

            poseStack.m_85849_();
        }

        // Called once after every ring is emitted, with the same render type the vertex consumer
        // was obtained for.
        bufferSource.m_109912_(LinesRenderType.lines);
    }

    /**
     * Builds the torus from two families of open polylines in local space: circles around the tube
     * at fixed angles around the main axis, then circles around the main axis at fixed angles
     * around the tube. Each point has x and z equal to (R + r cos ph) times the cosine and sine of
     * theta, and y equal to r * vertStretch * sin ph; with R = 2, r = 0.5 and vertStretch = 2, a
     * point where sin ph = 1 lies at radius 2 and height 1.
     */
    private static void drawTorus(VertexConsumer vc, Matrix4f pose, Matrix3f normal,
                              double R, double r, double vertStretch) {
        // Rings around the tube
        for (int i = 0; i < ringSegments; i++) {
            // The angle grows linearly with i, scaled by two decoded constants; its cosine and
            // sine are taken once per circle because they stay fixed along it.
            double theta = InvokeDispatch.decodeDouble(2571033265353788943L, -8531054218694353112L)
                    * (i / InvokeDispatch.decodeDouble(-1366247829601468214L, -5243779472052890130L));
            double ct = Math.cos(theta), st = Math.sin(theta);

            double px = 0, py = 0, pz = 0;
            // havePrev stays false for the first point so no segment is drawn from the placeholder
            // origin.
            boolean havePrev = false;

            // The inclusive bound gives tubeSegments + 1 points and tubeSegments segments per
            // circle; whether the last point meets the first depends on the decoded scale.
            for (int j = 0; j <= tubeSegments; j++) {
                double ph = InvokeDispatch.decodeDouble(3665101290923842327L, 6703664641005009849L)
                        * (j / InvokeDispatch.decodeDouble(-5919658832418127264L, -6749794779453337638L));
                // Distance from the main axis: the tube's cosine term adds to or subtracts from R,
                // so with R = 2 and r = 0.5 it ranges from 1.5 to 2.5.
                double radScale = R + r * Math.cos(ph);

                double x = radScale * ct;
                // Only the height is stretched by vertStretch; the radial distance stays as
                // computed above.
                double y = r * vertStretch * Math.sin(ph);
                double z = radScale * st;

                // Segments of these circles go through the cell 12 call site, not the one the
                // second loop uses.
                if (havePrev) emitSegment(vc, pose, normal, px, py, pz, x, y, z);

                // The current point becomes the start of the next segment.
                px = x; py = y; pz = z;
                havePrev = true;
            }
        }

        // Circles around the main axis
        for (int i = 0; i < meridianCount; i++) {
            // Here the decoded angle runs around the tube, so each circle below has one fixed
            // height and one fixed radius.
            double theta = InvokeDispatch.decodeDouble(-1450332252941873904L, -2325986874175400796L)
                    * (i / InvokeDispatch.decodeDouble(2353825287299151480L, -2926780606463833850L));
            double radTheta = R + r * Math.cos(theta);
            // For example R = 2, r = 0.5, vertStretch = 1 with cos theta = 0 and sin theta = 1
            // give a circle of radius 2 at height 0.5.
            double y = r * vertStretch * Math.sin(theta);

            double px = 0, py = 0, pz = 0;
            boolean havePrev = false;

            // Inclusive bound again: meridianSegments + 1 points and meridianSegments segments per
            // circle.
            for (int j = 0; j <= meridianSegments; j++) {
                double ph = InvokeDispatch.decodeDouble(-3204044371085746967L, -3598645915450360748L)
                        * (j / InvokeDispatch.decodeDouble(8132293856219426922L, 7714982478132771131L));
                // Only x and z vary along this circle; y was fixed before the loop.
                double x = radTheta * Math.cos(ph);
                double z = radTheta * Math.sin(ph);

                // Segments of these circles go through the cell 14 call site.
                if (havePrev) emitSegmentDispatch(vc, pose, normal, px, py, pz, x, y, z);

                px = x; py = y; pz = z;
                havePrev = true;
            }
        }
    }

    private static double[] torusPoint(double R, double r, double vertStretch, double theta, double phi) {
        double radScale = R + r * Math.cos(phi);
        return new double[]{
                radScale * Math.cos(theta),
                r * vertStretch * Math.sin(phi),
                radScale * Math.sin(theta)
        };
    }

    /**
     * Emits one line as two vertices sharing a normal equal to the unit direction from the first
     * point to the second; a zero-length segment gets the normal (0, 0, 1).
     */
    private static void drawSegment(VertexConsumer vc, Matrix4f pose, Matrix3f normal,
                              double x1, double y1, double z1, double x2, double y2, double z2) {
        // Differences are narrowed to float before squaring, so length and normal are computed in
        // float precision.
        float dx = (float) (x2 - x1), dy = (float) (y2 - y1), dz = (float) (z2 - z1);
        float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        // Example: from (0, 0, 0) to (3, 4, 0) the length is 5 and the normal is (0.6, 0.8, 0).
        float nx = len > 0 ? dx / len : 0, ny = len > 0 ? dy / len : 0, nz = len > 0 ? dz / len : 1;

        // Both vertices pass the four 1.0F arguments to m_85950_, are transformed by the same pose
        // and normal matrices, and end with m_5752_.
        vc.m_252986_(pose, (float) x1, (float) y1, (float) z1)
                .m_85950_(1.0F, 1.0F, 1.0F, 1.0F)
                .m_252939_(normal, nx, ny, nz)
                .m_5752_();
        vc.m_252986_(pose, (float) x2, (float) y2, (float) z2)
                .m_85950_(1.0F, 1.0F, 1.0F, 1.0F)
                .m_252939_(normal, nx, ny, nz)
                .m_5752_();
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload e) {
        // Only levels for which m_5776_ is true clear the rings; others leave them in place.
        if (e.getLevel().m_5776_()) clearRings();
    }

    // Invokedynamic call sites and their handles, linked lazily and cached in CallSiteLinker cells.
    private static Collection<BlockEntityHooks.RingEntry> ringEntries() {
        // Reads cell 0; on first use the bootstrap and handle arguments are fetched from their own
        // cells, so those link before this call site does.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                // Builds a no-argument call site returning Collection, named invoke, with its own
                // long key and four BlockEntityHooks handles in this order.
                linked = CallSiteLinker.keep(0,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke",
                                MethodType.methodType(Collection.class), -3006997065038359663L,
                                flushHandle(), addRingHandle(), removeRingHandle(), entriesHandle()), null);
            } catch (LinkageError error) {
                // A LinkageError from the bootstrap or from any handle lookup is cached in the
                // cell, so later calls rethrow the same error instead of linking again.
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly () -> Collection, which site() has
            // already checked; the cast to the entry collection is unchecked.
            return (Collection<BlockEntityHooks.RingEntry>) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            // pass rethrows any throwable unchanged, checked ones included; the throw keyword only
            // satisfies the compiler, since pass never returns.
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 1 holds a handle to InvokeDispatch.v5suI, the bootstrap shared by every call site in
     * this class; it takes a lookup, a name, a method type, a long and an array of handles, and
     * returns a CallSite.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI",
                        MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class,
                                MethodType.class, long.class, MethodHandle[].class)), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into a matching LinkageError by failure()
                // before caching, so every cell stores either a value or a LinkageError.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        // Throws the cached error on every call when the lookup failed.
        return (MethodHandle) linked.get();
    }

    /**
     * Cells 2 to 5 and 7 hold direct handles to the static BlockEntityHooks methods clearRings,
     * addRing, removeRing, getRings and visibilityAt; in this class they are only passed as
     * bootstrap arguments.
     */
    private static MethodHandle flushHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, MethodHandles.lookup().findStatic(BlockEntityHooks.class, "clearRings",
                        MethodType.methodType(void.class)), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(2, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle addRingHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                // The lookup fails unless addRing takes exactly a BlockPos and four doubles and
                // returns void.
                linked = CallSiteLinker.keep(3, MethodHandles.lookup().findStatic(BlockEntityHooks.class, "addRing",
                        MethodType.methodType(void.class, BlockPos.class, double.class, double.class, double.class,
                                double.class)), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(3, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle removeRingHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, MethodHandles.lookup().findStatic(BlockEntityHooks.class, "removeRing",
                        MethodType.methodType(void.class, BlockPos.class)), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(4, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle entriesHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, MethodHandles.lookup().findStatic(BlockEntityHooks.class, "getRings",
                        MethodType.methodType(Collection.class)), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(5, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 6 holds a second call site of the same type as cell 0, named perform, with another key
     * and a different handle list; its result is what onRenderStage iterates.
     */
    private static Collection<BlockEntityHooks.RingEntry> ringEntriesPerformed() {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform",
                                MethodType.methodType(Collection.class), 1052945257922727493L,
                                removeRingHandle(), flushHandle(), ringHeightHandle(), entriesHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (Collection<BlockEntityHooks.RingEntry>) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle ringHeightHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                // visibilityAt is looked up as taking a Vec3 and returning float.
                linked = CallSiteLinker.keep(7, MethodHandles.lookup().findStatic(BlockEntityHooks.class, "visibilityAt",
                        MethodType.methodType(float.class, Vec3.class)), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(7, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 8 forwards all six arguments unchanged to a call site named resolve whose type matches
     * drawTorus; the bootstrap receives the onRenderStage, onLevelUnload and drawTorus handles.
     */
    private static void emitPoint(VertexConsumer p0, Matrix4f p1, Matrix3f p2, double p3, double p4, double p5) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve",
                                MethodType.methodType(void.class, VertexConsumer.class, Matrix4f.class, Matrix3f.class,
                                        double.class, double.class, double.class), -3389459636753864970L,
                                onRenderStageHandle(), onLevelUnloadHandle(), drawTorusHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3, p4, p5);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cells 9 to 11 and 13 hold handles to this class's own static methods, found through
     * MethodHandles.lookup() created here so private members are reachable.
     */
    private static MethodHandle onRenderStageHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, MethodHandles.lookup().findStatic(TorusRenderer.class, "onRenderStage",
                        MethodType.methodType(void.class, RenderLevelStageEvent.class)), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(9, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle onLevelUnloadHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, MethodHandles.lookup().findStatic(TorusRenderer.class, "onLevelUnload",
                        MethodType.methodType(void.class, LevelEvent.Unload.class)), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(10, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle drawTorusHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, MethodHandles.lookup().findStatic(TorusRenderer.class, "drawTorus",
                        MethodType.methodType(void.class, VertexConsumer.class, Matrix4f.class, Matrix3f.class,
                                double.class, double.class, double.class)), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(11, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 12 forwards both endpoints to a call site named apply whose type matches drawSegment.
     */
    private static void emitSegment(VertexConsumer p0, Matrix4f p1, Matrix3f p2, double p3, double p4, double p5,
                                    double p6, double p7, double p8) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "apply",
                                MethodType.methodType(void.class, VertexConsumer.class, Matrix4f.class, Matrix3f.class,
                                        double.class, double.class, double.class, double.class, double.class,
                                        double.class), -76581479984677864L,
                                onLevelUnloadHandle(), drawSegmentHandle(), onRenderStageHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3, p4, p5, p6, p7, p8);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle drawSegmentHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, MethodHandles.lookup().findStatic(TorusRenderer.class, "drawSegment",
                        MethodType.methodType(void.class, VertexConsumer.class, Matrix4f.class, Matrix3f.class,
                                double.class, double.class, double.class, double.class, double.class,
                                double.class)), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(13, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 14 has the same type as emitSegment but is named dispatch, with its own key and handle
     * order, so the two circle families in drawTorus reach drawing through separate call sites.
     */
    private static void emitSegmentDispatch(VertexConsumer p0, Matrix4f p1, Matrix3f p2, double p3, double p4,
                                            double p5, double p6, double p7, double p8) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch",
                                MethodType.methodType(void.class, VertexConsumer.class, Matrix4f.class, Matrix3f.class,
                                        double.class, double.class, double.class, double.class, double.class,
                                        double.class), 7043953524081484560L,
                                onLevelUnloadHandle(), onRenderStageHandle(), drawSegmentHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3, p4, p5, p6, p7, p8);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 15 is a no-argument call site named run, invoked from onLevelUnload; which handle it
     * reaches is up to the bootstrap.
     */
    private static void clearRings() {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run",
                                MethodType.methodType(void.class), -4586553153738486313L,
                                ringHeightHandle(), entriesHandle(), flushHandle(), removeRingHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * One cached linkage result holding a value (a CallSite or MethodHandle) or a LinkageError;
     * every keep call passes one of the two as null.
     */
    private static final class CallSiteLinker {
        /**
         * Sixteen cells, one for each index 0 to 15 used above; an empty cell means not yet
         * linked.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cellIndex, Object value, LinkageError error) {
            // compareAndSet from null lets only the first result stored in a cell survive; a
            // thread that loses the race reads back and returns the winner's entry, dropping its
            // own.
            cells.compareAndSet(cellIndex, null, new CallSiteLinker(value, error));
            return cells.get(cellIndex);
        }

        Object get() {
            if (error != null) {
                // A failed link stays failed: the same error object is thrown on each get.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // The args are spread into the bootstrap as given; args[0] is the lookup, args[1]
                // the name and args[2] the requested MethodType.
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    // Anything other than a CallSite is rejected; the ClassCastException is
                    // wrapped below as a BootstrapMethodError.
                    throw new ClassCastException();
                }
                // The target type must equal the requested one exactly, or invokeExact in the
                // callers would fail; a site requested as () -> Collection with a () -> List
                // target is rejected here.
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error err) {
                // Errors pass through unwrapped, and every other throwable becomes a
                // BootstrapMethodError, which is a LinkageError and so gets cached by the callers.
                throw err;
            } catch (Throwable err) {
                throw new BootstrapMethodError(err);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable err) {
                throw new BootstrapMethodError(err);
            }
        }

        /**
         * Maps a reflective lookup failure to a linkage error: a LinkageError cause is returned as
         * is, IllegalAccessException, NoSuchMethodException and NoSuchFieldException become
         * IllegalAccessError, NoSuchMethodError and NoSuchFieldError, and anything else becomes
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // The new error's cause is the exception's own cause if it has one, else the exception
            // itself; a NoSuchMethodException with no cause yields a NoSuchMethodError caused by
            // that exception.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        /**
         * T is inferred as RuntimeException at each call, so checked throwables leave the caller
         * undeclared; the RuntimeException return type only lets callers write throw pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
