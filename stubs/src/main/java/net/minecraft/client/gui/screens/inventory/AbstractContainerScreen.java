// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.client.gui.screens.inventory;

import java.util.ArrayList;
import java.util.List;

import com.mojang.datafixers.util.Either;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoader;

/** A screen showing a container menu: a background image of imageWidth x imageHeight centred on the screen. */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    public static final ResourceLocation f_97725_ = new ResourceLocation("textures/gui/container/inventory.png");
    protected int f_97726_ = 176;
    protected int f_97727_ = 166;
    protected final T f_97732_;
    protected final Component f_169604_;
    protected int f_97735_;
    protected int f_97736_;
    protected Slot f_97734_;

    public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.f_97732_ = menu;
        this.f_169604_ = Component.m_237115_("container.inventory");
    }

    @Override
    protected void m_7856_() {
        this.f_97735_ = (f_96543_ - f_97726_) / 2;
        this.f_97736_ = (f_96544_ - f_97727_) / 2;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_7286_(graphics, partialTick, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        f_97734_ = null;
        for (Slot slot : f_97732_.f_38839_) {
            int x = f_97735_ + slot.f_40220_;
            int y = f_97736_ + slot.f_40221_;
            if (slot.m_6657_()) {
                graphics.m_280480_(slot.m_7993_(), x, y);
                graphics.m_280370_(f_96547_, slot.m_7993_(), x, y);
            }
            if (mouseX >= x - 1 && mouseX < x + 17 && mouseY >= y - 1 && mouseY < y + 17) {
                f_97734_ = slot;
            }
        }
        m_280072_(graphics, mouseX, mouseY);
    }

    /**
     * The hovered item's tooltip: its lines, then Forge's GatherComponents event (handlers may add tooltip data), each
     * element drawn as a "tooltip" text line or by the client tooltip component its registered factory makes.
     */
    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
        if (f_97734_ == null || !f_97734_.m_6657_()) {
            return;
        }
        ItemStack stack = f_97734_.m_7993_();
        List<Either<Component, Object>> elements = new ArrayList<>();
        for (Component line : stack.m_41651_(f_96541_.f_91074_, TooltipFlag.f_256752_)) {
            elements.add(Either.left(line));
        }
        RenderTooltipEvent.GatherComponents event = new RenderTooltipEvent.GatherComponents(stack, graphics.m_280182_(), graphics.m_280206_(), elements, -1);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return;
        }
        RegisterClientTooltipComponentFactoriesEvent factories = ModLoader.fired(RegisterClientTooltipComponentFactoriesEvent.class);
        int x = mouseX + 12;
        int y = mouseY - 12;
        for (Either<Component, Object> element : event.getTooltipElements()) {
            if (element.left().isPresent()) {
                Component line = element.left().get();
                var color = line.m_7383_().m_131135_();
                graphics.record("tooltip", line.getString(), x, y, x + f_96547_.m_92852_(line), y + 10, color == null ? 0xFFFFFFFF : 0xFF000000 | color.m_131265_());
                y += 10;
            } else {
                ClientTooltipComponent component = factories == null ? null : factories.create(element.right().get());
                if (component != null) {
                    component.m_183452_(f_96547_, x, y, graphics);
                    y += component.m_142103_();
                }
            }
        }
    }

    protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    @Override
    public boolean m_7043_() {
        return false;
    }
}
