package com.meltanor.drone;

import net.minecraft.world.entity.Entity;

public interface ActionCondition {
    boolean matches(Entity actor, ActionContext context, String expression);
}
