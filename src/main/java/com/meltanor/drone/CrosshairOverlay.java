/*
 * Draws two small line-drawn crosshair gauges side by side near the bottom of the HUD, just before
 * the chat panel overlay renders, once two gate checks pass for the UUID read from f_91074_. Calls
 * into DroneControls, MeltaNorMod, ClientInputHandler and this class's own methods are not made
 * directly. Each private helper either resolves one static method handle or builds one CallSite
 * through the InvokeDispatch.v5suI bootstrap, stores it in a numbered slot of LinkageCache, and
 * calls it with invokeExact. A call site is built from a lookup, a name, a method type, a long key
 * and four handles, and the bootstrap alone decides what it runs. The only shared state is the
 * 44-slot cells array: each slot is filled once, and a failed link stays cached as an error that
 * every later call rethrows.
 */
package com.meltanor.drone;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Matrix4f;

/**
 * Every member is static. Because onPreOverlay is static, Forge delivers the event to it only when
 * the class object itself, not an instance, is registered with the event bus.
 */
public class CrosshairOverlay {

    /**
     * Delegates to callSetActive, which links slot 0 on its first call. The effect of the call
     * comes entirely from the call site built by the bootstrap.
     */
    public static void setActive(boolean active) {
        callSetActive(active);
    }

    /**
     * Same pattern as setActive, backed by slot 6. The boolean is whatever that call site's target
     * returns.
     */
    public static boolean isActive() {
        return callIsActive();
    }

    /**
     * Forge raises a Pre event for every overlay layer. Filtering on the chat panel type means the
     * gauges are drawn once per GUI pass, just before that layer. The event is never canceled, so
     * the chat panel still renders afterwards, on top of the gauges.
     */
    @SubscribeEvent
    public static void onPreOverlay(RenderGuiOverlayEvent.Pre event) {
        if (event.getOverlay() != VanillaGuiOverlay.CHAT_PANEL.type()) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        // Every later step dereferences f_91074_. Returning here on null also means no call site
        // is linked until a pass gets past this check.
        if (minecraft.f_91074_ == null) {
            return;
        }
        // First gate. The UUID from m_20148_ is passed to the slot 10 call site, which is built
        // from four MeltaNorMod handles. When it returns false, nothing is read or drawn.
        if (!callCanOperate(minecraft.f_91074_.m_20148_())) {
            return;
        }
        // Second gate, backed by slot 15. It is only reached, and so only linked, after the UUID
        // gate has passed.
        if (!callIsReady()) {
            return;
        }
        GuiGraphics graphics = event.getGuiGraphics();
        int screenWidth = minecraft.m_91268_().m_85445_();
        int screenHeight = minecraft.m_91268_().m_85446_();
        // Integer division. With a scaled width of 427 and height of 240, centerX is 213.
        int centerX = screenWidth / 2;
        // With a height of 240, y becomes 160 when both m_7500_ and m_5833_ are false and 200
        // otherwise. In both cases it is a fixed distance above the bottom edge, not a fraction of
        // the height.
        int y;
        // Leave more room above the bottom edge outside creative and spectator mode
        if (!minecraft.f_91074_.m_7500_() && !minecraft.f_91074_.m_5833_()) {
            y = screenHeight - 80;
        } else {
            y = screenHeight - 40;
        }
        // The four reads run in this order, and each links its own slot on first use. A
        // LinkageError or any exception thrown by a target leaves onPreOverlay unwrapped, because
        // pass rethrows it unchanged.
        float level = readLevel();
        float yaw = readYaw();
        float axisX = readAxisX();
        float axisY = readAxisY();
        // size is the half-length of each cross arm, and spacing is the offset of each gauge from
        // centerX. With centerX 213, the left cross spans x 163 to 203 and the right one 223 to
        // 263, leaving a 20-pixel gap.
        int size = 20;
        int spacing = 30;
        // The left gauge receives yaw as its fifth argument and level as its sixth, regardless of
        // the parameter names on performDraw.
        performDraw(graphics, centerX - spacing, y, size, yaw, level);
        // The right gauge receives axisY before axisX, the reverse of the order in which they were
        // read.
        drawAlt(graphics, centerX + spacing, y, size, axisY, axisX);
    }

