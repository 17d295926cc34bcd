package com.meltanor.drone;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.UUID;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;

import org.lwjgl.glfw.GLFW;

/**
 * The mod's key mappings (registered on RegisterKeyMappingsEvent, saved in options.txt) and, in CallSiteBindings,
 * what they do while flying. Defaults: arm N (SettingsStore moves the old default R to N once), throttle W/S and
 * yaw A/D (the arrow keys pitch and roll), gimbal tilt Page Up/Down, free look Left Alt, and one key per action.
 */
public class CallSiteLinks {
    public static final String CATEGORY = "key.categories.fpvdrone";

    public static final KeyMapping armKey = new KeyMapping(ArmId.ARM.labelKey(), GLFW.GLFW_KEY_N, CATEGORY);
    public static final KeyMapping bindExitKey = new KeyMapping(ArmId.EXIT.labelKey(), GLFW.GLFW_KEY_X, CATEGORY);
    public static final KeyMapping bindBombKey = new KeyMapping(ArmId.BOMB.labelKey(), GLFW.GLFW_KEY_B, CATEGORY);
    public static final KeyMapping bindZoomKey = new KeyMapping(ArmId.ZOOM.labelKey(), GLFW.GLFW_KEY_Z, CATEGORY);
    public static final KeyMapping rthKey = new KeyMapping(ArmId.RTH.labelKey(), GLFW.GLFW_KEY_H, CATEGORY);
    public static final KeyMapping hoverKey = new KeyMapping(ArmId.HOVER.labelKey(), GLFW.GLFW_KEY_J, CATEGORY);
    public static final KeyMapping fireRocketKey = new KeyMapping(ArmId.FIRE_ROCKET.labelKey(), GLFW.GLFW_KEY_R, CATEGORY);
    public static final KeyMapping focusKey = new KeyMapping(ArmId.FOCUS.labelKey(), GLFW.GLFW_KEY_V, CATEGORY);
    public static final KeyMapping interactKey = new KeyMapping(ArmId.INTERACT.labelKey(), GLFW.GLFW_KEY_G, CATEGORY);
    public static final KeyMapping openMapKey = new KeyMapping("key.fpvdrone.open_map", GLFW.GLFW_KEY_M, CATEGORY);
    public static final KeyMapping throttleUpKey = new KeyMapping("key.fpvdrone.throttle_up", GLFW.GLFW_KEY_W, CATEGORY);
    public static final KeyMapping throttleDownKey = new KeyMapping("key.fpvdrone.throttle_down", GLFW.GLFW_KEY_S, CATEGORY);
    public static final KeyMapping yawLeftKey = new KeyMapping("key.fpvdrone.yaw_left", GLFW.GLFW_KEY_A, CATEGORY);
    public static final KeyMapping yawRightKey = new KeyMapping("key.fpvdrone.yaw_right", GLFW.GLFW_KEY_D, CATEGORY);
    public static final KeyMapping keyUp = new KeyMapping("key.fpvdrone.gimbal_up", GLFW.GLFW_KEY_PAGE_UP, CATEGORY);
    public static final KeyMapping keyDown = new KeyMapping("key.fpvdrone.gimbal_down", GLFW.GLFW_KEY_PAGE_DOWN, CATEGORY);
    public static final KeyMapping freeLookKey = new KeyMapping("key.fpvdrone.free_look", GLFW.GLFW_KEY_LEFT_ALT, CATEGORY);
    public static final KeyMapping channelNextKey = new KeyMapping("key.fpvdrone.channel_next", GLFW.GLFW_KEY_PERIOD, CATEGORY);
    public static final KeyMapping channelPrevKey = new KeyMapping("key.fpvdrone.channel_prev", GLFW.GLFW_KEY_COMMA, CATEGORY);

