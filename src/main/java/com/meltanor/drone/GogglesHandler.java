/*
 * Client-side Forge handlers that, while a set of drone-link checks hold, clear the player's
 * movement input, cancel hand rendering and cancel eight vanilla HUD overlays. The three public
 * checks read the head slot and the player UUID, then combine private predicates. Each private
 * predicate is a call site linked on first use through InvokeDispatch.v5suI. The bootstrap gets a
 * name, a MethodType, a long and four method handles into FpvHelmetItem, ActionTargets,
 * MeltaNorMod, DroneLinkRegistry or this class. CallSiteLinkage holds the only shared state: a
 * 53-slot atomic array where each slot is written once with either a linked result or the
 * LinkageError from linking it. Because everything is built lazily, no setup call is needed before
 * the events fire, and a failed link is rethrown on every later use.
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

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Handles FPV Goggles visual and control effects:
 * - Hide own hands
 * - Lock movement
 * - Hide HUD
 *
 * The public methods keep their short names because the call sites below
 * look them up by name.
 */
public class GogglesHandler {

    /**
     * Check if the player is wearing FPV Goggles.
     */
    public static boolean isWearingGoggles() {
        // Minecraft.m_91087_ returns the Minecraft instance; each check reads its state fresh on
        // every call, and nothing about the player is cached here.
        Minecraft mc = Minecraft.m_91087_();
        // With f_91074_ null there is no head slot to read, so the check answers false rather than
        // throwing.
        if (mc.f_91074_ == null) return false;
        ItemStack helmet = mc.f_91074_.m_6844_(EquipmentSlot.HEAD);
        // The instanceof test runs first, so isLinkedHelmet and the dispatch behind it only see
        // stacks whose item is an FpvHelmetItem; any other item returns false here.
        return helmet.m_41720_() instanceof FpvHelmetItem
                && isLinkedHelmet(helmet);
    }

    /**
     * Check if the pilot is currently linked to a drone.
     */
    public static boolean isPilotLinked() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return false;

        // The three sources are tried in order and the first true wins, so a true from
        // isRemoteFlagged skips both the UUID lookup and the helmet check.
        if (isRemoteFlagged()) return true;

        // Any present Optional counts as linked, whatever UUID it holds; an empty one falls
        // through to the last check.
        if (findDroneForPlayer(mc.f_91074_.m_20148_()).isPresent()) return true;

