package com.meltanor.drone;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.TickEvent;

/**
 * The interaction panel (a list of choices drawn by ChatOverlayRenderer): the panel shown, which row is selected,
 * scrolling through the rows, and the fade-in alpha. Each frame the panel follows the interaction point the player
 * looks at (a ramp's, a drone's or a loitering munition's); a click or the INTERACT key runs the selected choice on
 * the server (TrailActionPacket).
 */
public final class ChatPanelController {
    /**
     * One panel: the option ids of its rows (getTabs, sent back when a row is picked), its rows, the selected row,
     * and the entity (panelId) and interaction point (panelKey) it belongs to.
     */
    public record ChatPanelState(Component title, List<String> getTabs, List<ChatLine> rows, int selectedIndex,
                                 int panelId, String panelKey) {
        public List<ChatLine> getEntries() {
            return rows;
        }
    }

    /** An interaction point in the world: the entity, the profile entry it stands for, and its box. */
    private record Point(Entity entity, ActionContext context, CollisionBox box) {
    }

    /** How far the player reaches an interaction point, in blocks. */
    private static final double REACH = 5.0;

    @Nullable private static ChatPanelState state;
    @Nullable private static Point point;
    private static float alpha;

    private ChatPanelController() {
    }

    @Nullable public static ChatPanelState getActiveState() { return state; }

    /** Moves the selection by {@code rows} (the scroll wheel), wrapping around the choices. */
    public static void scrollBy(int rows) {
        if (state == null || state.rows().isEmpty()) {
            return;
        }
        int count = state.rows().size();
        int selected = Math.floorMod(state.selectedIndex() + rows, count);
        state = new ChatPanelState(state.title(), state.getTabs(), state.rows(), selected, state.panelId(), state.panelKey());
    }

    /** The panel's alpha, 0..1. */
    public static float getAlpha() { return alpha; }

    /** Closes the panel. */
    public static void close() {
        state = null;
        point = null;
        alpha = 0.0F;
    }

    /** A left click with no screen open runs the selected choice. */
    public static void onMouseButton(InputEvent.MouseButton.Pre event) {
        if (event.getButton() == 0 && event.getAction() == 1 && Minecraft.m_91087_().f_91080_ == null && runSelected()) {
            event.setCanceled(true);
        }
    }

    /**
     * Each frame: the panel follows the looked-at interaction point, presses of the INTERACT key run the selected
     * choice, and the panel fades in while it is shown and out when it is not.
     */
    public static void onRenderTick(TickEvent.RenderTickEvent event) {
        if (event.phase != TickEvent.Phase.START) {
            return;
        }
        update(event.renderTickTime);
        while (CallSiteLinks.interactKey.m_90859_()) {
            runSelected();
        }
        alpha = state != null ? Math.min(1.0F, alpha + 0.1F) : Math.max(0.0F, alpha - 0.1F);
    }

    /**
     * Runs the selected choice when it can be picked now: on the client when its handler takes it there
     * (ActionCondition, e.g. the laptop screen), else on the server with the point's entity, key and the option's id.
     * Returns whether a choice ran.
     */
    private static boolean runSelected() {
        if (state == null || state.rows().isEmpty() || !state.rows().get(state.selectedIndex()).isPlain()) {
            return false;
        }
        String optionId = state.getTabs().get(state.selectedIndex());
        if (point != null && ServiceRegistry.find(point.context().getHandlerId()) instanceof ActionCondition condition
                && condition.matches(point.entity(), point.context(), optionId)) {
            return true;
        }
        NetworkHandler.CHANNEL.sendToServer(new TrailActionPacket(state.panelId(), state.panelKey(), optionId));
        return true;
    }

    /**
     * Finds the nearest interaction point on the player's line of sight and fills the panel with its handler's
     * description and options, keeping the selection while the same point stays; closes the panel when none is
     * looked at.
     */
    private static void update(float partialTick) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null || mc.f_91073_ == null || mc.f_91080_ != null) {
            close();
            return;
        }
        Vec3 eye = player.m_20299_(partialTick);
        Vec3 end = eye.m_82549_(player.m_20252_(partialTick).m_82490_(REACH));
        Point nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (Entity entity : mc.f_91073_.m_6249_(player, player.m_20191_().m_82400_(REACH + 1.0),
                e -> e instanceof RampEntity || e instanceof DroneEntity || e instanceof LoiteringMunitionEntity)) {
            for (Point candidate : pointsOf(entity, partialTick)) {
                Vec3 hit = candidate.box().clip(eye, end);
                double distance = hit != null ? eye.m_82557_(hit) : Double.MAX_VALUE;
                if (distance < nearestDistance) {
                    nearest = candidate;
                    nearestDistance = distance;
                }
            }
        }
        EffectDescriber describer = nearest != null ? ServiceRegistry.find(nearest.context().getHandlerId()) : null;
        if (describer == null) {
            close();
            return;
        }
        List<String> ids = new ArrayList<>();
        List<ChatLine> rows = new ArrayList<>();
        for (ActionOption option : describer.getEffects(nearest.entity(), nearest.context(), player)) {
            ids.add(option.id());
            rows.add(new ChatLine(option.label(), option.enabled()));
        }
        int entityId = nearest.entity().m_19879_();
        String key = nearest.context().getKey();
        int selected = state != null && state.panelId() == entityId && state.panelKey().equals(key)
                ? Math.min(state.selectedIndex(), Math.max(0, rows.size() - 1)) : 0;
        state = new ChatPanelState(describer.getDescription(nearest.entity(), nearest.context(), player), ids, rows, selected,
                entityId, key);
        point = nearest;
    }

    /**
     * An entity's interaction points: a drone's from its hud elements (matched to its profile's entries by action),
     * a ramp's and a munition's from the {@code <key>_interact} bones of their model, placed at their pose.
     */
    private static List<Point> pointsOf(Entity entity, float partialTick) {
        List<Point> points = new ArrayList<>();
        if (entity instanceof DroneEntity drone) {
            for (ShapeEntry shape : drone.getHudElements(partialTick)) {
                for (ActionContext context : drone.currentProfile().getSlotContexts()) {
                    if (context.getAction().equals(shape.action())) {
                        points.add(new Point(drone, context, shape.box()));
                        break;
                    }
                }
            }
            return points;
        }
        List<ActionContext> contexts;
        List<BoxData> shapes;
        List<CollisionBox> boxes;
        if (entity instanceof RampEntity ramp) {
            contexts = ramp.getProfile().getSeats();
            shapes = CollisionShapes.getInteractShapes(ramp.getProfile().getModelPath());
            boxes = ramp.place(shapes, partialTick);
        } else {
            LoiteringMunitionEntity munition = (LoiteringMunitionEntity) entity;
            contexts = munition.getSeatList();
            shapes = CollisionShapes.getInteractShapes(munition.getConfig().getModelName());
            boxes = SweepCollision.buildBoxesAt(shapes, munition, partialTick);
        }
        for (int i = 0; i < boxes.size(); i++) {
            for (ActionContext context : contexts) {
                if (context.getKey().equals(shapes.get(i).getName())) {
                    points.add(new Point(entity, context, boxes.get(i)));
                    break;
                }
            }
        }
        return points;
    }
}
