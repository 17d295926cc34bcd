// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;

/**
 * The in-game HUD. render() draws the overlays in order (the list the host fills from Forge's
 * RegisterGuiOverlaysEvent), posting RenderGuiOverlayEvent Pre and Post around each; the vanilla hotbar, crosshair, chat panel and
 * action-bar message are drawn here.
 */
public class Gui {
    private final Minecraft minecraft;
    private final ChatComponent chat;
    private final List<NamedGuiOverlay> overlays = new ArrayList<>();
    private Component overlayMessage;
    private int overlayMessageTime;
    private int tickCount;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.chat = new ChatComponent(minecraft);
        for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values()) {
            overlays.add(overlay.type());
        }
    }

    public List<NamedGuiOverlay> overlays() {
        return overlays;
    }

    public ChatComponent m_93076_() {
        return chat;
    }

    public void m_93063_(Component message, boolean animate) {
        this.overlayMessage = message;
        this.overlayMessageTime = 60;
    }

    public Component overlayMessage() {
        return overlayMessageTime > 0 ? overlayMessage : null;
    }

    public void m_93066_(boolean paused) {
        if (!paused) {
            tickCount++;
            if (overlayMessageTime > 0) {
                overlayMessageTime--;
            }
        }
    }

    public void m_280421_(GuiGraphics graphics, float partialTick) {
        int width = graphics.m_280182_();
        int height = graphics.m_280206_();
        Font font = minecraft.f_91062_;
        for (NamedGuiOverlay overlay : new ArrayList<>(overlays)) {
            if (MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(graphics, partialTick, overlay))) {
                continue;
            }
            String id = overlay.id().toString();
            if (id.equals("minecraft:overlay_message") && overlayMessage() != null) {
                graphics.m_280653_(font, overlayMessage, width / 2, height - 68, 0xFFFFFF);
            } else if (id.equals("minecraft:hotbar")) {
                graphics.m_280218_(new ResourceLocation("textures/gui/widgets.png"), width / 2 - 91, height - 22, 0, 0, 182, 22);
            } else if (id.equals("minecraft:crosshair") && minecraft.f_91066_.m_92176_().m_90612_()) {
                graphics.m_280218_(new ResourceLocation("textures/gui/icons.png"), (width - 15) / 2, (height - 15) / 2, 0, 0, 15, 15);
            } else if (id.equals("minecraft:chat_panel")) {
                List<Component> messages = chat.messages();
                int y = height - 48;
                for (int i = messages.size() - 1; i >= Math.max(0, messages.size() - 10); i--) {
                    graphics.m_280430_(font, messages.get(i), 4, y, 0xFFFFFF);
                    y -= chat.m_93815_();
                }
            }
            overlay.overlay().render(this, graphics, partialTick, width, height);
            MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(graphics, partialTick, overlay));
        }
    }
}
