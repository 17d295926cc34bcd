// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraftforge.client.event;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RegisterGuiOverlaysEvent extends Event {
    private final List<NamedGuiOverlay> overlays;
    private final String modId;

    // overlays: the ordered overlay list, pre-filled with the vanilla ones
    public RegisterGuiOverlaysEvent(List<NamedGuiOverlay> overlays, String modId) {
        this.overlays = overlays;
        this.modId = modId;
    }

    public void registerAboveAll(String id, IGuiOverlay overlay) {
        overlays.add(named(id, overlay));
    }

    public void registerBelowAll(String id, IGuiOverlay overlay) {
        overlays.add(0, named(id, overlay));
    }

    public void registerAbove(VanillaGuiOverlay other, String id, IGuiOverlay overlay) {
        overlays.add(indexOf(other.id()) + 1, named(id, overlay));
    }

    public void registerBelow(VanillaGuiOverlay other, String id, IGuiOverlay overlay) {
        overlays.add(Math.max(0, indexOf(other.id())), named(id, overlay));
    }

    public List<NamedGuiOverlay> getOverlays() {
        return overlays;
    }

    private int indexOf(ResourceLocation id) {
        for (int i = 0; i < overlays.size(); i++) {
            if (overlays.get(i).id().toString().equals(id.toString())) {
                return i;
            }
        }
        return overlays.size() - 1;
    }

    private NamedGuiOverlay named(String id, IGuiOverlay overlay) {
        return new NamedGuiOverlay(new ResourceLocation(modId, id), overlay);
    }
}