    // Draws a cross of the given half-size and a small square marker at the scaled stick position
    private static void drawCrosshair(GuiGraphics graphics, int x, int y, int size, float horizontal, float vertical) {
        // m_85836_ pushes a pose entry and m_252880_ translates it to (x, y), so every vertex
        // below is an offset from the gauge center. The matching m_85849_ at the end must stay, or
        // the translation leaks into every later draw that uses this stack.
        PoseStack stack = graphics.m_280168_();
        stack.m_85836_();
        stack.m_252880_(x, y, 0.0F);
        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder builder = tesselator.m_85915_();
        // Blend is enabled and depth testing disabled, so the lines draw over whatever the HUD has
        // already written, whatever its depth.
        RenderSystem.enableBlend();
        RenderSystem.disableDepthTest();
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        // The matrix is captured after the translation. Each vertex is transformed by it, so an
        // offset of -size lands size pixels above y on screen.
        Matrix4f matrix4f = stack.m_85850_().m_252922_();
        // The shader is chosen before any vertex is emitted and stays in effect for both batches
        // below.
        RenderSystem.setShader(GameRenderer::m_172811_);
        // In DEBUG_LINES mode every two consecutive vertices form one separate segment, so each
        // batch must emit an even number of vertices.
        builder.m_166779_(VertexFormat.Mode.DEBUG_LINES, DefaultVertexFormat.f_85815_);
        // The first pair is the vertical arm and the second the horizontal arm. With size 20 they
        // run from (0, -20) to (0, 20) and from (-20, 0) to (20, 0), relative to the center. Every
        // vertex gets the same four 255 values in m_6122_ and is closed by m_5752_.
        builder.m_252986_(matrix4f, 0.0F, -size, 0.0F).m_6122_(255, 255, 255, 255).m_5752_();
        builder.m_252986_(matrix4f, 0.0F, size, 0.0F).m_6122_(255, 255, 255, 255).m_5752_();
        builder.m_252986_(matrix4f, -size, 0.0F, 0.0F).m_6122_(255, 255, 255, 255).m_5752_();
        builder.m_252986_(matrix4f, size, 0.0F, 0.0F).m_6122_(255, 255, 255, 255).m_5752_();
        // m_85914_ finishes and submits the cross batch. This lets the same builder begin the
        // marker batch.
        tesselator.m_85914_();
        // The inputs are scaled by the arm length and not clamped. The y value is negated because
        // screen y grows downward. For example, horizontal 0.5 and vertical 1.0 with size 20 put
        // the marker center at (10, -20), at the top end of the vertical arm. A value of 1.5 would
        // place it 30 pixels out, past the end of an arm.
        float markerX = horizontal * size;
        float markerY = -vertical * size;
        builder.m_166779_(VertexFormat.Mode.DEBUG_LINES, DefaultVertexFormat.f_85815_);
        // Eight vertices make four segments that outline a 4-by-4 square around the marker center:
        // the top edge, then right, bottom and left. Each edge starts where the previous one
        // ended.
        builder.m_252986_(matrix4f, markerX - 2.0F, markerY - 2.0F, 0.0F).m_6122_(255, 255, 255, 255).m_5752_();
        builder.m_252986_(matrix4f, markerX + 2.0F, markerY - 2.0F, 0.0F).m_6122_(255, 255, 255, 255).m_5752_();
        builder.m_252986_(matrix4f, markerX + 2.0F, markerY - 2.0F, 0.0F).m_6122_(255, 255, 255, 255).m_5752_();
        builder.m_252986_(matrix4f, markerX + 2.0F, markerY + 2.0F, 0.0F).m_6122_(255, 255, 255, 255).m_5752_();
        builder.m_252986_(matrix4f, markerX + 2.0F, markerY + 2.0F, 0.0F).m_6122_(255, 255, 255, 255).m_5752_();
        builder.m_252986_(matrix4f, markerX - 2.0F, markerY + 2.0F, 0.0F).m_6122_(255, 255, 255, 255).m_5752_();
        builder.m_252986_(matrix4f, markerX - 2.0F, markerY + 2.0F, 0.0F).m_6122_(255, 255, 255, 255).m_5752_();
        builder.m_252986_(matrix4f, markerX - 2.0F, markerY - 2.0F, 0.0F).m_6122_(255, 255, 255, 255).m_5752_();
        tesselator.m_85914_();
        // These calls set fixed states, depth testing on and blend off, rather than restoring
        // whatever was in effect before drawCrosshair ran.
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
        stack.m_85849_();
    }

