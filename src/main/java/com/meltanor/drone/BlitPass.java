/*
 * Defines a post-processing pass whose render copies the full colour area of the source target
 * onto the full area of the destination target in a single glBlitFramebuffer call, so differing
 * sizes are scaled rather than cropped.
 */
package com.meltanor.drone;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Copies the source render target into the destination render target
 * with glBlitFramebuffer.
 */
@OnlyIn(Dist.CLIENT)
public class BlitPass implements OsdElement2 {
    private static final Logger LOGGER = LoggerFactory.getLogger(BlitPass.class);

    @Override
    public String getName() {
        // The name is built at run time by InvokeDispatch.decodeString from these two constants,
        // so changing either constant changes the returned name.
        return InvokeDispatch.decodeString("WRDkHY1hUOk=", -7688605287736001735L);
    }

    @Override
    public void render(RenderTarget source, RenderTarget destination, ThermalSettings uniforms) {
        // glBlitFramebuffer uses whatever read and draw framebuffer bindings are current when it
        // is called, so both binds must come before it.
        GL30.glBindFramebuffer(InvokeDispatch.mixInt(700235932, -3513416832172352743L), source.f_83920_);
        GL30.glBindFramebuffer(InvokeDispatch.mixInt(-2049606391, -4498764198741891362L), destination.f_83920_);

        // Both rectangles start at 0,0 and end at each target's f_83915_ by f_83916_. A 1920×1080
        // source blitted into a 384×288 destination is therefore scaled down. GL_LINEAR is only
        // permitted because only the colour buffer is copied.
        GL30.glBlitFramebuffer(
                0, 0, source.f_83915_, source.f_83916_,
                0, 0, destination.f_83915_, destination.f_83916_,
                GL11.GL_COLOR_BUFFER_BIT,
                GL11.GL_LINEAR
        );

        // Leave the destination bound
        GL30.glBindFramebuffer(InvokeDispatch.mixInt(-1601390782, 3334705130352188779L), destination.f_83920_);
    }
}
