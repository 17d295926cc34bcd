/*
 * Attaches the client-side handlers to the two Forge event buses in a single call. The mod bus
 * gets the setup listeners: reload listeners, tooltip factories, renderers and key mappings. Every
 * other listener goes on the game bus, which routes each event to a listener by the event type of
 * that listener's parameter. Registration order matters only among listeners of the same event at
 * the same priority, since Forge runs higher priorities first.
 */
package com.meltanor.drone;

import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

public final class EventRegistrar {
    private EventRegistrar() {}

    /**
     * Call this once. Each addListener call adds a new registration, so a second call would make
     * every handler run twice per event.
     */
    public static void registerAll(IEventBus forgeBus, IEventBus modBus) {
        modBus.addListener(ClientEvents::registerReloadListeners);
        modBus.addListener(ClientEvents::registerTooltipFactories);
        modBus.addListener(ClientEvents::registerRenderers);
        modBus.addListener(CallSiteLinks::registerKeyMappings);
        // LOWEST priority makes this camera-angle handler run after the other listeners of that
        // event, so its changes are applied last.
        forgeBus.addListener(EventPriority.LOWEST, ScreenShakeSuppressor::onComputeCameraAngles);
        forgeBus.addListener(DebugAttachTuner::onClientTick);
        forgeBus.addListener(PlayerRenderGuard::onRenderPlayerPre);
        // An explicitly typed lambda fixes the event type this listener subscribes to, because the
        // event type can't be read from the handler method reference alone.
        forgeBus.addListener((TickEvent.ClientTickEvent event) -> DroneRideHandler.onClientTick(event));
        forgeBus.addListener(DroneHeadRenderer::onRenderLevel);
        forgeBus.addListener(GogglesHandler::onMovementInputUpdate);
        forgeBus.addListener(GogglesHandler::onRenderOverlay);
        forgeBus.addListener(GogglesHandler::onRenderHand);
        forgeBus.addListener(ChatPanelController::onMouseButton);
        // LOW priority places this render-tick handler after normal-priority listeners of the same
        // event.
        forgeBus.addListener(EventPriority.LOW, ChatPanelController::onRenderTick);
        forgeBus.addListener(ChatOverlayRenderer::onRenderOverlay);
        forgeBus.addListener(CallSiteLinks.CallSiteBindings::onClientTick);
        forgeBus.addListener(CallSiteLinks.CallSiteBindings::onKeyInput);
        forgeBus.addListener(CallSiteLinks.CallSiteBindings::onMouseScroll);
        // ChunkReconciler.onEvent is called for three event types, and each lambda's declared
        // parameter selects the matching overload and subscription.
        forgeBus.addListener((TickEvent.ClientTickEvent event) -> ChunkReconciler.onEvent(event));
        forgeBus.addListener((ClientPlayerNetworkEvent.LoggingIn event) -> ChunkReconciler.onEvent(event));
        forgeBus.addListener((ClientPlayerNetworkEvent.LoggingOut event) -> ChunkReconciler.onEvent(event));
        forgeBus.addListener(PauseLinkOverlay::onRenderPost);
        forgeBus.addListener(PauseLinkOverlay::onMouseButtonPressed);
        forgeBus.addListener(ParticleManager::onClientTick);
        forgeBus.addListener(ParticleManager::onRenderLevel);
        // The lambda ignores the event, so tick() runs on every ClientTickEvent posted, including
        // both phases of one tick.
        forgeBus.addListener((TickEvent.ClientTickEvent event) -> ExplosionSoundManager.getInstance().tick());
        forgeBus.addListener(DroneBlurRenderer::onRenderLevelStage);
        forgeBus.addListener(DroneRenderHandler::onRenderLevelStage);
        forgeBus.addListener(DroneRenderHandler2::onRenderLevel);
        forgeBus.addListener(EventPriority.LOW, HudOverlay::onRenderGui);
        forgeBus.addListener(ShaderManager.ClientEventHandler::onClientTick);
        forgeBus.addListener(ShaderManager.ClientEventHandler::onLoggingIn);
        forgeBus.addListener(ShaderManager.ClientEventHandler::onRenderLevel);
        forgeBus.addListener(FogStateSaver::onRenderGui);
        forgeBus.addListener(FogStateSaver::onRenderLevelStage);
        forgeBus.addListener(ScreenButtonHooks::onInitScreen);
        forgeBus.addListener(ScreenButtonHooks::onMouseClick);
        forgeBus.addListener(TrailRenderer2::onRenderStage);
        // The gimbal angle and FOV handlers run at LOWEST so their values win over earlier
        // listeners. The scroll handler runs at HIGH so it sees the wheel event before
        // normal-priority listeners.
        forgeBus.addListener(EventPriority.LOWEST, GimbalCameraController::onComputeCameraAngles);
        forgeBus.addListener(EventPriority.LOWEST, GimbalCameraController::onComputeFov);
        forgeBus.addListener(EventPriority.HIGH, GimbalCameraController::onMouseScrolling);
        forgeBus.addListener(TunerDebugOverlay::onRenderOverlay);
        forgeBus.addListener((RenderLevelStageEvent event) -> TorusRenderer.onRenderStage(event));
        forgeBus.addListener((LevelEvent.Unload event) -> TorusRenderer.onLevelUnload(event));
        forgeBus.addListener(ClientHooks::onEvent);
        forgeBus.addListener(CrosshairOverlay::onPreOverlay);
        forgeBus.addListener((TickEvent.ClientTickEvent event) -> DroneTickHandler.onClientTick(event));
        // This overload takes priority, receiveCancelled and the event class explicitly. With
        // false, the handler is skipped for render ticks already cancelled by an earlier listener.
        forgeBus.addListener(EventPriority.LOW, false, TickEvent.RenderTickEvent.class, DroneTickHandler::onRenderTick);
    }
}