    /**
     * Links slot 0 lazily. The lookup is created inside CrosshairOverlay, so the bootstrap
     * receives this class's access rights. The arguments are evaluated left to right: the
     * bootstrap handle (slot 1) and then slots 2 to 5 are resolved before the bootstrap runs. If
     * any of them rethrows its cached LinkageError, the catch below stores that same error in slot
     * 0.
     */
    private static void callSetActive(boolean active) {
        LinkageCache linked = LinkageCache.cells.get(0);
        if (linked == null) {
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            try {
                // keep stores only if the slot is still empty. If two threads link at once, both
                // end up using the first entry stored, and the other call site is dropped.
                linked = LinkageCache.keep(0, LinkageCache.site(
                        bootstrapHandle(),
                        lookup,
                        "apply",
                        voidBooleanType(),
                        1472616274500932706L,
                        getSlotHandle(), getOffsetHandle(), setVisibleHandle(), getLevelHandle()),
                        null);
            } catch (LinkageError error) {
                // Caching the error means later calls rethrow it at once instead of running the
                // bootstrap again. A broken link therefore fails the same way on every frame.
                linked = LinkageCache.keep(0, null, error);
            }
        }
        // invokeExact needs the call's symbolic type, here (boolean)void, to equal the target's
        // type exactly. site has already checked this against voidBooleanType(). getTarget() is
        // read on every call, so a call site whose target changes is followed.
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(active);
        } catch (Throwable thrown) {
            // pass rethrows the original throwable, including a checked one. The throw in front of
            // it tells the compiler this path ends.
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Slot 1 holds the single bootstrap handle used by every call-site slot. It is resolved on the
     * first link of any of them.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCache linked = LinkageCache.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(1, MethodHandles.lookup()
                                .findStatic(InvokeDispatch.class, "v5suI", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // findStatic reports a missing or inaccessible method as a
                // ReflectiveOperationException. failure turns it into the matching LinkageError,
                // so every slot caches the same kind of value.
                linked = LinkageCache.keep(1, null, LinkageCache.failure(error));
            } catch (LinkageError error) {
                // Errors raised while InvokeDispatch is loaded or initialized are cached
                // unchanged.
                linked = LinkageCache.keep(1, null, error);
            }
        }
        // get() throws the cached error, if there is one, instead of returning a null handle.
        return (MethodHandle) linked.get();
    }

    /**
     * The type is (Lookup, String, MethodType, long, MethodHandle[])CallSite. site passes its four
     * handles as separate trailing arguments. invokeWithArguments gathers them into that array
     * only when v5suI is declared with varargs, which makes its handle variable-arity.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, new Class<?>[]{
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class,
                long.class,
                MethodHandle[].class
        });
    }

    /**
     * Used both as the call-site type for setActive and as the lookup type for every target that
     * takes one boolean and returns nothing.
     */
    private static MethodType voidBooleanType() {
        return MethodType.methodType(void.class, new Class<?>[]{boolean.class});
    }

