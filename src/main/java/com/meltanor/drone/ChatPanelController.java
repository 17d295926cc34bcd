package com.meltanor.drone;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.TickEvent;

/**
 * The interaction panel (a list of choices drawn by ChatOverlayRenderer): the panel shown, which row is selected,
 * scrolling through the rows, and the fade-in alpha. A click on a choice runs it on the server (TrailActionPacket).
 */
public final class ChatPanelController {
    /** One panel: its tabs, its rows, the selected row, and the entity (panelId) and menu (panelKey) it belongs to. */
    public record ChatPanelState(Component title, List<String> getTabs, List<ChatLine> rows, int selectedIndex,
                                 int panelId, String panelKey) {
        public List<ChatLine> getEntries() {
            return rows;
        }
    }

    @Nullable private static ChatPanelState state;
    private static float alpha;

    private ChatPanelController() {
    }

    @Nullable public static ChatPanelState v5suI() { return state; }
    @Nullable public static ChatPanelState ibzfxic() { return state; }
    @Nullable public static ChatPanelState getActiveState() { return state; }

    /** Moves the selection by {@code rows} (the scroll wheel), wrapping around the choices. */
    public static void v5suI(int rows) {
        if (state == null || state.rows().isEmpty()) {
            return;
        }
        int count = state.rows().size();
        int selected = Math.floorMod(state.selectedIndex() + rows, count);
        state = new ChatPanelState(state.title(), state.getTabs(), state.rows(), selected, state.panelId(), state.panelKey());
    }

    /** The panel's alpha, 0..1. */
    public static float wuhB() { return alpha; }

    /** Closes the panel. */
    public static void dOfFwvo() {
        state = null;
        alpha = 0.0F;
    }

    /** A left click runs the selected choice. */
    public static void v5suI(InputEvent.MouseButton.Pre event) {
        if (state == null || event.getButton() != 0 || event.getAction() != 1 || state.rows().isEmpty()) {
            return;
        }
        ChatLine line = state.rows().get(state.selectedIndex());
        if (line.isPlain()) {
            return;
        }
        NetworkHandler.CHANNEL.sendToServer(new TrailActionPacket(state.panelId(), state.panelKey(), line.getText().getString()));
        event.setCanceled(true);
    }

    /** Fades the panel in while it is shown and out when it is not. */
    public static void v5suI(TickEvent.RenderTickEvent event) {
        if (event.phase != TickEvent.Phase.START) {
            return;
        }
        alpha = state != null ? Math.min(1.0F, alpha + 0.1F) : Math.max(0.0F, alpha - 0.1F);
    }

    public static void onMouseButton(InputEvent.MouseButton.Pre event) { v5suI(event); }
    public static void onRenderTick(TickEvent.RenderTickEvent event) { v5suI(event); }
}