        // This no-argument check is the last resort, and its answer is returned unchanged.
        return isHelmetDroneMatched();
    }

    /**
     * Check if the player's drone access is denied.
     */
    public static boolean isAccessDenied() {
        // Same guard as the other checks: with no f_91074_, access is reported as not denied.
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return false;

        // Checks run in a fixed order and return on the first decisive result; for example,
        // standby being active returns true without touching the player's UUID or helmet.
        if (isStandbyActive()) return true;
        if (isPlayerLinkedElsewhere(mc.f_91074_.m_20148_())) return true;

        // When this lookup yields a drone, the answer depends on it alone: the result is the
        // negation of isDroneLocked, and the helmet path below is never reached.
        Optional<UUID> playerDrone = findPlayerDrone(mc.f_91074_.m_20148_());
        // Example: drone present and isDroneLocked false gives true; drone present and
        // isDroneLocked true gives false.
        if (playerDrone.isPresent()) return !isDroneLocked(playerDrone.get());

        // Otherwise fall back to the drone found through the worn helmet
        ItemStack helmet = mc.f_91074_.m_6844_(EquipmentSlot.HEAD);
        // Without an FpvHelmetItem in the head slot the helmet path has nothing to inspect, so
        // access is not denied.
        if (!(helmet.m_41720_() instanceof FpvHelmetItem)) return false;
        if (!hasValidChannel(helmet)) return false;
        // Example: the helmet passes the channel check, findStackDrone returns drone X, and
        // isDroneGone(X) is false, so the result is true; an empty Optional or isDroneGone true
        // gives false.
        Optional<UUID> helmetDrone = findStackDrone(helmet);
        return helmetDrone.isPresent() && !isDroneGone(helmetDrone.get());
    }

    /**
     * Runs on each movement input update and only rewrites the Input the event already holds, so
     * later readers of that Input see the cleared values.
     */
    @SubscribeEvent
    public static void onMovementInputUpdate(MovementInputUpdateEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        // No player means no input to adjust.
        if (mc.f_91074_ == null) return;

        // Leave input alone while a screen is open
        if (mc.f_91080_ != null) return;

        // isControllingDrone is re-evaluated on every update; when it is false, the Input is left
        // exactly as the game produced it.
        if (isControllingDrone()) {
            Input input = event.getInput();
            // Both numeric fields go to 0 and all six boolean fields to false, so the Input leaves
            // this handler with every field shown here cleared for this update.
            input.f_108567_ = 0;
            input.f_108566_ = 0;
            input.f_108568_ = false;
            input.f_108569_ = false;
            input.f_108570_ = false;
            input.f_108571_ = false;
            input.f_108572_ = false;
            input.f_108573_ = false;
        }
    }

    /**
     * Cancelling skips hand rendering only for this firing of the event; the check runs again on
     * the next one, so the hand reappears as soon as shouldHideHand turns false.
     */
    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        if (shouldHideHand()) {
            event.setCanceled(true);
        }
    }

    /**
     * Pre fires before each overlay is drawn, and cancelling it stops only that overlay.
     */
    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Pre event) {
        // When shouldShowOverlay is false, every overlay draws normally.
        if (!shouldShowOverlay()) return;

        NamedGuiOverlay overlay = event.getOverlay();
        // The overlay is compared by identity against the types of eight vanilla overlays; any
        // other overlay, including those added by other mods, is never cancelled here.
        if (overlay == VanillaGuiOverlay.HOTBAR.type() ||
                overlay == VanillaGuiOverlay.ITEM_NAME.type() ||
                overlay == VanillaGuiOverlay.EXPERIENCE_BAR.type() ||
                overlay == VanillaGuiOverlay.JUMP_BAR.type() ||
                overlay == VanillaGuiOverlay.FOOD_LEVEL.type() ||
                overlay == VanillaGuiOverlay.PLAYER_HEALTH.type() ||
                overlay == VanillaGuiOverlay.ARMOR_LEVEL.type() ||
                overlay == VanillaGuiOverlay.CROSSHAIR.type()) {
            event.setCanceled(true);
        }
    }

    /**
     * On first call, cell 0 receives a call site named "dispatch" of type (ItemStack)boolean,
     * built from the long and four FpvHelmetItem handles; later calls reuse the stored site.
     */
    private static boolean isLinkedHelmet(ItemStack helmet) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        // Only LinkageError is caught, and BootstrapMethodError from site is one, so a failed link
        // is stored in cell 0 and get() rethrows it on every later call instead of retrying.
        if (linked == null) { try { linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", stackToBoolean(), 217894201030298714L, setLinkedDroneHandle(), clearLinkedChannelsHandle(), unlinkDroneHandle(), hasLinkedDroneHandle()), null); } catch (LinkageError e) { linked = CallSiteLinkage.keep(0, null, e); } }
        // invokeExact needs the call shape (ItemStack)boolean to match the target exactly; site
        // already checked the target type, and the (boolean) cast keeps the return type exact.
        // pass rethrows whatever the target throws, checked exceptions included, unchanged.
        try { return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(helmet); }
        catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    /**
     * Resolves InvokeDispatch.v5suI with bootstrapType and caches it in cell 1; every call site in
     * this class is built through this one handle.
     */
    static MethodHandle bootstrapHandle() {
        CallSiteLinkage signalPoint = CallSiteLinkage.cells.get(1);
        // findStatic needs an exact name and type match; a failed lookup is turned into the
        // matching LinkageError by failure and cached, so each later call throws that same error.
        if (signalPoint == null) { try { signalPoint = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null); } catch (ReflectiveOperationException e) { signalPoint = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { signalPoint = CallSiteLinkage.keep(1, null, e); } } return (MethodHandle) signalPoint.get();
    }

    /**
     * The bootstrap's shape is Lookup, name, requested MethodType, a long, then MethodHandles;
     * site is always called with the lookup, name, type and long in this order, followed by four
     * handles.
     */
    private static MethodType bootstrapType() { return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class); }

    /**
     * Shared by the isLinkedHelmet and hasValidChannel call sites and by the hasLink lookup.
     */
    private static MethodType stackToBoolean() { return MethodType.methodType(boolean.class, ItemStack.class); }

    /**
     * Cell 2 caches FpvHelmetItem.setLinkedDrone as (ItemStack, UUID)void; it is only handed to
     * the isLinkedHelmet call site and is never invoked directly here.
     */
    private static MethodHandle setLinkedDroneHandle() {
        CallSiteLinkage signalPoint = CallSiteLinkage.cells.get(2);
        if (signalPoint == null) { try { signalPoint = CallSiteLinkage.keep(2, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "setLinkedDrone", stackUuidToVoid()), null); } catch (ReflectiveOperationException e) { signalPoint = CallSiteLinkage.keep(2, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { signalPoint = CallSiteLinkage.keep(2, null, e); } } return (MethodHandle) signalPoint.get();
    }

    private static MethodType stackUuidToVoid() { return MethodType.methodType(void.class, ItemStack.class, UUID.class); }

    /**
     * Cell 3 caches FpvHelmetItem.clearChannels as (ItemStack)void; the isLinkedHelmet and
     * hasValidChannel call sites both receive this one cached handle.
     */
    private static MethodHandle clearLinkedChannelsHandle() {
        CallSiteLinkage signalPoint = CallSiteLinkage.cells.get(3);
        if (signalPoint == null) { try { signalPoint = CallSiteLinkage.keep(3, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "clearChannels", stackToVoid()), null); } catch (ReflectiveOperationException e) { signalPoint = CallSiteLinkage.keep(3, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { signalPoint = CallSiteLinkage.keep(3, null, e); } } return (MethodHandle) signalPoint.get();
    }

    private static MethodType stackToVoid() { return MethodType.methodType(void.class, ItemStack.class); }

    /**
     * Cell 4 caches FpvHelmetItem.unlinkChannel as (ItemStack, int)void; it is passed to the
     * isLinkedHelmet and findStackDrone call sites.
     */
    private static MethodHandle unlinkDroneHandle() {
        CallSiteLinkage signalPoint = CallSiteLinkage.cells.get(4);
        if (signalPoint == null) { try { signalPoint = CallSiteLinkage.keep(4, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "unlinkChannel", stackIntToVoid()), null); } catch (ReflectiveOperationException e) { signalPoint = CallSiteLinkage.keep(4, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { signalPoint = CallSiteLinkage.keep(4, null, e); } } return (MethodHandle) signalPoint.get();
    }

    private static MethodType stackIntToVoid() { return MethodType.methodType(void.class, ItemStack.class, int.class); }

    /**
     * Cell 5 caches FpvHelmetItem.hasLink; three call sites receive it: isLinkedHelmet,
     * hasValidChannel and findStackDrone.
     */
    private static MethodHandle hasLinkedDroneHandle() {
        CallSiteLinkage signalPoint = CallSiteLinkage.cells.get(5);
        if (signalPoint == null) { try { signalPoint = CallSiteLinkage.keep(5, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "hasLink", stackToBoolean()), null); } catch (ReflectiveOperationException e) { signalPoint = CallSiteLinkage.keep(5, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { signalPoint = CallSiteLinkage.keep(5, null, e); } } return (MethodHandle) signalPoint.get();
    }

    /**
     * Call site "run" of type ()boolean in cell 6, linked with four ActionTargets handles; it
     * takes no arguments, so nothing from the caller reaches the dispatch.
     */
    private static boolean isRemoteFlagged() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) { try { linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "run", noArgBoolean(), 4743892079315070711L, isDroneControlledHandle(), applyOffsetHandle(), applyStateHandle(), isDroneActiveHandle()), null); } catch (LinkageError e) { linked = CallSiteLinkage.keep(6, null, e); } }
        try { return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(); }
        catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    /**
     * ()boolean is the shape of every no-argument predicate call site here and of the lookups for
     * isActive, isDroneMissing, isPilotLinked, isWearingGoggles and isAccessDenied.
     */
    private static MethodType noArgBoolean() { return MethodType.methodType(boolean.class); }

    /**
     * Cell 7 caches ActionTargets.isActive; the isStandbyActive call site reuses this same cell.
     */
    private static MethodHandle isDroneControlledHandle() {
        CallSiteLinkage signalPoint = CallSiteLinkage.cells.get(7);
        if (signalPoint == null) { try { signalPoint = CallSiteLinkage.keep(7, MethodHandles.lookup().findStatic(ActionTargets.class, "isActive", noArgBoolean()), null); } catch (ReflectiveOperationException e) { signalPoint = CallSiteLinkage.keep(7, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { signalPoint = CallSiteLinkage.keep(7, null, e); } } return (MethodHandle) signalPoint.get();
    }

    /**
     * Cell 8 caches ActionTargets.designate, which takes three doubles and returns nothing.
     */
    private static MethodHandle applyOffsetHandle() {
        CallSiteLinkage signalPoint = CallSiteLinkage.cells.get(8);
        if (signalPoint == null) { try { signalPoint = CallSiteLinkage.keep(8, MethodHandles.lookup().findStatic(ActionTargets.class, "designate", xyzToVoid()), null); } catch (ReflectiveOperationException e) { signalPoint = CallSiteLinkage.keep(8, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { signalPoint = CallSiteLinkage.keep(8, null, e); } } return (MethodHandle) signalPoint.get();
    }

    private static MethodType xyzToVoid() { return MethodType.methodType(void.class, double.class, double.class, double.class); }

    /**
     * Cell 9 caches ActionTargets.setStatus, which takes an ActionState.
     */
    private static MethodHandle applyStateHandle() {
        CallSiteLinkage signalPoint = CallSiteLinkage.cells.get(9);
        if (signalPoint == null) { try { signalPoint = CallSiteLinkage.keep(9, MethodHandles.lookup().findStatic(ActionTargets.class, "setStatus", stateToVoid()), null); } catch (ReflectiveOperationException e) { signalPoint = CallSiteLinkage.keep(9, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { signalPoint = CallSiteLinkage.keep(9, null, e); } } return (MethodHandle) signalPoint.get();
    }

    private static MethodType stateToVoid() { return MethodType.methodType(void.class, ActionState.class); }

    /**
     * Cell 10 resolves the same ActionTargets.isActive as cell 7, so the "run" call site receives
     * two handles to one method, each cached in its own slot.
     */
    private static MethodHandle isDroneActiveHandle() {
        CallSiteLinkage signalPoint = CallSiteLinkage.cells.get(10);
        if (signalPoint == null) { try { signalPoint = CallSiteLinkage.keep(10, MethodHandles.lookup().findStatic(ActionTargets.class, "isActive", noArgBoolean()), null); } catch (ReflectiveOperationException e) { signalPoint = CallSiteLinkage.keep(10, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { signalPoint = CallSiteLinkage.keep(10, null, e); } } return (MethodHandle) signalPoint.get();
    }

    /**
     * Call site "resolve" of type (UUID)Optional in cell 11; the player's UUID passes straight to
     * the dispatch, along with four MeltaNorMod handles.
     */
    private static Optional<UUID> findDroneForPlayer(UUID playerId) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) { try { linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", uuidToOptional(), 4865712447296058067L, findLinkedControllerHandle(), hasRemoteEntityIdHandle(), hasLinkedDroneUuidHandle(), findControllerOfHandle()), null); } catch (LinkageError e) { linked = CallSiteLinkage.keep(11, null, e); } }
        // The raw Optional cast gives the call the return type Optional, which invokeExact
        // requires to match the (UUID)Optional target exactly.
        try { return (Optional) ((CallSite) linked.get()).getTarget().invokeExact(playerId); }
        catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static MethodType uuidToOptional() { return MethodType.methodType(Optional.class, UUID.class); }

    /**
     * Cell 12 caches MeltaNorMod.getControlledDrone as (UUID)Optional; the findPlayerDrone call
     * site reuses it.
     */
    private static MethodHandle findLinkedControllerHandle() {
        CallSiteLinkage signalPoint = CallSiteLinkage.cells.get(12);
        if (signalPoint == null) { try { signalPoint = CallSiteLinkage.keep(12, MethodHandles.lookup().findStatic(MeltaNorMod.class, "getControlledDrone", uuidToOptional()), null); } catch (ReflectiveOperationException e) { signalPoint = CallSiteLinkage.keep(12, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { signalPoint = CallSiteLinkage.keep(12, null, e); } } return (MethodHandle) signalPoint.get();
    }

    /**
     * Cell 13 caches MeltaNorMod.hasPilotBody as (UUID)boolean.
     */
    private static MethodHandle hasRemoteEntityIdHandle() {
        CallSiteLinkage signalPoint = CallSiteLinkage.cells.get(13);
        if (signalPoint == null) { try { signalPoint = CallSiteLinkage.keep(13, MethodHandles.lookup().findStatic(MeltaNorMod.class, "hasPilotBody", uuidToBoolean()), null); } catch (ReflectiveOperationException e) { signalPoint = CallSiteLinkage.keep(13, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { signalPoint = CallSiteLinkage.keep(13, null, e); } } return (MethodHandle) signalPoint.get();
    }

    private static MethodType uuidToBoolean() { return MethodType.methodType(boolean.class, UUID.class); }

    /**
     * Cell 14 caches MeltaNorMod.hasLinkedDrone as (UUID)boolean.
     */
    private static MethodHandle hasLinkedDroneUuidHandle() {
        CallSiteLinkage signalPoint = CallSiteLinkage.cells.get(14);
        if (signalPoint == null) { try { signalPoint = CallSiteLinkage.keep(14, MethodHandles.lookup().findStatic(MeltaNorMod.class, "hasLinkedDrone", uuidToBoolean()), null); } catch (ReflectiveOperationException e) { signalPoint = CallSiteLinkage.keep(14, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { signalPoint = CallSiteLinkage.keep(14, null, e); } } return (MethodHandle) signalPoint.get();
    }

    /**
     * Cell 15 caches MeltaNorMod.pilotOf, which maps a UUID to a UUID.
     */
    private static MethodHandle findControllerOfHandle() {
        CallSiteLinkage signalPoint = CallSiteLinkage.cells.get(15);
        if (signalPoint == null) { try { signalPoint = CallSiteLinkage.keep(15, MethodHandles.lookup().findStatic(MeltaNorMod.class, "pilotOf", uuidToUuid()), null); } catch (ReflectiveOperationException e) { signalPoint = CallSiteLinkage.keep(15, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { signalPoint = CallSiteLinkage.keep(15, null, e); } } return (MethodHandle) signalPoint.get();
    }

    private static MethodType uuidToUuid() { return MethodType.methodType(UUID.class, UUID.class); }

    /**
     * Call site "invoke" of type ()boolean in cell 16; its four handles point back into this
     * class: the two render handlers, isPilotLinked and isWearingGoggles.
     */
    private static boolean isHelmetDroneMatched() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) { try { linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", noArgBoolean(), 8337668416698292365L, onRenderOverlayHandle(), onRenderHandHandle(), isPilotLinkedHandle(), isWearingGogglesHandle()), null); } catch (LinkageError e) { linked = CallSiteLinkage.keep(16, null, e); } }
        try { return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(); }
        catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    /**
     * Cell 17 caches this class's onRenderOverlay; the handle is given to three call sites:
     * isHelmetDroneMatched, isControllingDrone and shouldHideHand.
     */
    private static MethodHandle onRenderOverlayHandle() {
        CallSiteLinkage signalPoint = CallSiteLinkage.cells.get(17);
        if (signalPoint == null) { try { signalPoint = CallSiteLinkage.keep(17, MethodHandles.lookup().findStatic(GogglesHandler.class, "onRenderOverlay", renderOverlayPreToVoid()), null); } catch (ReflectiveOperationException e) { signalPoint = CallSiteLinkage.keep(17, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { signalPoint = CallSiteLinkage.keep(17, null, e); } } return (MethodHandle) signalPoint.get();
    }

    private static MethodType renderOverlayPreToVoid() { return MethodType.methodType(void.class, RenderGuiOverlayEvent.Pre.class); }

    /**
     * Cell 18 caches onRenderHand, also given to isHelmetDroneMatched, isControllingDrone and
     * shouldHideHand.
     */
    private static MethodHandle onRenderHandHandle() {
        CallSiteLinkage signalPoint = CallSiteLinkage.cells.get(18);
        if (signalPoint == null) { try { signalPoint = CallSiteLinkage.keep(18, MethodHandles.lookup().findStatic(GogglesHandler.class, "onRenderHand", renderHandToVoid()), null); } catch (ReflectiveOperationException e) { signalPoint = CallSiteLinkage.keep(18, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { signalPoint = CallSiteLinkage.keep(18, null, e); } } return (MethodHandle) signalPoint.get();
    }

    private static MethodType renderHandToVoid() { return MethodType.methodType(void.class, RenderHandEvent.class); }

    /**
     * Cell 19 caches isPilotLinked, given to the isHelmetDroneMatched, shouldHideHand and
     * shouldShowOverlay call sites.
     */
    private static MethodHandle isPilotLinkedHandle() {
        CallSiteLinkage signalPoint = CallSiteLinkage.cells.get(19);
        if (signalPoint == null) { try { signalPoint = CallSiteLinkage.keep(19, MethodHandles.lookup().findStatic(GogglesHandler.class, "isPilotLinked", noArgBoolean()), null); } catch (ReflectiveOperationException e) { signalPoint = CallSiteLinkage.keep(19, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { signalPoint = CallSiteLinkage.keep(19, null, e); } } return (MethodHandle) signalPoint.get();
    }

    /**
     * Cell 20 caches isWearingGoggles, given to the isHelmetDroneMatched and shouldShowOverlay
     * call sites.
     */
    private static MethodHandle isWearingGogglesHandle() {
        CallSiteLinkage signalPoint = CallSiteLinkage.cells.get(20);
        if (signalPoint == null) { try { signalPoint = CallSiteLinkage.keep(20, MethodHandles.lookup().findStatic(GogglesHandler.class, "isWearingGoggles", noArgBoolean()), null); } catch (ReflectiveOperationException e) { signalPoint = CallSiteLinkage.keep(20, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { signalPoint = CallSiteLinkage.keep(20, null, e); } } return (MethodHandle) signalPoint.get();
    }

    /**
     * Call site "apply" of type ()boolean in cell 21, linked with two ActionTargets double
     * getters, isActive through cell 7, and isDroneMissing.
     */
    private static boolean isStandbyActive() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) { try { linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "apply", noArgBoolean(), -7705226587481115927L, getHeightValueHandle(), getSpeedValueHandle(), isDroneControlledHandle(), isOnGroundCheckHandle()), null); } catch (LinkageError e) { linked = CallSiteLinkage.keep(21, null, e); } }
        try { return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(); }
        catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    /**
     * Cell 22 caches ActionTargets.getCamY as ()double.
     */
    private static MethodHandle getHeightValueHandle() {
        CallSiteLinkage signalPoint = CallSiteLinkage.cells.get(22);
        if (signalPoint == null) { try { signalPoint = CallSiteLinkage.keep(22, MethodHandles.lookup().findStatic(ActionTargets.class, "getCamY", noArgDouble()), null); } catch (ReflectiveOperationException e) { signalPoint = CallSiteLinkage.keep(22, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { signalPoint = CallSiteLinkage.keep(22, null, e); } } return (MethodHandle) signalPoint.get();
    }

    private static MethodType noArgDouble() { return MethodType.methodType(double.class); }

    /**
     * Cell 23 resolves ActionTargets.getCamY as well, so the first two handles of the "apply" site
     * reach the same method through separate cells.
     */
    private static MethodHandle getSpeedValueHandle() {
        CallSiteLinkage signalPoint = CallSiteLinkage.cells.get(23);
        if (signalPoint == null) { try { signalPoint = CallSiteLinkage.keep(23, MethodHandles.lookup().findStatic(ActionTargets.class, "getCamY", noArgDouble()), null); } catch (ReflectiveOperationException e) { signalPoint = CallSiteLinkage.keep(23, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { signalPoint = CallSiteLinkage.keep(23, null, e); } } return (MethodHandle) signalPoint.get();
    }

    /**
     * Cell 24 caches ActionTargets.isDroneMissing as ()boolean.
     */
    private static MethodHandle isOnGroundCheckHandle() {
        CallSiteLinkage signalPoint = CallSiteLinkage.cells.get(24);
        if (signalPoint == null) { try { signalPoint = CallSiteLinkage.keep(24, MethodHandles.lookup().findStatic(ActionTargets.class, "isDroneMissing", noArgBoolean()), null); } catch (ReflectiveOperationException e) { signalPoint = CallSiteLinkage.keep(24, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { signalPoint = CallSiteLinkage.keep(24, null, e); } } return (MethodHandle) signalPoint.get();
    }

    /**
     * Call site "perform" of type (UUID)boolean in cell 25, linked with four MeltaNorMod handles,
     * two of which (setManualControl and markPendingRemoval) return void.
     */
    private static boolean isPlayerLinkedElsewhere(UUID playerId) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) { try { linked = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", uuidToBoolean(), 4598655387961213649L, isManualControlHandle(), getDroneStateHandle(), setManualControlHandle(), addPendingRemovalHandle()), null); } catch (LinkageError e) { linked = CallSiteLinkage.keep(25, null, e); } }
        try { return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(playerId); }
        catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    /**
     * Cell 26 caches MeltaNorMod.isManualControl as (UUID)boolean.
     */
    private static MethodHandle isManualControlHandle() {
        CallSiteLinkage signalPoint = CallSiteLinkage.cells.get(26);
        if (signalPoint == null) { try { signalPoint = CallSiteLinkage.keep(26, MethodHandles.lookup().findStatic(MeltaNorMod.class, "isManualControl", uuidToBoolean()), null); } catch (ReflectiveOperationException e) { signalPoint = CallSiteLinkage.keep(26, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { signalPoint = CallSiteLinkage.keep(26, null, e); } } return (MethodHandle) signalPoint.get();
    }

    /**
     * Cell 27 caches MeltaNorMod.getDroneState.
     */
    private static MethodHandle getDroneStateHandle() {
        CallSiteLinkage signalPoint = CallSiteLinkage.cells.get(27);
        if (signalPoint == null) { try { signalPoint = CallSiteLinkage.keep(27, MethodHandles.lookup().findStatic(MeltaNorMod.class, "getDroneState", uuidToControlEntity()), null); } catch (ReflectiveOperationException e) { signalPoint = CallSiteLinkage.keep(27, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { signalPoint = CallSiteLinkage.keep(27, null, e); } } return (MethodHandle) signalPoint.get();
    }

    /**
     * The MethodType must name PhysicsBody exactly as the declared return type, or findStatic
     * throws NoSuchMethodException and a NoSuchMethodError is cached in cell 27.
     */
    private static MethodType uuidToControlEntity() { return MethodType.methodType(PhysicsBody.class, UUID.class); }

    /**
     * Cell 28 caches MeltaNorMod.setManualControl, taking a UUID and a boolean.
     */
    private static MethodHandle setManualControlHandle() {
        CallSiteLinkage signalPoint = CallSiteLinkage.cells.get(28);
        if (signalPoint == null) { try { signalPoint = CallSiteLinkage.keep(28, MethodHandles.lookup().findStatic(MeltaNorMod.class, "setManualControl", uuidBooleanToVoid()), null); } catch (ReflectiveOperationException e) { signalPoint = CallSiteLinkage.keep(28, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { signalPoint = CallSiteLinkage.keep(28, null, e); } } return (MethodHandle) signalPoint.get();
    }

    private static MethodType uuidBooleanToVoid() { return MethodType.methodType(void.class, UUID.class, boolean.class); }

    /**
     * Cell 29 caches MeltaNorMod.markPendingRemoval as (UUID)void.
     */
    private static MethodHandle addPendingRemovalHandle() {
        CallSiteLinkage signalPoint = CallSiteLinkage.cells.get(29);
        if (signalPoint == null) { try { signalPoint = CallSiteLinkage.keep(29, MethodHandles.lookup().findStatic(MeltaNorMod.class, "markPendingRemoval", uuidToVoid()), null); } catch (ReflectiveOperationException e) { signalPoint = CallSiteLinkage.keep(29, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { signalPoint = CallSiteLinkage.keep(29, null, e); } } return (MethodHandle) signalPoint.get();
    }

    private static MethodType uuidToVoid() { return MethodType.methodType(void.class, UUID.class); }

    /**
     * Call site "perform" in cell 30 shares its name with cell 25 but has the type (UUID)Optional
     * and a different long; each cell links on its own, so a reused name never shares a call site.
     */
    private static Optional<UUID> findPlayerDrone(UUID playerId) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
        if (linked == null) { try { linked = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", uuidToOptional(), 7714401284169518060L, findLinkedControllerHandle(), findPlayerDroneHandle(), recordChunkPositionHandle(), getLinkedTargetHandle()), null); } catch (LinkageError e) { linked = CallSiteLinkage.keep(30, null, e); } }
        try { return (Optional) ((CallSite) linked.get()).getTarget().invokeExact(playerId); }
        catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    /**
     * Cell 31 caches MeltaNorMod.findDrone, which takes a Player and a UUID, unlike
     * findPlayerDrone's single-UUID shape; the handle is only passed to the bootstrap, never
     * invoked here.
     */
    private static MethodHandle findPlayerDroneHandle() {
        CallSiteLinkage signalPoint = CallSiteLinkage.cells.get(31);
        if (signalPoint == null) { try { signalPoint = CallSiteLinkage.keep(31, MethodHandles.lookup().findStatic(MeltaNorMod.class, "findDrone", playerUuidToOptional()), null); } catch (ReflectiveOperationException e) { signalPoint = CallSiteLinkage.keep(31, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { signalPoint = CallSiteLinkage.keep(31, null, e); } } return (MethodHandle) signalPoint.get();
    }

    private static MethodType playerUuidToOptional() { return MethodType.methodType(Optional.class, Player.class, UUID.class); }

    /**
     * Cell 32 caches MeltaNorMod.rememberChunk, which takes a UUID and two doubles.
     */
    private static MethodHandle recordChunkPositionHandle() {
        CallSiteLinkage signalPoint = CallSiteLinkage.cells.get(32);
        if (signalPoint == null) { try { signalPoint = CallSiteLinkage.keep(32, MethodHandles.lookup().findStatic(MeltaNorMod.class, "rememberChunk", uuidDoubleDoubleToVoid()), null); } catch (ReflectiveOperationException e) { signalPoint = CallSiteLinkage.keep(32, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { signalPoint = CallSiteLinkage.keep(32, null, e); } } return (MethodHandle) signalPoint.get();
    }

    private static MethodType uuidDoubleDoubleToVoid() { return MethodType.methodType(void.class, UUID.class, double.class, double.class); }

    /**
     * Cell 33 caches MeltaNorMod.linkedDrone as (UUID)UUID.
     */
    private static MethodHandle getLinkedTargetHandle() {
        CallSiteLinkage signalPoint = CallSiteLinkage.cells.get(33);
        if (signalPoint == null) { try { signalPoint = CallSiteLinkage.keep(33, MethodHandles.lookup().findStatic(MeltaNorMod.class, "linkedDrone", uuidToUuid()), null); } catch (ReflectiveOperationException e) { signalPoint = CallSiteLinkage.keep(33, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { signalPoint = CallSiteLinkage.keep(33, null, e); } } return (MethodHandle) signalPoint.get();
    }

    /**
     * Call site "perform" in cell 34 with four DroneLinkRegistry handles; isAccessDenied passes it
     * the UUID taken from findPlayerDrone's Optional.
     */
    private static boolean isDroneLocked(UUID pilot) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(34);
        if (linked == null) { try { linked = CallSiteLinkage.keep(34, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", uuidToBoolean(), 2058597496208265758L, isArmedHandle(), isUnavailableHandle(), markArmedHandle(), forgetHandle()), null); } catch (LinkageError e) { linked = CallSiteLinkage.keep(34, null, e); } }
        try { return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(pilot); }
        catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    /**
     * Cell 35 caches DroneLinkRegistry.resolveStatus, which maps a Player to a LinkStatus.
     */
    private static MethodHandle isArmedHandle() {
        CallSiteLinkage signalPoint = CallSiteLinkage.cells.get(35);
        if (signalPoint == null) { try { signalPoint = CallSiteLinkage.keep(35, MethodHandles.lookup().findStatic(DroneLinkRegistry.class, "resolveStatus", playerToStatus()), null); } catch (ReflectiveOperationException e) { signalPoint = CallSiteLinkage.keep(35, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { signalPoint = CallSiteLinkage.keep(35, null, e); } } return (MethodHandle) signalPoint.get();
    }

    private static MethodType playerToStatus() { return MethodType.methodType(DroneLinkRegistry.LinkStatus.class, Player.class); }

    /**
     * Cell 36 caches DroneLinkRegistry.getStatusMessage, which maps a LinkStatus to a chat
     * Component.
     */
    private static MethodHandle isUnavailableHandle() {
        CallSiteLinkage signalPoint = CallSiteLinkage.cells.get(36);
        if (signalPoint == null) { try { signalPoint = CallSiteLinkage.keep(36, MethodHandles.lookup().findStatic(DroneLinkRegistry.class, "getStatusMessage", statusToComponent()), null); } catch (ReflectiveOperationException e) { signalPoint = CallSiteLinkage.keep(36, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { signalPoint = CallSiteLinkage.keep(36, null, e); } } return (MethodHandle) signalPoint.get();
    }

    private static MethodType statusToComponent() { return MethodType.methodType(Component.class, DroneLinkRegistry.LinkStatus.class); }

    /**
     * Cell 37 caches DroneLinkRegistry.markArmed as (UUID)void; the isDroneGone call site reuses
     * it.
     */
    private static MethodHandle markArmedHandle() {
        CallSiteLinkage signalPoint = CallSiteLinkage.cells.get(37);
        if (signalPoint == null) { try { signalPoint = CallSiteLinkage.keep(37, MethodHandles.lookup().findStatic(DroneLinkRegistry.class, "markArmed", uuidToVoid()), null); } catch (ReflectiveOperationException e) { signalPoint = CallSiteLinkage.keep(37, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { signalPoint = CallSiteLinkage.keep(37, null, e); } } return (MethodHandle) signalPoint.get();
    }

    /**
     * Cell 38 caches DroneLinkRegistry.isUnavailable as (UUID)boolean, also reused by
     * isDroneGone's call site.
     */
    private static MethodHandle forgetHandle() {
        CallSiteLinkage signalPoint = CallSiteLinkage.cells.get(38);
        if (signalPoint == null) { try { signalPoint = CallSiteLinkage.keep(38, MethodHandles.lookup().findStatic(DroneLinkRegistry.class, "isUnavailable", uuidToBoolean()), null); } catch (ReflectiveOperationException e) { signalPoint = CallSiteLinkage.keep(38, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { signalPoint = CallSiteLinkage.keep(38, null, e); } } return (MethodHandle) signalPoint.get();
    }

    /**
     * Call site "perform" of type (ItemStack)boolean in cell 39; it reuses the cached
     * clearChannels (cell 3) and hasLink (cell 5) handles alongside two new ones.
     */
    private static boolean hasValidChannel(ItemStack helmet) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(39);
        if (linked == null) { try { linked = CallSiteLinkage.keep(39, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", stackToBoolean(), -8062433098749047745L, clearLinkDataHandle(), clearLinkedChannelsHandle(), setLegacyChannelHandle(), hasLinkedDroneHandle()), null); } catch (LinkageError e) { linked = CallSiteLinkage.keep(39, null, e); } }
        try { return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(helmet); }
        catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    /**
     * Cell 40 caches FpvHelmetItem.clearLink as (ItemStack)void.
     */
    private static MethodHandle clearLinkDataHandle() {
        CallSiteLinkage signalPoint = CallSiteLinkage.cells.get(40);
        if (signalPoint == null) { try { signalPoint = CallSiteLinkage.keep(40, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "clearLink", stackToVoid()), null); } catch (ReflectiveOperationException e) { signalPoint = CallSiteLinkage.keep(40, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { signalPoint = CallSiteLinkage.keep(40, null, e); } } return (MethodHandle) signalPoint.get();
    }

    private static MethodHandle setLegacyChannelHandle() {
        CallSiteLinkage signalPoint = CallSiteLinkage.cells.get(41);
        // Cell 41 resolves FpvHelmetItem.dOfFwvo as (ItemStack, int)void; the lookup needs this
        // exact name and type.
        if (signalPoint == null) { try { signalPoint = CallSiteLinkage.keep(41, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "dOfFwvo", stackIntToVoid()), null); } catch (ReflectiveOperationException e) { signalPoint = CallSiteLinkage.keep(41, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { signalPoint = CallSiteLinkage.keep(41, null, e); } } return (MethodHandle) signalPoint.get();
    }

    /**
     * Call site "invoke" of type (ItemStack)Optional in cell 42; isAccessDenied only reaches it
     * after the FpvHelmetItem and channel checks pass.
     */
    private static Optional<UUID> findStackDrone(ItemStack helmet) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(42);
        if (linked == null) { try { linked = CallSiteLinkage.keep(42, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", stackToOptional(), -8719939974460097353L, hasLinkedDroneHandle(), getLinkedDroneHandle(), getDroneAtHandle(), unlinkDroneHandle()), null); } catch (LinkageError e) { linked = CallSiteLinkage.keep(42, null, e); } }
        try { return (Optional) ((CallSite) linked.get()).getTarget().invokeExact(helmet); }
        catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static MethodType stackToOptional() { return MethodType.methodType(Optional.class, ItemStack.class); }

    /**
     * Cell 43 caches FpvHelmetItem.getLinkedDrone as (ItemStack)Optional.
     */
    private static MethodHandle getLinkedDroneHandle() {
        CallSiteLinkage signalPoint = CallSiteLinkage.cells.get(43);
        if (signalPoint == null) { try { signalPoint = CallSiteLinkage.keep(43, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "getLinkedDrone", stackToOptional()), null); } catch (ReflectiveOperationException e) { signalPoint = CallSiteLinkage.keep(43, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { signalPoint = CallSiteLinkage.keep(43, null, e); } } return (MethodHandle) signalPoint.get();
    }

    /**
     * Cell 44 caches FpvHelmetItem.getChannelDrone, taking a stack and an int and returning an
     * Optional.
     */
    private static MethodHandle getDroneAtHandle() {
        CallSiteLinkage signalPoint = CallSiteLinkage.cells.get(44);
        if (signalPoint == null) { try { signalPoint = CallSiteLinkage.keep(44, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "getChannelDrone", stackIntToOptional()), null); } catch (ReflectiveOperationException e) { signalPoint = CallSiteLinkage.keep(44, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { signalPoint = CallSiteLinkage.keep(44, null, e); } } return (MethodHandle) signalPoint.get();
    }

    private static MethodType stackIntToOptional() { return MethodType.methodType(Optional.class, ItemStack.class, int.class); }

    /**
     * Call site "apply" of type (UUID)boolean in cell 45; all four handles are DroneLinkRegistry
     * methods, and two of them (cells 37 and 38) are shared with isDroneLocked.
     */
    private static boolean isDroneGone(UUID drone) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(45);
        if (linked == null) { try { linked = CallSiteLinkage.keep(45, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "apply", uuidToBoolean(), -3203068869196027581L, markArmedHandle(), registryUpdateHandle(), registryQueryHandle(), forgetHandle()), null); } catch (LinkageError e) { linked = CallSiteLinkage.keep(45, null, e); } }
        try { return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(drone); }
        catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    /**
     * Cell 46 caches DroneLinkRegistry.forget as (UUID)void.
     */
    private static MethodHandle registryUpdateHandle() {
        CallSiteLinkage signalPoint = CallSiteLinkage.cells.get(46);
        if (signalPoint == null) { try { signalPoint = CallSiteLinkage.keep(46, MethodHandles.lookup().findStatic(DroneLinkRegistry.class, "forget", uuidToVoid()), null); } catch (ReflectiveOperationException e) { signalPoint = CallSiteLinkage.keep(46, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { signalPoint = CallSiteLinkage.keep(46, null, e); } } return (MethodHandle) signalPoint.get();
    }

    /**
     * Cell 47 caches DroneLinkRegistry.isArmed as (UUID)boolean.
     */
    private static MethodHandle registryQueryHandle() {
        CallSiteLinkage signalPoint = CallSiteLinkage.cells.get(47);
        if (signalPoint == null) { try { signalPoint = CallSiteLinkage.keep(47, MethodHandles.lookup().findStatic(DroneLinkRegistry.class, "isArmed", uuidToBoolean()), null); } catch (ReflectiveOperationException e) { signalPoint = CallSiteLinkage.keep(47, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { signalPoint = CallSiteLinkage.keep(47, null, e); } } return (MethodHandle) signalPoint.get();
    }

    /**
     * Call site "dispatch" of type ()boolean in cell 48, consulted on every movement input update;
     * its handles point at this class's three event handlers and isAccessDenied.
     */
    private static boolean isControllingDrone() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(48);
        if (linked == null) { try { linked = CallSiteLinkage.keep(48, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", noArgBoolean(), 5272210004821220295L, onRenderHandHandle(), onMovementInputUpdateHandle(), onRenderOverlayHandle(), isAccessDeniedHandle()), null); } catch (LinkageError e) { linked = CallSiteLinkage.keep(48, null, e); } }
        try { return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(); }
        catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    /**
     * Cell 49 caches onMovementInputUpdate; the shouldShowOverlay call site reuses it.
     */
    private static MethodHandle onMovementInputUpdateHandle() {
        CallSiteLinkage signalPoint = CallSiteLinkage.cells.get(49);
        if (signalPoint == null) { try { signalPoint = CallSiteLinkage.keep(49, MethodHandles.lookup().findStatic(GogglesHandler.class, "onMovementInputUpdate", movementEventToVoid()), null); } catch (ReflectiveOperationException e) { signalPoint = CallSiteLinkage.keep(49, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { signalPoint = CallSiteLinkage.keep(49, null, e); } } return (MethodHandle) signalPoint.get();
    }

    private static MethodType movementEventToVoid() { return MethodType.methodType(void.class, MovementInputUpdateEvent.class); }

    /**
     * Cell 50 caches isAccessDenied, which is handed to three call sites: isControllingDrone,
     * shouldHideHand and shouldShowOverlay.
     */
    private static MethodHandle isAccessDeniedHandle() {
        CallSiteLinkage signalPoint = CallSiteLinkage.cells.get(50);
        if (signalPoint == null) { try { signalPoint = CallSiteLinkage.keep(50, MethodHandles.lookup().findStatic(GogglesHandler.class, "isAccessDenied", noArgBoolean()), null); } catch (ReflectiveOperationException e) { signalPoint = CallSiteLinkage.keep(50, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { signalPoint = CallSiteLinkage.keep(50, null, e); } } return (MethodHandle) signalPoint.get();
    }

    /**
     * Check if the hand should be hidden.
     */
    private static boolean shouldHideHand() {
        // Call site "invoke" of type ()boolean in cell 51, evaluated on each RenderHandEvent; a
        // true result cancels that hand render.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(51);
        if (linked == null) { try { linked = CallSiteLinkage.keep(51, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", noArgBoolean(), -1567241809979501872L, onRenderOverlayHandle(), onRenderHandHandle(), isPilotLinkedHandle(), isAccessDeniedHandle()), null); } catch (LinkageError e) { linked = CallSiteLinkage.keep(51, null, e); } }
        try { return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(); }
        catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    /**
     * Cell 52 is the last of the 53 slots; a true result here makes onRenderOverlay cancel the
     * eight listed overlays.
     */
    private static boolean shouldShowOverlay() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(52);
        if (linked == null) { try { linked = CallSiteLinkage.keep(52, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", noArgBoolean(), -7039389222078512769L, isAccessDeniedHandle(), onMovementInputUpdateHandle(), isPilotLinkedHandle(), isWearingGogglesHandle()), null); } catch (LinkageError e) { linked = CallSiteLinkage.keep(52, null, e); } }
        try { return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(); }
        catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    /**
     * A write-once cache used by all lookups and call sites here: each instance pairs a result
     * with the LinkageError from producing it, and at most one of the two is set.
     */
    private static final class CallSiteLinkage {
        /**
         * Indices 0 to 52 each belong to one lookup or call site; a new cached member needs an
         * unused index and a larger size, or AtomicReferenceArray throws
         * IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(53);
        final Object value; final LinkageError error;
        CallSiteLinkage(Object value, LinkageError error) { this.value = value; this.error = error; }
        /**
         * A stored failure is rethrown as the same LinkageError object each time, so its stack
         * trace points at the first failed attempt.
         */
        Object get() { if (error != null) throw error; return value; }
        /**
         * compareAndSet only fills an empty slot, and the method returns whatever the slot holds
         * afterward. If two threads link cell 0 at once, both get the winner's object and the
         * loser's is discarded, so a slot never changes once set.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) { cells.compareAndSet(cell, null, new CallSiteLinkage(value, error)); return cells.get(cell); }
        /**
         * The arguments are lookup, name, MethodType, long, then handles, so args[2] is the
         * requested type. A non-CallSite result or a target of another type becomes a
         * BootstrapMethodError, since non-Error throwables are wrapped. For example, asking for
         * (ItemStack)boolean and getting a ()boolean target fails here, not at invokeExact.
         */
        static Object site(MethodHandle bootstrap, Object... args) { Object o; try { o = bootstrap.invokeWithArguments(args); if (!(o instanceof CallSite)) throw new ClassCastException(); if (!((CallSite) o).getTarget().type().equals(args[2])) throw new WrongMethodTypeException(); return o; } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); } }
        /**
         * Requires a bootstrap taking at least two parameters with a Lookup first; the bootstrap's
         * result is passed through identity on args[2], read as a Class, which converts it to that
         * class.
         */
        static Object constant(MethodHandle bootstrap, Object... args) { try { if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError(); return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args)); } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); } }
        /**
         * Maps reflection failures to linkage errors. A LinkageError cause is returned as is;
         * otherwise IllegalAccessException becomes IllegalAccessError, NoSuchMethodException
         * becomes NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, and anything
         * else becomes IncompatibleClassChangeError. The original cause, or the exception itself,
         * is kept as the cause.
         */
        static LinkageError failure(ReflectiveOperationException e) { if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause(); LinkageError r = new IncompatibleClassChangeError(e.getMessage()); if (e instanceof IllegalAccessException) r = new IllegalAccessError(e.getMessage()); if (e instanceof NoSuchMethodException) r = new NoSuchMethodError(e.getMessage()); if (e instanceof NoSuchFieldException) r = new NoSuchFieldError(e.getMessage()); r.initCause((e.getCause() != null) ? e.getCause() : e); return r; }
        /**
         * The cast to T is erased, so any Throwable, checked or not, is rethrown unchanged without
         * being declared; the RuntimeException return type only lets callers write throw pass(t),
         * and the method never returns normally.
         */
        static <T extends Throwable> RuntimeException pass(Throwable x) throws T { throw (T) x; }
    }
}
