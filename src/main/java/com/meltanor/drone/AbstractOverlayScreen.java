/*
 * Base screen that keeps a parent screen and up to two optional HudRenderer overlays around
 * content drawn by a subclass. Each overlay is ticked from m_7856_ and rendered from m_88315_. The
 * subclass content and the superclass pass run before the overlays, so the overlays draw last. A
 * null overlay is skipped in both places. m_7379_ hands the stored parent to f_96541_.m_91152_,
 * and addListener lets subclasses register widgets while keeping their concrete type.
 */
package com.meltanor.drone;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public abstract class AbstractOverlayScreen extends Screen {
   @Nullable
   protected Screen parentScreen;
   @Nullable
   protected HudRenderer primaryOverlay;
   @Nullable
   protected HudRenderer secondaryOverlay;

   public AbstractOverlayScreen(Screen parentScreen, @Nullable HudRenderer primaryOverlay, @Nullable HudRenderer secondaryOverlay) {
      // The title comes from Component.m_237119_. The parent is stored without a null check, even
      // though only the overlay parameters are marked nullable.
      super(Component.m_237119_());
      this.parentScreen = parentScreen;
      this.primaryOverlay = primaryOverlay;
      this.secondaryOverlay = secondaryOverlay;
   }

   /**
    * Ticks the primary overlay before the secondary one and passes this screen to each.
    */
   protected void m_7856_() {
      if (this.primaryOverlay != null) {
         this.primaryOverlay.tick(this);
      }

      if (this.secondaryOverlay != null) {
         this.secondaryOverlay.tick(this);
      }
   }

   /**
    * Order matters here: m_280273_ runs first, then renderContent, then the superclass pass, then
    * the overlays, so whatever the overlays draw comes after everything else.
    */
   @Override
   public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
      this.m_280273_(graphics);
      this.renderContent(graphics, mouseX, mouseY, partialTick);
      super.m_88315_(graphics, mouseX, mouseY, partialTick);
      if (this.primaryOverlay != null) {
         this.primaryOverlay.render(this, graphics, mouseX, mouseY, partialTick);
      }

      if (this.secondaryOverlay != null) {
         this.secondaryOverlay.render(this, graphics, mouseX, mouseY, partialTick);
      }
   }

   public abstract void renderContent(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);

   @Override
   public void m_7379_() {
      // Passes whatever parent was stored at construction, which may be null.
      this.f_96541_.m_91152_(this.parentScreen);
   }

   public <T extends GuiEventListener & Renderable & NarratableEntry> T addListener(T listener) {
      // Casts the result of m_142416_ back to T so callers keep the listener's own type.
      return (T)this.m_142416_(listener);
   }

   @Nullable
   public Screen getParentScreen() {
      return this.parentScreen;
   }
}
