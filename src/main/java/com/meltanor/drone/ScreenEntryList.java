/*
 * Selection list of OptionListEntry rows sized from its parent screen, with fixed top and bottom
 * offsets of 30 and widths derived from f_93388_. Index lookups by entry go through indexOfEntry,
 * which defers to the superclass implementation.
 */
package com.meltanor.drone;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;

public class ScreenEntryList extends ContainerObjectSelectionList<OptionListEntry> {
   public OptionListEntry selectedEntry = null;
   public Screen parentScreen;

   public ScreenEntryList(Screen parentScreen) {
      // Passes the parent's f_96543_ and f_96544_, together with 43, f_96544_ - 32 and 20, to the
      // superclass. A null parent throws before the field is set.
      super(Minecraft.m_91087_(), parentScreen.f_96543_, parentScreen.f_96544_, 43, parentScreen.f_96544_ - 32, 20);
      this.parentScreen = parentScreen;
   }

   public int indexOfEntry(OptionListEntry entry) {
      int index = super.m_7085_(entry);
      return index;
   }

   public int getTopOffset() {
      return 30;
   }

   public int getBottomOffset() {
      return 30;
   }

   protected int m_5756_() {
      // Six less than the value m_5759_ returns.
      return f_93388_ - 6;
   }

   public int m_5759_() {
      return f_93388_;
   }

   @Override
   public int m_7085_(AbstractSelectionList.Entry entry) {
      // The cast throws ClassCastException for any entry that is not an OptionListEntry.
      // indexOfEntry calls super.m_7085_, so this override does not recurse.
      return this.indexOfEntry((OptionListEntry)entry);
   }

}
