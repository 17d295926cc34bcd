package com.meltanor.drone;

import com.mojang.blaze3d.platform.InputConstants;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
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
import net.minecraft.util.Mth;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;

public class CalibrationScreen extends ConfigScreenBase {

    public enum CalibrationStep {
        BEGIN,
        VERIFY
    }

    private enum KeySlot { UP, DOWN }
    private KeySlot keySlot = KeySlot.UP;

    private CalibrationStep phase = CalibrationStep.BEGIN;

    private final Function<Screen, Screen> screenFactory;

    private static final int gaugeSize = 56;

    private Button actionButton;

    private long phaseStartTime;

    private long lastInputTime = 0;

    public CalibrationScreen(Screen parent) {
        this(parent, p -> new ControlSchemeScreen(p, ControlSchemeScreen.ControlScheme.CONTROLLER));
    }

    public CalibrationScreen(Screen parent, Function<Screen, Screen> screenFactory) {
        super(parent, new InfoPanel(Component.m_237115_(InvokeDispatch.decodeString("6RQVQYuZCL/+f8joertOc3XZDJvU1dayLIvlZQogGpAn08g6JQ==", -8061399383629447699L)), true), new BindingPanel());
        this.screenFactory = screenFactory;
        var bp = (BindingPanel) this.panel;
        bp.setPrimaryAction(this::onExit, this::getActionLabel, this::isExitAllowed);
        bp.setSecondaryAction(this::resetCalibration);
        phaseStartTime = System.currentTimeMillis();
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        this.actionButton = Button.m_253074_(Component.m_237115_(InvokeDispatch.decodeString("ZKwGOMSw1u2WRyAsaj2jyxcukOv5exJsAPC4Bqj7GLrTkt6khJpLwA==", 6880905564807007103L)), b -> toggleKeySlot())
            .m_252794_(f_96543_ / 2 - 60, buttonY())
            .m_253046_(120, 20)
            .m_253136_();
        this.actionButton.f_93624_ = false;
        this.m_142416_(actionButton);

        beginVerify();
    }


    private int gaugeY() {
        return 116;
    }

    private int infoY() {
        return gaugeY() + 28;
    }

    // Looked up by name through gaugeValueHandle.
    private static float getGaugeValue() {
        float sway = currentCameraSway().getSway();
        return Mth.m_14036_(-sway / (sway < 0.0F ? InvokeDispatch.decodeFloat(-273017098, -3846498018799596256L)
                : InvokeDispatch.decodeFloat(-451355607, -5980959092746793431L)),
                InvokeDispatch.decodeFloat(1803086806, -2330683061889383986L), 1.0F);
    }

    private int keyRowY() {
        return infoY() + 24;
    }

    private int buttonY() {
        return keyRowY() + 40;
    }


    @Override
    public void m_86600_() {
        super.m_86600_();
        ClientInputHandler.getInstance().tick();
        ClientInputHandler.pollCapture();
    }


