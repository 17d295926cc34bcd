/*
 * Overlay screen that places an ActionPanel over AbstractOverlayScreen, which is built with a
 * SettingsScreen and an ExitButtonLayer, and uses the panel's two callbacks to switch screens.
 */
package com.meltanor.drone;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

public class MenuScreen extends AbstractOverlayScreen {
   private ActionPanel actionButton;

   public MenuScreen(Screen parent) {
      super(parent, new SettingsScreen(), new ExitButtonLayer());
   }

   @Override
   protected void m_7856_() {
      // Superclass setup runs first. The panel is then created anew and registered with m_7787_
      // each time this method runs.
      super.m_7856_();
      this.actionButton = new ActionPanel(this, this::openToolScreen, this::openConfigScreen);
      this.m_7787_(this.actionButton);
   }

   @Override
   public void renderContent(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
      // actionButton is set only in m_7856_, so rendering depends on that method having run first.
      this.actionButton.m_88315_(g, mouseX, mouseY, partialTick);
   }

   private void openToolScreen() {
      // Passes this screen's parent on, so MainMenuScreen does not lead back here.
      // openConfigScreen instead passes this screen as PilotScreen's parent.
      Minecraft.m_91087_().m_91152_(new MainMenuScreen(this.parentScreen));
   }

   private void openConfigScreen() {
      Minecraft.m_91087_().m_91152_(new PilotScreen(this));
   }
}
