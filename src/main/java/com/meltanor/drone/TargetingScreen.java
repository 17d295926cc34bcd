/*
 * Runs the screen used to aim from a drone. A left click turns the cursor position into a
 * world-space ray from the camera's forward, right and up vectors and the field of view, clips
 * that ray against blocks and then entities, and hands either the nearest entity hit or the block
 * point on to the targeting calls. Scrolling changes zoom only while zoom is active, and keys are
 * checked in a fixed order for pause, exit, map, bomb, zoom, perspective and chat. Calls to other
 * classes go through helper methods that build a CallSite from the InvokeDispatch bootstrap on
 * first use and keep it in a shared 55-slot LinkageCell table, one fixed index per helper. The
 * first result stored in a slot, a link or a LinkageError, is kept for good, so a failed link is
 * rethrown on every later call and never retried.
 */
package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Predicate;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.TickEvent;

/**
 * Screen shown while aiming from a drone.
 * Scrolling adjusts the zoom while zoom is active, and a left click casts a ray from the camera
 * through the cursor to pick a target entity or block position.
 */
public class TargetingScreen extends Screen {

    private static final double MAX_DISTANCE = 2048.0;
    /**
     * Entity id of the drone, looked up again in the current client level on every findDrone call
     * instead of holding the entity, so a drone that has left the level just resolves to null.
     */
    private final int droneId;

    public TargetingScreen(int droneId) {
        // The title is a translatable component whose key comes from InvokeDispatch.decodeString
        // with a fixed long; the empty render override below means this screen never draws it
        // itself.
        super(Component.m_237115_(InvokeDispatch.decodeString("yFw0lP8WtLujUGSk5yxK08nfV0ZULg==", -6851012609512370945L)));
        this.droneId = droneId;
    }

    @Override
    public boolean m_7043_() {
        // Returning false means opening this screen does not pause the game, so the world keeps
        // ticking while the player aims.
        return false;
    }

    /**
     * Empty init override: the screen adds no widgets, so every interaction runs through the
     * mouse, scroll and key handlers.
     */
    @Override
    protected void m_7856_() {
    }