    private static final KeyMapping[] ALL = {armKey, bindExitKey, bindBombKey, bindZoomKey, rthKey, hoverKey, fireRocketKey,
            focusKey, interactKey, openMapKey, throttleUpKey, throttleDownKey, yawLeftKey, yawRightKey, keyUp, keyDown, freeLookKey, channelNextKey, channelPrevKey};

    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        for (KeyMapping mapping : ALL) {
            event.register(mapping);
        }
    }

    /** The key mapping of an action. */
    public static KeyMapping keyMappingOf(ArmId id) {
        return switch (id) {
            case ARM -> armKey;
            case EXIT -> bindExitKey;
            case BOMB -> bindBombKey;
            case ZOOM -> bindZoomKey;
            case RTH -> rthKey;
            case HOVER -> hoverKey;
            case FIRE_ROCKET -> fireRocketKey;
            case FOCUS -> focusKey;
            case INTERACT -> interactKey;
        };
    }

    /** The key an action is bound to, as shown to the player ("None" when unbound). */
    public static String keyLabel(ArmId id) {
        KeyMapping mapping = keyMappingOf(id);
        return mapping.m_90862_() ? "None" : keyName(mapping.getKey());
    }

    /** The exit key, as shown to the player. */
    public static String exitKeyLabel() {
        return keyLabel(ArmId.EXIT);
    }

    public static String keyName(InputConstants.Key key) {
        return key.m_84875_().getString();
    }

    public static String keyName(int keyCode) {
        return keyName(InputConstants.Type.KEYSYM.m_84895_(keyCode));
    }

    /** Binds an action to a key code; true when that changed the binding. */
    public static boolean bind(ArmId id, int keyCode) {
        KeyMapping mapping = keyMappingOf(id);
        InputConstants.Key key = InputConstants.Type.KEYSYM.m_84895_(keyCode);
        if (key.equals(mapping.getKey())) {
            return false;
        }
        mapping.m_90848_(key);
        return true;
    }

    /** Re-indexes the key mappings and saves options.txt. */
    public static void saveBindings() {
        KeyMapping.m_90854_();
        Minecraft.m_91087_().f_91066_.m_92169_();
    }

    /** What the keys (and the controller's action channels) do while flying. */
    public static class CallSiteBindings {
        private static final boolean[] channelWasDown = new boolean[ArmId.values().length];

        public static void onKeyInput(InputEvent.Key event) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ == null || mc.f_91080_ != null) {
                return;
            }
            while (armKey.m_90859_()) {
                toggleArm(mc);
            }
            while (bindExitKey.m_90859_()) {
                exitDrone(mc);
            }
            while (bindBombKey.m_90859_()) {
                dropBomb(mc);
            }
            while (bindZoomKey.m_90859_()) {
                stepZoom(mc);
            }
            while (rthKey.m_90859_()) {
                leave(mc, true);
            }
            while (fireRocketKey.m_90859_()) {
                fireRocket();
            }
            while (openMapKey.m_90859_()) {
                openLaptop(mc);
            }
            while (channelNextKey.m_90859_()) {
                NetworkHandler.CHANNEL.sendToServer(new ChannelSwitchPacket(1));
            }
            while (channelPrevKey.m_90859_()) {
                NetworkHandler.CHANNEL.sendToServer(new ChannelSwitchPacket(-1));
            }
        }

        /** Gimbal tilt keys, the controller's arm switch and action buttons. */
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            if (event.phase != TickEvent.Phase.END) {
                return;
            }
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ == null || mc.f_91080_ != null) {
                return;
            }
            if (keyUp.m_90857_()) {
                CameraSway.getInstance().addOffset(-2.5F);
            }
            if (keyDown.m_90857_()) {
                CameraSway.getInstance().addOffset(2.5F);
            }
            ClientInputHandler input = ClientInputHandler.getInstance();
            input.tick();
            if (!input.isControllerConnected()) {
                return;
            }
            AxisInput config = ClientInputHandler.getConfig();
            PhysicsBody session = MeltaNorMod.getDroneState(mc.f_91074_.m_20148_());
            if (session != null && config.getSwitchButton() >= 0 && session.isEnabled() != input.isActive()) {
                session.setAirborne(input.isActive());
            }
            for (ArmId id : ArmId.values()) {
                int channel = id.getCode(config);
                if (id == ArmId.ARM || channel < 0) {
                    continue;
                }
                boolean down = ClientInputHandler.bindingValue(channel, id.isEnabled(config)) > 0.5F;
                if (down && !channelWasDown[id.ordinal()]) {
                    switch (id) {
                        case EXIT -> exitDrone(mc);
                        case BOMB -> dropBomb(mc);
                        case ZOOM -> stepZoom(mc);
                        case RTH -> leave(mc, true);
                        case FIRE_ROCKET -> fireRocket();
                        default -> { }
                    }
                }
                channelWasDown[id.ordinal()] = down;
            }
        }

        /** Scrolling while the zoom key is held changes the zoom. */
        public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
            if (bindZoomKey.m_90857_() && ActionTargets.isActive()) {
                ZoomController.getInstance().applyScroll((float) event.getScrollDelta(), ActionTargets.getZoomLevels());
                event.setCanceled(true);
            }
        }

        private static void toggleArm(Minecraft mc) {
            PhysicsBody session = MeltaNorMod.getDroneState(mc.f_91074_.m_20148_());
            if (session != null) {
                session.setAirborne(!session.isEnabled());
            }
        }

        /** Drops the next loaded bomb of the watched (aim session) or flown drone. */
        public static void dropBomb(Minecraft mc) {
            DroneEntity drone = ActionTargets.isActive() ? ActionTargets.getDrone()
                    : MeltaNorMod.findDroneEntity(mc.f_91074_.m_20148_()).orElse(null);
            if (drone == null) {
                return;
            }
            byte mask = drone.getPropellerMask();
            for (int i = 0; i < drone.getPropellerCount(); i++) {
                if ((mask & (1 << i)) != 0) {
                    drone.pressPropeller(i);
                    NetworkHandler.CHANNEL.sendToServer(new FireProjectilePacket(drone.m_20148_(), i,
                            drone.m_20185_(), drone.m_20186_(), drone.m_20189_(),
                            drone.m_20184_().f_82479_, drone.m_20184_().f_82480_, drone.m_20184_().f_82481_,
                            0.0F, 0.0F, 0.0F, mc.f_91073_.m_46467_()));
                    return;
                }
            }
        }

        /** Steps the zoom to the next level (1x, 3x, 7x). */
        public static void stepZoom(Minecraft mc) {
            if (ActionTargets.isActive() || MeltaNorMod.getDroneState(mc.f_91074_.m_20148_()) != null) {
                ZoomController.getInstance().snapToLevel(ActionTargets.getZoomLevels());
            }
        }

        /** Leaves the drone: takes the goggles off on the server. */
        public static void exitDrone(Minecraft mc) {
            leave(mc, false);
        }

        /** Leaves the drone; with home, a supported (DJI) drone in the air flies back to the pilot and lands. */
        private static void leave(Minecraft mc, boolean home) {
            UUID player = mc.f_91074_.m_20148_();
            if (MeltaNorMod.getDroneState(player) != null) {
                NetworkHandler.CHANNEL.sendToServer(new com.meltanor.core.ExitDronePacket(MeltaNorMod.linkedDrone(player), home));
            }
        }

        /** Fires the next rocket of the steered loitering munition (it goes off when none is left). */
        private static void fireRocket() {
            LoiteringMunitionEntity munition = MunitionControl.getActiveMunition();
            if (munition != null) {
                NetworkHandler.CHANNEL.sendToServer(new PlayerActionPacket(munition.m_19879_()));
            }
        }

        /** Ends the aim session. */
        public static void endAimSession(Minecraft mc) {
            ActionTargets.stop();
        }

        /** Opens the laptop screen for the steered loitering munition. */
        public static void openLaptop(Minecraft mc) {
            PlayerTracker.sendEntityState(MunitionControl.getActiveMunition());
        }
    }
}
