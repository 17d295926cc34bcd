/*
 * Draws small coloured markers around the player's drone each frame after entities render, plus
 * one marker at the position last passed to setLastPosition while that position is still recent.
 * onRenderStage resolves the drone, its physics body, a per-frame anchor and per-slot offsets,
 * then sends each point to drawSegment. drawSegment translates to a camera-relative position and
 * writes into one shared buffer batch, which is flushed only when something was drawn. Every
 * helper that reaches other classes goes through a method handle or call site that is linked on
 * first use and cached in CallSiteLinker.cells, one cell per helper, so later calls reuse the link
 * or rethrow the same linkage error.
 */
package com.meltanor.drone;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Vector3f;

/**
 * Has only static members; the shared mutable state is the two volatile marker fields and the
 * call-site cells, which every render pass reads.
 */
public final class TrailRenderer2 {
    private static final long TRAIL_TTL_MS = 8000;
    private static final double MARKER_SCALE = 0.08;
    /**
     * Position last given to setLastPosition; null until the first call, and onRenderStage checks
     * it for null before drawing.
     */
    private static volatile Vec3 lastPosition = null;
    /**
     * Wall-clock milliseconds of the last setLastPosition call; onRenderStage subtracts it from
     * the current time to decide whether the marker is still shown.
     */
    private static volatile long lastUpdateTime = 0;
    /**
     * Private constructor stops instantiation, since every member is static.
     */
    private TrailRenderer2() {
    }
    /**
     * Records a position for the time-limited marker. Both fields are volatile, so a render pass
     * on another thread sees the latest value of each; passing null makes onRenderStage skip the
     * marker.
     */
    public static void setLastPosition(Vec3 pos) {
        lastPosition = pos;
        // Stamping the time here starts the marker's display window, and each new call restarts
        // it. Example: a call at 10000 ms followed by a frame at 10500 ms gives an elapsed time of
        // 500, which is then compared with the limit.
        lastUpdateTime = System.currentTimeMillis();
    }
    /**
     * Forge calls this handler for every render stage of every frame; all the work happens in one
     * stage, and the other stages return at once.
     */
    @SubscribeEvent
    public static void onRenderStage(RenderLevelStageEvent event) {
        // Only AFTER_ENTITIES continues, so the markers are drawn once per frame on top of the
        // entities already rendered.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // Nothing is drawn unless mc.m_91290_().m_114377_() returns true, so the markers appear
        // only while that switch is on.
        if (!mc.m_91290_().m_114377_()) {
            return;
        }
        // f_91074_ provides the UUID that keys every lookup below, so both fields must be non-null
        // before any lookup runs.
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            return;
        }

        // The drone and its physics state are resolved separately from the same player UUID.
        // Either one can be missing, and the drone markers are drawn only when both exist.
        UUID playerId = mc.f_91074_.m_20148_();
        Optional<DroneEntity> droneOpt = resolveDrone(playerId);
        PhysicsBody state = resolveDroneState(playerId);

        // The camera position is later subtracted from every world point in drawSegment, so each
        // translation is relative to the camera.
        Vec3 camPos = event.getCamera().m_90583_();
        PoseStack poseStack = event.getPoseStack();
        // All markers this frame share one buffer source and one consumer for
        // RenderType.f_110371_, and they are flushed together at the end.
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        VertexConsumer consumer = buffers.m_6299_(RenderType.f_110371_);

        // Becomes true whenever any marker is queued, so the flush at the end runs only on frames
        // that drew something.
        boolean dirty = false;