    /**
     * Slot 2: DroneControls.getModeOrdinal as ()int. It is one of the four handles handed to the
     * slot 0 bootstrap.
     */
    private static MethodHandle getSlotHandle() {
        LinkageCache linked = LinkageCache.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(2, MethodHandles.lookup()
                                .findStatic(DroneControls.class, "getModeOrdinal", intNoArgType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCache.keep(2, null, LinkageCache.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCache.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType intNoArgType() {
        return MethodType.methodType(int.class, new Class<?>[]{});
    }

    /**
     * Slot 3: DroneControls.failsafeFactor as ()float, also passed to the slot 0 bootstrap.
     */
    private static MethodHandle getOffsetHandle() {
        LinkageCache linked = LinkageCache.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(3, MethodHandles.lookup()
                                .findStatic(DroneControls.class, "failsafeFactor", floatNoArgType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCache.keep(3, null, LinkageCache.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCache.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType floatNoArgType() {
        return MethodType.methodType(float.class, new Class<?>[]{});
    }

    /**
     * Slot 4: DroneControls.setCrosshairVisible as (boolean)void. It is resolved once and passed
     * to both the slot 0 and the slot 6 bootstraps.
     */
    private static MethodHandle setVisibleHandle() {
        LinkageCache linked = LinkageCache.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(4, MethodHandles.lookup()
                                .findStatic(DroneControls.class, "setCrosshairVisible", voidBooleanType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCache.keep(4, null, LinkageCache.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCache.keep(4, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 5: DroneControls.getPitch as ()float, the last handle passed to the slot 0 bootstrap.
     */
    private static MethodHandle getLevelHandle() {
        LinkageCache linked = LinkageCache.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(5, MethodHandles.lookup()
                                .findStatic(DroneControls.class, "getPitch", floatNoArgType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCache.keep(5, null, LinkageCache.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCache.keep(5, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 6 uses the name "dispatch" and the type ()boolean. The (boolean) cast on the
     * invokeExact result fixes its symbolic return type. Without the cast it would be Object, and
     * invokeExact would throw WrongMethodTypeException.
     */
    private static boolean callIsActive() {
        LinkageCache linked = LinkageCache.cells.get(6);
        if (linked == null) {
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            try {
                linked = LinkageCache.keep(6, LinkageCache.site(
                        bootstrapHandle(),
                        lookup,
                        "dispatch",
                        boolNoArgType(),
                        -7443122323153120451L,
                        setLevelHandle(), isReadyHandle(), setVisibleHandle(), getDeltaHandle()),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(6, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static MethodType boolNoArgType() {
        return MethodType.methodType(boolean.class, new Class<?>[]{});
    }

    /**
     * Slot 7: DroneControls.setPitch as (float)void.
     */
    private static MethodHandle setLevelHandle() {
        LinkageCache linked = LinkageCache.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(7, MethodHandles.lookup()
                                .findStatic(DroneControls.class, "setPitch", voidFloatType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCache.keep(7, null, LinkageCache.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCache.keep(7, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType voidFloatType() {
        return MethodType.methodType(void.class, new Class<?>[]{float.class});
    }

    /**
     * Slot 8: DroneControls.isPassThrough as ()boolean. It is shared by the slot 6 and slot 15
     * call sites.
     */
    private static MethodHandle isReadyHandle() {
        LinkageCache linked = LinkageCache.cells.get(8);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(8, MethodHandles.lookup()
                                .findStatic(DroneControls.class, "isPassThrough", boolNoArgType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCache.keep(8, null, LinkageCache.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCache.keep(8, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 9: DroneControls.getThrottle as ()float.
     */
    private static MethodHandle getDeltaHandle() {
        LinkageCache linked = LinkageCache.cells.get(9);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(9, MethodHandles.lookup()
                                .findStatic(DroneControls.class, "getThrottle", floatNoArgType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCache.keep(9, null, LinkageCache.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCache.keep(9, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 10 has the type (UUID)boolean. The id argument is statically a UUID, so invokeExact's
     * symbolic type matches without a cast. Its four handles all target MeltaNorMod.
     */
    private static boolean callCanOperate(UUID id) {
        LinkageCache linked = LinkageCache.cells.get(10);
        if (linked == null) {
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            try {
                linked = LinkageCache.keep(10, LinkageCache.site(
                        bootstrapHandle(),
                        lookup,
                        "apply",
                        uuidBoolType(),
                        5943590798069809486L,
                        releaseDroneControlHandle(), isManualControlHandle(), isDroneEngagedHandle(), isBoundHandle()),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(10, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static MethodType uuidBoolType() {
        return MethodType.methodType(boolean.class, new Class<?>[]{UUID.class});
    }

    /**
     * Slot 11: MeltaNorMod.unlinkDrone as (UUID)void.
     */
    private static MethodHandle releaseDroneControlHandle() {
        LinkageCache linked = LinkageCache.cells.get(11);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(11, MethodHandles.lookup()
                                .findStatic(MeltaNorMod.class, "unlinkDrone", voidUuidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCache.keep(11, null, LinkageCache.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCache.keep(11, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType voidUuidType() {
        return MethodType.methodType(void.class, new Class<?>[]{UUID.class});
    }

    /**
     * Slot 12: MeltaNorMod.isManualControl as (UUID)boolean.
     */
    private static MethodHandle isManualControlHandle() {
        LinkageCache linked = LinkageCache.cells.get(12);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(12, MethodHandles.lookup()
                                .findStatic(MeltaNorMod.class, "isManualControl", uuidBoolType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCache.keep(12, null, LinkageCache.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCache.keep(12, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 13: MeltaNorMod.isDroneEngaged as (UUID)boolean.
     */
    private static MethodHandle isDroneEngagedHandle() {
        LinkageCache linked = LinkageCache.cells.get(13);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(13, MethodHandles.lookup()
                                .findStatic(MeltaNorMod.class, "isDroneEngaged", uuidBoolType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCache.keep(13, null, LinkageCache.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCache.keep(13, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 14: MeltaNorMod.isBound as (UUID)boolean.
     */
    private static MethodHandle isBoundHandle() {
        LinkageCache linked = LinkageCache.cells.get(14);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(14, MethodHandles.lookup()
                                .findStatic(MeltaNorMod.class, "isBound", uuidBoolType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCache.keep(14, null, LinkageCache.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCache.keep(14, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 15 has the type ()boolean and reuses slot 8 as its first handle. It is linked only
     * after the slot 10 gate has returned true at least once.
     */
    private static boolean callIsReady() {
        LinkageCache linked = LinkageCache.cells.get(15);
        if (linked == null) {
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            try {
                linked = LinkageCache.keep(15, LinkageCache.site(
                        bootstrapHandle(),
                        lookup,
                        "apply",
                        boolNoArgType(),
                        -2689951321948253856L,
                        isReadyHandle(), setEnabledHandle(), getScaleHandle(), setLabelHandle()),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(15, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Slot 16: DroneControls.setArmed as (boolean)void.
     */
    private static MethodHandle setEnabledHandle() {
        LinkageCache linked = LinkageCache.cells.get(16);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(16, MethodHandles.lookup()
                                .findStatic(DroneControls.class, "setArmed", voidBooleanType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCache.keep(16, null, LinkageCache.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCache.keep(16, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 17: DroneControls.getYaw as ()float.
     */
    private static MethodHandle getScaleHandle() {
        LinkageCache linked = LinkageCache.cells.get(17);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(17, MethodHandles.lookup()
                                .findStatic(DroneControls.class, "getYaw", floatNoArgType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCache.keep(17, null, LinkageCache.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCache.keep(17, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 18: DroneControls.setLabel as (String)void.
     */
    private static MethodHandle setLabelHandle() {
        LinkageCache linked = LinkageCache.cells.get(18);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(18, MethodHandles.lookup()
                                .findStatic(DroneControls.class, "setLabel", voidStringType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCache.keep(18, null, LinkageCache.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCache.keep(18, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType voidStringType() {
        return MethodType.methodType(void.class, new Class<?>[]{String.class});
    }

    /**
     * Slot 19 has the type ()float and is built from four ClientInputHandler handles. The (float)
     * cast pins the symbolic return type, as in the boolean readers.
     */
    private static float readLevel() {
        LinkageCache linked = LinkageCache.cells.get(19);
        if (linked == null) {
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            try {
                linked = LinkageCache.keep(19, LinkageCache.site(
                        bootstrapHandle(),
                        lookup,
                        "dispatch",
                        floatNoArgType(),
                        -5044670913733479740L,
                        addListenerHandle(), addTimedListenerHandle(), getPitchHandle(), clientInputInstanceHandle()),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(19, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Slot 20: ClientInputHandler.captureNextChannel. Method types use the erased Consumer class,
     * so generic arguments play no part in matching.
     */
    private static MethodHandle addListenerHandle() {
        LinkageCache linked = LinkageCache.cells.get(20);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(20, MethodHandles.lookup()
                                .findStatic(ClientInputHandler.class, "captureNextChannel", voidConsumerType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCache.keep(20, null, LinkageCache.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCache.keep(20, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType voidConsumerType() {
        return MethodType.methodType(void.class, new Class<?>[]{Consumer.class});
    }

    /**
     * Slot 21: ClientInputHandler.sampleRanges as (Consumer, long)void.
     */
    private static MethodHandle addTimedListenerHandle() {
        LinkageCache linked = LinkageCache.cells.get(21);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(21, MethodHandles.lookup()
                                .findStatic(ClientInputHandler.class, "sampleRanges", voidConsumerLongType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCache.keep(21, null, LinkageCache.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCache.keep(21, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType voidConsumerLongType() {
        return MethodType.methodType(void.class, new Class<?>[]{Consumer.class, long.class});
    }

    /**
     * Slot 22: ClientInputHandler.getThrottle as ()float.
     */
    private static MethodHandle getPitchHandle() {
        LinkageCache linked = LinkageCache.cells.get(22);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(22, MethodHandles.lookup()
                                .findStatic(ClientInputHandler.class, "getThrottle", floatNoArgType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCache.keep(22, null, LinkageCache.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCache.keep(22, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 23: ClientInputHandler.getInstance, returning ClientInputHandler. It is resolved once
     * and shared by the slot 19 and slot 29 call sites.
     */
    private static MethodHandle clientInputInstanceHandle() {
        LinkageCache linked = LinkageCache.cells.get(23);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(23, MethodHandles.lookup()
                                .findStatic(ClientInputHandler.class, "getInstance", clientInputType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCache.keep(23, null, LinkageCache.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCache.keep(23, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType clientInputType() {
        return MethodType.methodType(ClientInputHandler.class, new Class<?>[]{});
    }

    /**
     * Slot 24 uses the name "run" and the type ()float, built from slots 25 to 28.
     */
    private static float readYaw() {
        LinkageCache linked = LinkageCache.cells.get(24);
        if (linked == null) {
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            try {
                linked = LinkageCache.keep(24, LinkageCache.site(
                        bootstrapHandle(),
                        lookup,
                        "run",
                        floatNoArgType(),
                        -1905350990464922294L,
                        getYawHandle(), getRollHandle(), getThrottleHandle(), getAxisHandle()),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(24, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Slot 25: ClientInputHandler.getYaw as ()float.
     */
    private static MethodHandle getYawHandle() {
        LinkageCache linked = LinkageCache.cells.get(25);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(25, MethodHandles.lookup()
                                .findStatic(ClientInputHandler.class, "getYaw", floatNoArgType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCache.keep(25, null, LinkageCache.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCache.keep(25, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 26: ClientInputHandler.gimbalAxis as ()float.
     */
    private static MethodHandle getRollHandle() {
        LinkageCache linked = LinkageCache.cells.get(26);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(26, MethodHandles.lookup()
                                .findStatic(ClientInputHandler.class, "gimbalAxis", floatNoArgType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCache.keep(26, null, LinkageCache.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCache.keep(26, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 27: ClientInputHandler.throttleStick as ()float.
     */
    private static MethodHandle getThrottleHandle() {
        LinkageCache linked = LinkageCache.cells.get(27);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(27, MethodHandles.lookup()
                                .findStatic(ClientInputHandler.class, "throttleStick", floatNoArgType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCache.keep(27, null, LinkageCache.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCache.keep(27, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 28: ClientInputHandler.rawValue as (int)float. It is the only handle passed to the slot
     * 24 bootstrap that takes an argument.
     */
    private static MethodHandle getAxisHandle() {
        LinkageCache linked = LinkageCache.cells.get(28);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(28, MethodHandles.lookup()
                                .findStatic(ClientInputHandler.class, "rawValue", floatIntType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCache.keep(28, null, LinkageCache.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCache.keep(28, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType floatIntType() {
        return MethodType.methodType(float.class, new Class<?>[]{int.class});
    }

    /**
     * Slot 29 has the type ()float. The handles it passes include slot 23, which slot 19 uses as
     * well.
     */
    private static float readAxisX() {
        LinkageCache linked = LinkageCache.cells.get(29);
        if (linked == null) {
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            try {
                linked = LinkageCache.keep(29, LinkageCache.site(
                        bootstrapHandle(),
                        lookup,
                        "apply",
                        floatNoArgType(),
                        426431721866687076L,
                        getAxesHandle(), clientInputInstanceHandle(), getAxisXHandle(), setAxisHandle()),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(29, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Slot 30: ClientInputHandler.readJoystickAxes as (int)float[].
     */
    private static MethodHandle getAxesHandle() {
        LinkageCache linked = LinkageCache.cells.get(30);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(30, MethodHandles.lookup()
                                .findStatic(ClientInputHandler.class, "readJoystickAxes", floatArrayIntType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCache.keep(30, null, LinkageCache.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCache.keep(30, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType floatArrayIntType() {
        return MethodType.methodType(float[].class, new Class<?>[]{int.class});
    }

    /**
     * Slot 31: ClientInputHandler.getPitch as ()float.
     */
    private static MethodHandle getAxisXHandle() {
        LinkageCache linked = LinkageCache.cells.get(31);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(31, MethodHandles.lookup()
                                .findStatic(ClientInputHandler.class, "getPitch", floatNoArgType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCache.keep(31, null, LinkageCache.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCache.keep(31, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 32: ClientInputHandler.setConfig, which takes an AxisInput and returns nothing.
     */
    private static MethodHandle setAxisHandle() {
        LinkageCache linked = LinkageCache.cells.get(32);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(32, MethodHandles.lookup()
                                .findStatic(ClientInputHandler.class, "setConfig", voidAxisInputType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCache.keep(32, null, LinkageCache.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCache.keep(32, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType voidAxisInputType() {
        return MethodType.methodType(void.class, new Class<?>[]{AxisInput.class});
    }

    /**
     * Slot 33 uses the name "resolve" and the type ()float. Its value becomes the first stick
     * argument of the right-hand gauge.
     */
    private static float readAxisY() {
        LinkageCache linked = LinkageCache.cells.get(33);
        if (linked == null) {
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            try {
                linked = LinkageCache.keep(33, LinkageCache.site(
                        bootstrapHandle(),
                        lookup,
                        "resolve",
                        floatNoArgType(),
                        -7353877376863037020L,
                        getAxisAHandle(), getAxisBHandle(), isDroneEngagedNoArgHandle(), setFlagHandle()),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(33, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Slot 34: ClientInputHandler.armSwitch as ()float.
     */
    private static MethodHandle getAxisAHandle() {
        LinkageCache linked = LinkageCache.cells.get(34);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(34, MethodHandles.lookup()
                                .findStatic(ClientInputHandler.class, "armSwitch", floatNoArgType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCache.keep(34, null, LinkageCache.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCache.keep(34, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 35: ClientInputHandler.yawStick as ()float.
     */
    private static MethodHandle getAxisBHandle() {
        LinkageCache linked = LinkageCache.cells.get(35);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(35, MethodHandles.lookup()
                                .findStatic(ClientInputHandler.class, "yawStick", floatNoArgType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCache.keep(35, null, LinkageCache.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCache.keep(35, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 36: ClientInputHandler.getRoll as ()float.
     */
    private static MethodHandle isDroneEngagedNoArgHandle() {
        LinkageCache linked = LinkageCache.cells.get(36);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(36, MethodHandles.lookup()
                                .findStatic(ClientInputHandler.class, "getRoll", floatNoArgType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCache.keep(36, null, LinkageCache.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCache.keep(36, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 37: ClientInputHandler.resetKeyboardThrottle as (boolean)void.
     */
    private static MethodHandle setFlagHandle() {
        LinkageCache linked = LinkageCache.cells.get(37);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(37, MethodHandles.lookup()
                                .findStatic(ClientInputHandler.class, "resetKeyboardThrottle", voidBooleanType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCache.keep(37, null, LinkageCache.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCache.keep(37, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 38 uses the name "perform" and drawType(). It is built from handles to this class's own
     * setActive, isActive, onPreOverlay and drawCrosshair. The primitives go to invokeExact
     * unboxed, matching drawType exactly.
     */
    private static void performDraw(GuiGraphics graphics, int x, int y, int size, float pitch, float roll) {
        LinkageCache linked = LinkageCache.cells.get(38);
        if (linked == null) {
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            try {
                linked = LinkageCache.keep(38, LinkageCache.site(
                        bootstrapHandle(),
                        lookup,
                        "perform",
                        drawType(),
                        1875603186273281805L,
                        setActiveHandle(), isActiveHandle(), onPreOverlayHandle(), drawCrosshairHandle()),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(38, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(graphics, x, y, size, pitch, roll);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Shared by both drawing call sites and by the slot 42 lookup of drawCrosshair. If
     * drawCrosshair's parameter list changes without this type changing, slot 42 caches a
     * NoSuchMethodError.
     */
    private static MethodType drawType() {
        return MethodType.methodType(void.class, new Class<?>[]{
                GuiGraphics.class,
                int.class,
                int.class,
                int.class,
                float.class,
                float.class
        });
    }

    /**
     * Slot 39: this class's public setActive as (boolean)void.
     */
    private static MethodHandle setActiveHandle() {
        LinkageCache linked = LinkageCache.cells.get(39);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(39, MethodHandles.lookup()
                                .findStatic(CrosshairOverlay.class, "setActive", voidBooleanType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCache.keep(39, null, LinkageCache.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCache.keep(39, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 40: this class's isActive as ()boolean.
     */
    private static MethodHandle isActiveHandle() {
        LinkageCache linked = LinkageCache.cells.get(40);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(40, MethodHandles.lookup()
                                .findStatic(CrosshairOverlay.class, "isActive", boolNoArgType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCache.keep(40, null, LinkageCache.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCache.keep(40, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 41: onPreOverlay, looked up with preType() because its only parameter is the Pre event.
     */
    private static MethodHandle onPreOverlayHandle() {
        LinkageCache linked = LinkageCache.cells.get(41);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(41, MethodHandles.lookup()
                                .findStatic(CrosshairOverlay.class, "onPreOverlay", preType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCache.keep(41, null, LinkageCache.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCache.keep(41, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType preType() {
        return MethodType.methodType(void.class, new Class<?>[]{RenderGuiOverlayEvent.Pre.class});
    }

    /**
     * Slot 42: drawCrosshair is private. findStatic can still reach it because
     * MethodHandles.lookup() is called inside CrosshairOverlay and so carries private access to
     * it.
     */
    private static MethodHandle drawCrosshairHandle() {
        LinkageCache linked = LinkageCache.cells.get(42);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(42, MethodHandles.lookup()
                                .findStatic(CrosshairOverlay.class, "drawCrosshair", drawType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCache.keep(42, null, LinkageCache.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCache.keep(42, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 43 uses the name "run" and the same type as performDraw. It gets the same four handles
     * as slot 38, in a different order, and a different key.
     */
    private static void drawAlt(GuiGraphics graphics, int x, int y, int size, float pitch, float roll) {
        LinkageCache linked = LinkageCache.cells.get(43);
        if (linked == null) {
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            try {
                linked = LinkageCache.keep(43, LinkageCache.site(
                        bootstrapHandle(),
                        lookup,
                        "run",
                        drawType(),
                        -2103270074098438331L,
                        isActiveHandle(), drawCrosshairHandle(), onPreOverlayHandle(), setActiveHandle()),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(43, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(graphics, x, y, size, pitch, roll);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    // Per-slot cache of resolved call sites and method handles; a failed link is remembered and rethrown
    private static final class LinkageCache {
        /**
         * There are 44 slots, matching the indices 0 to 43, and each index is used by exactly one
         * helper. A new slot needs this size raised, or AtomicReferenceArray rejects the index
         * with IndexOutOfBoundsException. Entries are never cleared.
         */
        static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<>(44);
        /**
         * In every shown call, either value is set and error is null, or value is null and error
         * holds the cached failure.
         */
        final Object value;
        final LinkageError error;

        LinkageCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet writes only into an empty slot, and the method returns whatever the slot
         * then holds. If threads A and B both saw null, A's entry wins and B gets A's entry back,
         * discarding its own value.
         */
        static LinkageCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LinkageCache(value, error));
            return cells.get(cell);
        }

        /**
         * The cached error is the same instance on every throw, so its stack trace always points
         * to the first failed link, not the current caller.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The arguments are laid out as lookup, name, requested MethodType, long key, then the
         * handles, so index 2 is the type that the result's target must have.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // A non-CallSite result raises ClassCastException here, which the catch below
                // turns into BootstrapMethodError.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // This check is what lets every caller use invokeExact with a fixed symbolic type.
                // Without it, a mismatch would surface only on each call, not once at link time.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Anything else is wrapped. Because BootstrapMethodError is a LinkageError, the
                // callers' LinkageError catch caches it.
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * The bootstrap must take at least two parameters, the first being Lookup. Here
         * arguments[2] is a Class, not a MethodType. The bootstrap result is passed through
         * identity for that class. For example, with int.class an Integer 5 comes back as 5, while
         * a String would raise ClassCastException, which is then wrapped below.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps reflective failures to their LinkageError counterparts. A LinkageError cause is
         * returned as-is. Otherwise IllegalAccessException becomes IllegalAccessError,
         * NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException becomes
         * NoSuchFieldError, and any other becomes IncompatibleClassChangeError. Each keeps the
         * original message.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause is the exception's own cause when it has one, otherwise the exception
            // itself. For example, a NoSuchMethodException from findStatic becomes a
            // NoSuchMethodError whose cause is that exception.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * T is inferred as RuntimeException at each call site, so the compiler needs no throws
         * clause. At run time the cast is erased, and the original throwable, checked or not, is
         * thrown unchanged. The method never returns normally.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
