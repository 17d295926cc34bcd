// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;
import org.joml.Quaternionf;

/** The player's inventory: background and the player model drawn in the slot on the left. */
public class InventoryScreen extends EffectRenderingInventoryScreen<InventoryMenu> {
    private final Player player;

    public InventoryScreen(Player player, InventoryMenu menu) {
        super(menu, player.m_150109_(), Component.m_237115_("container.crafting"));
        this.player = player;
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.m_280218_(f_97725_, f_97735_, f_97736_, 0, 0, f_97726_, f_97727_);
        m_274545_(graphics, f_97735_ + 51, f_97736_ + 75, 30, f_97735_ + 51 - mouseX, f_97736_ + 75 - 50 - mouseY, player);
    }

    public static void m_274545_(GuiGraphics graphics, int x, int y, int scale, float mouseX, float mouseY,
                                 LivingEntity entity) {
        Quaternionf pose = new Quaternionf().rotateZ((float) Math.PI);
        Quaternionf camera = new Quaternionf().rotateX((float) Math.atan(mouseY / 40.0F) * 20.0F * ((float) Math.PI / 180F));
        pose.mul(camera);
        m_280432_(graphics, x, y, scale, pose, camera, entity);
    }

    /** Draws the entity into the GUI at (x, y): the entity render dispatcher renders it, and the GUI records it. */
    public static void m_280432_(GuiGraphics graphics, int x, int y, int scale, Quaternionf pose,
                                 Quaternionf cameraOrientation, LivingEntity entity) {
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(x, y, 50.0F);
        graphics.m_280168_().m_85841_(scale, scale, -scale);
        graphics.m_280168_().m_252781_(pose);
        Minecraft.m_91087_().m_91290_().m_114384_(entity, 0.0, 0.0, 0.0, 0.0F, 1.0F, graphics.m_280168_(),
                graphics.m_280091_(), LightTexture.f_173040_);
        graphics.m_280168_().m_85849_();
        graphics.record("entity", String.valueOf(entity.m_7755_().getString()), x - scale, y - 2 * scale, x + scale, y, 0xFFFFFFFF);
    }
}
