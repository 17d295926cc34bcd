package com.meltanor.drone;

import com.mojang.blaze3d.platform.InputConstants;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import org.lwjgl.glfw.GLFW;

/**
 * Walks through the given slots one screen at a time. A key pressed here is bound to the
 * slot's {@link KeyMapping}; events from {@link ClientInputHandler} set the slot's index
 * and inversion. Calls into the rest of the mod go through lazily linked call sites.
 */
public class KeyBindingScreen extends ConfigScreenBase {

    private final List<ArmId> slots;
    private final ArmId slot;
    private final Function<Screen, Screen> nextScreenFactory;
    private Button nextButton;
    private long openedAt;

    public KeyBindingScreen(Screen parent, List<ArmId> slots,
                            Function<Screen, Screen> next) {
        super(parent,
                new InfoPanel(Component.m_237115_(InvokeDispatch.decodeString("t1rxcTwIefIIs52FYbyC27bVxA==", -4432823256542675177L)), true),
                new BindingPanel());

        this.slots = slots;
        this.slot = slots.get(0);
        this.nextScreenFactory = next;

        BindingPanel bp = (BindingPanel) this.panel;
        bp.bindActions(this::openNextScreen, this::getButtonLabel, this::isAvailable);
        bp.setOnClose(this::finish);

        this.openedAt = System.currentTimeMillis();
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        nextButton = Button.m_253074_(
                Component.m_237115_(InvokeDispatch.decodeString("rUuPmMv8rPDsiLgnmoMC52ZgXZiZEbVlts9YxexXPkgVkH1R2G4=", -4916253043489941940L)), b -> toggleFlag())
                .m_252794_(f_96543_ / 2 - 60, getContentTop() + 40)
                .m_253046_(120, 20)
                .m_253136_();
        nextButton.f_93624_ = false; // render() decides when it is shown
        m_142416_(nextButton);

        applySlot(); // kick the capture loop for this slot
    }

    /** Shared vertical anchor used by both {@link #m_7856_()} and {@link #render}. */
    private int getContentTop() { return 142; }

    @Override
    public void m_86600_() {
        super.m_86600_();
        ClientInputHandler.getInstance().drainQueue();
        ClientInputHandler.pollCapture();
    }

    private void applySlot() {
        runSlotAction(ev -> {
            int count = ev.index;
            boolean reversed = ev.button;
            if (reversed) {
                count -= currentHandler().stepCount();
            }
            AxisInput input = readAxisInput();
            slot.writeIndex(input, count);
            slot.writeInverted(input, reversed);
            if (slot == ArmId.ARM) {
                input.setEnabled(false);
            }
            persistAxis(input);
            lastKeyTime = System.currentTimeMillis();
            playClick();
            applySlot(); // wait for the next event
        });
    }

