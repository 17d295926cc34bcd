/*
 * Mixin accessor: cast an EntityRenderDispatcher to this interface to overwrite its
 * cameraOrientation field with a given quaternion.
 */
package com.meltanor.mixin;

import net.minecraft.client.renderer.entity.EntityRenderDispatcher;

import org.joml.Quaternionf;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(EntityRenderDispatcher.class)
public interface EntityRenderDispatcherAccessor
{
    @Accessor("cameraOrientation")
    void meltanor$setCameraOrientation(Quaternionf quaternionf);
}
