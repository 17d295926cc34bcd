/*
 * Item subclass that passes its properties straight to Item and adds nothing.
 */
package com.meltanor.drone;

import net.minecraft.world.item.Item;

public class ModItem extends Item {
   public ModItem(Item.Properties properties) {
      super(properties);
   }
}