    @Override public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            return super.m_7933_(keyCode, scanCode, modifiers);
        }
        KeyMapping km = keyMappingFor(slot);
        if (km != null) {
            km.m_90848_(InputConstants.Type.KEYSYM.m_84895_(keyCode));
            KeyMapping.m_90854_();
            Minecraft.m_91087_().f_91066_.m_92169_();
        }
        lastKeyTime = System.currentTimeMillis();
        playClickOnKey();
        return true;
    }

    /** Flips the enabled flag of the current axis input and saves it. */
    private void toggleFlag() {
        AxisInput input = readAxisInputForToggle();
        input.setEnabled(!input.isEnabled());
        persistToggle(input);
    }

    private void openNextScreen() {
        resetAxesOnOpen();
        if (slots.size() > 1) {
            Minecraft.m_91087_().m_91152_(
                    new KeyBindingScreen(this, slots.subList(1, slots.size()), nextScreenFactory));
        } else {
            Minecraft.m_91087_().m_91152_(nextScreenFactory.apply(this));
        }
    }

    private void finish() {
        resetAxesOnFinish();
        m_7379_();
    }

    private String getButtonLabel() {
        return slots.size() > 1
                ? I18n.m_118938_(InvokeDispatch.decodeString("0y/DN+95AcSvy6ClAAjR+EIR", -8140933775805315942L))
                : I18n.m_118938_(InvokeDispatch.decodeString("y25gr0hJXQvTl8ufYdd0Nboh", 8355597781899260107L));
    }

    private boolean isAvailable() { return true; }

    /** The toggle button only applies to the Arm slot, and only once it has an index. */
    private boolean isResettable() {
        return slot == ArmId.ARM
                && slot.readIndex(flushAndRead()) >= 0;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float pt) {
        super.render(g, mouseX, mouseY, pt);

        int cx = f_96543_ / 2;
        int cy = 53;

        g.m_280137_(f_96547_, I18n.m_118938_(slot.labelKey()),
                cx, cy, InvokeDispatch.mixInt(1833876098, -9061904199691370816l));
        g.m_280137_(f_96547_,
                I18n.m_118938_(InvokeDispatch.decodeString("6DMj9oy0ij18lacv5Vrpbu6k5Eo=", 6196832631368958803L)),
                cx, cy + 15, InvokeDispatch.mixInt(-1112065956, -3916469216886245011l));

        int itemsY = getContentTop();

        g.m_280137_(f_96547_, I18n.m_118938_(InvokeDispatch.decodeString("C9WCGAGJ0HvR+yvza/Bm+eS+4NoO", -1355477356948367463l), getBoundKeyName()),
                cx, itemsY - 18, InvokeDispatch.mixInt(-1717651946, -6503386042429723859l));
        g.m_280137_(f_96547_, I18n.m_118938_(InvokeDispatch.decodeString("3/JRVcqLrusRDl4ve7425YqjSPeZJJSawQoOAw==", 822909913536761933L), getSlotLabel()),
                cx, itemsY - 4, InvokeDispatch.mixInt(-233275062, -3075200079466574212l));

        if (lastKeyTime > 0 && System.currentTimeMillis() - lastKeyTime < InvokeDispatch.mixLong(-2158036609910862400l, 6336628965354772187l)) {
            drawPressedIndicator(g, cx - 25, itemsY + 14);
        } else {
            drawListeningIndicator(g, cx - 30, itemsY + 14, openedAt);
        }

        boolean armed = isResettable();
        nextButton.f_93624_ = armed;
        nextButton.m_253211_(itemsY + 40);
        if (armed) {
            String hint = activeHandler().isActive()
                    ? I18n.m_118938_(InvokeDispatch.decodeString("5ehEhSEtHCgkl+PX3dOY9k3EB73JG1PT0Iiv2xZk1g==", -315367197073987924L))
                    : I18n.m_118938_(InvokeDispatch.decodeString("43/53KLA3AKoHpPCOBcCQ3vZcDFH/KQuYG35P832zmk=", 6447014485629193668L));
            g.m_280137_(f_96547_, hint, cx, itemsY + 26, InvokeDispatch.mixInt(1591068968, -4692263493410050739l));
        }
    }

    private String getBoundKeyName() {
        KeyMapping km = boundMappingFor(slot);
        if (km != null && !km.m_90862_()) {
            return keyLabel(km.getKey());
        }
        return I18n.m_118938_(InvokeDispatch.decodeString("cJmlz5E9ncY2jDoIIhxZR9yH", 243010961716153739L));
    }

    private String getSlotLabel() {
        AxisInput input = blendedAxis();
        int si = slot.readIndex(input);
        if (si >= 0) {
            boolean reversed = slot.readInverted(input);
            return (reversed ? InvokeDispatch.decodeString("NjqBXWPBAQ==", 6057830803279738581L) : InvokeDispatch.decodeString("6+vLFTM=", -2337091946710827551L)) + (si + 1);
        }
        return I18n.m_118938_(InvokeDispatch.decodeString("kXxT0+iiEq6g9EkShdgs0jKe", 6422806566815639935L));
    }

    private long lastKeyTime = 0;

    /** Finds one static method; runs inside the cell's failure handling. */
    private interface StaticLookup {
        MethodHandle find(MethodHandles.Lookup lookup) throws ReflectiveOperationException;
    }

    /** Resolves a static method handle once and keeps it, or its failure, in the given cell. */
    private static MethodHandle staticHandle(int cell, StaticLookup finder) {
        LinkCell linked = LinkCell.cells.get(cell);
        if (linked == null) {
            try {
                linked = LinkCell.keep(cell, finder.find(MethodHandles.lookup()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkCell.keep(cell, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(cell, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle bootstrapHandle() {
        return staticHandle(1, lookup -> lookup.findStatic(InvokeDispatch.class, "v5suI", LinkCell.bootstrapType()));
    }

    /** Linked call into {@link ClientInputHandler} taking the capture callback. */
    private static void runSlotAction(Consumer<JoystickMonitor.JoystickEvent> action) {
        LinkCell linked = LinkCell.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkCell.keep(0, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "invoke",
                        LinkCell.consumerVoidType(), 3539763368155331911L,
                        staticHandle(2, lookup -> lookup.findStatic(ClientInputHandler.class, "captureNextChannel", LinkCell.consumerVoidType())),
                        staticHandle(3, lookup -> lookup.findStatic(ClientInputHandler.class, "captureNext", LinkCell.consumerVoidType())),
                        staticHandle(4, lookup -> lookup.findStatic(ClientInputHandler.class, "sampleRanges", LinkCell.consumerVoidType())),
                        staticHandle(5, lookup -> lookup.findStatic(ClientInputHandler.class, "isCapturing", LinkCell.booleanNoArgType()))),
                        null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(0, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(action);
        } catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static ClientInputHandler currentHandler() {
        LinkCell linked = LinkCell.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkCell.keep(6, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "run",
                        LinkCell.clientHandlerType(), 7100700665429941459L,
                        staticHandle(7, lookup -> lookup.findStatic(ClientInputHandler.class, "sampleRanges", LinkCell.consumerLongVoidType())),
                        staticHandle(8, lookup -> lookup.findStatic(ClientInputHandler.class, "readJoystickAxes", LinkCell.intFloatArrayType())),
                        staticHandle(9, lookup -> lookup.findStatic(ClientInputHandler.class, "getInstance", LinkCell.clientHandlerType())),
                        staticHandle(10, lookup -> lookup.findStatic(ClientInputHandler.class, "getRoll", LinkCell.floatNoArgType()))),
                        null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(6, null, error);
            }
        }
        try {
            return (ClientInputHandler) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static AxisInput readAxisInput() {
        LinkCell linked = LinkCell.cells.get(11);
        if (linked == null) {
            try {
                linked = LinkCell.keep(11, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch",
                        LinkCell.axisInputType(), -8157185973101880396L,
                        staticHandle(12, lookup -> lookup.findStatic(ClientInputHandler.class, "readJoystickButtons", LinkCell.intBoolArrayType())),
                        staticHandle(13, lookup -> lookup.findStatic(ClientInputHandler.class, "getConfig", LinkCell.axisInputType())),
                        staticHandle(3, lookup -> lookup.findStatic(ClientInputHandler.class, "captureNext", LinkCell.consumerVoidType())),
                        staticHandle(14, lookup -> lookup.findStatic(ClientInputHandler.class, "setConfig", LinkCell.axisInputVoidType()))),
                        null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(11, null, error);
            }
        }
        try {
            return (AxisInput) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static void persistAxis(AxisInput input) {
        LinkCell linked = LinkCell.cells.get(15);
        if (linked == null) {
            try {
                linked = LinkCell.keep(15, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "perform",
                        LinkCell.axisInputVoidType(), 968918250539945301L,
                        staticHandle(16, lookup -> lookup.findStatic(SettingsStore.class, "loadFlags", LinkCell.voidNoArgType())),
                        staticHandle(17, lookup -> lookup.findStatic(SettingsStore.class, "saveSettings", LinkCell.axisInputVoidType())),
                        staticHandle(18, lookup -> lookup.findStatic(SettingsStore.class, "saveRates", LinkCell.axisInputVoidType())),
                        staticHandle(19, lookup -> lookup.findStatic(SettingsStore.class, "loadRates", LinkCell.axisInputVoidType()))),
                        null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(15, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static void playClick() {
        LinkCell linked = LinkCell.cells.get(20);
        if (linked == null) {
            try {
                linked = LinkCell.keep(20, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "invoke",
                        LinkCell.voidNoArgType(), -285282045063576003L,
                        staticHandle(21, lookup -> lookup.findStatic(SoundHelper.class, "playClickSound", LinkCell.voidNoArgType()))),
                        null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(20, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static KeyMapping keyMappingFor(ArmId slot) {
        LinkCell linked = LinkCell.cells.get(22);
        if (linked == null) {
            try {
                linked = LinkCell.keep(22, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "resolve",
                        LinkCell.armIdKeyMappingType(), 8340312139394050065L,
                        staticHandle(23, lookup -> lookup.findStatic(CallSiteLinks.class, "registerKeyMappings", LinkCell.registerEventVoidType())),
                        staticHandle(24, lookup -> lookup.findStatic(CallSiteLinks.class, "keyMappingOf", LinkCell.armIdKeyMappingType())),
                        staticHandle(25, lookup -> lookup.findStatic(CallSiteLinks.class, "keyName", LinkCell.keyStringType())),
                        staticHandle(26, lookup -> lookup.findStatic(CallSiteLinks.class, "keyLabel", LinkCell.armIdStringType()))),
                        null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(22, null, error);
            }
        }
        try {
            return (KeyMapping) ((CallSite) linked.get()).getTarget().invokeExact(slot);
        } catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static void playClickOnKey() {
        LinkCell linked = LinkCell.cells.get(27);
        if (linked == null) {
            try {
                linked = LinkCell.keep(27, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "run",
                        LinkCell.voidNoArgType(), 516802831826495428L,
                        staticHandle(21, lookup -> lookup.findStatic(SoundHelper.class, "playClickSound", LinkCell.voidNoArgType()))),
                        null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(27, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static AxisInput readAxisInputForToggle() {
        LinkCell linked = LinkCell.cells.get(28);
        if (linked == null) {
            try {
                linked = LinkCell.keep(28, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "resolve",
                        LinkCell.axisInputType(), -1714641256582520144L,
                        staticHandle(13, lookup -> lookup.findStatic(ClientInputHandler.class, "getConfig", LinkCell.axisInputType())),
                        staticHandle(29, lookup -> lookup.findStatic(ClientInputHandler.class, "getThrottle", LinkCell.floatNoArgType())),
                        staticHandle(8, lookup -> lookup.findStatic(ClientInputHandler.class, "readJoystickAxes", LinkCell.intFloatArrayType())),
                        staticHandle(30, lookup -> lookup.findStatic(ClientInputHandler.class, "rollStick", LinkCell.floatNoArgType()))),
                        null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(28, null, error);
            }
        }
        try {
            return (AxisInput) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static void persistToggle(AxisInput input) {
        LinkCell linked = LinkCell.cells.get(31);
        if (linked == null) {
            try {
                linked = LinkCell.keep(31, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "run",
                        LinkCell.axisInputVoidType(), -2942885166796341423L,
                        staticHandle(17, lookup -> lookup.findStatic(SettingsStore.class, "saveSettings", LinkCell.axisInputVoidType())),
                        staticHandle(32, lookup -> lookup.findStatic(SettingsStore.class, "hasFlag", LinkCell.stringBooleanType())),
                        staticHandle(33, lookup -> lookup.findStatic(SettingsStore.class, "applySettings", LinkCell.axisInputVoidType())),
                        staticHandle(34, lookup -> lookup.findStatic(SettingsStore.class, "addFlag", LinkCell.stringVoidType()))),
                        null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(31, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static void resetAxesOnOpen() {
        LinkCell linked = LinkCell.cells.get(35);
        if (linked == null) {
            try {
                linked = LinkCell.keep(35, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "apply",
                        LinkCell.voidNoArgType(), -3536133466973038081L,
                        staticHandle(36, lookup -> lookup.findStatic(ClientInputHandler.class, "cancelCapture", LinkCell.voidNoArgType())),
                        staticHandle(8, lookup -> lookup.findStatic(ClientInputHandler.class, "readJoystickAxes", LinkCell.intFloatArrayType())),
                        staticHandle(37, lookup -> lookup.findStatic(ClientInputHandler.class, "getPitch", LinkCell.floatNoArgType())),
                        staticHandle(7, lookup -> lookup.findStatic(ClientInputHandler.class, "sampleRanges", LinkCell.consumerLongVoidType()))),
                        null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(35, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static void resetAxesOnFinish() {
        LinkCell linked = LinkCell.cells.get(38);
        if (linked == null) {
            try {
                linked = LinkCell.keep(38, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "run",
                        LinkCell.voidNoArgType(), -2385940559306426963L,
                        staticHandle(39, lookup -> lookup.findStatic(ClientInputHandler.class, "yawStick", LinkCell.floatNoArgType())),
                        staticHandle(37, lookup -> lookup.findStatic(ClientInputHandler.class, "getPitch", LinkCell.floatNoArgType())),
                        staticHandle(36, lookup -> lookup.findStatic(ClientInputHandler.class, "cancelCapture", LinkCell.voidNoArgType())),
                        staticHandle(40, lookup -> lookup.findStatic(ClientInputHandler.class, "rawValue", LinkCell.intFloatType()))),
                        null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(38, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static AxisInput flushAndRead() {
        LinkCell linked = LinkCell.cells.get(41);
        if (linked == null) {
            try {
                linked = LinkCell.keep(41, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "perform",
                        LinkCell.axisInputType(), -337353033473401357L,
                        staticHandle(42, lookup -> lookup.findStatic(ClientInputHandler.class, "pollCapture", LinkCell.voidNoArgType())),
                        staticHandle(9, lookup -> lookup.findStatic(ClientInputHandler.class, "getInstance", LinkCell.clientHandlerType())),
                        staticHandle(14, lookup -> lookup.findStatic(ClientInputHandler.class, "setConfig", LinkCell.axisInputVoidType())),
                        staticHandle(13, lookup -> lookup.findStatic(ClientInputHandler.class, "getConfig", LinkCell.axisInputType()))),
                        null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(41, null, error);
            }
        }
        try {
            return (AxisInput) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static void drawPressedIndicator(GuiGraphics g, int cx, int cy) {
        LinkCell linked = LinkCell.cells.get(43);
        if (linked == null) {
            try {
                linked = LinkCell.keep(43, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "perform",
                        LinkCell.guiIntIntVoidType(), -614849625704809398L,
                        staticHandle(44, lookup -> lookup.findStatic(HudShapes.class, "drawListening", LinkCell.guiIntIntLongVoidType())),
                        staticHandle(45, lookup -> lookup.findStatic(HudShapes.class, "drawStick", LinkCell.guiIntIntIntFloatFloatBooleanVoidType())),
                        staticHandle(46, lookup -> lookup.findStatic(HudShapes.class, "drawLabel", LinkCell.guiIntIntVoidType())),
                        staticHandle(47, lookup -> lookup.findStatic(HudShapes.class, "dampedCosine", LinkCell.floatFloatType()))),
                        null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(43, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(g, cx, cy);
        } catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static void drawListeningIndicator(GuiGraphics g, int cx, int cy, long t) {
        LinkCell linked = LinkCell.cells.get(48);
        if (linked == null) {
            try {
                linked = LinkCell.keep(48, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "run",
                        LinkCell.guiIntIntLongVoidType(), 5459096428946555154L,
                        staticHandle(49, lookup -> lookup.findStatic(HudShapes.class, "dampedSine", LinkCell.floatFloatType())),
                        staticHandle(50, lookup -> lookup.findStatic(HudShapes.class, "delayedPulse", LinkCell.floatFloatType())),
                        staticHandle(44, lookup -> lookup.findStatic(HudShapes.class, "drawListening", LinkCell.guiIntIntLongVoidType())),
                        staticHandle(47, lookup -> lookup.findStatic(HudShapes.class, "dampedCosine", LinkCell.floatFloatType()))),
                        null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(48, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(g, cx, cy, t);
        } catch (Throwable t2) {
            throw LinkCell.pass(t2);
        }
    }

    private static ClientInputHandler activeHandler() {
        LinkCell linked = LinkCell.cells.get(51);
        if (linked == null) {
            try {
                linked = LinkCell.keep(51, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "invoke",
                        LinkCell.clientHandlerType(), 2058122345473970345L,
                        staticHandle(52, lookup -> lookup.findStatic(ClientInputHandler.class, "resetKeyboardThrottle", LinkCell.booleanVoidType())),
                        staticHandle(4, lookup -> lookup.findStatic(ClientInputHandler.class, "sampleRanges", LinkCell.consumerVoidType())),
                        staticHandle(9, lookup -> lookup.findStatic(ClientInputHandler.class, "getInstance", LinkCell.clientHandlerType())),
                        staticHandle(8, lookup -> lookup.findStatic(ClientInputHandler.class, "readJoystickAxes", LinkCell.intFloatArrayType()))),
                        null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(51, null, error);
            }
        }
        try {
            return (ClientInputHandler) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static KeyMapping boundMappingFor(ArmId slot) {
        LinkCell linked = LinkCell.cells.get(53);
        if (linked == null) {
            try {
                linked = LinkCell.keep(53, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "perform",
                        LinkCell.armIdKeyMappingType(), 5578702982289464790L,
                        staticHandle(26, lookup -> lookup.findStatic(CallSiteLinks.class, "keyLabel", LinkCell.armIdStringType())),
                        staticHandle(54, lookup -> lookup.findStatic(CallSiteLinks.class, "saveBindings", LinkCell.voidNoArgType())),
                        staticHandle(25, lookup -> lookup.findStatic(CallSiteLinks.class, "keyName", LinkCell.keyStringType())),
                        staticHandle(24, lookup -> lookup.findStatic(CallSiteLinks.class, "keyMappingOf", LinkCell.armIdKeyMappingType()))),
                        null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(53, null, error);
            }
        }
        try {
            return (KeyMapping) ((CallSite) linked.get()).getTarget().invokeExact(slot);
        } catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static String keyLabel(InputConstants.Key key) {
        LinkCell linked = LinkCell.cells.get(55);
        if (linked == null) {
            try {
                linked = LinkCell.keep(55, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch",
                        LinkCell.keyStringType(), 6162376884696744744L,
                        staticHandle(25, lookup -> lookup.findStatic(CallSiteLinks.class, "keyName", LinkCell.keyStringType())),
                        staticHandle(24, lookup -> lookup.findStatic(CallSiteLinks.class, "keyMappingOf", LinkCell.armIdKeyMappingType())),
                        staticHandle(56, lookup -> lookup.findStatic(CallSiteLinks.class, "keyName", LinkCell.intStringType())),
                        staticHandle(57, lookup -> lookup.findStatic(CallSiteLinks.class, "bind", LinkCell.armIdIntBooleanType()))),
                        null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(55, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static AxisInput blendedAxis() {
        LinkCell linked = LinkCell.cells.get(58);
        if (linked == null) {
            try {
                linked = LinkCell.keep(58, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch",
                        LinkCell.axisInputType(), 5967636520763235203L,
                        staticHandle(13, lookup -> lookup.findStatic(ClientInputHandler.class, "getConfig", LinkCell.axisInputType())),
                        staticHandle(7, lookup -> lookup.findStatic(ClientInputHandler.class, "sampleRanges", LinkCell.consumerLongVoidType())),
                        staticHandle(59, lookup -> lookup.findStatic(ClientInputHandler.class, "applyDeadzone", LinkCell.floatFloatBooleanFloatType())),
                        staticHandle(60, lookup -> lookup.findStatic(ClientInputHandler.class, "gimbalAxis", LinkCell.floatNoArgType()))),
                        null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(58, null, error);
            }
        }
        try {
            return (AxisInput) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    /**
     * Lazily linked call sites and method handles of this class, one cell each; a link
     * failure is kept in its cell and rethrown on every later use.
     */
    private static final class LinkCell {
        static final AtomicReferenceArray<LinkCell> cells = new AtomicReferenceArray<>(61);
        final Object value;
        final LinkageError error;

        LinkCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LinkCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle b, Object... args) {
            try {
                Object site = b.invokeWithArguments(args);
                if (!(site instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle b, Object... args) {
            try {
                if (b.type().parameterCount() < 2
                        || b.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(b.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError)
                return (LinkageError) failure.getCause();
            IncompatibleClassChangeError error = new IncompatibleClassChangeError(
                    failure.getMessage());
            if (failure instanceof IllegalAccessException)
                error = new IllegalAccessError(failure.getMessage());
            if (failure instanceof NoSuchMethodException)
                error = new NoSuchMethodError(failure.getMessage());
            if (failure instanceof NoSuchFieldException)
                error = new NoSuchFieldError(failure.getMessage());
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }

        static java.lang.invoke.MethodType consumerVoidType() {
            return java.lang.invoke.MethodType.methodType(void.class, new Class<?>[]{Consumer.class});
        }

        static java.lang.invoke.MethodType clientHandlerType() {
            return java.lang.invoke.MethodType.methodType(ClientInputHandler.class, new Class<?>[]{});
        }

        static java.lang.invoke.MethodType axisInputType() {
            return java.lang.invoke.MethodType.methodType(AxisInput.class, new Class<?>[]{});
        }

        static java.lang.invoke.MethodType voidNoArgType() {
            return java.lang.invoke.MethodType.methodType(void.class, new Class<?>[]{});
        }

        static java.lang.invoke.MethodType axisInputVoidType() {
            return java.lang.invoke.MethodType.methodType(void.class, new Class<?>[]{AxisInput.class});
        }

        static java.lang.invoke.MethodType floatNoArgType() {
            return java.lang.invoke.MethodType.methodType(float.class, new Class<?>[]{});
        }

        static java.lang.invoke.MethodType booleanNoArgType() {
            return java.lang.invoke.MethodType.methodType(boolean.class, new Class<?>[]{});
        }

        static java.lang.invoke.MethodType consumerLongVoidType() {
            return java.lang.invoke.MethodType.methodType(void.class, new Class<?>[]{Consumer.class, long.class});
        }

        static java.lang.invoke.MethodType intFloatArrayType() {
            return java.lang.invoke.MethodType.methodType(float[].class, new Class<?>[]{int.class});
        }

        static java.lang.invoke.MethodType intBoolArrayType() {
            return java.lang.invoke.MethodType.methodType(boolean[].class, new Class<?>[]{int.class});
        }

        static java.lang.invoke.MethodType intFloatType() {
            return java.lang.invoke.MethodType.methodType(float.class, new Class<?>[]{int.class});
        }

        static java.lang.invoke.MethodType guiIntIntVoidType() {
            return java.lang.invoke.MethodType.methodType(void.class, new Class<?>[]{GuiGraphics.class, int.class, int.class});
        }

        static java.lang.invoke.MethodType floatFloatType() {
            return java.lang.invoke.MethodType.methodType(float.class, new Class<?>[]{float.class});
        }

        static java.lang.invoke.MethodType guiIntIntLongVoidType() {
            return java.lang.invoke.MethodType.methodType(void.class, new Class<?>[]{GuiGraphics.class, int.class, int.class, long.class});
        }

        static java.lang.invoke.MethodType armIdKeyMappingType() {
            return java.lang.invoke.MethodType.methodType(KeyMapping.class, new Class<?>[]{ArmId.class});
        }

        static java.lang.invoke.MethodType registerEventVoidType() {
            return java.lang.invoke.MethodType.methodType(void.class, new Class<?>[]{RegisterKeyMappingsEvent.class});
        }

        static java.lang.invoke.MethodType keyStringType() {
            return java.lang.invoke.MethodType.methodType(String.class, new Class<?>[]{InputConstants.Key.class});
        }

        static java.lang.invoke.MethodType armIdStringType() {
            return java.lang.invoke.MethodType.methodType(String.class, new Class<?>[]{ArmId.class});
        }

        static java.lang.invoke.MethodType booleanVoidType() {
            return java.lang.invoke.MethodType.methodType(void.class, new Class<?>[]{boolean.class});
        }

        static java.lang.invoke.MethodType intStringType() {
            return java.lang.invoke.MethodType.methodType(String.class, new Class<?>[]{int.class});
        }

        static java.lang.invoke.MethodType armIdIntBooleanType() {
            return java.lang.invoke.MethodType.methodType(boolean.class, new Class<?>[]{ArmId.class, int.class});
        }

        static java.lang.invoke.MethodType stringBooleanType() {
            return java.lang.invoke.MethodType.methodType(boolean.class, new Class<?>[]{String.class});
        }

        static java.lang.invoke.MethodType stringVoidType() {
            return java.lang.invoke.MethodType.methodType(void.class, new Class<?>[]{String.class});
        }

        static java.lang.invoke.MethodType floatFloatBooleanFloatType() {
            return java.lang.invoke.MethodType.methodType(float.class, new Class<?>[]{float.class, float.class, boolean.class});
        }

        static java.lang.invoke.MethodType guiIntIntIntFloatFloatBooleanVoidType() {
            return java.lang.invoke.MethodType.methodType(void.class, new Class<?>[]{GuiGraphics.class, int.class, int.class,
                    int.class, float.class, float.class, boolean.class});
        }

        static java.lang.invoke.MethodType bootstrapType() {
            return java.lang.invoke.MethodType.methodType(CallSite.class, new Class<?>[]{MethodHandles.Lookup.class,
                    String.class, MethodType.class, long.class, MethodHandle[].class});
        }
    }
}