    /**
     * Empty render override that does not call super, so this screen draws nothing of its own, not
     * even the default background, and the world view behind it stays visible.
     */
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
    }

    /**
     * Returns null when no client level is loaded, when the id matches no entity, or when the
     * entity is not a DroneEntity; callers must accept null.
     */
    private DroneEntity findDrone() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return null;
        return mc.f_91073_.m_6815_(droneId) instanceof DroneEntity d ? d : null;
    }

    // ---- Mouse input ----------------------------------------------------

    // Looked up by name through cameraBasisHandle().
    private static CameraMath.CameraBasis getCameraBasis(Camera camera) {
        // Passes the camera's two rotation angles, yaw first and pitch second, to basisSite and
        // returns the CameraBasis it produces. cameraBasisHandle finds this private method by name
        // and exact signature, so renaming it or changing its parameter or return type makes slot
        // 32 store a NoSuchMethodError, which then fails cameraBasisSite on every call.
        return basisSite(camera.m_90590_(), camera.m_90589_());
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0 fires. Returning true consumes the click so the base Screen never sees it;
        // any other button falls through to the default handling below.
        if (button == 0) { // Left mouse button
            shootAt(mouseX, mouseY);
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scrollDelta) {
        // A scroll is taken as zoom only when the delta is non-zero and isZoomedSite reports true;
        // otherwise the base Screen receives it. The delta is narrowed to float, and
        // scrollStepsSite supplies the float array that applyScroll is given along with it.
        if (scrollDelta != 0.0 && isZoomedSite()) {
            zoomSite().applyScroll((float) scrollDelta, scrollStepsSite());
            return true;
        }
        return super.m_6050_(mouseX, mouseY, scrollDelta);
    }

    private void shootAt(double mouseX, double mouseY) {
        // Uses the main camera from the game renderer: the ray starts at its position and points
        // through the cursor. The early return skips everything when no level is loaded, before
        // any call site is touched.
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        Camera cam = mc.f_91063_.m_109153_();
        // The direction is built before the drone lookup; a null drone is passed on unchanged, and
        // raycast's filter then excludes no entity on its account.
        raycastSite(cam.m_90583_(), computeRayDirection(mc, cam, mouseX, mouseY), findDrone());
    }

    // Looked up by name through raycastHandle().
    public static void raycast(Vec3 start, Vec3 look, DroneEntity drone) {
        // Public and static so raycastHandle can find it with findStatic; the level check repeats
        // here because the method runs through the raycast call site and must not rely on shootAt
        // having checked.
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        // The far end is the start plus the look vector scaled by a decoded length.
        // computeRayDirection returns a normalized vector, so that length is the reach in world
        // units.
        Vec3 end = start.m_82549_(look.m_82490_(InvokeDispatch.decodeDouble(2252443446833195564L, -451669869413538088L)));
        // Blocks are clipped with outline shapes and fluids are ignored, so a ray over water
        // passes through it; the local player is the context entity for the clip.
        BlockHitResult blockHit = mc.f_91073_.m_45547_(new ClipContext(start, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, mc.f_91074_));

        // When no block is hit, hitPos falls back to the far end. Either way it bounds the entity
        // search and becomes the point sent to shootSite if no entity is hit.
        Vec3 hitPos = blockHit.m_6662_() == HitResult.Type.BLOCK ? blockHit.m_82450_() : end;
        // Candidates come from the box spanned by start and hitPos, grown on every side by a
        // decoded margin, so entities just beside a diagonal ray are still collected before the
        // exact clip test in findEntityHit.
        AABB searchBox = new AABB(start, hitPos).m_82400_(InvokeDispatch.decodeDouble(7436131337784380247L, -3060017053896083251L));
        // Squared distance to the block hit or far end, the limit findEntityHit compares against.
        // A block 10 units away gives 100, so an entity behind that block cannot be picked through
        // it.
        double maxDist = start.m_82557_(hitPos);

        // Candidates must be pickable and not spectators, and the drone itself and every
        // PlayerMirrorEntity are excluded, so the ray cannot stop on them.
        EntityHitResult entityHit = findEntityHitSite(mc.f_91073_, mc.f_91074_, start, hitPos, searchBox,
                entity -> entity.m_6087_() && !entity.m_5833_() && entity != drone && !(entity instanceof PlayerMirrorEntity),
                maxDist);

        // An entity hit takes priority because findEntityHit only returns entities no farther than
        // the block; the entity and the point on its box go to applyHitSite. Otherwise the block
        // point, or the far end on a miss, goes to shootSite as three separate coordinates.
        if (entityHit != null) {
            applyHitSite(entityHit.m_82443_(), entityHit.m_82450_());
        } else {
            shootSite(hitPos.f_82479_, hitPos.f_82480_, hitPos.f_82481_);
        }
    }

    // Looked up by name through findEntityHandle().
    private static EntityHitResult findEntityHit(Level level, Entity shooter, Vec3 start, Vec3 end, AABB searchBox, Predicate<Entity> filter, double maxDist) {
        // Nearest-entity search along the segment from start to end. bestDist starts at maxDist, a
        // squared distance, so an entity counts only when it is no farther than the block or far
        // end; a null return means none qualified.
        Entity bestEntity = null;
        Vec3 bestPos = null;
        double bestDist = maxDist;

        for (Entity entity : level.m_6249_(shooter, searchBox, filter)) {
            // Each base box from aabbSite is grown by the entity's own margin from m_6143_ before
            // the clip test, so entities with a larger margin are easier to hit.
            AABB entityBox = aabbSite(entity).m_82400_(entity.m_6143_());
            // clip gives the point where the segment meets the grown box, or empty when the
            // segment misses it.
            Optional<Vec3> clipHit = entityBox.m_82371_(start, end);

            double distSq;
            Vec3 hitPtr;

            // A ray that starts inside the box counts as distance 0, the closest possible, and its
            // point is the clip result when there is one, else the ray start.
            if (entityBox.m_82390_(start)) {
                distSq = 0.0D;
                hitPtr = clipHit.orElse(start);
            } else if (clipHit.isPresent()) {
                hitPtr = clipHit.get();
                distSq = start.m_82557_(hitPtr);
            } else {
                // The segment misses this entity's box, so it is skipped without affecting the
                // best match.
                continue;
            }
            // Because the test is <=, an entity at exactly the current best distance replaces the
            // earlier one. Example with maxDist 100: entities at squared distances 49 and 16 both
            // pass, and the one at 16 is kept whichever comes first.
            if (distSq <= bestDist) {
                bestEntity = entity;
                bestPos = hitPtr;
                bestDist = distSq;
            }
        }

        // A null bestEntity means no candidate passed; otherwise the result pairs the entity with
        // the point on its box.
        return bestEntity == null ? null : new EntityHitResult(bestEntity, bestPos);
    }

    /**
     * Maps the cursor to offsets along the camera's right and up axes, adds them to the forward
     * vector and normalizes, so raycast can scale the result by a length.
     */
    private Vec3 computeRayDirection(Minecraft mc, Camera cam, double mouseX, double mouseY) {
        CameraMath.CameraBasis basis = cameraBasisSite(cam);

        // Horizontal coordinate: cursor X as a fraction of the screen width, times a decoded
        // factor, minus 1.
        double ndcX = (mouseX / this.f_96543_ * InvokeDispatch.decodeDouble(-8022381665323440689L, -1445386278921853533L)) - 1.0;
        // Vertical coordinate: mouseY is subtracted rather than added, which reverses the screen's
        // downward-growing Y; the offset and the divisor are both fractions of the height with
        // decoded divisors.
        double ndcY = ((this.f_96544_ / InvokeDispatch.decodeDouble(-1138618194178990475L, -8843133379428769521L)) - mouseY) / (this.f_96544_ / InvokeDispatch.decodeDouble(-7169385169698038335L, 673911607743538044L));

        double fovDegrees = getFieldOfView(mc);
        // Math.max(1, height) keeps a zero height from dividing by zero. An 854 by 480 screen
        // gives about 1.779, which widens the horizontal offset only.
        double aspectRatio = (double) this.f_96543_ / Math.max(1, this.f_96544_);
        // getFieldOfView returns degrees, converted to radians and scaled by a decoded factor
        // before the tangent is taken.
        double tanHalfFov = Math.tan(Math.toRadians(fovDegrees) * InvokeDispatch.decodeDouble(8596922864370793291L, -651532985959193550L));

        // The horizontal offset is scaled by the tangent term and the aspect ratio, the vertical
        // by the tangent term alone, so at a width-to-height ratio of 2 the same normalized value
        // reaches twice as far sideways as upward.
        double projectedX = ndcX * tanHalfFov * aspectRatio;
        double projectedY = ndcY * tanHalfFov;

        // Each component is forward plus right times projectedX plus up times projectedY, and
        // m_82541_ normalizes the sum; with both offsets zero the result is just the normalized
        // forward vector.
        return new Vec3(basis.forwardX() + basis.rightX() * projectedX + basis.upX() * projectedY,
                        basis.forwardY() + basis.rightY() * projectedX + basis.upY() * projectedY,
                        basis.forwardZ() + basis.rightZ() * projectedX + basis.upZ() * projectedY).m_82541_();
    }

    private double getFieldOfView(Minecraft mc) {
        // Degrees for computeRayDirection, read from fovSite each time and never cached.
        return fovSite();
    }

    // ---- Lifecycle & Controls -------------------------------------------

    @Override
    public boolean m_6913_() {
        // Returning false stops the base Screen from closing on Escape, leaving Escape to the
        // keyPressed branch that opens the pause menu.
        return false;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Escape (GLFW key 256) is checked before any binding, so no binding can hide it; it
        // replaces this screen with a PauseScreen.
        if (keyCode == 256) { // Escape key - pause menu
            Minecraft.m_91087_().m_91152_(new PauseScreen(true));
            return true;
        }

        // The mod bindings are checked in a fixed order, exit, map, bomb, zoom, and the first
        // match consumes the key, so a key bound to two of these triggers only the earlier one.
        if (CallSiteLinks.bindExitKey.m_90832_(keyCode, scanCode)) { // Exit key
            actionSite();
            return true;
        }

        if (CallSiteLinks.openMapKey.m_90832_(keyCode, scanCode)) { // Map key - switch to ConfigScreen
            // performSite runs before the screen switch, so its effects are already in place when
            // ConfigScreen opens.
            performSite();
            Minecraft.m_91087_().m_91152_(new ConfigScreen());
            return true;
        }

        if (CallSiteLinks.bindBombKey.m_90832_(keyCode, scanCode)) { // Bomb key
            // invokeMinecraftSite receives the client instance and calls through a site built with
            // four CallSiteBindings handles.
            invokeMinecraftSite(Minecraft.m_91087_());
            return true;
        }

        // Zoom is handled only in first person; in any other camera type the key falls through to
        // the checks below and finally to the base Screen.
        if (CallSiteLinks.bindZoomKey.m_90832_(keyCode, scanCode) && Minecraft.m_91087_().f_91066_.m_92176_() == CameraType.FIRST_PERSON) { // Zoom key, first person only
            applyMinecraftSite(Minecraft.m_91087_());
            return true;
        }

        Minecraft mc = Minecraft.m_91087_();
        // The game's own perspective key is handled here: it moves to the next camera type and
        // stores it in the options.
        if (mc.f_91066_.f_92103_.m_90832_(keyCode, scanCode)) { // Camera perspective key
            CameraType prevCameraType = mc.f_91066_.m_92176_();
            CameraType nextCameraType = prevCameraType.m_90614_();
            mc.f_91066_.m_92157_(nextCameraType);
            // Only when the switch crosses between first person and another view does the game
            // renderer get the camera entity (now first person) or null (no longer first person).
            if (prevCameraType.m_90612_() != nextCameraType.m_90612_()) {
                mc.f_91063_.m_109106_(nextCameraType.m_90612_() ? mc.m_91288_() : null);
            }
            // The level renderer is told to update after every perspective change, whether or not
            // first person changed.
            mc.f_91060_.m_109826_();
            return true;
        }

        Minecraft mc2 = Minecraft.m_91087_();
        // mc2 is the same client singleton; the chat key opens an empty chat line and the command
        // key below opens one already holding a slash.
        if (mc2.f_91066_.f_92098_.m_90832_(keyCode, scanCode)) { // Open standard chat keybind
            mc2.m_91152_(new ChatScreen(""));
            return true;
        }

        if (mc2.f_91066_.f_92100_.m_90832_(keyCode, scanCode)) { // Open chat command keybind
            mc2.m_91152_(new ChatScreen("/"));
            return true;
        }

        // Any key not matched above gets the base Screen handling.
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * Slot 0 holds the call site for (yaw, pitch) to CameraBasis. On first use it runs the
     * bootstrap with the name "dispatch", the basisType signature, a fixed long and three
     * CameraMath handles; a null slot means no attempt has been made yet. Every helper ending in
     * Site follows this same pattern with its own slot, name, long and handles.
     */
    private static CameraMath.CameraBasis basisSite(float yaw, float pitch) {
        LinkageCell linked = LinkageCell.cells.get(0);
        if (linked == null) {
            try {
                // A LinkageError raised while linking, including one raised by any handle helper
                // it calls, is stored in the slot instead of the site, so every later call throws
                // that same error.
                linked = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", basisType(), 7133314135057831732L, poseHandle(), basisHandle(), poseStepHandle()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the target's type to match (float,float)CameraBasis exactly,
            // including the cast on the result; LinkageCell.site has already checked that type.
            return (CameraMath.CameraBasis) ((CallSite) linked.get()).getTarget().invokeExact(yaw, pitch);
        } catch (Throwable thrown) {
            // Everything thrown by the target, checked or not, leaves through pass unchanged and
            // unwrapped.
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the handle to InvokeDispatch.v5suI, the bootstrap every site helper runs. A
     * reflective failure is turned into a LinkageError by failure, which is what lets the site
     * helpers' LinkageError catch store it.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell linked = LinkageCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * Lookup, name, MethodType, a long and a MethodHandle array, returning CallSite;
     * LinkageCell.site passes its arguments in that order, which is why it reads the requested
     * type at index 2.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Shared by the slot 0 site and the computeBasis lookup in slot 3.
     */
    private static MethodType basisType() {
        Class<?>[] parameters = new Class<?>[]{float.class, float.class};
        return MethodType.methodType(CameraMath.CameraBasis.class, parameters);
    }

    /**
     * Slot 2 caches CameraMath.project; it is only used as a bootstrap argument for the slot 0
     * site.
     */
    private static MethodHandle poseHandle() {
        LinkageCell linked = LinkageCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(2, MethodHandles.lookup().findStatic(CameraMath.class, "project", poseType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(2, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(2, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * Fifteen doubles, two ints and one double, returning Pose2. findStatic matches this signature
     * exactly, so any change to project's parameters must be made here too.
     */
    private static MethodType poseType() {
        Class<?>[] parameters = new Class<?>[]{double.class, double.class, double.class, double.class, double.class,
                double.class, double.class, double.class, double.class, double.class,
                double.class, double.class, double.class, double.class, double.class,
                int.class, int.class, double.class};
        return MethodType.methodType(CameraMath.Pose2.class, parameters);
    }

    /**
     * Slot 3 caches CameraMath.computeBasis, a bootstrap argument for the slot 0 site.
     */
    private static MethodHandle basisHandle() {
        LinkageCell linked = LinkageCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(3, MethodHandles.lookup().findStatic(CameraMath.class, "computeBasis", basisType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(3, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(3, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * Slot 4 caches CameraMath.clampToScreen, the third bootstrap argument for the slot 0 site.
     */
    private static MethodHandle poseStepHandle() {
        LinkageCell linked = LinkageCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(4, MethodHandles.lookup().findStatic(CameraMath.class, "clampToScreen", poseStepType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(4, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(4, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * Takes a Pose2 and three ints and returns a Pose2, the signature clampToScreen is looked up
     * with.
     */
    private static MethodType poseStepType() {
        Class<?>[] parameters = new Class<?>[]{CameraMath.Pose2.class, int.class, int.class, int.class};
        return MethodType.methodType(CameraMath.Pose2.class, parameters);
    }

    /**
     * Slot 5: an "apply" site of type ()boolean built with four ActionTargets handles; its result
     * decides in the scroll handler whether a scroll becomes zoom.
     */
    private static boolean isZoomedSite() {
        LinkageCell linked = LinkageCell.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "apply", booleanNoArgType(), 5196864925706404849L, yawRightHandle(), throttleClimbHandle(), flagHandle(), refreshHandleAlt()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(5, null, error);
            }
        }

        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * No parameters, boolean result; used for this site and for the isZoomMode and isDroneMissing
     * lookups.
     */
    private static MethodType booleanNoArgType() {
        Class<?>[] parameters = new Class<?>[0];
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Slot 6 caches ActionTargets.getCamRoll, a bootstrap argument for the slot 5 site.
     */
    private static MethodHandle yawRightHandle() {
        LinkageCell linked = LinkageCell.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(6, MethodHandles.lookup().findStatic(ActionTargets.class, "getCamRoll", floatNoArgType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(6, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(6, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * No parameters, float result; used by the getCamRoll and getCamPitch lookups.
     */
    private static MethodType floatNoArgType() {
        Class<?>[] parameters = new Class<?>[0];
        return MethodType.methodType(float.class, parameters);
    }

    /**
     * Slot 7 caches ActionTargets.getCamPitch, a bootstrap argument for the slot 5 site.
     */
    private static MethodHandle throttleClimbHandle() {
        LinkageCell linked = LinkageCell.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(7, MethodHandles.lookup().findStatic(ActionTargets.class, "getCamPitch", floatNoArgType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(7, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(7, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * Slot 8 caches ActionTargets.isZoomMode and is passed to both the slot 5 and slot 10 sites,
     * so a failure here makes both fail to link.
     */
    private static MethodHandle flagHandle() {
        LinkageCell linked = LinkageCell.cells.get(8);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(8, MethodHandles.lookup().findStatic(ActionTargets.class, "isZoomMode", booleanNoArgType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(8, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(8, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * Slot 9 caches ActionTargets.stop for the slot 5 and slot 25 sites; slots 26 and 41 look up
     * the same method again in their own cells.
     */
    private static MethodHandle refreshHandleAlt() {
        LinkageCell linked = LinkageCell.cells.get(9);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(9, MethodHandles.lookup().findStatic(ActionTargets.class, "stop", voidNoArgType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(9, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(9, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * No parameters, void result; shared by the stop, clearGimbal and zoomOut lookups and by the
     * slot 38 and 42 sites.
     */
    private static MethodType voidNoArgType() {
        Class<?>[] parameters = new Class<?>[0];
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Slot 10: a "dispatch" site of type ()float[] whose result is handed to applyScroll together
     * with the scroll delta.
     */
    private static float[] scrollStepsSite() {
        LinkageCell linked = LinkageCell.cells.get(10);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(10, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", floatArrayNoArgType(), -8022306661485259867L, flagHandle(), throttleUpHandle(), interactHandle(), snapshotHandle()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(10, null, error);
            }
        }

        try {
            return (float[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * No parameters, float array result; used by this site and the getZoomLevels lookup.
     */
    private static MethodType floatArrayNoArgType() {
        Class<?>[] parameters = new Class<?>[0];
        return MethodType.methodType(float[].class, parameters);
    }

    /**
     * Slot 11 caches ActionTargets.isDroneMissing, a bootstrap argument for the slot 10 site.
     */
    private static MethodHandle throttleUpHandle() {
        LinkageCell linked = LinkageCell.cells.get(11);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(11, MethodHandles.lookup().findStatic(ActionTargets.class, "isDroneMissing", booleanNoArgType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(11, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(11, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * Slot 12 caches ActionTargets.getFov for the slot 10 site; slot 34 looks the same method up
     * again for the field-of-view site.
     */
    private static MethodHandle interactHandle() {
        LinkageCell linked = LinkageCell.cells.get(12);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(12, MethodHandles.lookup().findStatic(ActionTargets.class, "getFov", doubleNoArgType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(12, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(12, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * No parameters, double result; used by the getFov, getCamY and getCamZ lookups and the slot
     * 33 site.
     */
    private static MethodType doubleNoArgType() {
        Class<?>[] parameters = new Class<?>[0];
        return MethodType.methodType(double.class, parameters);
    }

    /**
     * Slot 13 caches ActionTargets.getZoomLevels, the last bootstrap argument for the slot 10
     * site.
     */
    private static MethodHandle snapshotHandle() {
        LinkageCell linked = LinkageCell.cells.get(13);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(13, MethodHandles.lookup().findStatic(ActionTargets.class, "getZoomLevels", floatArrayNoArgType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(13, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(13, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * Slot 14: an "invoke" site of type ()ZoomController with ZoomController.getInstance as its
     * only handle argument; the scroll handler calls applyScroll on what it returns.
     */
    private static ZoomController zoomSite() {
        LinkageCell linked = LinkageCell.cells.get(14);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(14, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", zoomNoArgType(), -6924740056048609517L, zoomInstanceHandle()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(14, null, error);
            }
        }

        try {
            return (ZoomController) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodType zoomNoArgType() {
        Class<?>[] parameters = new Class<?>[0];
        return MethodType.methodType(ZoomController.class, parameters);
    }

    /**
     * Slot 15 caches ZoomController.getInstance, looked up with the same no-argument
     * ZoomController type the site uses.
     */
    private static MethodHandle zoomInstanceHandle() {
        LinkageCell linked = LinkageCell.cells.get(15);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(15, MethodHandles.lookup().findStatic(ZoomController.class, "getInstance", zoomNoArgType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(15, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(15, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * Slot 16: even inside this class, raycast is reached through its own "apply" call site, with
     * raycastHandle as the only handle argument.
     */
    private static void raycastSite(Vec3 start, Vec3 look, DroneEntity drone) {
        LinkageCell linked = LinkageCell.cells.get(16);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(16, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "apply", raycastType(), 4818508017093037144L, raycastHandle()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(16, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(start, look, drone);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Shared by the slot 16 site and the raycast lookup, so both must change together with
     * raycast's parameters.
     */
    private static MethodType raycastType() {
        Class<?>[] parameters = new Class<?>[]{Vec3.class, Vec3.class, DroneEntity.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Slot 17 finds raycast on TargetingScreen by name; the same handle is also a bootstrap
     * argument for the slot 18 and slot 31 sites.
     */
    private static MethodHandle raycastHandle() {
        LinkageCell linked = LinkageCell.cells.get(17);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(17, MethodHandles.lookup().findStatic(TargetingScreen.class, "raycast", raycastType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(17, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(17, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * Slot 18: an "invoke" site of the findEntityType signature, built with the findEntityHit and
     * raycast handles; raycast's filter and distance limit pass straight through it.
     */
    private static EntityHitResult findEntityHitSite(Level level, Entity shooter, Vec3 start, Vec3 end, AABB searchBox, Predicate<Entity> filter, double maxDist) {
        LinkageCell linked = LinkageCell.cells.get(18);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(18, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", findEntityType(), 2642957382404312713L, findEntityHandle(), raycastHandle()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(18, null, error);
            }
        }

        try {
            return (EntityHitResult) ((CallSite) linked.get()).getTarget().invokeExact(level, shooter, start, end, searchBox, filter, maxDist);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Predicate appears as its raw class, matching findEntityHit's declared parameter, and maxDist
     * must stay a primitive double for the exact match.
     */
    private static MethodType findEntityType() {
        Class<?>[] parameters = new Class<?>[]{Level.class, Entity.class, Vec3.class, Vec3.class, AABB.class, Predicate.class, double.class};
        return MethodType.methodType(EntityHitResult.class, parameters);
    }

    /**
     * Slot 19 looks up the private findEntityHit; MethodHandles.lookup() is created inside
     * TargetingScreen, which gives it access to private members.
     */
    private static MethodHandle findEntityHandle() {
        LinkageCell linked = LinkageCell.cells.get(19);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(19, MethodHandles.lookup().findStatic(TargetingScreen.class, "findEntityHit", findEntityType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(19, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(19, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * Slot 20: a "resolve" site of type (Entity, Vec3)void, called from raycast when an entity is
     * hit, built with four ActionTargets handles.
     */
    private static void applyHitSite(Entity entity, Vec3 hitPos) {
        LinkageCell linked = LinkageCell.cells.get(20);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(20, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", applyHitType(), 3057866286366945860L, resolveVecHandle(), applyHitHandle(), launchHandle(), scalarHandle()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(20, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(entity, hitPos);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Shared by the slot 20 site and the designate lookup in slot 22.
     */
    private static MethodType applyHitType() {
        Class<?>[] parameters = new Class<?>[]{Entity.class, Vec3.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Slot 21 caches ActionTargets.lookDirection with a (float)Vec3 signature; it is an argument
     * for both the slot 20 and slot 28 sites.
     */
    private static MethodHandle resolveVecHandle() {
        LinkageCell linked = LinkageCell.cells.get(21);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(21, MethodHandles.lookup().findStatic(ActionTargets.class, "lookDirection", floatToVecType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(21, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(21, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType floatToVecType() {
        Class<?>[] parameters = new Class<?>[]{float.class};
        return MethodType.methodType(Vec3.class, parameters);
    }

    /**
     * Slot 22 caches the (Entity, Vec3) form of ActionTargets.designate; findStatic picks it by
     * type, separately from the three-double form in slot 27. Used by the slot 20 and slot 38
     * sites.
     */
    private static MethodHandle applyHitHandle() {
        LinkageCell linked = LinkageCell.cells.get(22);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(22, MethodHandles.lookup().findStatic(ActionTargets.class, "designate", applyHitType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(22, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(22, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * Slot 23 caches ActionTargets.getCamPos, a bootstrap argument for the slot 20 site.
     */
    private static MethodHandle launchHandle() {
        LinkageCell linked = LinkageCell.cells.get(23);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(23, MethodHandles.lookup().findStatic(ActionTargets.class, "getCamPos", vecNoArgType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(23, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(23, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType vecNoArgType() {
        Class<?>[] parameters = new Class<?>[0];
        return MethodType.methodType(Vec3.class, parameters);
    }

    /**
     * Slot 24 caches ActionTargets.setFov, which takes one double; used by the slot 20 and slot 25
     * sites.
     */
    private static MethodHandle scalarHandle() {
        LinkageCell linked = LinkageCell.cells.get(24);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(24, MethodHandles.lookup().findStatic(ActionTargets.class, "setFov", doubleToVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(24, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(24, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType doubleToVoidType() {
        Class<?>[] parameters = new Class<?>[]{double.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Slot 25: an "apply" site of type (double, double, double)void, called from raycast with the
     * block point or far end when no entity is hit.
     */
    private static void shootSite(double x, double y, double z) {
        LinkageCell linked = LinkageCell.cells.get(25);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(25, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "apply", shootType(), -4220705622712046164L, refreshHandleAlt(), pulseHandle(), scalarHandle(), scalarHandleAlt()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(25, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(x, y, z);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Three doubles, void result; shared by this site and the three-double designate lookup in
     * slot 27.
     */
    private static MethodType shootType() {
        Class<?>[] parameters = new Class<?>[]{double.class, double.class, double.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Slot 26 caches ActionTargets.stop again in its own cell, a bootstrap argument for the slot
     * 25 site.
     */
    private static MethodHandle pulseHandle() {
        LinkageCell linked = LinkageCell.cells.get(26);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(26, MethodHandles.lookup().findStatic(ActionTargets.class, "stop", voidNoArgType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(26, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(26, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * Slot 27 caches the three-double form of ActionTargets.designate, used by the slot 25 and
     * slot 28 sites.
     */
    private static MethodHandle scalarHandleAlt() {
        LinkageCell linked = LinkageCell.cells.get(27);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(27, MethodHandles.lookup().findStatic(ActionTargets.class, "designate", shootType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(27, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(27, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * Slot 28: a "perform" site of type (Entity)AABB giving findEntityHit the base box for each
     * candidate before it is grown.
     */
    private static AABB aabbSite(Entity entity) {
        LinkageCell linked = LinkageCell.cells.get(28);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(28, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "perform", entityToAabbType(), 2106910496520356482L, aabbSourceHandle(), aabbHandle(), resolveVecHandle(), scalarHandleAlt()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(28, null, error);
            }
        }

        try {
            return (AABB) ((CallSite) linked.get()).getTarget().invokeExact(entity);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Shared by the slot 28 site and the pickBox lookup in slot 30.
     */
    private static MethodType entityToAabbType() {
        Class<?>[] parameters = new Class<?>[]{Entity.class};
        return MethodType.methodType(AABB.class, parameters);
    }

    /**
     * Slot 29 caches ActionTargets.getCamY, a bootstrap argument for the slot 28 site; slot 44
     * holds its own copy for the slot 42 site.
     */
    private static MethodHandle aabbSourceHandle() {
        LinkageCell linked = LinkageCell.cells.get(29);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(29, MethodHandles.lookup().findStatic(ActionTargets.class, "getCamY", doubleNoArgType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(29, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(29, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * Slot 30 caches ActionTargets.pickBox, which has the same (Entity)AABB signature as the site
     * it is passed to.
     */
    private static MethodHandle aabbHandle() {
        LinkageCell linked = LinkageCell.cells.get(30);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(30, MethodHandles.lookup().findStatic(ActionTargets.class, "pickBox", entityToAabbType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(30, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(30, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * Slot 31: an "apply" site of type (Camera)CameraBasis used by computeRayDirection, built with
     * the raycast and getCameraBasis handles.
     */
    private static CameraMath.CameraBasis cameraBasisSite(Camera camera) {
        LinkageCell linked = LinkageCell.cells.get(31);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(31, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "apply", cameraToBasisType(), -7357283127955063814L, raycastHandle(), cameraBasisHandle()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(31, null, error);
            }
        }

        try {
            return (CameraMath.CameraBasis) ((CallSite) linked.get()).getTarget().invokeExact(camera);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Shared by the slot 31 site and the getCameraBasis lookup in slot 32.
     */
    private static MethodType cameraToBasisType() {
        Class<?>[] parameters = new Class<?>[]{Camera.class};
        return MethodType.methodType(CameraMath.CameraBasis.class, parameters);
    }

    /**
     * Slot 32 looks up the private getCameraBasis, which is only reachable because the lookup is
     * created inside this class.
     */
    private static MethodHandle cameraBasisHandle() {
        LinkageCell linked = LinkageCell.cells.get(32);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(32, MethodHandles.lookup().findStatic(TargetingScreen.class, "getCameraBasis", cameraToBasisType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(32, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(32, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * Slot 33: a "resolve" site of type ()double that supplies the field of view in degrees to
     * getFieldOfView.
     */
    private static double fovSite() {
        LinkageCell linked = LinkageCell.cells.get(33);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(33, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", doubleNoArgType(), 3793818277487658864L, pitchHandle(), mouseSinkHandle(), targetHandle(), clearHandle()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(33, null, error);
            }
        }

        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 34 caches ActionTargets.getFov in its own cell, a bootstrap argument for the slot 33
     * site.
     */
    private static MethodHandle pitchHandle() {
        LinkageCell linked = LinkageCell.cells.get(34);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(34, MethodHandles.lookup().findStatic(ActionTargets.class, "getFov", doubleNoArgType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(34, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(34, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * Slot 35 caches ActionTargets.start, looked up with an int followed by three doubles.
     */
    private static MethodHandle mouseSinkHandle() {
        LinkageCell linked = LinkageCell.cells.get(35);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(35, MethodHandles.lookup().findStatic(ActionTargets.class, "start", intDoublesType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(35, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(35, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * An int and three doubles, void result; only the start lookup uses it.
     */
    private static MethodType intDoublesType() {
        Class<?>[] parameters = new Class<?>[]{int.class, double.class, double.class, double.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Slot 36 caches ActionTargets.getDrone; it is an argument for the slot 33 and slot 42 sites.
     */
    private static MethodHandle targetHandle() {
        LinkageCell linked = LinkageCell.cells.get(36);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(36, MethodHandles.lookup().findStatic(ActionTargets.class, "getDrone", targetNoArgType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(36, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(36, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * No parameters, DroneEntity result, used by the getDrone lookup.
     */
    private static MethodType targetNoArgType() {
        Class<?>[] parameters = new Class<?>[0];
        return MethodType.methodType(DroneEntity.class, parameters);
    }

    /**
     * Slot 37 caches ActionTargets.clearGimbal, the last bootstrap argument for the slot 33 site.
     */
    private static MethodHandle clearHandle() {
        LinkageCell linked = LinkageCell.cells.get(37);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(37, MethodHandles.lookup().findStatic(ActionTargets.class, "clearGimbal", voidNoArgType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(37, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(37, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * Slot 38: an "apply" site of type ()void triggered by the exit binding, built with four
     * ActionTargets handles.
     */
    private static void actionSite() {
        LinkageCell linked = LinkageCell.cells.get(38);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(38, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "apply", voidNoArgType(), 4800295203115725050L, actionHandle(), applyHitHandle(), resetHandle(), resetFlagHandle()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(38, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 39 caches ActionTargets.applyAim with the six-parameter flagsType signature.
     */
    private static MethodHandle actionHandle() {
        LinkageCell linked = LinkageCell.cells.get(39);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(39, MethodHandles.lookup().findStatic(ActionTargets.class, "applyAim", flagsType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(39, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(39, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * Float, float, boolean, boolean, float, boolean in that order, void result; applyAim must
     * declare exactly this to be found.
     */
    private static MethodType flagsType() {
        Class<?>[] parameters = new Class<?>[]{float.class, float.class, boolean.class, boolean.class, float.class, boolean.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Slot 40 caches ActionTargets.getCamZ, a bootstrap argument for the slot 38 site.
     */
    private static MethodHandle resetHandle() {
        LinkageCell linked = LinkageCell.cells.get(40);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(40, MethodHandles.lookup().findStatic(ActionTargets.class, "getCamZ", doubleNoArgType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(40, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(40, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * Slot 41 caches ActionTargets.stop in yet another cell, a bootstrap argument for the slot 38
     * site.
     */
    private static MethodHandle resetFlagHandle() {
        LinkageCell linked = LinkageCell.cells.get(41);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(41, MethodHandles.lookup().findStatic(ActionTargets.class, "stop", voidNoArgType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(41, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(41, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * Slot 42: a "perform" site of type ()void that runs before the map key opens ConfigScreen.
     */
    private static void performSite() {
        LinkageCell linked = LinkageCell.cells.get(42);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(42, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "perform", voidNoArgType(), 5955695297447113145L, targetHandle(), pulseSourceHandle(), doubleSourceHandle(), uuidHandle()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(42, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 43 caches ActionTargets.zoomOut, a bootstrap argument for the slot 42 site.
     */
    private static MethodHandle pulseSourceHandle() {
        LinkageCell linked = LinkageCell.cells.get(43);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(43, MethodHandles.lookup().findStatic(ActionTargets.class, "zoomOut", voidNoArgType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(43, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(43, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * Slot 44 caches ActionTargets.getCamY in a separate cell from slot 29, a bootstrap argument
     * for the slot 42 site.
     */
    private static MethodHandle doubleSourceHandle() {
        LinkageCell linked = LinkageCell.cells.get(44);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(44, MethodHandles.lookup().findStatic(ActionTargets.class, "getCamY", doubleNoArgType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(44, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(44, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * Slot 45 caches ActionTargets.getDroneUuid, which returns a UUID; a bootstrap argument for
     * the slot 42 site.
     */
    private static MethodHandle uuidHandle() {
        LinkageCell linked = LinkageCell.cells.get(45);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(45, MethodHandles.lookup().findStatic(ActionTargets.class, "getDroneUuid", uuidNoArgType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(45, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(45, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType uuidNoArgType() {
        Class<?>[] parameters = new Class<?>[0];
        return MethodType.methodType(UUID.class, parameters);
    }

    /**
     * Slot 46: an "invoke" site of type (Minecraft)void reached from the bomb binding, built with
     * four CallSiteBindings handles.
     */
    private static void invokeMinecraftSite(Minecraft mc) {
        LinkageCell linked = LinkageCell.cells.get(46);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(46, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", minecraftToVoidType(), -4617179918032090277L, onBindArmHandle(), onOpenMapHandle(), toggleGimbalHandle(), onClientTickHandle()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(46, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(mc);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * One Minecraft parameter, void result; shared by the slot 46 and 51 sites and the five
     * CallSiteBindings lookups that take the client.
     */
    private static MethodType minecraftToVoidType() {
        Class<?>[] parameters = new Class<?>[]{Minecraft.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Slot 47 caches CallSiteBindings.exitDrone, an argument for both the slot 46 and slot 51
     * sites.
     */
    private static MethodHandle onBindArmHandle() {
        LinkageCell linked = LinkageCell.cells.get(47);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(47, MethodHandles.lookup().findStatic(CallSiteLinks.CallSiteBindings.class, "exitDrone", minecraftToVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(47, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(47, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * Slot 48 caches CallSiteBindings.endAimSession, a bootstrap argument for the slot 46 site.
     */
    private static MethodHandle onOpenMapHandle() {
        LinkageCell linked = LinkageCell.cells.get(48);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(48, MethodHandles.lookup().findStatic(CallSiteLinks.CallSiteBindings.class, "endAimSession", minecraftToVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(48, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(48, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * Slot 49 caches CallSiteBindings.openLaptop, a bootstrap argument for the slot 46 site.
     */
    private static MethodHandle toggleGimbalHandle() {
        LinkageCell linked = LinkageCell.cells.get(49);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(49, MethodHandles.lookup().findStatic(CallSiteLinks.CallSiteBindings.class, "openLaptop", minecraftToVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(49, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(49, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * Slot 50 caches CallSiteBindings.dropBomb, the last bootstrap argument for the slot 46 site.
     */
    private static MethodHandle onClientTickHandle() {
        LinkageCell linked = LinkageCell.cells.get(50);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(50, MethodHandles.lookup().findStatic(CallSiteLinks.CallSiteBindings.class, "dropBomb", minecraftToVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(50, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(50, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * Slot 51: an "apply" site of type (Minecraft)void reached from the zoom binding in first
     * person, built with four CallSiteBindings handles.
     */
    private static void applyMinecraftSite(Minecraft mc) {
        LinkageCell linked = LinkageCell.cells.get(51);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(51, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "apply", minecraftToVoidType(), -7715167851809130729L, onMouseScrollBootHandle(), onZoomKeyHandle(), onTickEventHandle(), onBindArmHandle()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(51, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(mc);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 52 caches CallSiteBindings.onMouseScroll, which takes a Forge mouse-scrolling event
     * rather than the client.
     */
    private static MethodHandle onMouseScrollBootHandle() {
        LinkageCell linked = LinkageCell.cells.get(52);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(52, MethodHandles.lookup().findStatic(CallSiteLinks.CallSiteBindings.class, "onMouseScroll", scrollEventType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(52, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(52, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * A single InputEvent.MouseScrollingEvent parameter, void result.
     */
    private static MethodType scrollEventType() {
        Class<?>[] parameters = new Class<?>[]{InputEvent.MouseScrollingEvent.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Slot 53 caches CallSiteBindings.stepZoom, a bootstrap argument for the slot 51 site.
     */
    private static MethodHandle onZoomKeyHandle() {
        LinkageCell linked = LinkageCell.cells.get(53);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(53, MethodHandles.lookup().findStatic(CallSiteLinks.CallSiteBindings.class, "stepZoom", minecraftToVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(53, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(53, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * Slot 54, the highest index in the table, caches CallSiteBindings.onClientTick, which takes a
     * client tick event.
     */
    private static MethodHandle onTickEventHandle() {
        LinkageCell linked = LinkageCell.cells.get(54);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(54, MethodHandles.lookup().findStatic(CallSiteLinks.CallSiteBindings.class, "onClientTick", tickEventType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(54, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(54, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * A single TickEvent.ClientTickEvent parameter, void result.
     */
    private static MethodType tickEventType() {
        Class<?>[] parameters = new Class<?>[]{TickEvent.ClientTickEvent.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * One cached link result: either the linked object or the LinkageError raised while linking
     * it, shared by all helpers through the static table.
     */
    private static final class LinkageCell {
        /**
         * 55 slots, indices 0 to 54, one per helper. A new helper needs an unused index, and an
         * index past 54 needs a larger array, since get and compareAndSet throw
         * IndexOutOfBoundsException outside the range.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(55);
        /**
         * Holds a CallSite or a MethodHandle; in every call shown exactly one of value and error
         * is non-null.
         */
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the cell only while the slot is still empty, and the method
         * returns whatever the slot holds afterwards, so threads racing on one slot all use the
         * first cell stored and a stored error is never replaced by a later success.
         */
        static LinkageCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the stored LinkageError on every call, so a failed link fails the same way each
         * time instead of being retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }

            return value;
        }

        /**
         * arguments are the bootstrap's own parameters in order: lookup, name, MethodType, long,
         * then the candidate handles.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // A result that is not a CallSite raises ClassCastException, which the Throwable
                // catch below wraps in BootstrapMethodError.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }

                // The target type must equal the requested MethodType exactly, since the helpers
                // call it with invokeExact; a mismatch is reported here as
                // WrongMethodTypeException, also wrapped.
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
         * Variant that returns a value instead of a call site: it requires a bootstrap with at
         * least two parameters and a Lookup first, runs it, and passes the result through identity
         * for the class at arguments[2], which checks and casts it to that class.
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
         * Turns a reflective lookup failure into the matching LinkageError: a LinkageError cause
         * is returned as is; otherwise IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException map to their Error forms and any other exception to
         * IncompatibleClassChangeError, keeping the message.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }

            LinkageError linked = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                linked = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                linked = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                linked = new NoSuchFieldError(thrown.getMessage());
            }
            // The new error's cause is the original cause when there is one, else the exception
            // itself, so the stack trace still shows the failed lookup.
            linked.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return linked;
        }

        /**
         * Throws any Throwable without declaring it: the cast to T is unchecked and erased, so
         * checked exceptions from invokeExact leave the helpers unwrapped. It never returns; the
         * RuntimeException return type lets callers write throw pass(...) and satisfy Java's rules
         * that a method must return or throw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
