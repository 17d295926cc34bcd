/*
 * Sets the camera view while the player flies a drone, using Forge client events. On each scroll,
 * FOV or camera-angle event it picks one source, in order: a drone given by the
 * ActionTargets-linked call sites, then a PhysicsBody bound to the player's UUID, then a drone
 * linked from an FpvHelmetItem worn on the head. It rewrites the event from that source. Two
 * static limiters hold the free-look yaw and pitch offsets: applyAxisInput adds to their targets,
 * and getYawOffset and getPitchOffset reset and read them. Most calls out of this logic go through
 * private *Site methods, which link a CallSite once through the bootstrap handle and cache it, or
 * its LinkageError, in CallSiteLinkage.cells.
 */
package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class GimbalCameraController {

    /**
     * π/180 as a float, the degrees-to-radians factor: 90 × 0.017453292 ≈ 1.5708 radians.
     */
    private static final float DEG_TO_RAD = 0.017453292F;

    /**
     * Angle bounds in degrees. yawLimiter and pitchLimiter below are built with the same numbers
     * written as literals, so editing these fields leaves the limiter bounds as they are.
     */
    private static final float YAW_LIMIT          = 170.0f;
    private static final float PITCH_LIMIT_UP     =  85.0f;
    private static final float PITCH_LIMIT_DOWN   = -80.0f;
    private static final float SCROLL_STEP        =  10.0f;
    /**
     * Starting value of pitchLimiter, so the pitch offset begins at 15 rather than 0 before any
     * input arrives.
     */
    private static final float PITCH_OFFSET       = 15.0f;
    private static final float ZOOM_SCALE = 0.6f;

    /**
     * Yaw free-look state for the whole class, built with start 0.0, 10.0 as its second argument
     * and the range -170 to 170. applyAxisInput adds to its target and getYawOffset resets and
     * reads it. Because it is static, the same state is used for every drone and every view mode.
     */
    private static final SmoothedFloat yawLimiter = new SmoothedFloat(0.0f, 10.0f, -170.0f, 170.0f);
    /**
     * Pitch counterpart of yawLimiter: starts at PITCH_OFFSET, takes 10.0 as its second argument
     * and uses the range -80 to 85, the same numbers as PITCH_LIMIT_DOWN and PITCH_LIMIT_UP.
     */
    private static final SmoothedFloat pitchLimiter = new SmoothedFloat(PITCH_OFFSET, 10.0f, -80.0f, 85.0f);

    /**
     * Returns whether free-look offsets may apply now. Each check below can return false early,
     * and only when all of them pass does gimbalAllowedSite decide. Example: with a
     * TargetingScreen open, a third-person camera and freeLookKey's m_90857_() true, the result is
     * whatever gimbalAllowedSite(mc) returns. With any other Screen open, the result is false at
     * once.
     */
    public static boolean isGimbalActive(Minecraft mc) {
        // With no f_91074_ there is nothing to steer, and testing it first keeps the later checks
        // from running without a player.
        if (mc.f_91074_ == null) return false;

        // A null screen and a TargetingScreen both let the checks continue; any other open screen
        // ends them.
        Screen currentScreen = mc.f_91080_;
        if (currentScreen != null && !(currentScreen instanceof TargetingScreen)) {
            return false;
        }

        // A first-person camera never takes free-look offsets; only the third-person camera types
        // get this far.
        if (mc.f_91066_.m_92176_() == CameraType.FIRST_PERSON) return false;

        // freeLookKey is read through its m_90857_() method; a false result stops here before any
        // call-site linking happens.
        if (!CallSiteLinks.freeLookKey.m_90857_()) return false;

        // The final answer comes from call-site cell 0, which is linked on the first call that
        // gets past all the cheap checks above.
        return gimbalAllowedSite(mc);
    }

    /**
     * Tries three drone sources in order and returns at the first one that applies, each ending in
     * that drone's axes().isCameraActive(). First is linkedDroneSite, used when
     * controlledDroneSite() is true and droneEmptySite() is false. Next is a drone resolved from
     * the player's UUID. Last is the drone linked from an FpvHelmetItem in the head slot. A source
     * that applies but yields no drone returns false without trying the next one. client.f_91074_
     * is dereferenced without a null check, so a player must exist.
     */
    private static boolean isDroneCameraActive(Minecraft client) {
        // controlledDroneSite() runs first; droneEmptySite() is called only when it is true,
        // because of the && short-circuit.
        if (controlledDroneSite() && !droneEmptySite()) {
            DroneEntity linked = linkedDroneSite();
            // A null drone from linkedDroneSite counts as no active camera; the UUID and helmet
            // sources are not tried.
            return linked != null && linked.profile().axes().isCameraActive();
        }

        UUID playerUuid = client.f_91074_.m_20148_();
        // Only the presence of this Optional is tested. The drone whose profile is read comes from
        // a separate droneBindingSite call on the same UUID, and an empty result there gives
        // false.
        if (droneByUuidSite(playerUuid).isPresent()) {
            return droneBindingSite(playerUuid)
                    .map(drone -> drone.currentProfile().axes().isCameraActive())
                    .orElse(false);
        }

        // m_6844_(EquipmentSlot.HEAD) gives the head-slot stack; any item other than an
        // FpvHelmetItem ends the search with false.
        ItemStack helmet = client.f_91074_.m_6844_(EquipmentSlot.HEAD);
        if (!(helmet.m_41720_() instanceof FpvHelmetItem)) return false;

        Optional<UUID> link = headLinkSite(helmet);
        // An empty link or a link that droneUnavailableSite reports gives false. The || skips the
        // availability check when the Optional is empty, so link.get() is never reached on an
        // empty Optional.
        if (link.isEmpty() || droneUnavailableSite(link.get())) return false;

        // The helmet's linked UUID is passed on to channelDroneSite; an empty result maps to false
        // through orElse.
        return channelDroneSite(link.get())
                .map(drone -> drone.currentProfile().axes().isCameraActive())
                .orElse(false);
    }

    /**
     * Adds scaled input deltas to the two limiter targets: dx feeds yaw and dy feeds pitch, each
     * multiplied by its own factor from InvokeDispatch.decodeFloat. Nothing is clamped here; any
     * bounding is left to SmoothedFloat. Targets build up across calls, so two calls with dx = 1
     * add the yaw factor twice.
     */
    public static void applyAxisInput(float dx, float dy) {
        yawLimiter.addToTarget(dx * InvokeDispatch.decodeFloat(1102855061, -3225680003630891849L));
        pitchLimiter.addToTarget(dy * InvokeDispatch.decodeFloat(1301997968, 30628242422327000L));
    }

    /**
     * Returns the yaw offset by calling update() on yawLimiter on every call. When
     * yawOffsetEnabledSite(client) is false, the target is first set to 0.0, so update() runs with
     * zero as its target. That reset throws away the input gathered so far, so re-enabling starts
     * from a zero target.
     */
    public static float getYawOffset(Minecraft client) {
        if (!yawOffsetEnabledSite(client)) {
            yawLimiter.setTarget(0.0f);
        }
        return yawLimiter.update();
    }

    /**
     * Works like getYawOffset but for pitch. When disabled, the target is reset to a decoded
     * constant rather than 0.0, while pitchLimiter itself was built starting at PITCH_OFFSET.
     * update() still runs on every call.
     */
    public static float getPitchOffset(Minecraft client) {
        if (!pitchOffsetEnabledSite(client)) {
            pitchLimiter.setTarget(InvokeDispatch.decodeFloat(-175984594, 7512843043741333969L));
        }
        return pitchLimiter.update();
    }

    /**
     * Sends one scroll event to at most one consumer, in order: a chat panel with more than one
     * tab; then, when playerGimbalSite says no, a ZoomController if scrollRouteSite() allows it;
     * otherwise the camera sway offset. HIGH priority lets it see the event before normal-priority
     * listeners. It cancels the event only when it consumed a nonzero delta, so every other scroll
     * reaches the default handling.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onMouseScrolling(InputEvent.MouseScrollingEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // Without a local player the event passes through uncancelled.
        if (player == null) return;

        ChatPanelController.ChatPanelState chatState = chatStateSite();
        // A null chat state, or one with a single tab, does not take the scroll.
        if (chatState != null && chatState.getTabs().size() > 1) {
            double dy = event.getScrollDelta();
            if (dy != 0.0) {
                // The direction is inverted and the size dropped: a delta of 1.0 scrolls by -1,
                // and a delta of -2.0 scrolls by +1.
                chatScrollSite(dy > 0.0 ? -1 : 1);
                event.setCanceled(true);
            }
            // This returns even on a zero delta. So while several chat tabs exist, the zoom and
            // sway handling below never run for any scroll.
            return;
        }

        // When the player is not in the gimbal case, the scroll can drive zoom, but only while
        // scrollRouteSite() is true.
        if (!playerGimbalSite(player)) {
            if (scrollRouteSite()) {
                double dy = event.getScrollDelta();
                if (dy != 0.0) {
                    // The raw delta, cast to float, goes to the ZoomController together with the
                    // float[] from scrollArgsSite().
                    zoomSite().applyScroll((float) dy, scrollArgsSite());
                    event.setCanceled(true);
                }
            }
            // Returning here keeps non-gimbal scrolls away from the sway offset below, whether or
            // not zoom used them.
            return;
        }
        // If the axis input's flag is zero or more and the input handler reports isHolding(), the
        // scroll is left uncancelled for other handlers. A negative flag skips the isHolding()
        // check entirely.
        if (axisInputSite().getFlag() >= 0) {
            if (inputSite().isHolding()) return;
        }

        double dy = event.getScrollDelta();
        // A zero delta returns before the sway offset is touched or the event is cancelled.
        if (dy == 0.0) return;

        // The delta is negated before scaling: a scroll of +1.0 adds minus one factor to the sway
        // offset, and -1.0 adds plus one factor.
        cameraSwaySite().addOffset(-(float) dy * InvokeDispatch.decodeFloat(-1655221403, -8037467163261477907L));
        event.setCanceled(true);
    }

    /**
     * Returns true only when droneSlotSite gives a present Optional for the player's UUID and
     * droneDamageSite then gives a drone whose current profile axes report isZoomable(). An empty
     * result from either call gives false.
     */
    private static boolean isPlayerGimbal(Player player) {
        UUID playerUuid = player.m_20148_();
        if (droneSlotSite(playerUuid).isEmpty()) return false;

        return droneDamageSite(playerUuid)
                .map(drone -> drone.currentProfile().axes().isZoomable())
                .orElse(false);
    }

    /**
     * Sets the field of view from the first source that applies: an override from the
     * ActionTargets-linked sites, then a PhysicsBody bound to the player, then a drone linked from
     * a worn FpvHelmetItem. A zoomable drone keeps the incoming FOV and only scales it while
     * zoomed. Any other drone replaces the FOV with a set value. LOWEST priority makes this run
     * after higher-priority listeners, so its value replaces theirs. If no source applies, the FOV
     * is left as it was.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onComputeFov(ViewportEvent.ComputeFov event) {
        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        // Both the player and f_91073_ must be present; otherwise the event's FOV is left
        // untouched.
        if (player == null || mc.f_91073_ == null) return;

        // fovOverrideSite() is evaluated first, and the && skips linkedFovDroneSite() when it is
        // false. The override arrives as a double and is narrowed to float for setFOV.
        if (fovOverrideSite() && linkedFovDroneSite() != null) {
            event.setFOV((float) fovValueSite());
            return;
        }

        UUID playerUuid = player.m_20148_();
        PhysicsBody bound = shipForUuidSite(playerUuid);
        // The body lookup and this Optional come from two separate sites given the same UUID.
        Optional<?> meltaNor = hasShipSite(playerUuid);

        // Both a non-null PhysicsBody and a present Optional are needed; with only one of them,
        // control moves on to the helmet path.
        if (bound != null && meltaNor.isPresent()) {
            // ship1x is the isZoomable() flag of the drone that zoomedSite finds; with no drone it
            // is false.
            boolean ship1x = zoomedSite(playerUuid)
                    .map(drone -> drone.currentProfile().axes().isZoomable())
                    .orElse(false);
            if (ship1x) {
                ZoomController zoom = zoomStateSite();
                // scaleAngle receives the FOV already in the event, so zoom scales whatever
                // earlier listeners produced. When not zoomed, the FOV is left as it was.
                if (zoom.isZoomed()) event.setFOV(zoom.scaleAngle(event.getFOV()));
            } else {
                // A drone whose axes are not fixed-FOV gives its getFov(); a fixed-FOV drone, or
                // no drone, falls back to defaultFovSite(). Optional.orElse evaluates its argument
                // eagerly, so defaultFovSite() runs on every pass through here, even when the
                // drone's FOV is used.
                float shipFov = fovOverrideForSite(playerUuid)
                        .map(drone -> drone.currentProfile().axes())
                        .filter(axes -> !axes.isFixedFov())
                        .map(DroneConfig.Axes::getFov)
                        .orElse(defaultFovSite());
                event.setFOV(shipFov);
            }
            // Returning keeps the helmet path from overriding a FOV that came from the bound body.
            return;
        }

        ItemStack helmet = player.m_6844_(EquipmentSlot.HEAD);
        // Without an FpvHelmetItem in the head slot, no source remains and the FOV stays as
        // computed.
        if (!(helmet.m_41720_() instanceof FpvHelmetItem)) return;

        Optional<UUID> link = headDroneSite(helmet);
        // A helmet with no linked drone UUID leaves the FOV unchanged.
        if (link.isEmpty()) return;

        UUID droneUuid = link.get();
        // A drone UUID that droneHiddenSite reports leaves the FOV unchanged.
        if (droneHiddenSite(droneUuid)) return;

        Optional<DroneEntity> drone = headDroneEntitySite(droneUuid);
        // A linked UUID whose drone is not found leaves the FOV unchanged.
        if (drone.isPresent()) {
            DroneConfig.Axes axes = drone.get().currentProfile().axes();
            if (axes.isZoomable()) {
                ZoomController zoom = headZoomSite();
                // As on the body path, a zoomable drone changes the FOV only while the zoom
                // controller reports isZoomed().
                if (zoom.isZoomed()) event.setFOV(zoom.scaleAngle(event.getFOV()));
            } else {
                // Unlike the body path, a fixed-FOV drone here uses headFovSite() and a non-fixed
                // one uses its own getFov(). For example, axes with isFixedFov() true ignore
                // getFov() entirely.
                float basisFov = axes.isFixedFov() ? headFovSite() : axes.getFov();
                event.setFOV(basisFov);
            }
        }
    }

    /**
     * Sets yaw, pitch and roll for the frame from the first source that applies. First is the
     * drone from cameraLinkedDroneSite, while cameraFollowSite() is true and cameraSkipSite() is
     * false. Next is a PhysicsBody bound to the player's UUID, then the drone linked from a worn
     * FpvHelmetItem. In every third-person branch the pitch comes only from the pitch offset and
     * the roll is zero; first-person views use the drone's own angles. LOWEST priority lets these
     * values replace those of earlier listeners. A null drone from cameraLinkedDroneSite falls
     * through to the other sources.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onComputeCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        Minecraft client = Minecraft.m_91087_();
        Player player = client.f_91074_;
        // Without a player or f_91073_, the angles computed by the game and earlier listeners stay
        // as they are.
        if (player == null || client.f_91073_ == null) return;

        // cameraSkipSite() is consulted only when cameraFollowSite() is true.
        if (cameraFollowSite() && !cameraSkipSite()) {
            DroneEntity drn = cameraLinkedDroneSite();
            if (drn != null) {
                // The partial tick is narrowed once and reused for every interpolation in this
                // branch.
                float pt = (float) event.getPartialTick();
                // Mth.m_14189_ and Mth.m_14179_ combine the partial tick with the drone's f_19859_
                // and f_19860_ values and its current m_146908_() and m_146909_() values.
                float droneYaw = Mth.m_14189_(pt, drn.f_19859_, drn.m_146908_());
                float dronePitch = Mth.m_14179_(pt, drn.f_19860_, drn.m_146909_());

                CameraType camType = client.f_91066_.m_92176_();
                // The control mode is read from profile().config().aim(), not from
                // currentProfile() as the other branches do.
                DroneConfig.ControlMode controlMode = drn.profile().config().aim().controlMode();

                // Designating and observing both steer the gimbal instead of the body
                boolean gimbalMode = controlMode == DroneConfig.ControlMode.CLICK_DESIGNATE
                        || controlMode == DroneConfig.ControlMode.GIMBAL_OBSERVE;

                // yaw and pch start as the drone's angles; the view type and gimbal mode may
                // replace them below.
                float yaw = droneYaw;
                float pch = dronePitch;

                if (gimbalMode) {
                    // In gimbal modes the drone's angles are passed to applyGimbalAnglesSite
                    // before the view type is checked, so this runs in every view.
                    applyGimbalAnglesSite(yaw, pch);
                    if (gimbalSetSite()) {
                        // In first person the position comes from
                        // client.f_91063_.m_109153_().m_90583_(). In other views it is rebuilt per
                        // axis with Mth.m_14139_ from the drone's f_19790_, f_19791_ and f_19792_
                        // values and its m_20185_(), m_20186_() and m_20189_() coordinates, using
                        // the same partial tick.
                        Vec3 dronePos = camType == CameraType.FIRST_PERSON
                                ? client.f_91063_.m_109153_().m_90583_()
                                : new Vec3(
                                        Mth.m_14139_(pt, drn.f_19790_, drn.m_20185_()),
                                        Mth.m_14139_(pt, drn.f_19791_, drn.m_20186_()),
                                        Mth.m_14139_(pt, drn.f_19792_, drn.m_20189_())
                                );
                        // The pose is x, y and z, then the partial tick, yaw and pitch, matching
                        // poseType's three doubles followed by three floats.
                        applyCameraPosSite(dronePos.f_82479_, dronePos.f_82480_, dronePos.f_82481_, pt, yaw, pch);
                    }
                }

                if (camType != CameraType.FIRST_PERSON) {
                    // THIRD_PERSON_FRONT adds a decoded constant to the drone yaw before the
                    // free-look offset is added.
                    if (camType == CameraType.THIRD_PERSON_FRONT) {
                        yaw += InvokeDispatch.decodeFloat(-1251279751, -1105061885055483638L);
                    }
                    // Yaw is the drone yaw plus yawOffsetSite(client), but pitch is
                    // pitchOffsetSite(client) alone and is not added to dronePitch. Roll is forced
                    // to 0.
                    event.setYaw(yaw + yawOffsetSite(client));
                    event.setPitch(pitchOffsetSite(client));
                    event.setRoll(0.0f);
                    return;
                }

                // In gimbal modes roll is 0 and yaw and pitch come from the first two entries of
                // gimbalAnglesSite(), so that array must hold at least two. Otherwise roll comes
                // from drn.rollAt(pt) and yaw and pitch stay the drone's angles.
                float bodyRoll = gimbalMode ? 0.0f : drn.rollAt(pt);
                if (gimbalMode) {
                    float[] sticky = gimbalAnglesSite();
                    yaw  = sticky[0];
                    pch  = sticky[1];
                }
                event.setYaw(yaw);
                event.setPitch(pch);
                event.setRoll(bodyRoll);
                // Returning keeps the body and helmet paths from overwriting the followed drone's
                // angles.
                return;
            }
        }

        UUID playerUuid = player.m_20148_();
        PhysicsBody bound = shipForCamSite(playerUuid);
        Optional<?> meltaNor = camHasDroneSite(playerUuid);
        // A body-bound camera needs both lookups to succeed. ship1x is the isZoomable() flag of
        // the drone camDroneSite finds, or false when it finds none.
        if (bound != null && meltaNor.isPresent()) {
            boolean ship1x = camDroneSite(playerUuid)
                    .map(drone -> drone.currentProfile().axes().isZoomable())
                    .orElse(false);
            // The angle work for a bound body happens in applyShipCamera, reached through
            // call-site cell 149.
            applyDroneCamSite(event, bound, client, ship1x);
            return;
        }

        ItemStack helmet = player.m_6844_(EquipmentSlot.HEAD);
        // On the helmet path, each missing step (no helmet, no link, a hidden drone, a drone not
        // found) returns and leaves the event's angles as they were.
        if (!(helmet.m_41720_() instanceof FpvHelmetItem)) return;

        Optional<UUID> link = camHeadSite(helmet);
        if (link.isEmpty()) return;

        UUID droneUuid = link.get();
        if (camHiddenSite(droneUuid)) return;

        Optional<DroneEntity> drone = camHeadEntitySite(droneUuid);
        if (drone.isEmpty()) return;

        // The angle work for a helmet-linked drone happens in applyEntityCamera, reached through
        // call-site cell 162.
        applyEntityCamSite(event, drone.get(), client);
    }

    /**
     * Derives camera angles from the body's forward, left and up vectors. Third-person views take
     * the yaw of the forward vector plus the yaw offset, the pitch offset alone and zero roll. In
     * first person, a zoomable drone (ship1x) takes its yaw from axisAnglesSite and its pitch and
     * roll from the CameraSway instance. Any other drone first turns forward and left about the up
     * axis by the roll input, then reads all three angles from transformAnglesSite.
     */
    private static void applyShipCamera(ViewportEvent.ComputeCameraAngles evt, PhysicsBody ship, Minecraft client, boolean ship1x) {
        Vector3f fwd  = ship.getForward();
        Vector3f left = ship.getLeft();
        Vector3f up   = ship.getUp();

        CameraType camType = client.f_91066_.m_92176_();
        if (camType != CameraType.FIRST_PERSON) {
            // yawFromVector uses only fwd's x and z, so pitching the body nose up or down does not
            // change the chase heading. A forward vector pointing straight up gives 0.
            float chaseYaw = yawFromVectorSite(fwd);
            if (camType == CameraType.THIRD_PERSON_FRONT) {
                // The front-facing third-person view adds a decoded constant to the heading, as
                // the other camera paths do.
                chaseYaw += InvokeDispatch.decodeFloat(115306482, 2955730399087042471L);
            }
            evt.setYaw(chaseYaw + yawOffsetCamSite(client));
            evt.setPitch(pitchOffsetCamSite(client));
            evt.setRoll(0.0f);
            return;
        }

        float yaw;
        float pitch;
        float roll;

        if (ship1x) {
            // Only the first entry of the returned array is read here.
            float[] angles = axisAnglesSite(fwd, left);
            yaw = angles[0];
            CameraSway sway = swayInstanceSite();
            // Pitch and roll come from two separate CameraSway readings: getSway() for pitch and
            // getOffsetY() for roll.
            pitch = sway.getSway();
            roll = sway.getOffsetY();
        } else {
            float rall = rollInputSite();
            // The spin angle is -rall times a decoded factor, about the body's up vector. JOML's
            // rotationAxis takes radians and expects a unit-length axis.
            Quaternionf spin = new Quaternionf()
                    .rotationAxis(-rall * InvokeDispatch.decodeFloat(-448220376, 6199349994142010603L), up);
            // transform writes its result into the vector it is given, so copies are turned and
            // the body's own fwd and left vectors stay unchanged.
            Vector3f spunFwd  = spin.transform(new Vector3f(fwd));
            Vector3f spunLeft = spin.transform(new Vector3f(left));

            // All three entries of the returned array are read, so transformAnglesSite must return
            // at least three values.
            float[] fpvAngles = transformAnglesSite(spunFwd, spunLeft);
            yaw = fpvAngles[0];
            pitch = fpvAngles[1];
            roll = fpvAngles[2];
        }
        evt.setYaw(yaw);
        evt.setPitch(pitch);
        evt.setRoll(roll);
    }

    /**
     * Gives a heading in degrees from the horizontal part of a direction, as atan2(-x, z). (1,0,0)
     * gives -90, (-1,0,0) gives 90, and (0,0,1) gives 0 (as -0.0). (0,0,-1) gives -180 rather than
     * 180, because -x is -0.0. The y component is ignored, so a vertical vector also gives -0.0.
     */
    private static float yawFromVector(Vector3f forward) {
        return (float) Math.toDegrees(Math.atan2(-forward.x, forward.z));
    }

    /**
     * Computes camera angles for a helmet-linked DroneEntity. Third-person views work as in
     * applyShipCamera but start from the entity's m_146908_() yaw. In first person, a zoomable
     * drone uses that yaw with the CameraSway pitch and no roll. Otherwise an orientation is
     * built, from getPrevOrientation when isActive2() is true or from Euler angles otherwise. It
     * is then rolled about the drone's right axis by entityRollSite() and turned into yaw, pitch
     * and roll by entityAnglesSite.
     */
    private static void applyEntityCamera(ViewportEvent.ComputeCameraAngles evt, DroneEntity drone, Minecraft client) {
        CameraType camType              = client.f_91066_.m_92176_();
        // True for CameraType.THIRD_PERSON_FRONT, the same view that gets the decoded yaw constant
        // in the other camera paths.
        boolean   isThirdPersonBehind   = camType == CameraType.THIRD_PERSON_FRONT;

        if (camType != CameraType.FIRST_PERSON) {
            float chaseYaw = drone.m_146908_();
            if (isThirdPersonBehind) {
                chaseYaw += InvokeDispatch.decodeFloat(1451781682, -5736236741854798003L);
            }
            evt.setYaw(chaseYaw + yawOffsetEntSite(client));
            evt.setPitch(pitchOffsetEntSite(client));
            evt.setRoll(0.0f);
            return;
        }

        // The zoomable case sets roll to 0 and skips the orientation math below entirely.
        if (drone.currentProfile().axes().isZoomable()) {
            float yaw = drone.m_146908_();
            float pch = swayForEntitySite().getSway();
            if (isThirdPersonBehind) {
                yaw += InvokeDispatch.decodeFloat(825521943, 2510511991809463791L);
                pch = -pch;
            }
            evt.setYaw(yaw);
            evt.setPitch(pch);
            evt.setRoll(0.0f);
            return;
        }

        // The roll input is read before the orientation is built and is applied last, about the
        // drone's right axis.
        float roll = entityRollSite();
        float entYaw;
        float entPitch;
        Vector3f spinFwd;
        Vector3f spinUp;
        if (drone.isActive2()) {
            // The quaternion's image of +Z is negated to give forward, while its image of +Y gives
            // up. Both transforms act on fresh vectors.
            Quaternionf q = drone.getPrevOrientation((float) evt.getPartialTick());
            spinFwd = q.transform(new Vector3f(0.0f, 0.0f, 1.0f)).negate();
            spinUp  = q.transform(new Vector3f(0.0f, 1.0f, 0.0f));
        } else {
            // On the Euler path, yaw is negated, pitch is kept, and getInterpolatedYaw's value is
            // used as the Z angle. JOML's rotationYXZ applies the Y, X and Z rotations in that
            // order. Example: m_146908_() = 90 with zero pitch and Z angle turns +Z into (-1, 0,
            // 0), which yawFromVector maps back to 90.
            float rotYaw   = (float) Math.toRadians(-drone.m_146908_() );
            float rotPitch = (float) Math.toRadians( drone.m_146909_()  );
            float rotRoll  = (float) Math.toRadians( drone.getInterpolatedYaw((float) evt.getPartialTick()) );
            Quaternionf orientation = new Quaternionf()
                    .rotationYXZ(rotYaw, rotPitch, rotRoll);
            Vector3f worldFwd = new Vector3f(0.0f, 0.0f, 1.0f);
            spinFwd = orientation.transform(worldFwd);
            Vector3f worldUp = new Vector3f(0.0f, 1.0f, 0.0f);
            spinUp = orientation.transform(worldUp);
        }
        Vector3f droneRight = new Vector3f();
        // up × forward gives the right axis; for up (0,1,0) and forward (0,0,1) it is (1,0,0).
        // Both vectors are one rotation applied to perpendicular axes, so the product is not zero.
        // normalize makes it the unit axis rotationAxis expects, even if the quaternion is not
        // unit length.
        spinUp.cross(spinFwd, droneRight);
        droneRight.normalize();
        // The roll is applied as a further turn of -roll times a decoded factor about that axis,
        // to copies of both vectors.
        Quaternionf rollSpin = new Quaternionf()
                .rotationAxis(-roll * InvokeDispatch.decodeFloat(1194070214, 4578411469563057099L), droneRight);
        // entityAnglesSite gets the rolled forward and rolled up vectors. Entries 0, 1 and 2 of
        // its result are read, so it must return three values.
        float[] entAngles = entityAnglesSite(rollSpin.transform(new Vector3f(spinFwd)),
                                              rollSpin.transform(new Vector3f(spinUp)));
        entYaw = entAngles[0];
        entPitch = entAngles[1];
        evt.setYaw(entYaw);
        evt.setPitch(entPitch);
        evt.setRoll(entAngles[2]);
    }

    /**
     * Searches f_91073_.m_104735_() in order and returns the first DroneEntity whose UUID equals
     * the argument. It returns empty when f_91073_ is null or nothing matches, including for a
     * null uuid, since UUID.equals(null) is false. Each call scans the whole list, so the cost
     * grows with the number of entities.
     */
    private static Optional<DroneEntity> findDrone(UUID uuid) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return Optional.empty();
        for (Entity entity : mc.f_91073_.m_104735_()) {
            if (entity instanceof DroneEntity drone && drone.m_20148_().equals(uuid)) {
                return Optional.of(drone);
            }
        }
        return Optional.empty();
    }

    /**
     * Links call-site cell 0 on first use and invokes it with the Minecraft instance. The
     * bootstrap receives the name "apply", the type (Minecraft)boolean, a long key and four
     * candidate handles; of these, only droneCameraHandle already has exactly that type. A
     * LinkageError during linking is stored in the cell and rethrown on this and every later call.
     */
    private static boolean gimbalAllowedSite(Minecraft minecraft) {
        // A null cell means the site is not linked yet. Two threads may both link it, but keep
        // stores only the first result and both threads use that one.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "apply", minecraftToBooleanType(),
                        -9021619546543439414L, cameraAnglesHandle(), droneCameraHandle(), pitchOffsetHandle(),
                        axisInputHandle()), null);
            } catch (LinkageError error) {
                // site() turns other failures into BootstrapMethodError, which is a LinkageError,
                // so they are cached here as well.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's symbolic type to match the target exactly. The
            // (boolean) cast and the Minecraft argument make (Minecraft)boolean, which site()
            // already checked against the target.
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable thrown) {
            // pass rethrows the throwable unchanged, checked or not; the throw keyword only lets
            // the compiler see that this branch ends.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Bootstrap that picks the real target among the handles of a call site
    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the static InvokeDispatch.v5suI, looked up with bootstrapType(). Every
        // *Site method calls this while linking, so a failure here is cached in cell 1 and then
        // also stored in whichever site cell was being linked.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are mapped to LinkageError subclasses by failure(),
                // so every cell caches one kind of error.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds (Lookup, String, MethodType, long, MethodHandle[])CallSite. It puts the MethodType
     * third, which is the position site() compares the target against.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class,
                MethodHandle[].class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Builds (Minecraft)boolean, the type of isGimbalActive and isDroneCameraActive and of the
     * sites that stand for them.
     */
    private static MethodType minecraftToBooleanType() {
        Class<?>[] parameters = {Minecraft.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Cell 2: a handle to onComputeCameraAngles. Like every handle getter here, it looks the
     * method up once with this class's own Lookup and caches either the handle or the mapped
     * error. This class never invokes it directly; eight sites pass it to the bootstrap as a
     * candidate.
     */
    private static MethodHandle cameraAnglesHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, MethodHandles.lookup().findStatic(GimbalCameraController.class, "onComputeCameraAngles", cameraAnglesType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(2, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds (ComputeCameraAngles)void, the listener signature of onComputeCameraAngles.
     */
    private static MethodType cameraAnglesType() {
        Class<?>[] parameters = {ViewportEvent.ComputeCameraAngles.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 3: isDroneCameraActive. This class's own Lookup is what lets a private method be found.
     * Only gimbalAllowedSite offers it as a candidate.
     */
    private static MethodHandle droneCameraHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, MethodHandles.lookup().findStatic(GimbalCameraController.class, "isDroneCameraActive", minecraftToBooleanType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(3, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 4: getPitchOffset as (Minecraft)float. Eleven sites list it among their candidates, so
     * a failed lookup here makes each of them cache the same error when it links.
     */
    private static MethodHandle pitchOffsetHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, MethodHandles.lookup().findStatic(GimbalCameraController.class, "getPitchOffset", minecraftToFloatType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(4, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds (Minecraft)float, the type of getYawOffset and getPitchOffset and of the sites that
     * return an angle offset.
     */
    private static MethodType minecraftToFloatType() {
        Class<?>[] parameters = {Minecraft.class};
        return MethodType.methodType(float.class, parameters);
    }

    /**
     * Cell 5: applyAxisInput as (float,float)void. Ten sites pass it as a candidate, and none of
     * them has that type itself.
     */
    private static MethodHandle axisInputHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, MethodHandles.lookup().findStatic(GimbalCameraController.class, "applyAxisInput", twoFloatsType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(5, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds (float,float)void, shared by applyAxisInput, ActionTargets.setGimbalAngles and
     * applyGimbalAnglesSite.
     */
    private static MethodType twoFloatsType() {
        Class<?>[] parameters = {float.class, float.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Links cell 6 as a no-argument boolean site named "run". Of its candidates, the handles for
     * ActionTargets.isCameraDriven (cell 8) and isActive (cell 9) already have the type ()boolean.
     * isDroneCameraActive reads it first, and droneEmptySite is consulted only after it returns
     * true.
     */
    private static boolean controlledDroneSite() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "run", noArgsBooleanType(),
                        -8143383430685022297L, targetsOwnerHandle(), targetsActiveHandle(), targetsSlottedHandle(),
                        targetsResetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            // A no-argument invokeExact with a boolean cast matches the ()boolean type that site()
            // checked.
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Builds ()boolean, the most widely used call-site type in this class.
     */
    private static MethodType noArgsBooleanType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Cell 7: ActionTargets.getDroneUuid as ()UUID, offered to controlledDroneSite and
     * applyGimbalAnglesSite.
     */
    private static MethodHandle targetsOwnerHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, MethodHandles.lookup().findStatic(ActionTargets.class, "getDroneUuid", noArgsUuidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(7, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds ()UUID, used only for the getDroneUuid lookup.
     */
    private static MethodType noArgsUuidType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(UUID.class, parameters);
    }

    /**
     * Cell 8: ActionTargets.isCameraDriven. Cell 59 looks up the same method separately, so the
     * two cells link and cache failures independently.
     */
    private static MethodHandle targetsActiveHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, MethodHandles.lookup().findStatic(ActionTargets.class, "isCameraDriven", noArgsBooleanType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(8, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 9: ActionTargets.isActive as ()boolean. Cells 14, 17, 124 and 142 hold their own
     * lookups of the same method. This one is offered to four sites.
     */
    private static MethodHandle targetsSlottedHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, MethodHandles.lookup().findStatic(ActionTargets.class, "isActive", noArgsBooleanType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(9, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 10: ActionTargets.stop as ()void, offered to three sites; cell 95 looks up the same
     * method separately.
     */
    private static MethodHandle targetsResetHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, MethodHandles.lookup().findStatic(ActionTargets.class, "stop", noArgsVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(10, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds ()void, used by the reset, clear, stop and close lookups.
     */
    private static MethodType noArgsVoidType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Links cell 11 as a ()boolean site named "apply". Its candidates include three ()boolean
     * handles: isDroneMissing, and isActive from cells 14 and 9. isDroneCameraActive calls it only
     * after controlledDroneSite() is true, and a true result here skips the linked-drone check.
     */
    private static boolean droneEmptySite() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "apply", noArgsBooleanType(),
                        -3579288581766653438L, targetsPositionHandle(), targetsReadyHandle(), targetsThermalHandle(),
                        targetsSlottedHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 12: ActionTargets.designate in its (Entity, Vec3)void form. Cell 144 looks up a
     * different overload with three doubles, which the MethodType tells apart.
     */
    private static MethodHandle targetsPositionHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, MethodHandles.lookup().findStatic(ActionTargets.class, "designate", entityVec3Type()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(12, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds (Entity, Vec3)void, which picks the designate overload taking an entity and a
     * position.
     */
    private static MethodType entityVec3Type() {
        Class<?>[] parameters = {Entity.class, Vec3.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 13: ActionTargets.isDroneMissing as ()boolean, offered to droneEmptySite and
     * fovOverrideSite.
     */
    private static MethodHandle targetsReadyHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, MethodHandles.lookup().findStatic(ActionTargets.class, "isDroneMissing", noArgsBooleanType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(13, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 14: another independent lookup of ActionTargets.isActive, offered to droneEmptySite,
     * scrollArgsSite and gimbalAnglesSite.
     */
    private static MethodHandle targetsThermalHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, MethodHandles.lookup().findStatic(ActionTargets.class, "isActive", noArgsBooleanType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(14, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Links cell 15 as a ()DroneEntity site named "run". Of its candidates, only the getDrone
     * handle has that type. isDroneCameraActive treats a null return as no camera.
     */
    private static DroneEntity linkedDroneSite() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "run", noArgsLinkedDroneType(),
                        -2278918665634433283L, targetsLinkedDroneHandle(), targetsPositionHandle(),
                        targetsArmedHandle(), targetsYawRateHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            // The result is cast to DroneEntity before invokeExact, matching the ()DroneEntity
            // type that site() checked.
            return (DroneEntity) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Builds ()DroneEntity, shared by ActionTargets.getDrone and the three sites that return a
     * linked drone.
     */
    private static MethodType noArgsLinkedDroneType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(DroneEntity.class, parameters);
    }

    /**
     * Cell 16: ActionTargets.getDrone, offered to linkedDroneSite, linkedFovDroneSite and
     * cameraLinkedDroneSite.
     */
    private static MethodHandle targetsLinkedDroneHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, MethodHandles.lookup().findStatic(ActionTargets.class, "getDrone", noArgsLinkedDroneType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(16, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 17: a further separate lookup of ActionTargets.isActive, offered only to
     * linkedDroneSite.
     */
    private static MethodHandle targetsArmedHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, MethodHandles.lookup().findStatic(ActionTargets.class, "isActive", noArgsBooleanType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(17, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 18: ActionTargets.getCamPitch as ()float, offered to linkedDroneSite and
     * fovOverrideSite.
     */
    private static MethodHandle targetsYawRateHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, MethodHandles.lookup().findStatic(ActionTargets.class, "getCamPitch", noArgsFloatType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(18, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds ()float, the type of several DroneControls and ActionTargets getters and of
     * defaultFovSite, headFovSite, rollInputSite and entityRollSite.
     */
    private static MethodType noArgsFloatType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(float.class, parameters);
    }

    /**
     * Links cell 19 as a (UUID)Optional site named "run". Among its candidates, only
     * MeltaNorMod.getControlledDrone has that type. The raw Optional return matches the erased
     * Optional.class in the site type; isDroneCameraActive tests only its presence.
     */
    private static Optional droneByUuidSite(UUID playerUuid) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "run", uuidToOptionalType(),
                        -4064657873354893967L, modRemoteIdHandle(), modControllerHandle(), modManualControlHandle(),
                        modEngagedHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            // The cast is to raw Optional because invokeExact compares erased types, and the site
            // returns Optional.class.
            return (Optional) ((CallSite) linked.get()).getTarget().invokeExact(playerUuid);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Builds (UUID)Optional, shared by the drone lookups in MeltaNorMod, findDrone and many sites.
     */
    private static MethodType uuidToOptionalType() {
        Class<?>[] parameters = {UUID.class};
        return MethodType.methodType(Optional.class, parameters);
    }

    /**
     * Cell 20: MeltaNorMod.bindPilotBody as (UUID,int)void, offered to droneByUuidSite and
     * fovOverrideForSite.
     */
    private static MethodHandle modRemoteIdHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, MethodHandles.lookup().findStatic(MeltaNorMod.class, "bindPilotBody", uuidIntType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(20, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds (UUID,int)void for the bindPilotBody lookup.
     */
    private static MethodType uuidIntType() {
        Class<?>[] parameters = {UUID.class, int.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 21: MeltaNorMod.getControlledDrone as (UUID)Optional. Five sites offer it, and it is
     * the only exact-type candidate of droneByUuidSite, droneSlotSite, shipForCamSite and
     * camHasDroneSite.
     */
    private static MethodHandle modControllerHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, MethodHandles.lookup().findStatic(MeltaNorMod.class, "getControlledDrone", uuidToOptionalType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(21, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 22: MeltaNorMod.setManualControl as (UUID,boolean)void, offered to droneByUuidSite and
     * zoomedSite.
     */
    private static MethodHandle modManualControlHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, MethodHandles.lookup().findStatic(MeltaNorMod.class, "setManualControl", uuidBooleanType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(22, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds (UUID,boolean)void for the setManualControl lookup.
     */
    private static MethodType uuidBooleanType() {
        Class<?>[] parameters = {UUID.class, boolean.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 23: MeltaNorMod.isDroneEngaged as (UUID)boolean, offered only to droneByUuidSite.
     */
    private static MethodHandle modEngagedHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23, MethodHandles.lookup().findStatic(MeltaNorMod.class, "isDroneEngaged", uuidToBooleanType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(23, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(23, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds (UUID)boolean, shared by the registry checks, the MeltaNorMod predicates and the
     * availability sites.
     */
    private static MethodType uuidToBooleanType() {
        Class<?>[] parameters = {UUID.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Links cell 24 as a (UUID)Optional site named "resolve". Of its candidates, only
     * findDroneEntity has that type. isDroneCameraActive maps its result to the drone's
     * isCameraActive(), with an empty Optional meaning false.
     */
    private static Optional<DroneEntity> droneBindingSite(UUID playerUuid) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", uuidToOptionalType(),
                        -4869223459710656518L, modReturnPositionHandle(), modDroneEntityHandle(),
                        modDroneStateHandle(), modRemoteEntityIdHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            // The unchecked cast to Optional<DroneEntity> is erased, so invokeExact still sees the
            // Optional.class return type.
            return (Optional<DroneEntity>) ((CallSite) linked.get()).getTarget().invokeExact(playerUuid);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 25: MeltaNorMod.setReturnPosition as (Player,double,double,double)void, offered to
     * droneBindingSite and droneSlotSite.
     */
    private static MethodHandle modReturnPositionHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25, MethodHandles.lookup().findStatic(MeltaNorMod.class, "setReturnPosition", playerDoublesType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(25, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(25, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds (Player,double,double,double)void for the setReturnPosition lookup.
     */
    private static MethodType playerDoublesType() {
        Class<?>[] parameters = {Player.class, double.class, double.class, double.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 26: MeltaNorMod.findDroneEntity as (UUID)Optional, offered to six sites.
     */
    private static MethodHandle modDroneEntityHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(26, MethodHandles.lookup().findStatic(MeltaNorMod.class, "findDroneEntity", uuidToOptionalType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(26, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(26, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 27: MeltaNorMod.getDroneState as (UUID)PhysicsBody, offered to six sites. It is the
     * only exact-type candidate of shipForUuidSite and shipForCamSite.
     */
    private static MethodHandle modDroneStateHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(27, MethodHandles.lookup().findStatic(MeltaNorMod.class, "getDroneState", uuidToShipType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(27, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(27, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds (UUID)PhysicsBody, the type of getDroneState and of the two sites that return a bound
     * body.
     */
    private static MethodType uuidToShipType() {
        Class<?>[] parameters = {UUID.class};
        return MethodType.methodType(PhysicsBody.class, parameters);
    }

    /**
     * Cell 28: MeltaNorMod.pilotBodyId as (UUID)Integer, with a boxed Integer return, offered to
     * droneBindingSite and zoomedSite.
     */
    private static MethodHandle modRemoteEntityIdHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(28, MethodHandles.lookup().findStatic(MeltaNorMod.class, "pilotBodyId", uuidToIntegerType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(28, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(28, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds (UUID)Integer. The boxed return class must match pilotBodyId exactly, or findStatic
     * fails.
     */
    private static MethodType uuidToIntegerType() {
        Class<?>[] parameters = {UUID.class};
        return MethodType.methodType(Integer.class, parameters);
    }

    /**
     * Links cell 29 as an (ItemStack)Optional site named "run". Of its candidates, only
     * FpvHelmetItem.getLinkedDrone has that type. isDroneCameraActive feeds the result to
     * droneUnavailableSite and channelDroneSite.
     */
    private static Optional<UUID> headLinkSite(ItemStack helmet) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(29,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "run", itemStackToOptionalType(),
                        -3800508541865050720L, helmetHasDroneHandle(), helmetDroneAtHandle(),
                        helmetLinkedDroneHandle(), helmetChannelHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(29, null, error);
            }
        }
        try {
            // The helmet stack is passed unchanged; the erased cast keeps the call type at
            // (ItemStack)Optional.
            return (Optional<UUID>) ((CallSite) linked.get()).getTarget().invokeExact(helmet);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Builds (ItemStack)Optional, shared by getLinkedDrone and the three helmet-link sites.
     */
    private static MethodType itemStackToOptionalType() {
        Class<?>[] parameters = {ItemStack.class};
        return MethodType.methodType(Optional.class, parameters);
    }

    /**
     * Cell 30: FpvHelmetItem.hasLink as (ItemStack)boolean, offered only to headLinkSite.
     */
    private static MethodHandle helmetHasDroneHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(30, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "hasLink", itemStackToBooleanType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(30, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(30, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds (ItemStack)boolean for the hasLink lookup.
     */
    private static MethodType itemStackToBooleanType() {
        Class<?>[] parameters = {ItemStack.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Cell 31: FpvHelmetItem.getChannelDrone as (ItemStack,int)Optional, offered only to
     * headLinkSite.
     */
    private static MethodHandle helmetDroneAtHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(31, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "getChannelDrone", itemStackIntToOptionalType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(31, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(31, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds (ItemStack,int)Optional for the getChannelDrone lookup.
     */
    private static MethodType itemStackIntToOptionalType() {
        Class<?>[] parameters = {ItemStack.class, int.class};
        return MethodType.methodType(Optional.class, parameters);
    }

    /**
     * Cell 32: FpvHelmetItem.getLinkedDrone, offered to headLinkSite, headDroneSite and
     * camHeadSite.
     */
    private static MethodHandle helmetLinkedDroneHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(32, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "getLinkedDrone", itemStackToOptionalType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(32, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(32, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 33: FpvHelmetItem.setChannel as (ItemStack,int)void, offered only to headLinkSite.
     */
    private static MethodHandle helmetChannelHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(33, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "setChannel", itemStackIntToVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(33, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(33, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds (ItemStack,int)void, used for setChannel, unlinkChannel and dOfFwvo.
     */
    private static MethodType itemStackIntToVoidType() {
        Class<?>[] parameters = {ItemStack.class, int.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Links cell 34 as a (UUID)boolean site named "resolve". DroneLinkRegistry.isUnavailable and
     * isDestroyed are the two candidates of that type. A true result makes isDroneCameraActive
     * return false for the helmet link.
     */
    private static boolean droneUnavailableSite(UUID channel) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(34,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", uuidToBooleanType(),
                        -1672378944787672680L, registryUnavailableHandle(), registryClearHandle(),
                        registryDestroyedHandle(), registryMessageHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(34, null, error);
            }
        }
        try {
            // The channel UUID is the only argument; the boolean cast matches (UUID)boolean.
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(channel);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 35: DroneLinkRegistry.isUnavailable, offered to droneUnavailableSite, droneHiddenSite
     * and camHiddenSite.
     */
    private static MethodHandle registryUnavailableHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(35, MethodHandles.lookup().findStatic(DroneLinkRegistry.class, "isUnavailable", uuidToBooleanType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(35, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(35, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 36: DroneLinkRegistry.clearAll as ()void, offered only to droneUnavailableSite.
     */
    private static MethodHandle registryClearHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(36, MethodHandles.lookup().findStatic(DroneLinkRegistry.class, "clearAll", noArgsVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(36, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(36, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 37: DroneLinkRegistry.isDestroyed as (UUID)boolean, offered to the same three
     * availability sites as cell 35.
     */
    private static MethodHandle registryDestroyedHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(37, MethodHandles.lookup().findStatic(DroneLinkRegistry.class, "isDestroyed", uuidToBooleanType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(37, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(37, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 38: DroneLinkRegistry.getStatusMessage as (LinkStatus)Component, offered only to
     * droneUnavailableSite.
     */
    private static MethodHandle registryMessageHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(38, MethodHandles.lookup().findStatic(DroneLinkRegistry.class, "getStatusMessage", statusToComponentType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(38, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(38, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds (DroneLinkRegistry.LinkStatus)Component for the getStatusMessage lookup.
     */
    private static MethodType statusToComponentType() {
        Class<?>[] parameters = {DroneLinkRegistry.LinkStatus.class};
        return MethodType.methodType(Component.class, parameters);
    }

    /**
     * Links cell 39 as a (UUID)Optional site named "perform". Of its candidates, only this class's
     * findDrone has that type. isDroneCameraActive maps the result to the drone's camera flag.
     */
    private static Optional<DroneEntity> channelDroneSite(UUID channel) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(39,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", uuidToOptionalType(),
                        -8853450671234349069L, yawOffsetHandle(), computeFovHandle(), gimbalActiveHandle(),
                        findDroneHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(39, null, error);
            }
        }
        try {
            return (Optional<DroneEntity>) ((CallSite) linked.get()).getTarget().invokeExact(channel);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 40: getYawOffset as (Minecraft)float, offered to nine sites, among them the three
     * yaw-offset sites used by the third-person branches.
     */
    private static MethodHandle yawOffsetHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(40, MethodHandles.lookup().findStatic(GimbalCameraController.class, "getYawOffset", minecraftToFloatType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(40, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(40, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 41: the onComputeFov listener as (ComputeFov)void, offered to six sites, none of which
     * has that type.
     */
    private static MethodHandle computeFovHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(41, MethodHandles.lookup().findStatic(GimbalCameraController.class, "onComputeFov", fovEventType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(41, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(41, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds (ViewportEvent.ComputeFov)void, the signature of onComputeFov.
     */
    private static MethodType fovEventType() {
        Class<?>[] parameters = {ViewportEvent.ComputeFov.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 42: isGimbalActive as (Minecraft)boolean. It is the only exact-type candidate of
     * yawOffsetEnabledSite and pitchOffsetEnabledSite.
     */
    private static MethodHandle gimbalActiveHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(42, MethodHandles.lookup().findStatic(GimbalCameraController.class, "isGimbalActive", minecraftToBooleanType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(42, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(42, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 43: findDrone as (UUID)Optional, offered to channelDroneSite, headDroneEntitySite and
     * camHeadEntitySite. It is the only exact-type candidate of each.
     */
    private static MethodHandle findDroneHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(43);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(43, MethodHandles.lookup().findStatic(GimbalCameraController.class, "findDrone", uuidToOptionalType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(43, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(43, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Links cell 44 as a (Minecraft)boolean site named "run", with isGimbalActive the only
     * candidate of that type. getYawOffset resets the yaw target to 0.0 whenever this returns
     * false.
     */
    private static boolean yawOffsetEnabledSite(Minecraft client) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(44);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(44,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "run", minecraftToBooleanType(),
                        977312494550835544L, gimbalActiveHandle(), yawOffsetHandle(), mouseScrollHandle(),
                        pitchOffsetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(44, null, error);
            }
        }
        try {
            // The Minecraft argument is passed through, so the target can inspect the same client
            // state that getYawOffset received.
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(client);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 45: onMouseScrolling as (MouseScrollingEvent)void, offered to six sites, none of which
     * has that type.
     */
    private static MethodHandle mouseScrollHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(45);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(45, MethodHandles.lookup().findStatic(GimbalCameraController.class, "onMouseScrolling", scrollEventType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(45, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(45, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds (InputEvent.MouseScrollingEvent)void, the signature of onMouseScrolling.
     */
    private static MethodType scrollEventType() {
        Class<?>[] parameters = {InputEvent.MouseScrollingEvent.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Links cell 46 as a (Minecraft)boolean site named "invoke", again with isGimbalActive the
     * only exact-type candidate. getPitchOffset resets the pitch target whenever this returns
     * false.
     */
    private static boolean pitchOffsetEnabledSite(Minecraft client) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(46);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(46,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", minecraftToBooleanType(),
                        -6683807029878852786L, computeFovHandle(), gimbalActiveHandle(), mouseScrollHandle(),
                        axisInputHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(46, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(client);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Links cell 47 as a ()ChatPanelState site named "perform". Cells 49 and 51 both hold
     * getActiveState, which has that type. onMouseScrolling treats null as no chat panel.
     */
    private static ChatPanelController.ChatPanelState chatStateSite() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(47);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(47,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", noArgsChatStateType(),
                        -2902083628282203002L, chatMouseButtonHandle(), chatActiveStateHandle(),
                        chatRenderTickHandle(), chatCurrentStateHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(47, null, error);
            }
        }
        try {
            // The cast to ChatPanelController.ChatPanelState fixes the return type that
            // invokeExact matches.
            return (ChatPanelController.ChatPanelState) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Builds ()ChatPanelState for getActiveState and chatStateSite.
     */
    private static MethodType noArgsChatStateType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(ChatPanelController.ChatPanelState.class, parameters);
    }

    /**
     * Cell 48: ChatPanelController.onMouseButton as (MouseButton.Pre)void, offered only to
     * chatStateSite.
     */
    private static MethodHandle chatMouseButtonHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(48);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(48, MethodHandles.lookup().findStatic(ChatPanelController.class, "onMouseButton", mouseButtonPreType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(48, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(48, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds (InputEvent.MouseButton.Pre)void for the onMouseButton lookup.
     */
    private static MethodType mouseButtonPreType() {
        Class<?>[] parameters = {InputEvent.MouseButton.Pre.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 49: ChatPanelController.getActiveState. Cell 51 looks up the same method again, and
     * both are offered to chatStateSite.
     */
    private static MethodHandle chatActiveStateHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(49);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(49, MethodHandles.lookup().findStatic(ChatPanelController.class, "getActiveState", noArgsChatStateType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(49, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(49, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 50: ChatPanelController.onRenderTick as (RenderTickEvent)void, offered to chatStateSite
     * and chatScrollSite.
     */
    private static MethodHandle chatRenderTickHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(50);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(50, MethodHandles.lookup().findStatic(ChatPanelController.class, "onRenderTick", renderTickType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(50, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(50, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds (TickEvent.RenderTickEvent)void for the onRenderTick lookup.
     */
    private static MethodType renderTickType() {
        Class<?>[] parameters = {TickEvent.RenderTickEvent.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 51: a second, independent lookup of ChatPanelController.getActiveState; it is cached
     * apart from cell 49.
     */
    private static MethodHandle chatCurrentStateHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(51);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(51, MethodHandles.lookup().findStatic(ChatPanelController.class, "getActiveState", noArgsChatStateType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(51, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(51, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Links cell 52 as an (int)void site named "perform", with ChatPanelController.scrollBy the
     * only candidate of that type. onMouseScrolling passes -1 for an upward delta and +1 for a
     * downward one.
     */
    private static void chatScrollSite(int dir) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(52);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(52,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", intToVoidType(),
                        -3580935270845486189L, chatCloseHandle(), chatRenderTickHandle(), chatLineHeightHandle(),
                        chatScrollByHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(52, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(dir);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Builds (int)void for scrollBy and chatScrollSite.
     */
    private static MethodType intToVoidType() {
        Class<?>[] parameters = {int.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 53: ChatPanelController.close as ()void, offered only to chatScrollSite.
     */
    private static MethodHandle chatCloseHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(53);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(53, MethodHandles.lookup().findStatic(ChatPanelController.class, "close", noArgsVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(53, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(53, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 54: ChatPanelController.getAlpha as ()float, offered only to chatScrollSite.
     */
    private static MethodHandle chatLineHeightHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(54);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(54, MethodHandles.lookup().findStatic(ChatPanelController.class, "getAlpha", noArgsFloatType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(54, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(54, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 55: ChatPanelController.scrollBy as (int)void, the one candidate whose type matches
     * chatScrollSite.
     */
    private static MethodHandle chatScrollByHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(55);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(55, MethodHandles.lookup().findStatic(ChatPanelController.class, "scrollBy", intToVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(55, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(55, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Links cell 56 as a (Player)boolean site named "resolve", with isPlayerGimbal the only
     * candidate of that type. onMouseScrolling sends the scroll to zoom when this returns false.
     */
    private static boolean playerGimbalSite(Player player) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(56);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(56,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", playerToBooleanType(),
                        4847012403992883612L, cameraAnglesHandle(), yawOffsetHandle(), playerGimbalHandle(),
                        pitchOffsetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(56, null, error);
            }
        }
        try {
            // The LocalPlayer from onMouseScrolling is passed as a Player, the declared parameter
            // type, so the exact match holds.
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(player);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Builds (Player)boolean for isPlayerGimbal and playerGimbalSite.
     */
    private static MethodType playerToBooleanType() {
        Class<?>[] parameters = {Player.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Cell 57: isPlayerGimbal, offered only to playerGimbalSite.
     */
    private static MethodHandle playerGimbalHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(57);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(57, MethodHandles.lookup().findStatic(GimbalCameraController.class, "isPlayerGimbal", playerToBooleanType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(57, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(57, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Links cell 58 as a ()boolean site named "run". ActionTargets.isCameraDriven (cell 59) and
     * isZoomMode (cell 61) both have that type. While it is false, scrolls that are neither chat
     * nor gimbal scrolls pass through uncancelled.
     */
    private static boolean scrollRouteSite() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(58);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(58,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "run", noArgsBooleanType(),
                        -2258402743830696395L, targetsScrollHandle(), targetsCountHandle(), targetsToggleHandle(),
                        targetsLinkTargetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(58, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 59: ActionTargets.isCameraDriven again, separate from cell 8, offered to
     * scrollRouteSite and cameraFollowSite.
     */
    private static MethodHandle targetsScrollHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(59);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(59, MethodHandles.lookup().findStatic(ActionTargets.class, "isCameraDriven", noArgsBooleanType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(59, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(59, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 60: ActionTargets.getDroneId as ()int, offered only to scrollRouteSite.
     */
    private static MethodHandle targetsCountHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(60);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(60, MethodHandles.lookup().findStatic(ActionTargets.class, "getDroneId", noArgsIntType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(60, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(60, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds ()int for the getDroneId and getMode lookups.
     */
    private static MethodType noArgsIntType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Cell 61: ActionTargets.isZoomMode as ()boolean, offered to scrollRouteSite and
     * gimbalSetSite.
     */
    private static MethodHandle targetsToggleHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(61);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(61, MethodHandles.lookup().findStatic(ActionTargets.class, "isZoomMode", noArgsBooleanType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(61, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(61, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 62: ActionTargets.getCamPos as ()Vec3, offered only to scrollRouteSite.
     */
    private static MethodHandle targetsLinkTargetHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(62);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(62, MethodHandles.lookup().findStatic(ActionTargets.class, "getCamPos", noArgsVec3Type()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(62, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(62, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds ()Vec3 for the getCamPos lookup.
     */
    private static MethodType noArgsVec3Type() {
        Class<?>[] parameters = {};
        return MethodType.methodType(Vec3.class, parameters);
    }

    /**
     * Links cell 63 as a ()float[] site named "resolve", with ActionTargets.getZoomLevels the only
     * candidate of that type. Its array is passed straight to ZoomController.applyScroll, and it
     * is fetched again on each zoom scroll.
     */
    private static float[] scrollArgsSite() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(63);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(63,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", noArgsFloatArrayType(),
                        -4977028802259395704L, targetsThermalHandle(), targetsPropsHandle(), targetsAimHandle(),
                        targetsRollHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(63, null, error);
            }
        }
        try {
            return (float[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Builds ()float[], shared by getZoomLevels, getGimbalAngles and the sites that return angle
     * or zoom arrays.
     */
    private static MethodType noArgsFloatArrayType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(float[].class, parameters);
    }

    /**
     * Cell 64: ActionTargets.getZoomLevels, offered to scrollArgsSite and cameraFollowSite.
     */
    private static MethodHandle targetsPropsHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(64);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(64, MethodHandles.lookup().findStatic(ActionTargets.class, "getZoomLevels", noArgsFloatArrayType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(64, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(64, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 65: ActionTargets.getAimState as ()AimState, offered only to scrollArgsSite.
     */
    private static MethodHandle targetsAimHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(65);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(65, MethodHandles.lookup().findStatic(ActionTargets.class, "getAimState", noArgsAimStateType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(65, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(65, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds ()DroneConfig.AimState for the getAimState lookup.
     */
    private static MethodType noArgsAimStateType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(DroneConfig.AimState.class, parameters);
    }

    /**
     * Cell 66: ActionTargets.getZoom as ()float, offered only to scrollArgsSite.
     */
    private static MethodHandle targetsRollHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(66);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(66, MethodHandles.lookup().findStatic(ActionTargets.class, "getZoom", noArgsFloatType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(66, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(66, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Links cell 67 as a ()ZoomController site named "dispatch" with a single candidate,
     * ZoomController.getInstance. Cells 103 and 122 link their own sites over the same handle.
     */
    private static ZoomController zoomSite() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(67);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(67,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", noArgsZoomControllerType(),
                        -4281173840199315914L, zoomInstanceHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(67, null, error);
            }
        }
        try {
            return (ZoomController) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Builds ()ZoomController for getInstance and the three zoom sites.
     */
    private static MethodType noArgsZoomControllerType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(ZoomController.class, parameters);
    }

    /**
     * Cell 68: ZoomController.getInstance, shared by zoomSite, zoomStateSite and headZoomSite; all
     * three depend on this one lookup.
     */
    private static MethodHandle zoomInstanceHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(68);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(68, MethodHandles.lookup().findStatic(ZoomController.class, "getInstance", noArgsZoomControllerType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(68, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(68, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Links cell 69 as a ()AxisInput site named "dispatch", with ClientInputHandler.getConfig the
     * only candidate of that type. onMouseScrolling reads its getFlag() to decide whether
     * isHolding() is checked.
     */
    private static AxisInput axisInputSite() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(69);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(69,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", noArgsAxisInputType(),
                        -6930167982921612738L, inputEnabledHandle(), inputResetHandle(), inputAxisHandle(),
                        inputThrottleHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(69, null, error);
            }
        }
        try {
            return (AxisInput) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Builds ()AxisInput for getConfig and axisInputSite.
     */
    private static MethodType noArgsAxisInputType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(AxisInput.class, parameters);
    }

    /**
     * Cell 70: ClientInputHandler.resetKeyboardThrottle as (boolean)void, offered only to
     * axisInputSite.
     */
    private static MethodHandle inputEnabledHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(70);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(70, MethodHandles.lookup().findStatic(ClientInputHandler.class, "resetKeyboardThrottle", booleanToVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(70, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(70, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds (boolean)void, shared by resetKeyboardThrottle, the two MeltaNorMod setters and
     * DroneControls.setReady.
     */
    private static MethodType booleanToVoidType() {
        Class<?>[] parameters = {boolean.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 71: ClientInputHandler.cancelCapture as ()void, offered only to axisInputSite.
     */
    private static MethodHandle inputResetHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(71);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(71, MethodHandles.lookup().findStatic(ClientInputHandler.class, "cancelCapture", noArgsVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(71, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(71, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 72: ClientInputHandler.getConfig as ()AxisInput, the exact-type candidate of
     * axisInputSite.
     */
    private static MethodHandle inputAxisHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(72);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(72, MethodHandles.lookup().findStatic(ClientInputHandler.class, "getConfig", noArgsAxisInputType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(72, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(72, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 73: ClientInputHandler.throttleStick as ()float, offered only to axisInputSite.
     */
    private static MethodHandle inputThrottleHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(73);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(73, MethodHandles.lookup().findStatic(ClientInputHandler.class, "throttleStick", noArgsFloatType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(73, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(73, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Links cell 74 as a ()ClientInputHandler site named "dispatch", with getInstance the only
     * candidate of that type. onMouseScrolling asks the returned handler isHolding().
     */
    private static ClientInputHandler inputSite() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(74);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(74,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", noArgsInputHandlerType(),
                        303288083662701372L, inputYawHandle(), inputInstanceHandle(), inputActiveHandle(),
                        inputSetAxisHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(74, null, error);
            }
        }
        try {
            return (ClientInputHandler) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Builds ()ClientInputHandler for the getInstance lookup and inputSite.
     */
    private static MethodType noArgsInputHandlerType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(ClientInputHandler.class, parameters);
    }

    /**
     * Cell 75: ClientInputHandler.rollStick as ()float, offered only to inputSite.
     */
    private static MethodHandle inputYawHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(75);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(75, MethodHandles.lookup().findStatic(ClientInputHandler.class, "rollStick", noArgsFloatType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(75, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(75, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 76: ClientInputHandler.getInstance, the exact-type candidate of inputSite.
     */
    private static MethodHandle inputInstanceHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(76);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(76, MethodHandles.lookup().findStatic(ClientInputHandler.class, "getInstance", noArgsInputHandlerType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(76, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(76, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 77: ClientInputHandler.isCapturing as ()boolean, offered only to inputSite.
     */
    private static MethodHandle inputActiveHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(77);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(77, MethodHandles.lookup().findStatic(ClientInputHandler.class, "isCapturing", noArgsBooleanType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(77, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(77, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 78: ClientInputHandler.setConfig as (AxisInput)void, offered only to inputSite.
     */
    private static MethodHandle inputSetAxisHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(78);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(78, MethodHandles.lookup().findStatic(ClientInputHandler.class, "setConfig", axisInputToVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(78, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(78, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds (AxisInput)void for the setConfig lookup.
     */
    private static MethodType axisInputToVoidType() {
        Class<?>[] parameters = {AxisInput.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Links cell 79 as a ()CameraSway site named "invoke" over the single CameraSway.getInstance
     * handle. onMouseScrolling adds its scroll offset to the object it returns.
     */
    private static CameraSway cameraSwaySite() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(79);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(79,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", noArgsSwayType(),
                        5251630121030378446L, swayInstanceHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(79, null, error);
            }
        }
        try {
            return (CameraSway) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Builds ()CameraSway for getInstance and the three sway sites.
     */
    private static MethodType noArgsSwayType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(CameraSway.class, parameters);
    }

    /**
     * Cell 80: CameraSway.getInstance, shared by cameraSwaySite, swayInstanceSite and
     * swayForEntitySite, so one failed lookup here breaks all three.
     */
    private static MethodHandle swayInstanceHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(80);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(80, MethodHandles.lookup().findStatic(CameraSway.class, "getInstance", noArgsSwayType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(80, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(80, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Links cell 81 as a raw (UUID)Optional site named "perform", with getControlledDrone the only
     * candidate of that type. isPlayerGimbal returns false at once when its Optional is empty.
     */
    private static Optional droneSlotSite(UUID playerUuid) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(81);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(81,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", uuidToOptionalType(),
                        -8641751659459746272L, modToggleHandle(), modReturnPositionHandle(), modManualModeHandle(),
                        modControllerHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(81, null, error);
            }
        }
        try {
            return (Optional) ((CallSite) linked.get()).getTarget().invokeExact(playerUuid);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 82: MeltaNorMod.setCancelExplosions as (boolean)void, offered to droneSlotSite and
     * shipForUuidSite.
     */
    private static MethodHandle modToggleHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(82);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(82, MethodHandles.lookup().findStatic(MeltaNorMod.class, "setCancelExplosions", booleanToVoidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(82, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(82, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 83: MeltaNorMod.setClearExplosionEntities as (boolean)void, offered to droneSlotSite,
     * fovOverrideForSite and shipForCamSite.
     */
    private static MethodHandle modManualModeHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(83);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(83, MethodHandles.lookup().findStatic(MeltaNorMod.class, "setClearExplosionEntities", booleanToVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(83, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(83, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Links cell 84 as a (UUID)Optional site named "apply", with findDroneEntity the only
     * candidate of that type. isPlayerGimbal reads isZoomable() from the drone it yields.
     */
    private static Optional<DroneEntity> droneDamageSite(UUID playerUuid) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(84);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(84,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "apply", uuidToOptionalType(),
                        7219280216063388015L, modDroneStateHandle(), modClearRemoteHandle(), modHasRemoteHandle(),
                        modDroneEntityHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(84, null, error);
            }
        }
        try {
            return (Optional<DroneEntity>) ((CallSite) linked.get()).getTarget().invokeExact(playerUuid);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 85: MeltaNorMod.unbindPilotBody as (UUID)void, offered to droneDamageSite and
     * shipForCamSite.
     */
    private static MethodHandle modClearRemoteHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(85);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(85, MethodHandles.lookup().findStatic(MeltaNorMod.class, "unbindPilotBody", uuidToVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(85, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(85, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds (UUID)void, shared by unbindPilotBody, markPendingRemoval and the registry markers.
     */
    private static MethodType uuidToVoidType() {
        Class<?>[] parameters = {UUID.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 86: MeltaNorMod.hasPilotBody as (UUID)boolean, offered only to droneDamageSite.
     */
    private static MethodHandle modHasRemoteHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(86);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(86, MethodHandles.lookup().findStatic(MeltaNorMod.class, "hasPilotBody", uuidToBooleanType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(86, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(86, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Links cell 87 as a ()boolean site named "dispatch"; isDroneMissing and isActive (cell 9)
     * have that type. When it is true and linkedFovDroneSite is non-null, onComputeFov uses
     * fovValueSite() and ignores every other source.
     */
    private static boolean fovOverrideSite() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(87);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(87,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", noArgsBooleanType(),
                        -4661943448215154276L, targetsReadyHandle(), targetsFovHandle(), targetsSlottedHandle(),
                        targetsYawRateHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(87, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 88: ActionTargets.getCamY as ()double, offered only to fovOverrideSite.
     */
    private static MethodHandle targetsFovHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(88);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(88, MethodHandles.lookup().findStatic(ActionTargets.class, "getCamY", noArgsDoubleType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(88, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(88, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds ()double for the getCam* and getFov lookups and fovValueSite.
     */
    private static MethodType noArgsDoubleType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(double.class, parameters);
    }

    /**
     * Links cell 89 as a ()DroneEntity site named "dispatch", with getDrone the only candidate of
     * that type. onComputeFov checks it only for null.
     */
    private static DroneEntity linkedFovDroneSite() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(89);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(89,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", noArgsLinkedDroneType(),
                        1778285124921493368L, targetsDistanceHandle(), targetsPoseHandle(),
                        targetsLinkedDroneHandle(), targetsPitchRateHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(89, null, error);
            }
        }
        try {
            return (DroneEntity) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 90: ActionTargets.getCamX as ()double, offered to linkedFovDroneSite; cell 136 looks up
     * the same method separately.
     */
    private static MethodHandle targetsDistanceHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(90);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(90, MethodHandles.lookup().findStatic(ActionTargets.class, "getCamX", noArgsDoubleType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(90, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(90, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 91: ActionTargets.setCameraPose with poseType(), offered to linkedFovDroneSite and
     * applyCameraPosSite.
     */
    private static MethodHandle targetsPoseHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(91);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(91, MethodHandles.lookup().findStatic(ActionTargets.class, "setCameraPose", poseType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(91, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(91, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds (double,double,double,float,float,float)void: a position followed by three floats.
     * applyCameraPosSite fills the floats with the partial tick, yaw and pitch.
     */
    private static MethodType poseType() {
        Class<?>[] parameters = {double.class, double.class, double.class, float.class, float.class, float.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 92: ActionTargets.getCamYaw as ()float, offered only to linkedFovDroneSite.
     */
    private static MethodHandle targetsPitchRateHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(92);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(92, MethodHandles.lookup().findStatic(ActionTargets.class, "getCamYaw", noArgsFloatType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(92, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(92, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Links cell 93 as a ()double site named "invoke"; ActionTargets.getCamZ and getFov have that
     * type. onComputeFov narrows its value to float for the override.
     */
    private static double fovValueSite() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(93);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(93,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", noArgsDoubleType(),
                        -683476504213704346L, targetsPositionHandle(), targetsRangeHandle(), targetsClearHandle(),
                        targetsHeightHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(93, null, error);
            }
        }
        try {
            // The (double) cast matches the site type; narrowing to float happens in the caller,
            // not here.
            return (double) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 94: ActionTargets.getCamZ, offered to fovValueSite, cameraSkipSite and
     * applyCameraPosSite; cell 126 looks it up again on its own.
     */
    private static MethodHandle targetsRangeHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(94);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(94, MethodHandles.lookup().findStatic(ActionTargets.class, "getCamZ", noArgsDoubleType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(94, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(94, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 95: a separate lookup of ActionTargets.stop, offered only to fovValueSite.
     */
    private static MethodHandle targetsClearHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(95);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(95, MethodHandles.lookup().findStatic(ActionTargets.class, "stop", noArgsVoidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(95, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(95, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 96: ActionTargets.getFov as ()double, offered to fovValueSite and applyCameraPosSite;
     * cell 129 looks up the same method separately.
     */
    private static MethodHandle targetsHeightHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(96);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(96, MethodHandles.lookup().findStatic(ActionTargets.class, "getFov", noArgsDoubleType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(96, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(96, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Links cell 97 as a (UUID)PhysicsBody site named "resolve", with getDroneState the only
     * candidate of that type. onComputeFov needs a non-null result and a present hasShipSite
     * Optional before it uses the body-bound FOV.
     */
    private static PhysicsBody shipForUuidSite(UUID playerUuid) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(97);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(97,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", uuidToShipType(),
                        -3170618027036995756L, modReadyHandle(), modLinkedUuidHandle(), modDroneStateHandle(),
                        modToggleHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(97, null, error);
            }
        }
        try {
            return (PhysicsBody) ((CallSite) linked.get()).getTarget().invokeExact(playerUuid);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 98: MeltaNorMod.hasLinkedDrone as (UUID)boolean, offered only to shipForUuidSite.
     */
    private static MethodHandle modReadyHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(98);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(98, MethodHandles.lookup().findStatic(MeltaNorMod.class, "hasLinkedDrone", uuidToBooleanType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(98, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(98, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 99: MeltaNorMod.linkedDrone as (UUID)UUID, offered to shipForUuidSite, hasShipSite and
     * fovOverrideForSite.
     */
    private static MethodHandle modLinkedUuidHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(99);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(99, MethodHandles.lookup().findStatic(MeltaNorMod.class, "linkedDrone", uuidToUuidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(99, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(99, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds (UUID)UUID for the linkedDrone lookup.
     */
    private static MethodType uuidToUuidType() {
        Class<?>[] parameters = {UUID.class};
        return MethodType.methodType(UUID.class, parameters);
    }

    /**
     * Links cell 100 as a raw (UUID)Optional site named "apply". getControlledDrone and
     * findDroneEntity both have that type. onComputeFov tests only its presence.
     */
    private static Optional hasShipSite(UUID playerUuid) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(100);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(100,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "apply", uuidToOptionalType(),
                        -4716419706120734564L, modControllerHandle(), modLinkedUuidHandle(), modLevelHandle(),
                        modDroneEntityHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(100, null, error);
            }
        }
        try {
            return (Optional) ((CallSite) linked.get()).getTarget().invokeExact(playerUuid);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 101: MeltaNorMod.releaseChunk as (UUID, ServerLevel)void, offered to hasShipSite and
     * camHasDroneSite.
     */
    private static MethodHandle modLevelHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(101);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(101, MethodHandles.lookup().findStatic(MeltaNorMod.class, "releaseChunk", uuidLevelType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(101, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(101, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds (UUID, ServerLevel)void for the releaseChunk lookup.
     */
    private static MethodType uuidLevelType() {
        Class<?>[] parameters = {UUID.class, ServerLevel.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Links cell 102 as a (UUID)Optional site named "perform", with findDroneEntity the only
     * candidate of that type. Its drone's isZoomable() flag chooses between zoom scaling and a
     * replaced FOV.
     */
    private static Optional<DroneEntity> zoomedSite(UUID playerUuid) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(102);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(102,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", uuidToOptionalType(),
                        -3789537194698239059L, modManualControlHandle(), modRemoteEntityIdHandle(),
                        modDroneEntityHandle(), modDroneStateHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(102, null, error);
            }
        }
        try {
            return (Optional<DroneEntity>) ((CallSite) linked.get()).getTarget().invokeExact(playerUuid);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Links cell 103 over the single ZoomController.getInstance handle, with its own name, key and
     * cell, apart from zoomSite; onComputeFov uses it on the body path.
     */
    private static ZoomController zoomStateSite() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(103);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(103,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "apply", noArgsZoomControllerType(),
                        5462707169276796892L, zoomInstanceHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(103, null, error);
            }
        }
        try {
            return (ZoomController) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Links cell 104 as a ()float site named "run"; DroneControls.getThrottle and getTrim have
     * that type. onComputeFov calls it on every body-path pass without zoom, because
     * Optional.orElse evaluates its argument eagerly.
     */
    private static float defaultFovSite() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(104);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(104,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "run", noArgsFloatType(),
                        -6630774622789120303L, fovDefaultHandle(), fovEnabledHandle(), fovResetHandle(),
                        fovScrollSpeedHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(104, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 105: DroneControls.getThrottle as ()float, offered only to defaultFovSite.
     */
    private static MethodHandle fovDefaultHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(105);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(105, MethodHandles.lookup().findStatic(DroneControls.class, "getThrottle", noArgsFloatType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(105, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(105, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 106: DroneControls.isArmed as ()boolean, offered only to defaultFovSite.
     */
    private static MethodHandle fovEnabledHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(106);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(106, MethodHandles.lookup().findStatic(DroneControls.class, "isArmed", noArgsBooleanType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(106, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(106, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 107: DroneControls.reset as ()void, offered to defaultFovSite and entityRollSite.
     */
    private static MethodHandle fovResetHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(107);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(107, MethodHandles.lookup().findStatic(DroneControls.class, "reset", noArgsVoidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(107, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(107, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 108: DroneControls.getTrim as ()float, offered to defaultFovSite and headFovSite. It is
     * the only exact-type candidate of headFovSite.
     */
    private static MethodHandle fovScrollSpeedHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(108);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(108, MethodHandles.lookup().findStatic(DroneControls.class, "getTrim", noArgsFloatType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(108, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(108, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Links cell 109 as a (UUID)Optional site named "apply", with findDroneEntity the only
     * candidate of that type. Its drone's axes supply the FOV when they are not fixed.
     */
    private static Optional<DroneEntity> fovOverrideForSite(UUID playerUuid) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(109);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(109,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "apply", uuidToOptionalType(),
                        -4776192237564512249L, modDroneEntityHandle(), modManualModeHandle(), modLinkedUuidHandle(),
                        modRemoteIdHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(109, null, error);
            }
        }
        try {
            return (Optional<DroneEntity>) ((CallSite) linked.get()).getTarget().invokeExact(playerUuid);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Links cell 110 as an (ItemStack)Optional site named "perform", with getLinkedDrone the only
     * candidate of that type. onComputeFov stops when its Optional is empty.
     */
    private static Optional<UUID> headDroneSite(ItemStack helmet) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(110);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(110,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", itemStackToOptionalType(),
                        -4556119562961043413L, helmetClearChannelsHandle(), helmetLinkedDroneHandle(),
                        helmetLinkedDronesHandle(), helmetUnlinkHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(110, null, error);
            }
        }
        try {
            return (Optional<UUID>) ((CallSite) linked.get()).getTarget().invokeExact(helmet);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 111: FpvHelmetItem.clearChannels as (ItemStack)void, offered only to headDroneSite.
     */
    private static MethodHandle helmetClearChannelsHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(111);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(111, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "clearChannels", itemStackToVoidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(111, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(111, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds (ItemStack)void for the clearChannels lookup.
     */
    private static MethodType itemStackToVoidType() {
        Class<?>[] parameters = {ItemStack.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 112: FpvHelmetItem.getLinkedDrones as (ItemStack)Map, raw, offered only to
     * headDroneSite.
     */
    private static MethodHandle helmetLinkedDronesHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(112);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(112, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "getLinkedDrones", itemStackToMapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(112, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(112, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds (ItemStack)Map; only the raw Map class appears in the type, so generic arguments play
     * no part in the match.
     */
    private static MethodType itemStackToMapType() {
        Class<?>[] parameters = {ItemStack.class};
        return MethodType.methodType(Map.class, parameters);
    }

    /**
     * Cell 113: FpvHelmetItem.unlinkChannel as (ItemStack,int)void, offered only to headDroneSite.
     */
    private static MethodHandle helmetUnlinkHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(113);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(113, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "unlinkChannel", itemStackIntToVoidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(113, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(113, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Links cell 114 as a (UUID)boolean site named "resolve". DroneLinkRegistry.isUnavailable,
     * isDestroyed and isArmed all have that type. A true result leaves the FOV unchanged.
     */
    private static boolean droneHiddenSite(UUID droneUuid) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(114);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(114,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", uuidToBooleanType(),
                        -4660088403473391430L, registryUnavailableHandle(), registryDestroyedHandle(),
                        registryMissingHandle(), registryMarkHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(114, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(droneUuid);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 115: DroneLinkRegistry.isArmed as (UUID)boolean, offered only to droneHiddenSite.
     */
    private static MethodHandle registryMissingHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(115);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(115, MethodHandles.lookup().findStatic(DroneLinkRegistry.class, "isArmed", uuidToBooleanType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(115, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(115, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 116: DroneLinkRegistry.markSignalLost as (UUID)void, offered only to droneHiddenSite.
     */
    private static MethodHandle registryMarkHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(116);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(116, MethodHandles.lookup().findStatic(DroneLinkRegistry.class, "markSignalLost", uuidToVoidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(116, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(116, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Links cell 117 as a (UUID)Optional site named "perform", with findDrone the only candidate
     * of that type. onComputeFov leaves the FOV unchanged when it is empty.
     */
    private static Optional<DroneEntity> headDroneEntitySite(UUID droneUuid) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(117);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(117,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", uuidToOptionalType(),
                        446589390447670456L, computeFovHandle(), findDroneHandle(), cameraAnglesHandle(),
                        gimbalActiveHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(117, null, error);
            }
        }
        try {
            return (Optional<DroneEntity>) ((CallSite) linked.get()).getTarget().invokeExact(droneUuid);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Links cell 118 as a ()float site named "perform", with DroneControls.getTrim the only
     * candidate of that type. It supplies the FOV for fixed-FOV helmet drones.
     */
    private static float headFovSite() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(118);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(118,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", noArgsFloatType(),
                        1833560388583919610L, fovModeHandle(), fovScrollSpeedHandle(), fovClearDebugHandle(),
                        fovToggleHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(118, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 119: DroneControls.setLabel as (String)void, offered only to headFovSite.
     */
    private static MethodHandle fovModeHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(119);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(119, MethodHandles.lookup().findStatic(DroneControls.class, "setLabel", stringToVoidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(119, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(119, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds (String)void for the setLabel lookup.
     */
    private static MethodType stringToVoidType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 120: DroneControls.clearLabel as ()void, offered only to headFovSite.
     */
    private static MethodHandle fovClearDebugHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(120);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(120, MethodHandles.lookup().findStatic(DroneControls.class, "clearLabel", noArgsVoidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(120, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(120, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 121: DroneControls.isPassThrough as ()boolean, offered to headFovSite and
     * rollInputSite.
     */
    private static MethodHandle fovToggleHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(121);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(121, MethodHandles.lookup().findStatic(DroneControls.class, "isPassThrough", noArgsBooleanType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(121, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(121, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Links cell 122, a third site over ZoomController.getInstance. It is used on the helmet path
     * of onComputeFov and is kept apart from cells 67 and 103.
     */
    private static ZoomController headZoomSite() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(122);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(122,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", noArgsZoomControllerType(),
                        4526813179649620381L, zoomInstanceHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(122, null, error);
            }
        }
        try {
            return (ZoomController) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Links cell 123 as a ()boolean site named "resolve". isActive (cells 9 and 124) and
     * isCameraDriven (cell 59) have that type. It gates the followed-drone branch of
     * onComputeCameraAngles.
     */
    private static boolean cameraFollowSite() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(123);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(123,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", noArgsBooleanType(),
                        8189246400247501556L, targetsSlottedHandle(), targetsFollowingHandle(), targetsScrollHandle(),
                        targetsPropsHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(123, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 124: one more separate lookup of ActionTargets.isActive, offered only to
     * cameraFollowSite.
     */
    private static MethodHandle targetsFollowingHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(124);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(124, MethodHandles.lookup().findStatic(ActionTargets.class, "isActive", noArgsBooleanType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(124, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(124, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Links cell 125 as a ()boolean site named "perform", with isCameraDriven (cell 8) the only
     * candidate of that type. A true result skips the followed-drone branch.
     */
    private static boolean cameraSkipSite() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(125);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(125,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", noArgsBooleanType(),
                        -8726939444276833306L, targetsHoverHandle(), targetsThrustHandle(), targetsActiveHandle(),
                        targetsRangeHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(125, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 126: ActionTargets.getCamZ again, cached apart from cell 94, offered only to
     * cameraSkipSite.
     */
    private static MethodHandle targetsHoverHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(126);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(126, MethodHandles.lookup().findStatic(ActionTargets.class, "getCamZ", noArgsDoubleType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(126, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(126, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 127: ActionTargets.start as (int,double,double,double)void, offered only to
     * cameraSkipSite.
     */
    private static MethodHandle targetsThrustHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(127);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(127, MethodHandles.lookup().findStatic(ActionTargets.class, "start", intDoublesType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(127, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(127, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds (int,double,double,double)void for the start lookup.
     */
    private static MethodType intDoublesType() {
        Class<?>[] parameters = {int.class, double.class, double.class, double.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Links cell 128 as a ()DroneEntity site named "apply", with getDrone the only candidate of
     * that type. A null result sends onComputeCameraAngles on to the body and helmet sources.
     */
    private static DroneEntity cameraLinkedDroneSite() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(128);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(128,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "apply", noArgsLinkedDroneType(),
                        8106863514151043724L, targetsDropHandle(), targetsResetHandle(), targetsSetDoubleHandle(),
                        targetsLinkedDroneHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(128, null, error);
            }
        }
        try {
            return (DroneEntity) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 129: ActionTargets.getFov again, separate from cell 96, offered only to
     * cameraLinkedDroneSite.
     */
    private static MethodHandle targetsDropHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(129);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(129, MethodHandles.lookup().findStatic(ActionTargets.class, "getFov", noArgsDoubleType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(129, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(129, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 130: ActionTargets.setFov as (double)void, offered only to cameraLinkedDroneSite.
     */
    private static MethodHandle targetsSetDoubleHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(130);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(130, MethodHandles.lookup().findStatic(ActionTargets.class, "setFov", doubleToVoidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(130, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(130, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds (double)void for the setFov lookup.
     */
    private static MethodType doubleToVoidType() {
        Class<?>[] parameters = {double.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Links cell 131 as a (float,float)void site named "apply", with ActionTargets.setGimbalAngles
     * the only candidate of that type. In gimbal modes it receives the drone's yaw and pitch on
     * every frame.
     */
    private static void applyGimbalAnglesSite(float yaw, float pitch) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(131);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(131,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "apply", twoFloatsType(),
                        -6838027180791928322L, targetsResetHandle(), targetsOwnerHandle(), targetsSetAxesHandle(),
                        targetsResetAxesHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(131, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(yaw, pitch);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 132: ActionTargets.setGimbalAngles, the exact-type candidate of applyGimbalAnglesSite.
     */
    private static MethodHandle targetsSetAxesHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(132);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(132, MethodHandles.lookup().findStatic(ActionTargets.class, "setGimbalAngles", twoFloatsType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(132, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(132, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 133: ActionTargets.clearGimbal as ()void, offered only to applyGimbalAnglesSite.
     */
    private static MethodHandle targetsResetAxesHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(133);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(133, MethodHandles.lookup().findStatic(ActionTargets.class, "clearGimbal", noArgsVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(133, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(133, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Links cell 134 as a ()boolean site named "perform"; isZoomMode and isGimbalSet have that
     * type. When it is true, onComputeCameraAngles also sends a camera position.
     */
    private static boolean gimbalSetSite() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(134);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(134,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", noArgsBooleanType(),
                        -7728881711929253288L, targetsPositionHandle(), targetsToggleHandle(),
                        targetsGimbalSetHandle(), targetsChargeHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(134, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 135: ActionTargets.isGimbalSet as ()boolean, offered only to gimbalSetSite.
     */
    private static MethodHandle targetsGimbalSetHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(135);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(135, MethodHandles.lookup().findStatic(ActionTargets.class, "isGimbalSet", noArgsBooleanType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(135, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(135, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 136: ActionTargets.getCamX again, cached apart from cell 90, offered only to
     * gimbalSetSite.
     */
    private static MethodHandle targetsChargeHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(136);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(136, MethodHandles.lookup().findStatic(ActionTargets.class, "getCamX", noArgsDoubleType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(136, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(136, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Links cell 137 with poseType(), named "apply", with setCameraPose the only candidate of that
     * type. The partial tick reaches the target in the fourth slot, ahead of yaw and pitch.
     */
    private static void applyCameraPosSite(double x, double y, double z, float pt, float yaw, float pitch) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(137);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(137,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "apply", poseType(),
                        3694959675812791246L, targetsPoseHandle(), targetsRangeHandle(), targetsFlagsHandle(),
                        targetsHeightHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(137, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(x, y, z, pt, yaw, pitch);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 138: ActionTargets.applyAim with flagsType(), offered only to applyCameraPosSite.
     */
    private static MethodHandle targetsFlagsHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(138);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(138, MethodHandles.lookup().findStatic(ActionTargets.class, "applyAim", flagsType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(138, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(138, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds (float,float,boolean,boolean,float,boolean)void for the applyAim lookup.
     */
    private static MethodType flagsType() {
        Class<?>[] parameters = {float.class, float.class, boolean.class, boolean.class, float.class, boolean.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Links cell 139 as a (Minecraft)float site named "perform", with getYawOffset the only
     * candidate of that type. The followed-drone third-person branch adds its result to the drone
     * yaw.
     */
    private static float yawOffsetSite(Minecraft mc) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(139);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(139,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", minecraftToFloatType(),
                        -5836775066458074830L, cameraAnglesHandle(), yawOffsetHandle(), mouseScrollHandle(),
                        axisInputHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(139, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(mc);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Links cell 140 as a (Minecraft)float site named "dispatch"; getYawOffset and getPitchOffset
     * both have that type. Its value alone becomes the third-person pitch for a followed drone.
     */
    private static float pitchOffsetSite(Minecraft mc) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(140);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(140,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", minecraftToFloatType(),
                        -2021940179466695598L, yawOffsetHandle(), cameraAnglesHandle(), axisInputHandle(),
                        pitchOffsetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(140, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(mc);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Links cell 141 as a ()float[] site named "apply", with ActionTargets.getGimbalAngles the
     * only candidate of that type. The first-person gimbal view reads entries 0 and 1 as yaw and
     * pitch.
     */
    private static float[] gimbalAnglesSite() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(141);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(141,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "apply", noArgsFloatArrayType(),
                        -5165777578205370161L, targetsThermalHandle(), targetsFlaggedHandle(), targetsAnglesHandle(),
                        targetsVectorHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(141, null, error);
            }
        }
        try {
            return (float[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 142: ActionTargets.isActive again, separate from the other isActive cells, offered only
     * to gimbalAnglesSite.
     */
    private static MethodHandle targetsFlaggedHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(142);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(142, MethodHandles.lookup().findStatic(ActionTargets.class, "isActive", noArgsBooleanType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(142, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(142, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 143: ActionTargets.getGimbalAngles as ()float[], the exact-type candidate of
     * gimbalAnglesSite.
     */
    private static MethodHandle targetsAnglesHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(143);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(143, MethodHandles.lookup().findStatic(ActionTargets.class, "getGimbalAngles", noArgsFloatArrayType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(143, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(143, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 144: the (double,double,double)void overload of ActionTargets.designate, unlike cell
     * 12's (Entity, Vec3) form.
     */
    private static MethodHandle targetsVectorHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(144);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(144, MethodHandles.lookup().findStatic(ActionTargets.class, "designate", threeDoublesType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(144, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(144, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds (double,double,double)void, which picks the coordinate overload of designate.
     */
    private static MethodType threeDoublesType() {
        Class<?>[] parameters = {double.class, double.class, double.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Links cell 145 as a (UUID)PhysicsBody site named "apply", with getDroneState the only
     * candidate of that type. It is the camera-side twin of shipForUuidSite, with its own cell and
     * key.
     */
    private static PhysicsBody shipForCamSite(UUID playerUuid) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(145);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(145,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "apply", uuidToShipType(),
                        -7375498804943071684L, modDroneStateHandle(), modControllerHandle(), modClearRemoteHandle(),
                        modManualModeHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(145, null, error);
            }
        }
        try {
            return (PhysicsBody) ((CallSite) linked.get()).getTarget().invokeExact(playerUuid);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Links cell 146 as a raw (UUID)Optional site named "resolve", with getControlledDrone the
     * only candidate of that type. onComputeCameraAngles tests only its presence.
     */
    private static Optional camHasDroneSite(UUID playerUuid) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(146);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(146,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", uuidToOptionalType(),
                        -1700482108480887911L, modSavePlayerHandle(), modControllerHandle(), modStopControlHandle(),
                        modLevelHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(146, null, error);
            }
        }
        try {
            return (Optional) ((CallSite) linked.get()).getTarget().invokeExact(playerUuid);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 147: MeltaNorMod.clearReturnPosition as (Player)void, offered only to camHasDroneSite.
     */
    private static MethodHandle modSavePlayerHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(147);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(147, MethodHandles.lookup().findStatic(MeltaNorMod.class, "clearReturnPosition", playerToVoidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(147, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(147, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds (Player)void for the clearReturnPosition lookup.
     */
    private static MethodType playerToVoidType() {
        Class<?>[] parameters = {Player.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 148: MeltaNorMod.stopRemoteControl as (ServerPlayer,boolean)void, offered only to
     * camHasDroneSite.
     */
    private static MethodHandle modStopControlHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(148);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(148, MethodHandles.lookup().findStatic(MeltaNorMod.class, "stopRemoteControl", serverPlayerBooleanType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(148, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(148, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds (ServerPlayer,boolean)void for the stopRemoteControl lookup.
     */
    private static MethodType serverPlayerBooleanType() {
        Class<?>[] parameters = {ServerPlayer.class, boolean.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Links cell 149 with shipCameraType(), named "invoke", with applyShipCamera the only
     * candidate of that type. It carries the event, the body, the client and the zoomable flag
     * through unchanged.
     */
    private static void applyDroneCamSite(ViewportEvent.ComputeCameraAngles event, PhysicsBody ship, Minecraft mc, boolean ship1x) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(149);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(149,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", shipCameraType(),
                        -7397759737361816519L, pitchOffsetHandle(), shipCameraHandle(), yawOffsetHandle(),
                        axisInputHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(149, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(event, ship, mc, ship1x);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Builds (ComputeCameraAngles, PhysicsBody, Minecraft, boolean)void, the exact parameter list
     * of applyShipCamera.
     */
    private static MethodType shipCameraType() {
        Class<?>[] parameters = {ViewportEvent.ComputeCameraAngles.class, PhysicsBody.class, Minecraft.class,
                boolean.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 150: private applyShipCamera, found through this class's own Lookup, offered only to
     * applyDroneCamSite.
     */
    private static MethodHandle shipCameraHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(150);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(150, MethodHandles.lookup().findStatic(GimbalCameraController.class, "applyShipCamera", shipCameraType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(150, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(150, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Links cell 151 as a (UUID)Optional site named "run", with findDroneEntity the only candidate
     * of that type. Its drone's isZoomable() becomes the ship1x flag.
     */
    private static Optional<DroneEntity> camDroneSite(UUID playerUuid) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(151);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(151,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "run", uuidToOptionalType(),
                        -1457869137143537391L, modDroneStateHandle(), modPendingRemovalHandle(), modManualHandle(),
                        modDroneEntityHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(151, null, error);
            }
        }
        try {
            return (Optional<DroneEntity>) ((CallSite) linked.get()).getTarget().invokeExact(playerUuid);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 152: MeltaNorMod.markPendingRemoval as (UUID)void, offered only to camDroneSite.
     */
    private static MethodHandle modPendingRemovalHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(152);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(152, MethodHandles.lookup().findStatic(MeltaNorMod.class, "markPendingRemoval", uuidToVoidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(152, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(152, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 153: MeltaNorMod.isManualControl as (UUID)boolean, offered only to camDroneSite.
     */
    private static MethodHandle modManualHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(153);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(153, MethodHandles.lookup().findStatic(MeltaNorMod.class, "isManualControl", uuidToBooleanType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(153, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(153, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Links cell 154 as an (ItemStack)Optional site named "run", with getLinkedDrone the only
     * candidate of that type. It is the camera-side twin of headDroneSite.
     */
    private static Optional<UUID> camHeadSite(ItemStack helmet) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(154);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(154,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "run", itemStackToOptionalType(),
                        443202009462308193L, helmetSetDroneHandle(), helmetSetChannelHandle(),
                        helmetLinkedDroneHandle(), helmetPositionHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(154, null, error);
            }
        }
        try {
            return (Optional<UUID>) ((CallSite) linked.get()).getTarget().invokeExact(helmet);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 155: FpvHelmetItem.setLinkedDrone as (ItemStack, UUID)void, offered only to
     * camHeadSite.
     */
    private static MethodHandle helmetSetDroneHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(155);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(155, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "setLinkedDrone", itemStackUuidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(155, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(155, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds (ItemStack, UUID)void for the setLinkedDrone lookup.
     */
    private static MethodType itemStackUuidType() {
        Class<?>[] parameters = {ItemStack.class, UUID.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 156: FpvHelmetItem.dOfFwvo as (ItemStack,int)void, offered only to camHeadSite; a
     * lookup failure is cached like any other.
     */
    private static MethodHandle helmetSetChannelHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(156);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(156, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "dOfFwvo", itemStackIntToVoidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(156, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(156, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 157: FpvHelmetItem.setLastDronePos as (ItemStack,double,double,double)void, offered
     * only to camHeadSite.
     */
    private static MethodHandle helmetPositionHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(157);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(157, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "setLastDronePos", itemStackDoublesType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(157, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(157, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds (ItemStack,double,double,double)void for the setLastDronePos lookup.
     */
    private static MethodType itemStackDoublesType() {
        Class<?>[] parameters = {ItemStack.class, double.class, double.class, double.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Links cell 158 as a (UUID)boolean site named "perform"; isUnavailable and isDestroyed have
     * that type. A true result leaves the camera angles unchanged.
     */
    private static boolean camHiddenSite(UUID droneUuid) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(158);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(158,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", uuidToBooleanType(),
                        3941736848190125679L, registryUnavailableHandle(), registryRemoveHandle(),
                        registryResolveHandle(), registryDestroyedHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(158, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(droneUuid);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 159: DroneLinkRegistry.markDestroyed as (UUID)void, offered only to camHiddenSite.
     */
    private static MethodHandle registryRemoveHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(159);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(159, MethodHandles.lookup().findStatic(DroneLinkRegistry.class, "markDestroyed", uuidToVoidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(159, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(159, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 160: DroneLinkRegistry.resolveStatus as (Player)LinkStatus, offered only to
     * camHiddenSite.
     */
    private static MethodHandle registryResolveHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(160);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(160, MethodHandles.lookup().findStatic(DroneLinkRegistry.class, "resolveStatus", playerToStatusType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(160, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(160, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds (Player)DroneLinkRegistry.LinkStatus for the resolveStatus lookup.
     */
    private static MethodType playerToStatusType() {
        Class<?>[] parameters = {Player.class};
        return MethodType.methodType(DroneLinkRegistry.LinkStatus.class, parameters);
    }

    /**
     * Links cell 161 as a (UUID)Optional site named "resolve", with findDrone the only candidate
     * of that type. An empty result ends the helmet camera path.
     */
    private static Optional<DroneEntity> camHeadEntitySite(UUID droneUuid) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(161);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(161,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", uuidToOptionalType(),
                        -1471535531140078670L, findDroneHandle(), axisInputHandle(), gimbalActiveHandle(),
                        cameraAnglesHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(161, null, error);
            }
        }
        try {
            return (Optional<DroneEntity>) ((CallSite) linked.get()).getTarget().invokeExact(droneUuid);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Links cell 162 with entityCameraType(), named "run", with applyEntityCamera the only
     * candidate of that type. It forwards the event, the drone and the client.
     */
    private static void applyEntityCamSite(ViewportEvent.ComputeCameraAngles event, DroneEntity drone, Minecraft mc) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(162);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(162,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "run", entityCameraType(),
                        3231223800744260415L, computeFovHandle(), axisInputHandle(), pitchOffsetHandle(),
                        entityCameraHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(162, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(event, drone, mc);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Builds (ComputeCameraAngles, DroneEntity, Minecraft)void, the parameter list of
     * applyEntityCamera.
     */
    private static MethodType entityCameraType() {
        Class<?>[] parameters = {ViewportEvent.ComputeCameraAngles.class, DroneEntity.class, Minecraft.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 163: private applyEntityCamera, reachable through this class's own Lookup, offered only
     * to applyEntityCamSite.
     */
    private static MethodHandle entityCameraHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(163);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(163, MethodHandles.lookup().findStatic(GimbalCameraController.class, "applyEntityCamera", entityCameraType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(163, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(163, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Links cell 164 as a (Vector3f)float site named "resolve", with yawFromVector the only
     * candidate of that type. applyShipCamera uses it for the chase heading.
     */
    private static float yawFromVectorSite(Vector3f fwd) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(164);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(164,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", vectorToFloatType(),
                        -4915128685614320754L, yawFromVectorHandle(), yawOffsetHandle(), mouseScrollHandle(),
                        pitchOffsetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(164, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(fwd);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Builds (Vector3f)float for yawFromVector and its site.
     */
    private static MethodType vectorToFloatType() {
        Class<?>[] parameters = {Vector3f.class};
        return MethodType.methodType(float.class, parameters);
    }

    /**
     * Cell 165: private yawFromVector, offered only to yawFromVectorSite.
     */
    private static MethodHandle yawFromVectorHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(165);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(165, MethodHandles.lookup().findStatic(GimbalCameraController.class, "yawFromVector", vectorToFloatType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(165, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(165, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Links cell 166 as a (Minecraft)float site named "dispatch"; getPitchOffset and getYawOffset
     * have that type. applyShipCamera adds its value to the chase yaw.
     */
    private static float yawOffsetCamSite(Minecraft mc) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(166);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(166,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", minecraftToFloatType(),
                        -5091491519531576195L, computeFovHandle(), pitchOffsetHandle(), yawOffsetHandle(),
                        cameraAnglesHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(166, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(mc);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Links cell 167 as a (Minecraft)float site named "invoke", with getPitchOffset the only
     * candidate of that type. It becomes the third-person pitch for a bound body.
     */
    private static float pitchOffsetCamSite(Minecraft mc) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(167);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(167,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", minecraftToFloatType(),
                        -3612829803233789161L, pitchOffsetHandle(), axisInputHandle(), computeFovHandle(),
                        mouseScrollHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(167, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(mc);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Links cell 168 as a (Vector3f,Vector3f)float[] site named "invoke" with only two candidates,
     * of which RotationMath.frameToYawPitch has the site's type. applyShipCamera reads only entry
     * 0.
     */
    private static float[] axisAnglesSite(Vector3f fwd, Vector3f left) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(168);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(168,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", vectorPairToFloatsType(),
                        -7507294338282422326L, rotationAngleHandle(), frameAnglesHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(168, null, error);
            }
        }
        try {
            return (float[]) ((CallSite) linked.get()).getTarget().invokeExact(fwd, left);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Builds (Vector3f,Vector3f)float[], shared by frameToYawPitch and the three angle sites.
     */
    private static MethodType vectorPairToFloatsType() {
        Class<?>[] parameters = {Vector3f.class, Vector3f.class};
        return MethodType.methodType(float[].class, parameters);
    }

    /**
     * Cell 169: RotationMath.applyRateCurve as (float,float,float,float)float, offered to the
     * three angle sites, none of which has that type.
     */
    private static MethodHandle rotationAngleHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(169);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(169, MethodHandles.lookup().findStatic(RotationMath.class, "applyRateCurve", fourFloatsToFloatType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(169, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(169, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds (float,float,float,float)float for the applyRateCurve lookup.
     */
    private static MethodType fourFloatsToFloatType() {
        Class<?>[] parameters = {float.class, float.class, float.class, float.class};
        return MethodType.methodType(float.class, parameters);
    }

    /**
     * Cell 170: RotationMath.frameToYawPitch, the exact-type candidate of axisAnglesSite,
     * transformAnglesSite and entityAnglesSite.
     */
    private static MethodHandle frameAnglesHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(170);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(170, MethodHandles.lookup().findStatic(RotationMath.class, "frameToYawPitch", vectorPairToFloatsType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(170, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(170, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Links cell 171 over the single CameraSway.getInstance handle; the first-person zoomable body
     * view reads its sway and Y offset.
     */
    private static CameraSway swayInstanceSite() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(171);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(171,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", noArgsSwayType(),
                        6429933837125403157L, swayInstanceHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(171, null, error);
            }
        }
        try {
            return (CameraSway) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Links cell 172 as a ()float site named "run", with DroneControls.failsafeFactor the only
     * candidate of that type. applyShipCamera multiplies its value by a decoded factor to turn the
     * view about the up axis.
     */
    private static float rollInputSite() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(172);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(172,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "run", noArgsFloatType(),
                        -1852963807104819420L, fovToggleHandle(), fovCountHandle(), fovScaleSetHandle(),
                        fovRollLimitHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(172, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 173: DroneControls.getMode as ()int, offered only to rollInputSite.
     */
    private static MethodHandle fovCountHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(173);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(173, MethodHandles.lookup().findStatic(DroneControls.class, "getMode", noArgsIntType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(173, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(173, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 174: DroneControls.setPitch as (float)void, offered only to rollInputSite.
     */
    private static MethodHandle fovScaleSetHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(174);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(174, MethodHandles.lookup().findStatic(DroneControls.class, "setPitch", floatToVoidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(174, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(174, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds (float)void for the setPitch lookup.
     */
    private static MethodType floatToVoidType() {
        Class<?>[] parameters = {float.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 175: DroneControls.failsafeFactor as ()float, offered to rollInputSite and
     * entityRollSite.
     */
    private static MethodHandle fovRollLimitHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(175);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(175, MethodHandles.lookup().findStatic(DroneControls.class, "failsafeFactor", noArgsFloatType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(175, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(175, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Links cell 176 as a (Vector3f,Vector3f)float[] site named "dispatch", over the same two
     * candidates as cell 168. applyShipCamera reads entries 0 to 2 from it for a non-zoomable
     * body.
     */
    private static float[] transformAnglesSite(Vector3f fwd, Vector3f left) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(176);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(176,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", vectorPairToFloatsType(),
                        -2996183770087792409L, rotationAngleHandle(), frameAnglesHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(176, null, error);
            }
        }
        try {
            return (float[]) ((CallSite) linked.get()).getTarget().invokeExact(fwd, left);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Links cell 177 as a (Minecraft)float site named "resolve"; getYawOffset and getPitchOffset
     * have that type. applyEntityCamera adds its value to the chase yaw.
     */
    private static float yawOffsetEntSite(Minecraft mc) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(177);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(177,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", minecraftToFloatType(),
                        7449803600352337599L, mouseScrollHandle(), yawOffsetHandle(), pitchOffsetHandle(),
                        axisInputHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(177, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(mc);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Links cell 178 as a (Minecraft)float site named "invoke", with getPitchOffset the only
     * candidate of that type. It becomes the third-person pitch for a helmet-linked drone.
     */
    private static float pitchOffsetEntSite(Minecraft mc) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(178);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(178,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", minecraftToFloatType(),
                        -2080221112447083788L, gimbalActiveHandle(), axisInputHandle(), pitchOffsetHandle(),
                        cameraAnglesHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(178, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(mc);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Links cell 179, the third site over CameraSway.getInstance. applyEntityCamera reads its sway
     * as the pitch of a zoomable drone.
     */
    private static CameraSway swayForEntitySite() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(179);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(179,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "run", noArgsSwayType(),
                        -1328975935263497836L, swayInstanceHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(179, null, error);
            }
        }
        try {
            return (CameraSway) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Links cell 180 as a ()float site named "run"; failsafeFactor and getRoll both have that
     * type. applyEntityCamera scales the value into the roll turn about the right axis.
     */
    private static float entityRollSite() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(180);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(180,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "run", noArgsFloatType(),
                        -5632339891882460233L, fovSetEnabledHandle(), fovRollLimitHandle(), fovResetHandle(),
                        fovScaleHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(180, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 181: DroneControls.setReady as (boolean)void, offered only to entityRollSite.
     */
    private static MethodHandle fovSetEnabledHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(181);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(181, MethodHandles.lookup().findStatic(DroneControls.class, "setReady", booleanToVoidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(181, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(181, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 182: DroneControls.getRoll as ()float, offered only to entityRollSite.
     */
    private static MethodHandle fovScaleHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(182);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(182, MethodHandles.lookup().findStatic(DroneControls.class, "getRoll", noArgsFloatType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(182, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(182, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Links cell 183 as a (Vector3f,Vector3f)float[] site named "apply", with frameToYawPitch the
     * only candidate of that type. applyEntityCamera passes the rolled forward and rolled up
     * vectors and reads three entries.
     */
    private static float[] entityAnglesSite(Vector3f fwd, Vector3f left) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(183);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(183,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "apply", vectorPairToFloatsType(),
                        -1354448357214678534L, frameAnglesHandle(), rotationAngleHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(183, null, error);
            }
        }
        try {
            return (float[]) ((CallSite) linked.get()).getTarget().invokeExact(fwd, left);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Lazily linked call sites and method handles, one cell each; a link failure is kept and rethrown on use
    private static final class CallSiteLinkage {

        /**
         * One slot per cached item, indexes 0 to 183, matching the highest cell any method here
         * uses. A slot moves from null to a CallSiteLinkage once and is never replaced, because
         * keep writes only into a null slot.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells =
                new AtomicReferenceArray<>(184);

        /**
         * The linked CallSite or MethodHandle. In every keep call here either value or error is
         * null.
         */
        final Object value;
        /**
         * The failure to rethrow on every use; when it is non-null, value is ignored.
         */
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet succeeds only on an empty slot. When two threads link the same cell, the
         * first stored entry wins and the other result is dropped; reading the slot back makes
         * both callers get that same entry. A cached error is therefore permanent for the life of
         * the class.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the cached LinkageError on every call, so a missing target fails each use the
         * same way rather than only the first.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with args ordered as lookup, name, type, key and handles. It then
         * checks that the result is a CallSite whose target type equals args[2], the MethodType;
         * this check is what lets callers use invokeExact. Errors pass through unchanged. Any
         * other Throwable, including the ClassCastException and WrongMethodTypeException raised
         * here, is wrapped in BootstrapMethodError, a LinkageError, so the caller caches it.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // invokeWithArguments spreads the array over the bootstrap's parameters and
                // unboxes the Long key to long.
                Object returned = bootstrap.invokeWithArguments(args);
                if (!(returned instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Comparing with equals means the types must match exactly; a boolean target for a
                // Boolean site type would fail here.
                if (!((CallSite) returned).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return returned;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Handles bootstraps that produce a value rather than a CallSite. It requires at least two
         * parameters with a Lookup first, invokes the bootstrap, and passes the result through
         * MethodHandles.identity for the class in args[2], which casts it to that class, or
         * unboxes it for a primitive. Failures are reported as in site().
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Turns a reflective lookup failure into a LinkageError. A LinkageError already wrapped
         * inside is returned as is. Otherwise IllegalAccessException becomes IllegalAccessError,
         * NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException becomes
         * NoSuchFieldError, and anything else, such as ClassNotFoundException, becomes
         * IncompatibleClassChangeError. Example: a NoSuchMethodException with no cause becomes a
         * NoSuchMethodError with the same message and that exception as its cause.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError mapped = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                mapped = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                mapped = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                mapped = new NoSuchFieldError(cause.getMessage());
            }
            // A freshly built error has no cause yet, so initCause cannot fail here. The inner
            // cause is attached when there is one, otherwise the exception itself.
            mapped.initCause(cause.getCause() == null ? cause : cause.getCause());
            return mapped;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