    private void beginVerify() {
        withInputEvent(j -> {
            if (phase != CalibrationStep.BEGIN) return;
            if (j.button) {
                beginVerify();
                return;
            }
            var pa = axisInput();
            pa.setAxis(j.index);
            pa.setInverted(j.axisValue < 0.0F);
            applyAxis(pa);
            lastInputTime = System.currentTimeMillis();
            playClick();
            phase = CalibrationStep.VERIFY;
            phaseStartTime = System.currentTimeMillis();
        });
    }


    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) return super.m_7933_(keyCode, scanCode, modifiers);

        var slot = keySlot == KeySlot.UP ? CallSiteLinks.keyUp : CallSiteLinks.keyDown;
        slot.m_90848_(InputConstants.Type.KEYSYM.m_84895_(keyCode));
        KeyMapping.m_90854_();
        Minecraft.m_91087_().f_91066_.m_92169_();

        keySlot = keySlot == KeySlot.UP ? KeySlot.DOWN : KeySlot.UP;
        lastInputTime = System.currentTimeMillis();
        invokeClick();
        return true;
    }


    @Override
    public boolean m_6050_(double mx, double my, double d) {
        if (d == 0) return true;
        cameraSwayForImpulse().addImpulse((float) -d * InvokeDispatch.decodeFloat(1105494616, -696119598187853876L));
        lastInputTime = System.currentTimeMillis();
        triggerClick();
        return true;
    }

    private void toggleKeySlot() {
        var pa = axisForToggle();
        pa.setInverted(!pa.isInverted());
        toggleSaveAxis(pa);
    }

    private void onExit() {
        if (phase == CalibrationStep.BEGIN) {
            var pa = newAxisForExit();
            pa.setAxis(-1);
            applyAxisForExit(pa);
            returnToParent();
        } else {
            returnToParent();
        }
    }

    private void resetCalibration() {
        resetCalibrationLinks();
        if (phase == CalibrationStep.BEGIN) {
            m_7379_();
        } else {
            phase = CalibrationStep.BEGIN;
            phaseStartTime = System.currentTimeMillis();
            beginVerify();
        }
    }

    private String getActionLabel() {
        if (phase == CalibrationStep.BEGIN) {
            return I18n.m_118938_(InvokeDispatch.decodeString("9zzuM9tblbqdijOCDiojDhLLZr5rAyDb+ZXaCx6EI7pqQJ6C", 4793302874913273383L));
        }
        return I18n.m_118938_(InvokeDispatch.decodeString("OFNu1F+jnmpqptdbF/gHPEa4RiOHmDFntSIWjexSGleNCCWw", 3724673156494797567L));
    }

    private boolean isExitAllowed() {
        return true;
    }


    @Override
    public void render(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        super.render(gui, mouseX, mouseY, partialTick);
        String title = getTitle();
        int titleY = 53;
        gui.m_280137_(f_96547_, title, f_96543_ / 2, titleY, InvokeDispatch.mixInt(1770930656, 8441658773429682805L));

        String subtitle = getSubtitle();
        if (subtitle != null)
            gui.m_280137_(f_96547_, subtitle, f_96543_ / 2, titleY + 15, InvokeDispatch.mixInt(-295495922, -7139434956772804730L));

        float val = axisForGauge().getAxis() >= 0
            ? resolveGaugeValue()
            : defaultGaugeValue();
        drawGauge(gui, f_96543_ / 2, gaugeY(), gaugeSize, 0f, val, phase == CalibrationStep.VERIFY);

        int infoY = infoY();
        boolean recentlyInput = lastInputTime > 0
            && System.currentTimeMillis() - lastInputTime < InvokeDispatch.decodeLong(-7454433899992614428L, 3125537301401335957L);

        if (recentlyInput) {
            drawLabelLinked(gui, f_96543_ / 2 - 25, infoY);
        } else if (phase == CalibrationStep.BEGIN && canShowListening()) {
            drawListeningLinked(gui, f_96543_ / 2 - 30, infoY, phaseStartTime);
        }

        int ky = keyRowY();
        gui.m_280137_(f_96547_,
            I18n.m_118938_(InvokeDispatch.decodeString("8sZiWoD8uSTlYmZ2i9QnWt/0zYibmxjUt/FwpI0guPFODPMVVA==", -6507837222929234382L), keyLabelLinked(CallSiteLinks.keyUp))
                + (keySlot == KeySlot.UP ? InvokeDispatch.decodeString("BOs2", -8635370578906029500L) : ""),
            f_96543_ / 2, ky, keySlot == KeySlot.UP ? InvokeDispatch.mixInt(-2060202425, -5386311120614216779L) : InvokeDispatch.mixInt(530783914, -2885417572513865657L));
        gui.m_280137_(f_96547_,
            I18n.m_118938_(InvokeDispatch.decodeString("1bLEE2W0TLhlIdMFNRzKumA1jGGeycwgo0WccVOJ+7n/MYOIaM4B", 6182247209230703725L), keyLabelResolved(CallSiteLinks.keyDown))
                + (keySlot == KeySlot.DOWN ? InvokeDispatch.decodeString("2/Jw", -6704415872417322570L) : ""),
            f_96543_ / 2, ky + 12, keySlot == KeySlot.DOWN ? InvokeDispatch.mixInt(1047143566, 7283013547926361334L) : InvokeDispatch.mixInt(673953466, -8176945912967564729L));
        gui.m_280137_(f_96547_,
            I18n.m_118938_(InvokeDispatch.decodeString("FyV/WmVT59lMy8K+9IwnX/W4YnbAYsN58W6rVH8tLnZWoMmvDWSKHvtg", 4509667921518570151L)),
            f_96543_ / 2, ky + 26, InvokeDispatch.mixInt(-783280811, -3538080234813140785L));

        actionButton.f_93624_ = phase == CalibrationStep.VERIFY;
        actionButton.m_253211_(buttonY());
    }

    // Looked up by name through keyLabelHandle.
    private static String getKeyLabel(KeyMapping kb) {
        if (kb.m_90862_()) return I18n.m_118938_(InvokeDispatch.decodeString("0WrM5JzWQU8o9YXfpZVhWja8", 4013814070186416685L));
        return describeKeyLinked(kb.getKey());
    }

    private String getTitle() {
        return switch (phase) {
            case BEGIN -> I18n.m_118938_(InvokeDispatch.decodeString("6xjw19JyeSu1jig2Uo7ZxuLhmgrJe39I4xbf6jSB8lCOeoEPxQ==", -7307527291093969088L));
            case VERIFY -> I18n.m_118938_(InvokeDispatch.decodeString("KJdAyMtdQ9KhiviFbrmTHE3/o4Obbi2o0tvjdyoFHSDTLYxQJnQ=", -2262108103693725379L));
        };
    }

    private String getSubtitle() {
        return switch (phase) {
            case BEGIN -> I18n.m_118938_(InvokeDispatch.decodeString("lYePnWfAXCUd/w2k1WlI7wIBWadVGDOIVg2lU2gWAPEeaQQ6hpYT8ww=", -5943317866880899742L));
            case VERIFY -> I18n.m_118938_(InvokeDispatch.decodeString("eLkMwi2T0EYlqiF3RB/g6EKfbYFoRi8OWjDAt9viwxaGojxkMFtZm4ee", 6262176360325686759L));
        };
    }


    private void returnToParent() {
        runSetupLinks();
        Minecraft.m_91087_().m_91152_(screenFactory.apply(this));
    }

    private static CameraSway currentCameraSway() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(0, CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "run", cameraSwayType(), 7500860969108329904L, cameraSwayHandle()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.remember(0, null, e);
            }
        }
        try {
            return (CameraSway) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrow(t);
        }
    }
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try { linkage = CallSiteLinkage.remember(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null); }
            catch (ReflectiveOperationException e) { linkage = CallSiteLinkage.remember(1, null, CallSiteLinkage.failureOf(e)); }
            catch (LinkageError e) { linkage = CallSiteLinkage.remember(1, null, e); }
        }
        return (MethodHandle) linkage.get();
    }
    private static MethodType bootstrapType() { return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class); }
    private static MethodType cameraSwayType() { return MethodType.methodType(CameraSway.class); }
    private static MethodHandle cameraSwayHandle() { CallSiteLinkage linkage = CallSiteLinkage.cells.get(2); if (linkage == null) { try { linkage = CallSiteLinkage.remember(2, MethodHandles.lookup().findStatic(CameraSway.class, "getInstance", cameraSwayType()), null); } catch (ReflectiveOperationException e) { linkage = CallSiteLinkage.remember(2, null, CallSiteLinkage.failureOf(e)); } catch (LinkageError e) { linkage = CallSiteLinkage.remember(2, null, e); } } return (MethodHandle) linkage.get(); }
    private static void withInputEvent(Consumer<JoystickMonitor.JoystickEvent> body) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(3, CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "invoke", consumerType(), 5348528419359218713L, floatSourceHandle(), booleanSourceHandle(), floatBlendHandle(), consumerSinkHandle()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.remember(3, null, e);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(body);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrow(t);
        }
    }
    private static MethodType consumerType() { return MethodType.methodType(void.class, Consumer.class); }
    private static MethodHandle floatSourceHandle() { CallSiteLinkage linkage = CallSiteLinkage.cells.get(4); if (linkage == null) { try { linkage = CallSiteLinkage.remember(4, MethodHandles.lookup().findStatic(ClientInputHandler.class, "throttleStick", floatType()), null); } catch (ReflectiveOperationException e) { linkage = CallSiteLinkage.remember(4, null, CallSiteLinkage.failureOf(e)); } catch (LinkageError e) { linkage = CallSiteLinkage.remember(4, null, e); } } return (MethodHandle) linkage.get(); }
    private static MethodType floatType() { return MethodType.methodType(float.class); }
    private static MethodHandle booleanSourceHandle() { CallSiteLinkage linkage = CallSiteLinkage.cells.get(5); if (linkage == null) { try { linkage = CallSiteLinkage.remember(5, MethodHandles.lookup().findStatic(ClientInputHandler.class, "isCapturing", booleanType()), null); } catch (ReflectiveOperationException e) { linkage = CallSiteLinkage.remember(5, null, CallSiteLinkage.failureOf(e)); } catch (LinkageError e) { linkage = CallSiteLinkage.remember(5, null, e); } } return (MethodHandle) linkage.get(); }
    private static MethodType booleanType() { return MethodType.methodType(boolean.class); }
    private static MethodHandle floatBlendHandle() { CallSiteLinkage linkage = CallSiteLinkage.cells.get(6); if (linkage == null) { try { linkage = CallSiteLinkage.remember(6, MethodHandles.lookup().findStatic(ClientInputHandler.class, "applyDeadzone", floatBlendType()), null); } catch (ReflectiveOperationException e) { linkage = CallSiteLinkage.remember(6, null, CallSiteLinkage.failureOf(e)); } catch (LinkageError e) { linkage = CallSiteLinkage.remember(6, null, e); } } return (MethodHandle) linkage.get(); }
    private static MethodType floatBlendType() { return MethodType.methodType(float.class, float.class, float.class, boolean.class); }
    private static MethodHandle consumerSinkHandle() { CallSiteLinkage linkage = CallSiteLinkage.cells.get(7); if (linkage == null) { try { linkage = CallSiteLinkage.remember(7, MethodHandles.lookup().findStatic(ClientInputHandler.class, "captureNext", consumerType()), null); } catch (ReflectiveOperationException e) { linkage = CallSiteLinkage.remember(7, null, CallSiteLinkage.failureOf(e)); } catch (LinkageError e) { linkage = CallSiteLinkage.remember(7, null, e); } } return (MethodHandle) linkage.get(); }
    private static AxisInput axisInput() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(8, CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "dispatch", axisType(), 6275526179520332277L, floatSourceHandle(), sampleArrayHandle(), consumerRunHandle(), axisSourceHandle()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.remember(8, null, e);
            }
        }
        try {
            return (AxisInput) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrow(t);
        }
    }
    private static MethodType axisType() { return MethodType.methodType(AxisInput.class); }
    private static MethodHandle sampleArrayHandle() { CallSiteLinkage linkage = CallSiteLinkage.cells.get(9); if (linkage == null) { try { linkage = CallSiteLinkage.remember(9, MethodHandles.lookup().findStatic(ClientInputHandler.class, "readJoystickAxes", sampleArrayType()), null); } catch (ReflectiveOperationException e) { linkage = CallSiteLinkage.remember(9, null, CallSiteLinkage.failureOf(e)); } catch (LinkageError e) { linkage = CallSiteLinkage.remember(9, null, e); } } return (MethodHandle) linkage.get(); }
    private static MethodType sampleArrayType() { return MethodType.methodType(float[].class, int.class); }
    private static MethodHandle consumerRunHandle() { CallSiteLinkage linkage = CallSiteLinkage.cells.get(10); if (linkage == null) { try { linkage = CallSiteLinkage.remember(10, MethodHandles.lookup().findStatic(ClientInputHandler.class, "captureNextChannel", consumerType()), null); } catch (ReflectiveOperationException e) { linkage = CallSiteLinkage.remember(10, null, CallSiteLinkage.failureOf(e)); } catch (LinkageError e) { linkage = CallSiteLinkage.remember(10, null, e); } } return (MethodHandle) linkage.get(); }
    private static MethodHandle axisSourceHandle() { CallSiteLinkage linkage = CallSiteLinkage.cells.get(11); if (linkage == null) { try { linkage = CallSiteLinkage.remember(11, MethodHandles.lookup().findStatic(ClientInputHandler.class, "getConfig", axisType()), null); } catch (ReflectiveOperationException e) { linkage = CallSiteLinkage.remember(11, null, CallSiteLinkage.failureOf(e)); } catch (LinkageError e) { linkage = CallSiteLinkage.remember(11, null, e); } } return (MethodHandle) linkage.get(); }
    private static void applyAxis(AxisInput axis) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(12, CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "perform", axisConsumerType(), -4501290040073317490L, applySettingsHandle(), saveRatesHandle(), addFlagHandle(), saveSettingsHandle()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.remember(12, null, e);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(axis);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrow(t);
        }
    }
    private static MethodType axisConsumerType() { return MethodType.methodType(void.class, AxisInput.class); }
    private static MethodHandle applySettingsHandle() { CallSiteLinkage linkage = CallSiteLinkage.cells.get(13); if (linkage == null) { try { linkage = CallSiteLinkage.remember(13, MethodHandles.lookup().findStatic(SettingsStore.class, "applySettings", axisConsumerType()), null); } catch (ReflectiveOperationException e) { linkage = CallSiteLinkage.remember(13, null, CallSiteLinkage.failureOf(e)); } catch (LinkageError e) { linkage = CallSiteLinkage.remember(13, null, e); } } return (MethodHandle) linkage.get(); }
    private static MethodHandle saveRatesHandle() { CallSiteLinkage linkage = CallSiteLinkage.cells.get(14); if (linkage == null) { try { linkage = CallSiteLinkage.remember(14, MethodHandles.lookup().findStatic(SettingsStore.class, "saveRates", axisConsumerType()), null); } catch (ReflectiveOperationException e) { linkage = CallSiteLinkage.remember(14, null, CallSiteLinkage.failureOf(e)); } catch (LinkageError e) { linkage = CallSiteLinkage.remember(14, null, e); } } return (MethodHandle) linkage.get(); }
    private static MethodHandle addFlagHandle() { CallSiteLinkage linkage = CallSiteLinkage.cells.get(15); if (linkage == null) { try { linkage = CallSiteLinkage.remember(15, MethodHandles.lookup().findStatic(SettingsStore.class, "addFlag", stringConsumerType()), null); } catch (ReflectiveOperationException e) { linkage = CallSiteLinkage.remember(15, null, CallSiteLinkage.failureOf(e)); } catch (LinkageError e) { linkage = CallSiteLinkage.remember(15, null, e); } } return (MethodHandle) linkage.get(); }
    private static MethodType stringConsumerType() { return MethodType.methodType(void.class, String.class); }
    private static MethodHandle saveSettingsHandle() { CallSiteLinkage linkage = CallSiteLinkage.cells.get(16); if (linkage == null) { try { linkage = CallSiteLinkage.remember(16, MethodHandles.lookup().findStatic(SettingsStore.class, "saveSettings", axisConsumerType()), null); } catch (ReflectiveOperationException e) { linkage = CallSiteLinkage.remember(16, null, CallSiteLinkage.failureOf(e)); } catch (LinkageError e) { linkage = CallSiteLinkage.remember(16, null, e); } } return (MethodHandle) linkage.get(); }
    private static void playClick() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(17, CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "perform", voidType(), -6700462384563272881L, clickSoundHandle()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.remember(17, null, e);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrow(t);
        }
    }
    private static MethodType voidType() { return MethodType.methodType(void.class); }
    private static MethodHandle clickSoundHandle() { CallSiteLinkage linkage = CallSiteLinkage.cells.get(18); if (linkage == null) { try { linkage = CallSiteLinkage.remember(18, MethodHandles.lookup().findStatic(SoundHelper.class, "playClickSound", voidType()), null); } catch (ReflectiveOperationException e) { linkage = CallSiteLinkage.remember(18, null, CallSiteLinkage.failureOf(e)); } catch (LinkageError e) { linkage = CallSiteLinkage.remember(18, null, e); } } return (MethodHandle) linkage.get(); }
    private static void invokeClick() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(19, CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "invoke", voidType(), 7666708820335967739L, clickSoundHandle()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.remember(19, null, e);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrow(t);
        }
    }
    private static CameraSway cameraSwayForImpulse() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(20, CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "perform", cameraSwayType(), 8018905636574142190L, cameraSwayHandle()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.remember(20, null, e);
            }
        }
        try {
            return (CameraSway) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrow(t);
        }
    }
    private static void triggerClick() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(21, CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "dispatch", voidType(), 2256946892959388509L, clickSoundHandle()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.remember(21, null, e);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrow(t);
        }
    }
    private static AxisInput axisForToggle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(22);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(22, CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "run", axisType(), 1056211893484806856L, openScreenHandle(), consumerLongHandle(), clearPendingHandle(), axisSourceHandle()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.remember(22, null, e);
            }
        }
        try {
            return (AxisInput) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrow(t);
        }
    }
    private static MethodHandle openScreenHandle() { CallSiteLinkage linkage = CallSiteLinkage.cells.get(23); if (linkage == null) { try { linkage = CallSiteLinkage.remember(23, MethodHandles.lookup().findStatic(ClientInputHandler.class, "getPitch", floatType()), null); } catch (ReflectiveOperationException e) { linkage = CallSiteLinkage.remember(23, null, CallSiteLinkage.failureOf(e)); } catch (LinkageError e) { linkage = CallSiteLinkage.remember(23, null, e); } } return (MethodHandle) linkage.get(); }
    private static MethodHandle consumerLongHandle() { CallSiteLinkage linkage = CallSiteLinkage.cells.get(24); if (linkage == null) { try { linkage = CallSiteLinkage.remember(24, MethodHandles.lookup().findStatic(ClientInputHandler.class, "sampleRanges", consumerLongType()), null); } catch (ReflectiveOperationException e) { linkage = CallSiteLinkage.remember(24, null, CallSiteLinkage.failureOf(e)); } catch (LinkageError e) { linkage = CallSiteLinkage.remember(24, null, e); } } return (MethodHandle) linkage.get(); }
    private static MethodType consumerLongType() { return MethodType.methodType(void.class, Consumer.class, long.class); }
    private static MethodHandle clearPendingHandle() { CallSiteLinkage linkage = CallSiteLinkage.cells.get(25); if (linkage == null) { try { linkage = CallSiteLinkage.remember(25, MethodHandles.lookup().findStatic(ClientInputHandler.class, "yawStick", floatType()), null); } catch (ReflectiveOperationException e) { linkage = CallSiteLinkage.remember(25, null, CallSiteLinkage.failureOf(e)); } catch (LinkageError e) { linkage = CallSiteLinkage.remember(25, null, e); } } return (MethodHandle) linkage.get(); }
    private static void toggleSaveAxis(AxisInput axis) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(26);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(26, CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "invoke", axisConsumerType(), 1698506202084407134L, applySettingsHandle(), loadRatesHandle(), saveSettingsHandle(), applyRatesHandle()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.remember(26, null, e);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(axis);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrow(t);
        }
    }
    private static MethodHandle loadRatesHandle() { CallSiteLinkage linkage = CallSiteLinkage.cells.get(27); if (linkage == null) { try { linkage = CallSiteLinkage.remember(27, MethodHandles.lookup().findStatic(SettingsStore.class, "loadRates", axisConsumerType()), null); } catch (ReflectiveOperationException e) { linkage = CallSiteLinkage.remember(27, null, CallSiteLinkage.failureOf(e)); } catch (LinkageError e) { linkage = CallSiteLinkage.remember(27, null, e); } } return (MethodHandle) linkage.get(); }
    private static MethodHandle applyRatesHandle() { CallSiteLinkage linkage = CallSiteLinkage.cells.get(28); if (linkage == null) { try { linkage = CallSiteLinkage.remember(28, MethodHandles.lookup().findStatic(SettingsStore.class, "applyRates", axisConsumerType()), null); } catch (ReflectiveOperationException e) { linkage = CallSiteLinkage.remember(28, null, CallSiteLinkage.failureOf(e)); } catch (LinkageError e) { linkage = CallSiteLinkage.remember(28, null, e); } } return (MethodHandle) linkage.get(); }
    private static AxisInput newAxisForExit() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(29);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(29, CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "perform", axisType(), -3669584689082544796L, flushStateHandle(), axisSourceHandle(), flushRecordHandle(), openScreenHandle()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.remember(29, null, e);
            }
        }
        try {
            return (AxisInput) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrow(t);
        }
    }
    private static MethodHandle flushStateHandle() { CallSiteLinkage linkage = CallSiteLinkage.cells.get(30); if (linkage == null) { try { linkage = CallSiteLinkage.remember(30, MethodHandles.lookup().findStatic(ClientInputHandler.class, "cancelCapture", voidType()), null); } catch (ReflectiveOperationException e) { linkage = CallSiteLinkage.remember(30, null, CallSiteLinkage.failureOf(e)); } catch (LinkageError e) { linkage = CallSiteLinkage.remember(30, null, e); } } return (MethodHandle) linkage.get(); }
    private static MethodHandle flushRecordHandle() { CallSiteLinkage linkage = CallSiteLinkage.cells.get(31); if (linkage == null) { try { linkage = CallSiteLinkage.remember(31, MethodHandles.lookup().findStatic(ClientInputHandler.class, "setConfig", axisConsumerType()), null); } catch (ReflectiveOperationException e) { linkage = CallSiteLinkage.remember(31, null, CallSiteLinkage.failureOf(e)); } catch (LinkageError e) { linkage = CallSiteLinkage.remember(31, null, e); } } return (MethodHandle) linkage.get(); }
    private static void applyAxisForExit(AxisInput axis) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(32);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(32, CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "apply", axisConsumerType(), 6102105548716596527L, addFlagHandle(), loadSettingsHandle(), saveRatesHandle(), saveSettingsHandle()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.remember(32, null, e);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(axis);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrow(t);
        }
    }
    private static MethodHandle loadSettingsHandle() { CallSiteLinkage linkage = CallSiteLinkage.cells.get(33); if (linkage == null) { try { linkage = CallSiteLinkage.remember(33, MethodHandles.lookup().findStatic(SettingsStore.class, "loadSettings", axisConsumerType()), null); } catch (ReflectiveOperationException e) { linkage = CallSiteLinkage.remember(33, null, CallSiteLinkage.failureOf(e)); } catch (LinkageError e) { linkage = CallSiteLinkage.remember(33, null, e); } } return (MethodHandle) linkage.get(); }
    private static void resetCalibrationLinks() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(34);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(34, CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "dispatch", voidType(), -481156829360093600L, pumpHandle(), clientInstanceHandle(), booleanSourceHandle(), flushStateHandle()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.remember(34, null, e);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrow(t);
        }
    }
    private static MethodHandle pumpHandle() { CallSiteLinkage linkage = CallSiteLinkage.cells.get(35); if (linkage == null) { try { linkage = CallSiteLinkage.remember(35, MethodHandles.lookup().findStatic(ClientInputHandler.class, "pollCapture", voidType()), null); } catch (ReflectiveOperationException e) { linkage = CallSiteLinkage.remember(35, null, CallSiteLinkage.failureOf(e)); } catch (LinkageError e) { linkage = CallSiteLinkage.remember(35, null, e); } } return (MethodHandle) linkage.get(); }
    private static MethodHandle clientInstanceHandle() { CallSiteLinkage linkage = CallSiteLinkage.cells.get(36); if (linkage == null) { try { linkage = CallSiteLinkage.remember(36, MethodHandles.lookup().findStatic(ClientInputHandler.class, "getInstance", clientType()), null); } catch (ReflectiveOperationException e) { linkage = CallSiteLinkage.remember(36, null, CallSiteLinkage.failureOf(e)); } catch (LinkageError e) { linkage = CallSiteLinkage.remember(36, null, e); } } return (MethodHandle) linkage.get(); }
    private static MethodType clientType() { return MethodType.methodType(ClientInputHandler.class); }
    private static AxisInput axisForGauge() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(37);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(37, CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "dispatch", axisType(), 768943116455408392L, resolveLinkedHandle(), floatSourceHandle(), axisSourceHandle(), clearPendingHandle()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.remember(37, null, e);
            }
        }
        try {
            return (AxisInput) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrow(t);
        }
    }
    private static MethodHandle resolveLinkedHandle() { CallSiteLinkage linkage = CallSiteLinkage.cells.get(38); if (linkage == null) { try { linkage = CallSiteLinkage.remember(38, MethodHandles.lookup().findStatic(ClientInputHandler.class, "gimbalAxis", floatType()), null); } catch (ReflectiveOperationException e) { linkage = CallSiteLinkage.remember(38, null, CallSiteLinkage.failureOf(e)); } catch (LinkageError e) { linkage = CallSiteLinkage.remember(38, null, e); } } return (MethodHandle) linkage.get(); }
    private static float resolveGaugeValue() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(39);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(39, CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "resolve", floatType(), -2258921475157642588L, resolveLinkedHandle(), consumerRunHandle(), openScreenHandle(), axisSourceHandle()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.remember(39, null, e);
            }
        }
        try {
            return (float) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrow(t);
        }
    }
    private static float defaultGaugeValue() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(40);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(40, CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "apply", floatType(), 7533407960703633374L, gaugeValueHandle()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.remember(40, null, e);
            }
        }
        try {
            return (float) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrow(t);
        }
    }
    private static MethodHandle gaugeValueHandle() { CallSiteLinkage linkage = CallSiteLinkage.cells.get(41); if (linkage == null) { try { linkage = CallSiteLinkage.remember(41, MethodHandles.lookup().findStatic(CalibrationScreen.class, "getGaugeValue", floatType()), null); } catch (ReflectiveOperationException e) { linkage = CallSiteLinkage.remember(41, null, CallSiteLinkage.failureOf(e)); } catch (LinkageError e) { linkage = CallSiteLinkage.remember(41, null, e); } } return (MethodHandle) linkage.get(); }
    private static void drawGauge(GuiGraphics g, int cx, int cy, int size, float startAngle, float stickPos, boolean active) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(42);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(42, CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "invoke", drawStickType(), -2463991112436768495L, drawLabelHandle(), delayedPulseHandle(), pulseEnvelopeHandle(), drawStickHandle()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.remember(42, null, e);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(g, cx, cy, size, startAngle, stickPos, active);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrow(t);
        }
    }
    private static MethodType drawStickType() { return MethodType.methodType(void.class, GuiGraphics.class, int.class, int.class, int.class, float.class, float.class, boolean.class); }
    private static MethodHandle drawLabelHandle() { CallSiteLinkage linkage = CallSiteLinkage.cells.get(43); if (linkage == null) { try { linkage = CallSiteLinkage.remember(43, MethodHandles.lookup().findStatic(HudShapes.class, "drawLabel", drawLabelType()), null); } catch (ReflectiveOperationException e) { linkage = CallSiteLinkage.remember(43, null, CallSiteLinkage.failureOf(e)); } catch (LinkageError e) { linkage = CallSiteLinkage.remember(43, null, e); } } return (MethodHandle) linkage.get(); }
    private static MethodType drawLabelType() { return MethodType.methodType(void.class, GuiGraphics.class, int.class, int.class); }
    private static MethodHandle delayedPulseHandle() { CallSiteLinkage linkage = CallSiteLinkage.cells.get(44); if (linkage == null) { try { linkage = CallSiteLinkage.remember(44, MethodHandles.lookup().findStatic(HudShapes.class, "delayedPulse", floatToFloatType()), null); } catch (ReflectiveOperationException e) { linkage = CallSiteLinkage.remember(44, null, CallSiteLinkage.failureOf(e)); } catch (LinkageError e) { linkage = CallSiteLinkage.remember(44, null, e); } } return (MethodHandle) linkage.get(); }
    private static MethodType floatToFloatType() { return MethodType.methodType(float.class, float.class); }
    private static MethodHandle pulseEnvelopeHandle() { CallSiteLinkage linkage = CallSiteLinkage.cells.get(45); if (linkage == null) { try { linkage = CallSiteLinkage.remember(45, MethodHandles.lookup().findStatic(HudShapes.class, "pulseEnvelope", floatToFloatType()), null); } catch (ReflectiveOperationException e) { linkage = CallSiteLinkage.remember(45, null, CallSiteLinkage.failureOf(e)); } catch (LinkageError e) { linkage = CallSiteLinkage.remember(45, null, e); } } return (MethodHandle) linkage.get(); }
    private static MethodHandle drawStickHandle() { CallSiteLinkage linkage = CallSiteLinkage.cells.get(46); if (linkage == null) { try { linkage = CallSiteLinkage.remember(46, MethodHandles.lookup().findStatic(HudShapes.class, "drawStick", drawStickType()), null); } catch (ReflectiveOperationException e) { linkage = CallSiteLinkage.remember(46, null, CallSiteLinkage.failureOf(e)); } catch (LinkageError e) { linkage = CallSiteLinkage.remember(46, null, e); } } return (MethodHandle) linkage.get(); }
    private static void drawLabelLinked(GuiGraphics g, int cx, int cy) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(47);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(47, CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "invoke", drawLabelType(), -3178020782044864056L, drawLabelHandle(), dampedSineHandle(), delayedPulseHandle(), drawStickHandle()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.remember(47, null, e);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(g, cx, cy);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrow(t);
        }
    }
    private static MethodHandle dampedSineHandle() { CallSiteLinkage linkage = CallSiteLinkage.cells.get(48); if (linkage == null) { try { linkage = CallSiteLinkage.remember(48, MethodHandles.lookup().findStatic(HudShapes.class, "dampedSine", floatToFloatType()), null); } catch (ReflectiveOperationException e) { linkage = CallSiteLinkage.remember(48, null, CallSiteLinkage.failureOf(e)); } catch (LinkageError e) { linkage = CallSiteLinkage.remember(48, null, e); } } return (MethodHandle) linkage.get(); }
    private static boolean canShowListening() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(49);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(49, CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "dispatch", booleanType(), 6385475079080769380L, flagArrayHandle(), gimbalDownHandle(), vectorHandle(), floatSourceHandle()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.remember(49, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrow(t);
        }
    }
    private static MethodHandle flagArrayHandle() { CallSiteLinkage linkage = CallSiteLinkage.cells.get(50); if (linkage == null) { try { linkage = CallSiteLinkage.remember(50, MethodHandles.lookup().findStatic(ClientInputHandler.class, "readJoystickButtons", flagArrayType()), null); } catch (ReflectiveOperationException e) { linkage = CallSiteLinkage.remember(50, null, CallSiteLinkage.failureOf(e)); } catch (LinkageError e) { linkage = CallSiteLinkage.remember(50, null, e); } } return (MethodHandle) linkage.get(); }
    private static MethodType flagArrayType() { return MethodType.methodType(boolean[].class, int.class); }
    private static MethodHandle gimbalDownHandle() { CallSiteLinkage linkage = CallSiteLinkage.cells.get(51); if (linkage == null) { try { linkage = CallSiteLinkage.remember(51, MethodHandles.lookup().findStatic(ClientInputHandler.class, "armSwitch", floatType()), null); } catch (ReflectiveOperationException e) { linkage = CallSiteLinkage.remember(51, null, CallSiteLinkage.failureOf(e)); } catch (LinkageError e) { linkage = CallSiteLinkage.remember(51, null, e); } } return (MethodHandle) linkage.get(); }
    private static MethodHandle vectorHandle() { CallSiteLinkage linkage = CallSiteLinkage.cells.get(52); if (linkage == null) { try { linkage = CallSiteLinkage.remember(52, MethodHandles.lookup().findStatic(ClientInputHandler.class, "canCapture", booleanType()), null); } catch (ReflectiveOperationException e) { linkage = CallSiteLinkage.remember(52, null, CallSiteLinkage.failureOf(e)); } catch (LinkageError e) { linkage = CallSiteLinkage.remember(52, null, e); } } return (MethodHandle) linkage.get(); }
    private static void drawListeningLinked(GuiGraphics g, int cx, int cy, long startTime) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(53);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(53, CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "invoke", listeningType(), -633856066167455605L, drawLabelHandle(), pulseEnvelopeHandle(), delayedPulseHandle(), drawListeningHandle()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.remember(53, null, e);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(g, cx, cy, startTime);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrow(t);
        }
    }
    private static MethodType listeningType() { return MethodType.methodType(void.class, GuiGraphics.class, int.class, int.class, long.class); }
    private static MethodHandle drawListeningHandle() { CallSiteLinkage linkage = CallSiteLinkage.cells.get(54); if (linkage == null) { try { linkage = CallSiteLinkage.remember(54, MethodHandles.lookup().findStatic(HudShapes.class, "drawListening", listeningType()), null); } catch (ReflectiveOperationException e) { linkage = CallSiteLinkage.remember(54, null, CallSiteLinkage.failureOf(e)); } catch (LinkageError e) { linkage = CallSiteLinkage.remember(54, null, e); } } return (MethodHandle) linkage.get(); }
    private static String keyLabelLinked(KeyMapping kb) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(55);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(55, CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "apply", keyLabelType(), 1992994989008803245L, keyLabelHandle()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.remember(55, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(kb);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrow(t);
        }
    }
    private static MethodType keyLabelType() { return MethodType.methodType(String.class, KeyMapping.class); }
    private static MethodHandle keyLabelHandle() { CallSiteLinkage linkage = CallSiteLinkage.cells.get(56); if (linkage == null) { try { linkage = CallSiteLinkage.remember(56, MethodHandles.lookup().findStatic(CalibrationScreen.class, "getKeyLabel", keyLabelType()), null); } catch (ReflectiveOperationException e) { linkage = CallSiteLinkage.remember(56, null, CallSiteLinkage.failureOf(e)); } catch (LinkageError e) { linkage = CallSiteLinkage.remember(56, null, e); } } return (MethodHandle) linkage.get(); }
    private static String keyLabelResolved(KeyMapping kb) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(57);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(57, CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "resolve", keyLabelType(), -1971621480150438446L, keyLabelHandle()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.remember(57, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(kb);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrow(t);
        }
    }
    private static String describeKeyLinked(InputConstants.Key key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(58);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(58, CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "perform", keyDescribeType(), -1893073614855628607L, registerKeyMappingsHandle(), describeKeyHandle(), exitBindingNameHandle(), keyCodeNameHandle()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.remember(58, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrow(t);
        }
    }
    private static MethodType keyDescribeType() { return MethodType.methodType(String.class, InputConstants.Key.class); }
    private static MethodHandle registerKeyMappingsHandle() { CallSiteLinkage linkage = CallSiteLinkage.cells.get(59); if (linkage == null) { try { linkage = CallSiteLinkage.remember(59, MethodHandles.lookup().findStatic(CallSiteLinks.class, "registerKeyMappings", registerType()), null); } catch (ReflectiveOperationException e) { linkage = CallSiteLinkage.remember(59, null, CallSiteLinkage.failureOf(e)); } catch (LinkageError e) { linkage = CallSiteLinkage.remember(59, null, e); } } return (MethodHandle) linkage.get(); }
    private static MethodType registerType() { return MethodType.methodType(void.class, RegisterKeyMappingsEvent.class); }
    private static MethodHandle describeKeyHandle() { CallSiteLinkage linkage = CallSiteLinkage.cells.get(60); if (linkage == null) { try { linkage = CallSiteLinkage.remember(60, MethodHandles.lookup().findStatic(CallSiteLinks.class, "keyName", keyDescribeType()), null); } catch (ReflectiveOperationException e) { linkage = CallSiteLinkage.remember(60, null, CallSiteLinkage.failureOf(e)); } catch (LinkageError e) { linkage = CallSiteLinkage.remember(60, null, e); } } return (MethodHandle) linkage.get(); }
    private static MethodHandle exitBindingNameHandle() { CallSiteLinkage linkage = CallSiteLinkage.cells.get(61); if (linkage == null) { try { linkage = CallSiteLinkage.remember(61, MethodHandles.lookup().findStatic(CallSiteLinks.class, "exitKeyLabel", stringType()), null); } catch (ReflectiveOperationException e) { linkage = CallSiteLinkage.remember(61, null, CallSiteLinkage.failureOf(e)); } catch (LinkageError e) { linkage = CallSiteLinkage.remember(61, null, e); } } return (MethodHandle) linkage.get(); }
    private static MethodType stringType() { return MethodType.methodType(String.class); }
    private static MethodHandle keyCodeNameHandle() { CallSiteLinkage linkage = CallSiteLinkage.cells.get(62); if (linkage == null) { try { linkage = CallSiteLinkage.remember(62, MethodHandles.lookup().findStatic(CallSiteLinks.class, "keyName", keyCodeType()), null); } catch (ReflectiveOperationException e) { linkage = CallSiteLinkage.remember(62, null, CallSiteLinkage.failureOf(e)); } catch (LinkageError e) { linkage = CallSiteLinkage.remember(62, null, e); } } return (MethodHandle) linkage.get(); }
    private static MethodType keyCodeType() { return MethodType.methodType(String.class, int.class); }
    private static void runSetupLinks() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(63);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(63, CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "invoke", voidType(), 8145090592712488002L, gimbalDownHandle(), flushStateHandle(), consumerLongHandle(), consumerRunHandle()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.remember(63, null, e);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrow(t);
        }
    }

    // Caches lazily bootstrapped call sites and method handles, one cell per link; a failed link keeps its error.
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(64);
        final Object value;
        final LinkageError error;
        CallSiteLinkage(Object value, LinkageError error) { this.value = value; this.error = error; }
        static CallSiteLinkage remember(int cell, Object value, LinkageError error) { cells.compareAndSet(cell, null, new CallSiteLinkage(value, error)); return cells.get(cell); }
        Object get() { if (error != null) throw error; return value; }
        static Object bootstrapSite(MethodHandle bootstrap, Object... args) { try { Object out = bootstrap.invokeWithArguments(args); if (!(out instanceof CallSite site)) throw new ClassCastException(); if (!site.getTarget().type().equals((MethodType) args[2])) throw new WrongMethodTypeException(); return site; } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); } }
        static Object bootstrapConstant(MethodHandle bootstrap, Object... args) { try { if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError(); return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args)); } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); } }
        static LinkageError failureOf(ReflectiveOperationException e) { if (e.getCause() instanceof LinkageError linkage) return linkage; LinkageError out = new IncompatibleClassChangeError(e.getMessage()); if (e instanceof IllegalAccessException) out = new IllegalAccessError(e.getMessage()); if (e instanceof NoSuchMethodException) out = new NoSuchMethodError(e.getMessage()); if (e instanceof NoSuchFieldException) out = new NoSuchFieldError(e.getMessage()); out.initCause(e.getCause() == null ? e : e.getCause()); return out; }
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T) t; }
    }

}