        // The drone markers need both the entity and its physics body. If either is missing, only
        // the time-limited marker can still be drawn.
        if (droneOpt.isPresent() && state != null) {
            DroneEntity drone = droneOpt.get();

            // The physics state's three float axes are copied into Vec3 because the offset helpers
            // take Vec3 parameters.
            Vector3f fwd = state.getForward();
            Vector3f left = state.getLeft();
            Vector3f up = state.getUp();
            Vec3 fwdVec = new Vec3(fwd.x, fwd.y, fwd.z);
            Vec3 leftVec = new Vec3(left.x, left.y, left.z);
            Vec3 upVec = new Vec3(up.x, up.y, up.z);
            // The anchor is computed once per frame and added to each drone-relative point below.
            // A null anchor would fail at the first addition.
            Vec3 localOffset = computeAnchor(mc);
            // Read once per frame so every slot is compared with the same index when the active
            // colour is chosen.
            int stationIdx = currentStationIndex();

            // Without a battery the drone gets one path-based pair of markers. With a battery it
            // gets one pair for each slot whose propeller is on.
            if (!drone.hasBattery()) {

                // A null or invalid path skips both markers in this branch and leaves dirty
                // unchanged.
                AttachMath.PathResult path = resolvePath(drone);
                if (path != null && path.isValid()) {
                    // Looked up by the drone's own UUID rather than the player's. A null result
                    // skips only this marker, not the one after it.
                    Vec3 base = attitudeAnchor(drone.m_20148_());
                    if (base != null) {
                        // The colour comes from two constants with the middle channel fixed at
                        // 1.0F; drawSegment always adds full alpha.
                        drawSegmentPerform(poseStack, consumer, camPos, base,
                                InvokeDispatch.floatConstant(-62089845, -1519715795489656714L), 1.0F,
                                InvokeDispatch.floatConstant(962413066, -1568517642092907336L));
                    }

                    // Offsets are requested for index -1, which is not a slot index. The result is
                    // read as o[0], o[1] and o[2], so the array must hold at least three values.
                    float[] o = defaultOffsets(-1);
                    // The path's transform and the three axes give a drone-relative point, which
                    // is then shifted by the frame's anchor. The axes are passed as up, left,
                    // forward, so left arrives in the parameter named right.
                    Vec3 p2 = localOffset.m_82549_(droneTrailPointAlt(drone, path.getTransform(), upVec, leftVec, fwdVec, o[0], o[1], o[2]));
                    // Here the first colour channel is fixed at 1.0F, unlike the path-anchor
                    // marker above, so the two markers of this branch use different colours.
                    drawThirdSegment(poseStack, consumer, camPos, p2, 1.0F,
                            InvokeDispatch.floatConstant(-1316084183, 1522366371223560432L),
                            InvokeDispatch.floatConstant(-1049456094, 463024613320920174L));
                    // Set only after both draws in this branch have been queued.
                    dirty = true;
                }
            } else {

                // The list is raw, and each entry is cast to SlotEntry when its transform is
                // needed, so every index the loop reaches must hold a SlotEntry.
                List slotEntries = drone.currentProfile().getSlots().asList();
                // The slot index s links the propeller state, the station comparison, the per-slot
                // trail point and the per-slot offsets.
                for (int s = 0; s < slotEntries.size(); s++) {
                    // A slot whose propeller is off gets no markers at all, not even the trail
                    // point.
                    if (!drone.isPropellerOn(s)) {
                        continue;
                    }

                    // At most one slot can match, because each s is distinct. Example: station
                    // index 2 with four slots makes slot 2 active and slots 0, 1 and 3 inactive.
                    // An index outside the slot range leaves every slot inactive.
                    boolean active = (s == stationIdx);

                    // A per-slot point looked up by the drone's UUID. Null skips only this first
                    // marker; the second marker below is drawn either way.
                    Vec3 trailPt = trailPointForSlot(drone.m_20148_(), s);
                    if (trailPt != null) {
                        // The first colour channel switches between two constants depending on the
                        // active state, and the middle channel stays at 1.0F.
                        drawFirstSegment(poseStack, consumer, camPos, trailPt,
                                active ? InvokeDispatch.floatConstant(-185551527, -1229380161841095124L)
                                        : InvokeDispatch.floatConstant(990634327, 7576862579375809464L),
                                1.0F, InvokeDispatch.floatConstant(-1051622801, -4623424030327294454L));

                    }

                    // Per-slot offsets, also read as three entries, so the returned array must
                    // hold at least three values.
                    float[] o = offsetsForSlot(s);
                    // Built the same way as in the no-battery branch, but with this slot's
                    // transform and droneTrailPoint instead of droneTrailPointAlt.
                    Vec3 localPt = droneTrailPoint(drone, ((SlotEntry) slotEntries.get(s)).getTransform(), upVec, leftVec, fwdVec, o[0], o[1], o[2]);
                    Vec3 p1 = localOffset.m_82549_(localPt);

                    // Here the active state switches the middle colour channel while the first
                    // channel is fixed, which sets this marker apart from the per-slot point
                    // above.
                    drawSecondSegment(poseStack, consumer, camPos, p1, 1.0F,
                            active ? InvokeDispatch.floatConstant(60606228, -7487567193079983924L)
                                    : InvokeDispatch.floatConstant(912733665, 8663679799567118448L),
                            InvokeDispatch.floatConstant(1851665879, 4852511523896527018L));

                    // Once true it stays true for the rest of the frame; later slots that skip
                    // drawing do not reset it.
                    dirty = true;
                }
            }
        }

        // The volatile field is read once into a local, so the null check and the draw use the
        // same value even if setLastPosition runs in between.
        Vec3 ghost = lastPosition;
        // Elapsed time is compared inclusively with a long constant; once it exceeds that value
        // the marker stays hidden until setLastPosition is called again. While lastPosition is
        // null the null check returns first, so the initial time of 0 is never used.
        if (ghost != null && System.currentTimeMillis() - lastUpdateTime
                <= InvokeDispatch.longConstant(3600472814104089076L, 2924211043872697975L)) {
            // Drawn whether or not a drone was found this frame.
            drawFourthSegment(poseStack, consumer, camPos, ghost, 1f,
                    InvokeDispatch.floatConstant(1904767996, -2451168443203064191L),
                    InvokeDispatch.floatConstant(-1158755362, -5683067167162399867L));
            dirty = true;
        }

        // m_109912_ ends the batch for RenderType.f_110371_ only when this frame queued at least
        // one marker.
        if (dirty) {
            buffers.m_109912_(RenderType.f_110371_);
        }
    }
    /**
     * Draws one marker at worldPos in the given colour with full alpha. The pose is pushed before
     * the translation and popped afterwards, so the offset does not leak into later markers or
     * other renderers, and the two calls must stay paired. Example: point (10, 64, 5) with camera
     * (8, 65, 5) translates by (2, -1, 0).
     */
    private static void drawSegment(PoseStack poseStack, VertexConsumer consumer, Vec3 camPos, Vec3 worldPos, float r, float g, float b) {
        poseStack.m_85836_();
        poseStack.m_85837_(worldPos.f_82479_ - camPos.f_82479_, worldPos.f_82480_ - camPos.f_82480_, worldPos.f_82481_ - camPos.f_82481_);
        // Six double constants go ahead of the colour channels, and the alpha argument is always
        // 1.
        LevelRenderer.m_109608_(poseStack, consumer,
                InvokeDispatch.doubleConstant(-8898178882348031224L, -2766814411666974647L),
                InvokeDispatch.doubleConstant(-2723530837452019419L, -8200353395752669588L),
                InvokeDispatch.doubleConstant(-9021368952361226377L, 641512080208108859L),
                InvokeDispatch.doubleConstant(-3072559948406551344L, -7169603648470478048L),
                InvokeDispatch.doubleConstant(3825772970978840972L, -5520109443785437721L),
                InvokeDispatch.doubleConstant(5270584248832897834L, 3632900291579245031L),
                r, g, b, 1f);
        poseStack.m_85849_();
    }
    /**
     * Returns the player's drone through call site cell 0. The first call links the site by
     * running the bootstrap with the name, the (UUID)Optional type, a long key and four
     * MeltaNorMod handles; the target the bootstrap returns decides what actually runs. Later
     * calls reuse the cached site.
     */
    private static Optional resolveDrone(UUID playerId) {
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        // Only a LinkageError is caught and cached. Any other Error escapes from site and leaves
        // the cell empty, so the next call tries to link again.
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "resolve", uuidToOptionalType(), 2085508600926396797L, setManualControlHandle(),
                        findPlayerDroneHandle(), bindDroneHandle(), findDroneEntityHandle()), null);
            } catch (LinkageError e) {
                // Caching the error means every later call rethrows that same LinkageError from
                // get() without trying to link again.
                linker = CallSiteLinker.keep(0, null, e);
            }

        try {
            // invokeExact needs the call shape to match the site type exactly: one UUID in and an
            // Optional out, which is why the cast to Optional is there.
            return (Optional) ((CallSite) linker.get()).getTarget().invokeExact(playerId);
        } catch (Throwable t) {
            // pass rethrows the throwable unchanged and never returns; the throw keyword only
            // satisfies the compiler's flow checks.
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Looks up the static InvokeDispatch.v5suI by bootstrapType and caches the handle in cell 1.
     * Every call site here is linked through it, so a failure here is caught as a LinkageError by
     * each site's own catch and cached in that site's cell too.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // A reflection failure is converted to the matching LinkageError, so it is cached
                // and rethrown in the same form as a linkage failure.
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(1, null, e);
            }
        return (MethodHandle) (Object) linker.get();
    }

    /**
     * Bootstrap signature: lookup, name, method type, a long and an array of method handles,
     * returning a CallSite. Each site call passes its arguments in this order.
     */
    private static MethodType bootstrapType() {
        Class<?>[] ptypes = { java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class,
                java.lang.invoke.MethodType.class, long.class, MethodHandle[].class };
        return MethodType.methodType(CallSite.class, ptypes);
    }

    /**
     * One UUID in, Optional out; shared by the resolveDrone site and the findDroneEntity lookup.
     */
    private static MethodType uuidToOptionalType() {
        Class<?>[] ptypes = { java.util.UUID.class };
        return MethodType.methodType(Optional.class, ptypes);
    }

    /**
     * Finds MeltaNorMod.setManualControl taking a UUID and a boolean. findStatic matches the exact
     * type, so if that signature changes, this lookup fails with a cached NoSuchMethodError.
     */
    private static MethodHandle setManualControlHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(2, MethodHandles.lookup().findStatic(MeltaNorMod.class,
                        "setManualControl", uuidBoolVoidType()), null);
            } catch (ReflectiveOperationException e) {
                linker = CallSiteLinker.keep(2, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(2, null, e);
            }
        return (MethodHandle) (Object) linker.get();
    }

    private static MethodType uuidBoolVoidType() {
        Class<?>[] ptypes = { java.util.UUID.class, boolean.class };
        return MethodType.methodType(void.class, ptypes);
    }

    /**
     * Finds MeltaNorMod.findDrone taking a Player and a UUID and returning Optional; it is cached
     * in cell 3 once found.
     */
    private static MethodHandle findPlayerDroneHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(3, MethodHandles.lookup().findStatic(MeltaNorMod.class,
                        "findDrone", playerUuidOptionalType()), null);
            } catch (ReflectiveOperationException e) {
                linker = CallSiteLinker.keep(3, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(3, null, e);
            }
        return (MethodHandle) (Object) linker.get();
    }

    private static MethodType playerUuidOptionalType() {
        Class<?>[] ptypes = { net.minecraft.world.entity.player.Player.class, java.util.UUID.class };
        return MethodType.methodType(Optional.class, ptypes);
    }

    /**
     * Finds MeltaNorMod.startFlight taking a Player and a DroneEntity; it is one of the four
     * handles given to the bootstrap for the resolveDrone site.
     */
    private static MethodHandle bindDroneHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(4);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(4, MethodHandles.lookup().findStatic(MeltaNorMod.class,
                        "startFlight", playerDroneVoidType()), null);
            } catch (ReflectiveOperationException e) {
                linker = CallSiteLinker.keep(4, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(4, null, e);
            }
        return (MethodHandle) (Object) linker.get();
    }

    private static MethodType playerDroneVoidType() {
        Class<?>[] ptypes = { net.minecraft.world.entity.player.Player.class, com.meltanor.drone.DroneEntity.class };
        return MethodType.methodType(void.class, ptypes);
    }

    /**
     * Reuses uuidToOptionalType, so MeltaNorMod.findDroneEntity must have exactly the same
     * (UUID)Optional shape as the resolveDrone site.
     */
    private static MethodHandle findDroneEntityHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(5);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(5,
                        MethodHandles.lookup().findStatic(MeltaNorMod.class, "findDroneEntity", uuidToOptionalType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linker = CallSiteLinker.keep(5, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(5, null, e);
            }
        return (MethodHandle) (Object) linker.get();
    }

    /**
     * Same link-once pattern as resolveDrone, on cell 6, with the name "invoke", a
     * (UUID)PhysicsBody type and four MeltaNorMod handles. A null result makes onRenderStage skip
     * the drone markers.
     */
    private static PhysicsBody resolveDroneState(UUID key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(6);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "invoke", uuidStateType(), 5709531009614139247L, getDroneStateHandle(), releasePlayerDroneHandle(),
                        isRemoteControlledHandle(), getRemoteEntityIdHandle()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(6, null, e);
            }

        try {
            return (PhysicsBody) ((CallSite) linker.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodType uuidStateType() {
        Class<?>[] ptypes = { java.util.UUID.class };
        return MethodType.methodType(PhysicsBody.class, ptypes);
    }

    /**
     * MeltaNorMod.getDroneState is looked up with the same (UUID)PhysicsBody type that the
     * resolveDroneState site declares.
     */
    private static MethodHandle getDroneStateHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(7);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(7, MethodHandles.lookup().findStatic(MeltaNorMod.class, "getDroneState",
                        uuidStateType()), null);
            } catch (ReflectiveOperationException e) {
                linker = CallSiteLinker.keep(7, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(7, null, e);
            }
        return (MethodHandle) (Object) linker.get();
    }

    /**
     * Finds MeltaNorMod.stopFlight taking only a Player and returning void.
     */
    private static MethodHandle releasePlayerDroneHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(8);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(8, MethodHandles.lookup().findStatic(MeltaNorMod.class,
                        "stopFlight", playerVoidType()), null);
            } catch (ReflectiveOperationException e) {
                linker = CallSiteLinker.keep(8, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(8, null, e);
            }
        return (MethodHandle) (Object) linker.get();
    }

    private static MethodType playerVoidType() {
        Class<?>[] ptypes = { net.minecraft.world.entity.player.Player.class };
        return MethodType.methodType(void.class, ptypes);
    }

    /**
     * Finds MeltaNorMod.isFlown, a (UUID)boolean method.
     */
    private static MethodHandle isRemoteControlledHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(9);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(9,
                        MethodHandles.lookup().findStatic(MeltaNorMod.class, "isFlown", uuidBooleanType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linker = CallSiteLinker.keep(9, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(9, null, e);
            }
        return (MethodHandle) (Object) linker.get();
    }

    private static MethodType uuidBooleanType() {
        Class<?>[] ptypes = { java.util.UUID.class };
        return MethodType.methodType(boolean.class, ptypes);
    }

    /**
     * Finds MeltaNorMod.pilotBodyId by a UUID argument and a boxed Integer result.
     */
    private static MethodHandle getRemoteEntityIdHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(10);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(10,
                        MethodHandles.lookup().findStatic(MeltaNorMod.class, "pilotBodyId", uuidIntegerType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linker = CallSiteLinker.keep(10, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(10, null, e);
            }
        return (MethodHandle) (Object) linker.get();
    }

    /**
     * The result is the boxed Integer, not int, and findStatic matches exactly, so the target
     * method must declare Integer.
     */
    private static MethodType uuidIntegerType() {
        Class<?>[] ptypes = { java.util.UUID.class };
        return MethodType.methodType(Integer.class, ptypes);
    }

    /**
     * Links cell 11 with the name "perform", a (Minecraft)Vec3 type and the four AttachMath
     * handles. The returned Vec3 is added to every drone-relative point in onRenderStage.
     */
    private static Vec3 computeAnchor(Minecraft mc) {
        CallSiteLinker linker = CallSiteLinker.cells.get(11);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(11,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform", minecraftVec3Type(),
                                -3885922425696816717L, computeAnchorHandle(), computeOffsetHandle(),
                                resolvePathHandle(), computeOffsetScaledHandle()),
                        null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(11, null, e);
            }

        try {
            return (Vec3) ((CallSite) linker.get()).getTarget().invokeExact(mc);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Shared by the computeAnchor site and the AttachMath.computeAnchor lookup, so the two must
     * keep the same shape.
     */
    private static MethodType minecraftVec3Type() {
        Class<?>[] ptypes = { net.minecraft.client.Minecraft.class };
        return MethodType.methodType(net.minecraft.world.phys.Vec3.class, ptypes);
    }

    /**
     * This handle is passed to four sites (cells 11, 35, 36 and 44), but cell 12 makes the lookup
     * happen only once.
     */
    private static MethodHandle computeAnchorHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(12);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(12, MethodHandles.lookup().findStatic(AttachMath.class, "computeAnchor",
                        minecraftVec3Type()), null);
            } catch (ReflectiveOperationException e) {
                linker = CallSiteLinker.keep(12, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(12, null, e);
            }
        return (MethodHandle) (Object) linker.get();
    }

    /**
     * Finds the five-argument AttachMath.computeOffset: a drone, a bone transform and three Vec3
     * values, returning a Vec3.
     */
    private static MethodHandle computeOffsetHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(13);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(13, MethodHandles.lookup().findStatic(AttachMath.class, "computeOffset",
                        offsetArgsType()), null);
            } catch (ReflectiveOperationException e) {
                linker = CallSiteLinker.keep(13, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(13, null, e);
            }
        return (MethodHandle) (Object) linker.get();
    }

    private static MethodType offsetArgsType() {
        Class<?>[] ptypes = { com.meltanor.drone.DroneEntity.class, BoneTransform.class,
                net.minecraft.world.phys.Vec3.class, net.minecraft.world.phys.Vec3.class, net.minecraft.world.phys.Vec3.class };
        return MethodType.methodType(net.minecraft.world.phys.Vec3.class, ptypes);
    }

    /**
     * Finds AttachMath.resolvePath, which takes a drone and returns a PathResult.
     */
    private static MethodHandle resolvePathHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(14);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(14, MethodHandles.lookup().findStatic(AttachMath.class, "resolvePath",
                        droneResultType()), null);
            } catch (ReflectiveOperationException e) {
                linker = CallSiteLinker.keep(14, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(14, null, e);
            }
        return (MethodHandle) (Object) linker.get();
    }

    private static MethodType droneResultType() {
        Class<?>[] ptypes = { com.meltanor.drone.DroneEntity.class };
        return MethodType.methodType(AttachMath.PathResult.class, ptypes);
    }

    /**
     * Finds a separate computeOffset overload that takes three extra floats; findStatic selects it
     * by the eight-parameter type, so it is cached apart from the five-parameter one in cell 13.
     */
    private static MethodHandle computeOffsetScaledHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(15);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(15, MethodHandles.lookup().findStatic(AttachMath.class,
                        "computeOffset", offsetScaledType()), null);
            } catch (ReflectiveOperationException e) {
                linker = CallSiteLinker.keep(15, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(15, null, e);
            }
        return (MethodHandle) (Object) linker.get();
    }

    /**
     * Also serves as the site type for droneTrailPoint and droneTrailPointAlt, whose eight
     * parameters match it one to one.
     */
    private static MethodType offsetScaledType() {
        Class<?>[] ptypes = { com.meltanor.drone.DroneEntity.class, BoneTransform.class,
                net.minecraft.world.phys.Vec3.class, net.minecraft.world.phys.Vec3.class, net.minecraft.world.phys.Vec3.class,
                 float.class,  float.class,  float.class };
        return MethodType.methodType(net.minecraft.world.phys.Vec3.class, ptypes);
    }

    /**
     * Links cell 16 with a no-argument int type and four DebugAttachTuner handles. The empty
     * invokeExact call and the int cast below match that type exactly.
     */
    private static int currentStationIndex() {
        CallSiteLinker linker = CallSiteLinker.cells.get(16);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "dispatch", noArgIntType(), 3926120263800294493L, stationIndexHandle(), targetHandle(),
                        enabledHandle(), scratchHandle()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(16, null, e);
            }

        try {
            return (int) ((CallSite) linker.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodType noArgIntType() {
        Class<?>[] ptypes = {};
        return MethodType.methodType(int.class, ptypes);
    }

    /**
     * Finds DebugAttachTuner.getStationIndex, which has the same ()int type as the site that uses
     * it.
     */
    private static MethodHandle stationIndexHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(17);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(17,
                        MethodHandles.lookup().findStatic(DebugAttachTuner.class, "getStationIndex", noArgIntType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linker = CallSiteLinker.keep(17, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(17, null, e);
            }
        return (MethodHandle) (Object) linker.get();
    }

    /**
     * Finds DebugAttachTuner.getTarget, which returns a DebugAttachTuner.AttachTarget.
     */
    private static MethodHandle targetHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(18);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(18,
                        MethodHandles.lookup().findStatic(DebugAttachTuner.class, "getTarget", targetType()), null);
            } catch (ReflectiveOperationException e) {
                linker = CallSiteLinker.keep(18, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(18, null, e);
            }
        return (MethodHandle) (Object) linker.get();
    }

    private static MethodType targetType() {
        Class<?>[] ptypes = {};
        return MethodType.methodType(DebugAttachTuner.AttachTarget.class, ptypes);
    }

    /**
     * Finds DebugAttachTuner.isEnabled; both the offsetsForSlot and defaultOffsets sites pass it,
     * and cell 19 makes the lookup happen once.
     */
    private static MethodHandle enabledHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(19);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(19,
                        MethodHandles.lookup().findStatic(DebugAttachTuner.class, "isEnabled", noArgBooleanType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linker = CallSiteLinker.keep(19, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(19, null, e);
            }
        return (MethodHandle) (Object) linker.get();
    }

    private static MethodType noArgBooleanType() {
        Class<?>[] ptypes = {};
        return MethodType.methodType(boolean.class, ptypes);
    }

    /**
     * Finds DebugAttachTuner.getRampOffsets, which takes no arguments and returns a float array.
     */
    private static MethodHandle scratchHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(20);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(20,
                        MethodHandles.lookup().findStatic(DebugAttachTuner.class, "getRampOffsets", noArgFloatArrayType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linker = CallSiteLinker.keep(20, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(20, null, e);
            }
        return (MethodHandle) (Object) linker.get();
    }

    private static MethodType noArgFloatArrayType() {
        Class<?>[] ptypes = {};
        return MethodType.methodType(float[].class, ptypes);
    }

    /**
     * Links cell 21 with the name "resolve", a (UUID, int)Vec3 type and four AttitudeSource
     * handles. onRenderStage passes the drone UUID and slot index and skips the marker when the
     * result is null.
     */
    private static Vec3 trailPointForSlot(UUID droneId, int slotIndex) {
        CallSiteLinker linker = CallSiteLinker.cells.get(21);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "resolve", uuidIntVec3Type(), -1944782442804685574L, slotPositionHandle(), slotRotationHandle(),
                        dronePositionHandle(), pushStateHandle()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(21, null, e);
            }

        try {
            return (Vec3) ((CallSite) linker.get()).getTarget().invokeExact(droneId, slotIndex);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodType uuidIntVec3Type() {
        Class<?>[] ptypes = { java.util.UUID.class, int.class };
        return MethodType.methodType(net.minecraft.world.phys.Vec3.class, ptypes);
    }

    /**
     * AttitudeSource.positionAtSlot has the same (UUID, int)Vec3 type as the trailPointForSlot
     * site.
     */
    private static MethodHandle slotPositionHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(22);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(22, MethodHandles.lookup().findStatic(AttitudeSource.class, "positionAtSlot",
                        uuidIntVec3Type()), null);
            } catch (ReflectiveOperationException e) {
                linker = CallSiteLinker.keep(22, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(22, null, e);
            }
        return (MethodHandle) (Object) linker.get();
    }

    /**
     * Finds AttitudeSource.orientationAtSlot, which takes a UUID and a slot index and returns a
     * Quaternionf.
     */
    private static MethodHandle slotRotationHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(23);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(23, MethodHandles.lookup().findStatic(AttitudeSource.class,
                        "orientationAtSlot", uuidIntQuatType()), null);
            } catch (ReflectiveOperationException e) {
                linker = CallSiteLinker.keep(23, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(23, null, e);
            }
        return (MethodHandle) (Object) linker.get();
    }

    private static MethodType uuidIntQuatType() {
        Class<?>[] ptypes = { java.util.UUID.class, int.class };
        return MethodType.methodType(org.joml.Quaternionf.class, ptypes);
    }

    /**
     * Finds AttitudeSource.positionOf, which maps a UUID to a Vec3.
     */
    private static MethodHandle dronePositionHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(24);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(24,
                        MethodHandles.lookup().findStatic(AttitudeSource.class, "positionOf", uuidVec3Type()), null);
            } catch (ReflectiveOperationException e) {
                linker = CallSiteLinker.keep(24, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(24, null, e);
            }
        return (MethodHandle) (Object) linker.get();
    }

    private static MethodType uuidVec3Type() {
        Class<?>[] ptypes = { java.util.UUID.class };
        return MethodType.methodType(net.minecraft.world.phys.Vec3.class, ptypes);
    }

    /**
     * Finds the four-argument setAttitude overload (UUID, int, Vec3, Quaternionf); cell 38 holds
     * the three-argument overload separately.
     */
    private static MethodHandle pushStateHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(25);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(25,
                        MethodHandles.lookup().findStatic(AttitudeSource.class, "setAttitude", pushStateType()), null);
            } catch (ReflectiveOperationException e) {
                linker = CallSiteLinker.keep(25, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(25, null, e);
            }
        return (MethodHandle) (Object) linker.get();
    }

    private static MethodType pushStateType() {
        Class<?>[] ptypes = { java.util.UUID.class, int.class, net.minecraft.world.phys.Vec3.class,
                org.joml.Quaternionf.class };
        return MethodType.methodType(void.class, ptypes);
    }

    /**
     * Links cell 26 with the name "dispatch", the segment type and the handles for drawSegment,
     * onRenderStage and setLastPosition, then invokes it with the seven draw arguments. The four
     * draw helpers share this type but have separate cells and keys, so each one is linked on its
     * own.
     */
    private static void drawFirstSegment(PoseStack poseStack, VertexConsumer consumer, Vec3 camPos, Vec3 worldPos,
            float r, float g, float b) {
        CallSiteLinker linker = CallSiteLinker.cells.get(26);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "dispatch", segmentType(), 6957751626385831892L, drawSegmentHandle(), renderStageHandle(),
                        setLastPositionHandle()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(26, null, e);
            }

        try {
            ((CallSite) linker.get()).getTarget().invokeExact(poseStack, consumer, camPos, worldPos, r, g, b);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Matches drawSegment's parameter list exactly, which the lookup in cell 27 and the
     * invokeExact call at each draw site both require.
     */
    private static MethodType segmentType() {
        Class<?>[] ptypes = { com.mojang.blaze3d.vertex.PoseStack.class, VertexConsumer.class,
                net.minecraft.world.phys.Vec3.class, net.minecraft.world.phys.Vec3.class,  float.class,
                 float.class,  float.class };
        return MethodType.methodType(void.class, ptypes);
    }

    /**
     * The private drawSegment can be found because MethodHandles.lookup() is called inside this
     * class and so has private access to it.
     */
    private static MethodHandle drawSegmentHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(27);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(27,
                        MethodHandles.lookup().findStatic(TrailRenderer2.class, "drawSegment", segmentType()), null);
            } catch (ReflectiveOperationException e) {
                linker = CallSiteLinker.keep(27, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(27, null, e);
            }
        return (MethodHandle) (Object) linker.get();
    }

    /**
     * Finds onRenderStage by its (RenderLevelStageEvent)void type.
     */
    private static MethodHandle renderStageHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(28);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(28,
                        MethodHandles.lookup().findStatic(TrailRenderer2.class, "onRenderStage", renderStageType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linker = CallSiteLinker.keep(28, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(28, null, e);
            }
        return (MethodHandle) (Object) linker.get();
    }

    private static MethodType renderStageType() {
        Class<?>[] ptypes = { net.minecraftforge.client.event.RenderLevelStageEvent.class };
        return MethodType.methodType(void.class, ptypes);
    }

    /**
     * Finds setLastPosition by its (Vec3)void type.
     */
    private static MethodHandle setLastPositionHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(29);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(29,
                        MethodHandles.lookup().findStatic(TrailRenderer2.class, "setLastPosition", vec3VoidType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linker = CallSiteLinker.keep(29, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(29, null, e);
            }
        return (MethodHandle) (Object) linker.get();
    }

    private static MethodType vec3VoidType() {
        Class<?>[] ptypes = { net.minecraft.world.phys.Vec3.class };
        return MethodType.methodType(void.class, ptypes);
    }

    /**
     * Links cell 30 with the name "invoke" and an (int)float[] type. The caller reads three floats
     * from the result, so the target must return at least three values.
     */
    private static float[] offsetsForSlot(int slot) {
        CallSiteLinker linker = CallSiteLinker.cells.get(30);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(30, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "invoke", intFloatArrayType(), -7436310534628929219L, applyOffsetHandle(),
                        enabledHandle(), findAttachmentHandle(), getOffsetHandle()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(30, null, e);
            }

        try {
            return (float[]) ((CallSite) linker.get()).getTarget().invokeExact(slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodType intFloatArrayType() {
        Class<?>[] ptypes = {  int.class };
        return MethodType.methodType(float[].class, ptypes);
    }

    /**
     * Finds DebugAttachTuner.applyOffset, which takes a BoneTransform and an int and returns a
     * BoneTransform.
     */
    private static MethodHandle applyOffsetHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(31);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(31,
                        MethodHandles.lookup().findStatic(DebugAttachTuner.class, "applyOffset", boneIntType()), null);
            } catch (ReflectiveOperationException e) {
                linker = CallSiteLinker.keep(31, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(31, null, e);
            }
        return (MethodHandle) (Object) linker.get();
    }

    private static MethodType boneIntType() {
        Class<?>[] ptypes = { BoneTransform.class,  int.class };
        return MethodType.methodType(BoneTransform.class, ptypes);
    }

    /**
     * Finds DebugAttachTuner.findAttachment, which maps the Minecraft instance to a BoneTransform.
     */
    private static MethodHandle findAttachmentHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(32);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(32, MethodHandles.lookup().findStatic(DebugAttachTuner.class,
                        "findAttachment", minecraftBoneType()), null);
            } catch (ReflectiveOperationException e) {
                linker = CallSiteLinker.keep(32, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(32, null, e);
            }
        return (MethodHandle) (Object) linker.get();
    }

    private static MethodType minecraftBoneType() {
        Class<?>[] ptypes = { net.minecraft.client.Minecraft.class };
        return MethodType.methodType(BoneTransform.class, ptypes);
    }

    /**
     * DebugAttachTuner.getOffset has the same (int)float[] type as the offsetsForSlot site.
     */
    private static MethodHandle getOffsetHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(33);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(33,
                        MethodHandles.lookup().findStatic(DebugAttachTuner.class, "getOffset", intFloatArrayType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linker = CallSiteLinker.keep(33, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(33, null, e);
            }
        return (MethodHandle) (Object) linker.get();
    }

    /**
     * Same linking and call as drawFirstSegment, but in cell 34 with its own key, so it has its
     * own call site.
     */
    private static void drawSecondSegment(PoseStack poseStack, VertexConsumer consumer, Vec3 camPos, Vec3 worldPos,
            float r, float g, float b) {
        CallSiteLinker linker = CallSiteLinker.cells.get(34);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(34, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "dispatch", segmentType(), -4647651780671309127L, drawSegmentHandle(), renderStageHandle(),
                        setLastPositionHandle()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(34, null, e);
            }

        try {
            ((CallSite) linker.get()).getTarget().invokeExact(poseStack, consumer, camPos, worldPos, r, g, b);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Links cell 35 with the name "dispatch" and passes the eight arguments in declared order to
     * invokeExact. The Vec3 cast is needed to match the site's return type.
     */
    private static Vec3 droneTrailPoint(DroneEntity drone, BoneTransform transform, Vec3 up, Vec3 right, Vec3 forward, float o1, float o2, float o3) {
        CallSiteLinker linker = CallSiteLinker.cells.get(35);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(35, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "dispatch", offsetScaledType(), -2717618279939680476L, computeOffsetHandle(),
                        computeOffsetScaledHandle(), computeAnchorHandle(), resolvePathHandle()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(35, null, e);
            }

        try {
            return (Vec3) ((CallSite) linker.get()).getTarget().invokeExact(drone, transform, up, right, forward, o1, o2, o3);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Links cell 36 with the name "apply". onRenderStage handles both a null result and an invalid
     * one.
     */
    private static AttachMath.PathResult resolvePath(DroneEntity drone) {
        CallSiteLinker linker = CallSiteLinker.cells.get(36);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(36, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "apply", droneResultType(), -3513833684263984907L, resolvePathHandle(), computeAnchorHandle(),
                        computeOffsetHandle(), computeOffsetScaledHandle()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(36, null, e);
            }

        try {
            return (AttachMath.PathResult) ((CallSite) linker.get()).getTarget().invokeExact(drone);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Links cell 37 with a (UUID)Vec3 type; onRenderStage passes the drone's UUID, and a null
     * result skips the marker.
     */
    private static Vec3 attitudeAnchor(UUID dronePersist) {
        CallSiteLinker linker = CallSiteLinker.cells.get(37);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(37, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "dispatch", uuidVec3Type(), -1181627390309410663L, setAttitudeHandle(), dronePositionHandle(),
                        attitudeOfHandle(), pushStateHandle()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(37, null, e);
            }

        try {
            return (Vec3) ((CallSite) linker.get()).getTarget().invokeExact(dronePersist);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Finds the three-argument setAttitude overload (UUID, Vec3, Quaternionf).
     */
    private static MethodHandle setAttitudeHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(38);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(38, MethodHandles.lookup().findStatic(AttitudeSource.class,
                        "setAttitude", uuidVec3QuatVoidType()), null);
            } catch (ReflectiveOperationException e) {
                linker = CallSiteLinker.keep(38, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(38, null, e);
            }
        return (MethodHandle) (Object) linker.get();
    }

    private static MethodType uuidVec3QuatVoidType() {
        Class<?>[] ptypes = { java.util.UUID.class, net.minecraft.world.phys.Vec3.class,
                org.joml.Quaternionf.class };
        return MethodType.methodType(void.class, ptypes);
    }

    /**
     * Finds AttitudeSource.orientationOf, which maps a UUID to a Quaternionf.
     */
    private static MethodHandle attitudeOfHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(39);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(39,
                        MethodHandles.lookup().findStatic(AttitudeSource.class, "orientationOf", uuidQuatType()), null);
            } catch (ReflectiveOperationException e) {
                linker = CallSiteLinker.keep(39, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(39, null, e);
            }
        return (MethodHandle) (Object) linker.get();
    }

    private static MethodType uuidQuatType() {
        Class<?>[] ptypes = { java.util.UUID.class };
        return MethodType.methodType(org.joml.Quaternionf.class, ptypes);
    }

    /**
     * Links cell 40 with the name "perform" and the same three TrailRenderer2 handles, listed as
     * setLastPosition, drawSegment, onRenderStage.
     */
    private static void drawSegmentPerform(PoseStack poseStack, VertexConsumer consumer, Vec3 camPos, Vec3 worldPos,
            float r, float g, float b) {
        CallSiteLinker linker = CallSiteLinker.cells.get(40);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(40, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "perform", segmentType(), -9067747290041487345L, setLastPositionHandle(), drawSegmentHandle(),
                        renderStageHandle()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(40, null, e);
            }

        try {
            ((CallSite) linker.get()).getTarget().invokeExact(poseStack, consumer, camPos, worldPos, r, g, b);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Links cell 41 with an (int)float[] type; onRenderStage calls it only with -1 and reads three
     * floats from the result.
     */
    private static float[] defaultOffsets(int i) {
        CallSiteLinker linker = CallSiteLinker.cells.get(41);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(41, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "dispatch", intFloatArrayType(), 7344905425718490748L, findAttachmentHandle(), getOffsetHandle(),
                        findNearestTargetHandle(), enabledHandle()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(41, null, e);
            }

        try {
            return (float[]) ((CallSite) linker.get()).getTarget().invokeExact(i);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Finds DebugAttachTuner.findNearestRamp, which maps the Minecraft instance to an Optional.
     */
    private static MethodHandle findNearestTargetHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(42);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(42, MethodHandles.lookup().findStatic(DebugAttachTuner.class,
                        "findNearestRamp", minecraftOptionalType()), null);
            } catch (ReflectiveOperationException e) {
                linker = CallSiteLinker.keep(42, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(42, null, e);
            }
        return (MethodHandle) (Object) linker.get();
    }

    private static MethodType minecraftOptionalType() {
        Class<?>[] ptypes = { net.minecraft.client.Minecraft.class };
        return MethodType.methodType(Optional.class, ptypes);
    }

    /**
     * Links cell 43 with the name "dispatch" and its own key; it is invoked the same way as the
     * other draw helpers.
     */
    private static void drawThirdSegment(PoseStack poseStack, VertexConsumer consumer, Vec3 camPos, Vec3 worldPos,
            float r, float g, float b) {
        CallSiteLinker linker = CallSiteLinker.cells.get(43);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(43, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "dispatch", segmentType(), -3147541800273989974L, setLastPositionHandle(), drawSegmentHandle(),
                        renderStageHandle()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(43, null, e);
            }

        try {
            ((CallSite) linker.get()).getTarget().invokeExact(poseStack, consumer, camPos, worldPos, r, g, b);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Links cell 44 with the name "resolve"; it takes the same eight arguments as droneTrailPoint
     * but uses a different key and handle order.
     */
    private static Vec3 droneTrailPointAlt(DroneEntity drone, BoneTransform transform, Vec3 up, Vec3 right, Vec3 forward, float o1, float o2, float o3) {
        CallSiteLinker linker = CallSiteLinker.cells.get(44);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(44, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve",
                        offsetScaledType(), -7679926995094538110L, computeAnchorHandle(), computeOffsetHandle(),
                        computeOffsetScaledHandle(), resolvePathHandle()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(44, null, e);
            }

        try {
            return (Vec3) ((CallSite) linker.get()).getTarget().invokeExact(drone, transform, up, right, forward, o1, o2, o3);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Links cell 45 with the name "perform"; it draws the time-limited marker at the position from
     * setLastPosition.
     */
    private static void drawFourthSegment(PoseStack poseStack, VertexConsumer consumer, Vec3 camPos, Vec3 worldPos,
            float r, float g, float b) {
        CallSiteLinker linker = CallSiteLinker.cells.get(45);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(45, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "perform", segmentType(), -2195223334023398183L, setLastPositionHandle(), renderStageHandle(),
                        drawSegmentHandle()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(45, null, e);
            }

        try {
            ((CallSite) linker.get()).getTarget().invokeExact(poseStack, consumer, camPos, worldPos, r, g, b);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    // Links each call site once through the bootstrap and caches either the result or the linkage failure per cell.
    private static final class CallSiteLinker {
        /**
         * One slot per helper, indices 0 through 45. The length must grow if a new index is used,
         * or get and compareAndSet throw IndexOutOfBoundsException.
         */
        final static AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(46);
        /**
         * Holds the linked CallSite or MethodHandle, and is null when linking failed.
         */
        final Object value;
        /**
         * Holds the cached failure; when set, get() throws it instead of returning value.
         */
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores the entry only if the cell is still empty, so when two threads link
         * at once the first stored entry wins. Returning the cell's content instead of the new
         * object makes every racing thread use that same entry.
         */
        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return (CallSiteLinker) cells.get(index);
        }

        /**
         * Rethrows the cached error on every call, so a failed link fails the same way each time
         * without retrying.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with the arguments in order: lookup, name, type, long key, handles.
         * The result must be a CallSite whose target type equals args[2], the requested
         * MethodType; that check lets callers rely on invokeExact with their fixed shapes.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!(((CallSite) callSite).getTarget().type()).equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires at least two bootstrap parameters with Lookup first. It then runs the bootstrap
         * and passes the result through an identity handle for args[2] taken as a Class, so invoke
         * converts the value to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Turns a reflection failure into a LinkageError. A LinkageError cause is returned as is;
         * otherwise the default IncompatibleClassChangeError is replaced by the specific error for
         * access, missing method or missing field. Example: a NoSuchMethodException with no cause
         * becomes a NoSuchMethodError whose cause is that exception.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // Uses e itself as the cause when e has none, so the original exception stays
            // reachable from the new error.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * T is inferred as RuntimeException at each call, and erasure removes the cast check, so
         * any Throwable, checked or not, is rethrown without being declared. The return type only
         * lets callers write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
