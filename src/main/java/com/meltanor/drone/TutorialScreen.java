package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;

public class TutorialScreen extends ConfigScreenBase {

    private static final int TOP_OFFSET = 60;
    private static final int BUTTON_WIDTH = 80;

    private Step step = Step.FIRST_CENTERING;
    private boolean waiting = false;
    private Button nextButton;
    private Button skipButton;
    private long stepStartTime;       // start of the current step's animation cycle
    private long lastActionTime = 0;  // when the last input was captured, 0 if none

    public TutorialScreen(Screen parent) {
        super(parent, new InfoPanel(Component.m_237115_(InvokeDispatch.decodeString("L2sZd5E+5m4yZJTr5KVOZgSPZ/HEVKww1Jb+FcAslY0a703Y", -766110653551124816L)), true), new BindingPanel());

        BindingPanel bp = (BindingPanel) mainPanel;
        bp.setActions(this::advanceStep, this::getHint, this::isWaitingForInput);
        bp.setBackAction(this::goBack);

        stepStartTime = System.currentTimeMillis();
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        nextButton = Button.m_253074_(Component.m_237115_(InvokeDispatch.decodeString("o062RvnteIqY6DzMe2OWk4GwUy+YV/A8I/2kkkVXh+5i60Vf", -6818235223405708152L)), b -> resetStep()).m_252794_(f_96543_ / 2 - 40, getButtonY() + 28).m_253046_(80, 20).m_253136_();
        nextButton.f_93624_ = false;
        m_142416_(nextButton);

        skipButton = Button.m_253074_(Component.m_237115_(InvokeDispatch.decodeString("rG8oyoswUilaR5aSsgHX+JxZ/x61y69Mf6PfK6aeEUQhhcM=", -7465758868220643860L)), b -> skipStep()).m_252794_(f_96543_ / 2 - 40, getButtonY() + 28).m_253046_(80, 20).m_253136_();
        skipButton.f_93624_ = false;
        m_142416_(skipButton);
    }

    private int getPanelTop() {
        return 142;
    }

    private int getButtonY() {
        return getPanelTop() + 40;
    }

    @Override
    public void m_86600_() {
        super.m_86600_();

        ClientInputHandler.getInstance().tick();
        ClientInputHandler.pollCapture();
    }

    public void applyStepCamera() {
        applyInputStep(v -> {
            AxisInput b = readInputAxis();
            boolean negative = sampleInputAxis(v) < 0;

            switch (step) {
                case LEFT_UP:
                    b.setLeftUpAxis(v);
                    b.setLeftUpInverted(negative);
                    break;
                case LEFT_RIGHT:
                    b.setLeftRightAxis(v);
                    b.setLeftRightInverted(negative);
                    break;
                case RIGHT_UP:
                    b.setRightUpAxis(v);
                    b.setRightUpInverted(negative);
                    break;
                case RIGHT_RIGHT:
                    b.setRightRightAxis(v);
                    b.setRightRightInverted(negative);
                    break;
                default:
                    break;
            }

            saveInputAxis(b);
            lastActionTime = System.currentTimeMillis();
            startClickSound();
            waiting = true;
        });
    }

    /**
     * Captures the range values and moves on to the verify step.
     */
    public void finishTutorial() {
        captureInputAxis(b -> {

            AxisInput cur = readInputConfig();
            cur.setRanges(b);
            commitInputAxis(cur);

            step = Step.VERIFY;
            stepStartTime = System.currentTimeMillis();
        });
    }

    private void advanceStep() {
        stepStartTime = System.currentTimeMillis();
        lastActionTime = 0;

        switch (step) {
            case FIRST_CENTERING:
                step = Step.LEFT_UP;
                applyStepCamera();
                break;
            case LEFT_UP:
                if (waiting) {
                    waiting = false;
                    step = Step.LEFT_RIGHT;
                    applyStepCamera();
                }
                break;
            case LEFT_RIGHT:
                if (waiting) {
                    waiting = false;
                    step = Step.RIGHT_UP;
                    applyStepCamera();
                }
                break;
            case RIGHT_UP:
                if (waiting) {
                    waiting = false;
                    step = Step.RIGHT_RIGHT;
                    applyStepCamera();
                }
                break;
            case RIGHT_RIGHT:
                if (waiting) {
                    waiting = false;
                    step = Step.RANGE;
                    finishTutorial();
                }
                break;
            case RANGE:
                step = Step.VERIFY;
                break;
            case VERIFY:
                openChoicePage();
                break;
        }
    }

    private void goBack() {
        pollInputState();

        if (step == Step.FIRST_CENTERING) {
            m_7379_();
        } else if (waiting) {
            waiting = false;
        } else {
            step = stepValues()[step.ordinal() - 1];
            if (step != Step.FIRST_CENTERING && step != Step.RANGE && step != Step.VERIFY) {
                applyStepCamera();
            }
        }
    }

    private void resetStep() {
        step = Step.FIRST_CENTERING;
        waiting = false;
        stepStartTime = System.currentTimeMillis();
    }

    private void skipStep() {
        prepareSkip();
        getInputSampler().reset();
        waiting = false;
        stepStartTime = System.currentTimeMillis();
        switch (step) {
            case LEFT_UP:
                step = Step.LEFT_RIGHT;
                applyStepCamera();
                break;
            case LEFT_RIGHT:
                step = Step.RIGHT_UP;
                applyStepCamera();
                break;
            case RIGHT_UP:
                step = Step.RIGHT_RIGHT;
                applyStepCamera();
                break;
            case RIGHT_RIGHT:
                step = Step.RANGE;
                finishTutorial();
                break;
            case RANGE:
                step = Step.VERIFY;
                break;
        }
    }

    private String getHint() {
        if (step == Step.FIRST_CENTERING) {
            return I18n.m_118938_(InvokeDispatch.decodeString("8mSWr1O3oDfRNZG578YEV+BSFKl2o/6s6vwwVa1d39ZIHCZe", 3005616634015695116L));
        }
        if (waiting) {
            return I18n.m_118938_(InvokeDispatch.decodeString("PIveVu7jLGCReoZtDU0h46ZUFoGf1aD2HNJqmtxPqhsk1Otbd4Pp", 5545116443680424224L));
        }
        if (step == Step.VERIFY) {
            return I18n.m_118938_(InvokeDispatch.decodeString("SGExnaum1Os3dn1mEupckyZisgVzv8jqj6cwAb6ONwHlFeo=", -2799553811973203599L));
        }
        return "";
    }

    private boolean isWaitingForInput() {
        return step == Step.FIRST_CENTERING || waiting || step == Step.VERIFY;
    }

    @Override
    public void renderScreen(GuiGraphics g, int mx, int my, float pt) {
        super.renderScreen(g, mx, my, pt);

        int titleY = 53;

        g.m_280137_(f_96547_, getTitle(), f_96543_ / 2, titleY, InvokeDispatch.mixInt(-1191610570, -500662925718602164L));
        String subtitle = getSubtitle();
        if (subtitle != null) {
            g.m_280137_(f_96547_, subtitle, f_96543_ / 2, titleY + 15, InvokeDispatch.mixInt(335862194, 4568492197452642155L));
        }

        renderPanels(g, pt);

        nextButton.f_93624_ = step == Step.VERIFY;
        nextButton.m_253211_(getButtonY() + 28);

        skipButton.f_93624_ = !waiting && checkSkippable(step);
        skipButton.m_253211_(getButtonY() + 28);

        int barY = getButtonY() + 12;

        if (step == Step.RANGE) {
            float progress = getRangeSampler().getProgress();
            int barWidth = 200;
            drawRangeBar(g, (f_96543_ / 2) - (barWidth / 2), barY, barWidth, 10, progress);
        }

        if (shouldShowTimer()) {
            drawListeningIndicator(g, f_96543_ / 2 - 30, barY, stepStartTime);
        }

        if (lastActionTime > 0 && System.currentTimeMillis() - lastActionTime < InvokeDispatch.mixLong(-5381238816242469449L, 6375063105542996136L)) {
            drawTimeoutLabel(g, f_96543_ / 2 - 25, barY);
        }
    }

    private String getTitle() {
        if (waiting) return I18n.m_118938_(InvokeDispatch.decodeString("7tfqX4lPkSi6TIMIKOqkhDj0VYi0T+o4lFJrkkMWmr5W7+pS0W/i", 2126312844868200718L));
        switch (step) {
            case FIRST_CENTERING:
                return I18n.m_118938_(InvokeDispatch.decodeString("b3e/Y0q617H6ctkZbiZi1wetNi605CYhalKcbChavRDg8M2V6sl/sD74OA==", 5771477558859826979L));
            case LEFT_UP:
                return I18n.m_118938_(InvokeDispatch.decodeString("TlWHvwfeZ49x4j7t84862t1ihqAbCZs7AjyDjJlq2QGg+QvHJw==", 1304760610186326879L));
            case LEFT_RIGHT:
                return I18n.m_118938_(InvokeDispatch.decodeString("Fc1C5WPszssvJHztNb6FBQ5iirN8IPnrT3Xk/eWgErLRQQDw4X4HxQ==", -7096012137583502298L));
            case RIGHT_UP:
                return I18n.m_118938_(InvokeDispatch.decodeString("50FC4cidExbjrKS1pN/Zhe3qxYSqDFCDp2cCfhEOKXTAxnQhvw4=", 3807114154765253154L));
            case RIGHT_RIGHT:
                return I18n.m_118938_(InvokeDispatch.decodeString("VDYNMtzW2YxZ/W5y2ROlrmQYxrqWgpNbi2JjTOdvDj3CMwMVCieMP5I=", -874578299677187052L));
            case RANGE:
                return I18n.m_118938_(InvokeDispatch.decodeString("+JK1wUf3veEL1nzN3KxDZhX9OtgRE4+Uoww89VFzaTmhiKRd", 5867458220747164695L));
            case VERIFY:
                return I18n.m_118938_(InvokeDispatch.decodeString("PltPWWy7YrmOqgQqgcSRWzWbyTjmfHl6qBqegPG5zj63gKePng==", -705548413102327146L));
        }
        return "";
    }

    private String getSubtitle() {
        if (waiting) return I18n.m_118938_(InvokeDispatch.decodeString("RJGL1Fw1Kfjq1StYpGXqEOwbBGzw0FSIQIu0jJcdnLcFh3vHIMLIvSoMLw==", -862011546642244082L));
        switch (step) {
            case FIRST_CENTERING:
                return I18n.m_118938_(InvokeDispatch.decodeString("AalS4XctOslVvQUZSDE3pqjtT5IPvv9wfaaRMuKk8ZpH5xXhLpX+MU4=", 6097863531538117013L));
            case RANGE:
                return I18n.m_118938_(InvokeDispatch.decodeString("mmPedFnXzOH9yj9wlgr2aAmZY5m8/IZOJ0VawMW/IzcdUuQ6R26Oig==", -3186235324991903198L));
            case VERIFY:
                return I18n.m_118938_(InvokeDispatch.decodeString("qnMN6HXKUq3vRTGAwYWFTYiDMN1MlCzM3mggxkahZpri7Wb8g8XSZEU=", -4781374723045094763L));
        }
        return null;
    }

    private void renderPanels(GuiGraphics g, float pt) {
        float leftStickXProgress = getProgress();
        float leftStickYProgress = getLeftRightProgress(leftStickXProgress);
        float rightStickYProgress = getLeftProgress(leftStickXProgress);
        float rightStickXProgress = getRightRightProgress(leftStickXProgress);
        float rightStickZField = getRightUpProgress(leftStickXProgress);

        int panelY = getPanelTop();
        int leftX = f_96543_ / 2 - 60;
        int rightX = f_96543_ / 2 + 60;
        int panelSize = 80;

        boolean leftActive = waiting || step == Step.FIRST_CENTERING ||
                step == Step.LEFT_UP ||
                step == Step.LEFT_RIGHT ||
                step == Step.RANGE ||
                step == Step.VERIFY;

        boolean rightActive = waiting || step == Step.FIRST_CENTERING ||
                step == Step.RIGHT_UP ||
                step == Step.RIGHT_RIGHT ||
                step == Step.RANGE ||
                step == Step.VERIFY;

        drawLeftPanelStick(g, leftX, panelY, panelSize,
                leftStickYProgress, rightStickYProgress, leftActive);

        drawRightPanelStick(g, rightX, panelY, panelSize,
                rightStickXProgress, rightStickZField, rightActive);

        if (!waiting && step != Step.VERIFY) {
            renderArrow(g, leftX, rightX, panelY, leftStickXProgress);
        }
    }

    private void renderArrow(GuiGraphics g, int leftX, int rightX, int y, float oscProgress) {
        switch (step) {
            case LEFT_UP:
                drawLeftUpArrow(g, leftX, y, HudShapes.IndicatorSide.UP, oscProgress);
                break;
            case LEFT_RIGHT:
                drawLeftRightArrow(g, leftX, y, HudShapes.IndicatorSide.RIGHT, oscProgress);
                break;
            case RIGHT_UP:
                drawRightUpArrow(g, rightX, y, HudShapes.IndicatorSide.UP, oscProgress);
                break;
            case RIGHT_RIGHT:
                drawRightRightArrow(g, rightX, y, HudShapes.IndicatorSide.RIGHT, oscProgress);
                break;
        }
    }

    private float getProgress() {
        int loop;
        if (step == Step.FIRST_CENTERING || waiting || step == Step.RANGE) loop = 2000;
        else loop = 1200;
        long ms = System.currentTimeMillis();
        return (float) ((ms - stepStartTime) % loop) / loop;
    }

    private float getLeftProgress(float p) {
        if (step == Step.FIRST_CENTERING || waiting) return idleLeftProgress(p);
        if (step == Step.RANGE) return rangeProgress(p) * 2 - 1;
        if (step == Step.LEFT_UP) return triangleWave(p);
        if (step == Step.VERIFY) return verifyValue();
        return 0f;
    }

    private float getLeftRightProgress(float p) {
        if (step == Step.FIRST_CENTERING || waiting) return idleLeftRightProgress(p);
        if (step == Step.RANGE) return rangeLeftRightProgress(p) * 2 - 1;
        if (step == Step.LEFT_RIGHT) return triangleWave(p);
        if (step == Step.VERIFY) return verifyLeftRightValue();
        return 0f;
    }

    private float getRightUpProgress(float p) {
        if (step == Step.FIRST_CENTERING || waiting) return idleRightUpProgress(p);
        if (step == Step.RANGE) return rangeRightUpProgress(p) * 2 - 1;
        if (step == Step.RIGHT_UP) return triangleWave(p);
        if (step == Step.VERIFY) return verifyRightUpValue();
        return 0f;
    }

    private float getRightRightProgress(float p) {
        if (step == Step.FIRST_CENTERING || waiting) return idleRightRightProgress(p);
        if (step == Step.RANGE) return rangeRightRightProgress(p) * 2 - 1;
        if (step == Step.RIGHT_RIGHT) return triangleWave(p);
        if (step == Step.VERIFY) return verifyRightRightValue();
        return 0f;
    }

    private float triangleWave(float p) {
        float v = p * 2;
        return v < 1 ? v : 2 - v;
    }

    private boolean shouldShowTimer() {
        return isTimerVisible() && !waiting;
    }

    // Looked up by name through directionalHandle().
    private static boolean isDirectional(Step s) {
        return s == Step.LEFT_UP || s == Step.LEFT_RIGHT || s == Step.RIGHT_UP || s == Step.RIGHT_RIGHT || s == Step.RANGE;
    }

    private void openChoicePage() {
        prepareChoicePage();

        Minecraft.m_91087_().m_91152_(new KeyBindingScreen(this, List.of(
                ArmId.ARM, ArmId.EXIT, ArmId.BOMB, ArmId.ZOOM, ArmId.RTH,
                ArmId.HOVER, ArmId.FIRE_ROCKET, ArmId.FOCUS,
                ArmId.INTERACT
        ), CalibrationScreen::new));
    }

    private static void applyInputStep(Consumer<Integer> p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "apply", consumerVoidType(), 8465119540195207004L,
                        inputConsumerHandle(), inputProgressHandle(), inputSpanHandle(), commitAxisHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] args = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class};
        return MethodType.methodType(CallSite.class, args);
    }

    private static MethodType consumerVoidType() {
        Class<?>[] args = {Consumer.class};
        return MethodType.methodType(void.class, args);
    }

    private static MethodHandle inputConsumerHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, MethodHandles.lookup().findStatic(ClientInputHandler.class, "captureNextChannel", consumerVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(2, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle inputProgressHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, MethodHandles.lookup().findStatic(ClientInputHandler.class, "getYaw", floatSupplierType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(3, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType floatSupplierType() {
        Class<?>[] args = {};
        return MethodType.methodType(float.class, args);
    }

    private static MethodHandle inputSpanHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, MethodHandles.lookup().findStatic(ClientInputHandler.class, "yawStick", floatSupplierType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(4, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle commitAxisHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, MethodHandles.lookup().findStatic(ClientInputHandler.class, "setConfig", settingsVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(5, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType settingsVoidType() {
        Class<?>[] args = {AxisInput.class};
        return MethodType.methodType(void.class, args);
    }

    private static AxisInput readInputAxis() {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run", axisSupplierType(), 898000636773391329L,
                        captureAxisHandle(), sampleArrayHandle(), inputSourceHandle(), inputRunnerHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (AxisInput) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType axisSupplierType() {
        Class<?>[] args = {};
        return MethodType.methodType(AxisInput.class, args);
    }

    private static MethodHandle captureAxisHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, MethodHandles.lookup().findStatic(ClientInputHandler.class, "getConfig", axisSupplierType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(7, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle sampleArrayHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, MethodHandles.lookup().findStatic(ClientInputHandler.class, "readJoystickAxes", intToFloatArrayType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(8, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType intToFloatArrayType() {
        Class<?>[] args = {int.class};
        return MethodType.methodType(float[].class, args);
    }

    private static MethodHandle inputSourceHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, MethodHandles.lookup().findStatic(ClientInputHandler.class, "getInstance", inputSourceType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(9, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType inputSourceType() {
        Class<?>[] args = {};
        return MethodType.methodType(ClientInputHandler.class, args);
    }

    private static MethodHandle inputRunnerHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, MethodHandles.lookup().findStatic(ClientInputHandler.class, "sampleRanges", consumerVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(10, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static float sampleInputAxis(int p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", intToFloatType(), -7917020571052260797L,
                        axisSampleHandle(), setAxisFlagHandle(), pollInputHandle(), openChoiceHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType intToFloatType() {
        Class<?>[] args = {int.class};
        return MethodType.methodType(float.class, args);
    }

    private static MethodHandle axisSampleHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, MethodHandles.lookup().findStatic(ClientInputHandler.class, "rawValue", intToFloatType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(12, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle setAxisFlagHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, MethodHandles.lookup().findStatic(ClientInputHandler.class, "resetKeyboardThrottle", booleanVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(13, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType booleanVoidType() {
        Class<?>[] args = {boolean.class};
        return MethodType.methodType(void.class, args);
    }

    private static MethodHandle pollInputHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, MethodHandles.lookup().findStatic(ClientInputHandler.class, "pollCapture", voidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(14, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType voidType() {
        Class<?>[] args = {};
        return MethodType.methodType(void.class, args);
    }

    private static MethodHandle openChoiceHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, MethodHandles.lookup().findStatic(ClientInputHandler.class, "getRoll", floatSupplierType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(15, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static void saveInputAxis(AxisInput p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", settingsVoidType(), 4216232375337630094L,
                        settingsAcceptsFlagHandle(), addFlagHandle(), saveSettingsHandle(), applyRatesHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle settingsAcceptsFlagHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17, MethodHandles.lookup().findStatic(SettingsStore.class, "hasFlag", stringBooleanType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(17, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(17, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType stringBooleanType() {
        Class<?>[] args = {String.class};
        return MethodType.methodType(boolean.class, args);
    }

    private static MethodHandle addFlagHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18, MethodHandles.lookup().findStatic(SettingsStore.class, "addFlag", stringVoidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(18, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(18, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType stringVoidType() {
        Class<?>[] args = {String.class};
        return MethodType.methodType(void.class, args);
    }

    private static MethodHandle saveSettingsHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(19, MethodHandles.lookup().findStatic(SettingsStore.class, "saveSettings", settingsVoidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(19, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(19, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle applyRatesHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(20, MethodHandles.lookup().findStatic(SettingsStore.class, "applyRates", settingsVoidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(20, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(20, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static void startClickSound() {
        CallSiteLinker linked = CallSiteLinker.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(21,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run", voidType(), -6980300027148432739L,
                        playClickHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(21, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle playClickHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(22, MethodHandles.lookup().findStatic(SoundHelper.class, "playClickSound", voidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(22, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(22, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static void captureInputAxis(Consumer<float[]> p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(23,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run", consumerVoidType(), -4229450467605841826L,
                        inputRunnerHandle(), pollInputHandle(), inputSourceHandle(), inputHookHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(23, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle inputHookHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(24, MethodHandles.lookup().findStatic(ClientInputHandler.class, "throttleStick", floatSupplierType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(24, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(24, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static AxisInput readInputConfig() {
        CallSiteLinker linked = CallSiteLinker.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(25,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run", axisSupplierType(), -9206329467956649073L,
                        inputLevelHandle(), inputConsumerHandle(), pollInputHandle(), captureAxisHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(25, null, error);
            }
        }
        try {
            return (AxisInput) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle inputLevelHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(26, MethodHandles.lookup().findStatic(ClientInputHandler.class, "getThrottle", floatSupplierType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(26, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(26, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static void commitInputAxis(AxisInput p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(27,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", settingsVoidType(), 3290753835942477005L,
                        storeConfigHandle(), saveSettingsHandle(), flushSettingsHandle(), applyConfigHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(27, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle storeConfigHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(28, MethodHandles.lookup().findStatic(SettingsStore.class, "applySettings", settingsVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(28, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(28, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle flushSettingsHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(29, MethodHandles.lookup().findStatic(SettingsStore.class, "loadFlags", voidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(29, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(29, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle applyConfigHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(30, MethodHandles.lookup().findStatic(SettingsStore.class, "loadRates", settingsVoidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(30, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(30, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static void pollInputState() {
        CallSiteLinker linked = CallSiteLinker.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(31,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run", voidType(), -103364494678854945L,
                        inputSourceHandle(), inputProgressHandle(), inputResetHandle(), inputCompleteHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(31, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle inputResetHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(32, MethodHandles.lookup().findStatic(ClientInputHandler.class, "armSwitch", floatSupplierType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(32, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(32, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle inputCompleteHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(33, MethodHandles.lookup().findStatic(ClientInputHandler.class, "cancelCapture", voidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(33, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(33, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static Step[] stepValues() {
        CallSiteLinker linked = CallSiteLinker.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(34,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform", stepArrayType(), 355112283570048215L,
                        stepValuesHandle(), stepValueOfHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(34, null, error);
            }
        }
        try {
            return (Step[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType stepArrayType() {
        Class<?>[] args = {};
        return MethodType.methodType(Step[].class, args);
    }

    private static MethodHandle stepValuesHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(35, MethodHandles.lookup().findStatic(Step.class, "values", stepArrayType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(35, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(35, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle stepValueOfHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(36, MethodHandles.lookup().findStatic(Step.class, "valueOf", stepByNameType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(36, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(36, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType stepByNameType() {
        Class<?>[] args = {String.class};
        return MethodType.methodType(Step.class, args);
    }

    private static void prepareSkip() {
        CallSiteLinker linked = CallSiteLinker.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(37,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", voidType(), 1663221171081369647L,
                        inputListenerHandle(), inputActiveHandle(), sampleArrayHandle(), inputCompleteHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(37, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle inputListenerHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(38, MethodHandles.lookup().findStatic(ClientInputHandler.class, "captureNext", consumerVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(38, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(38, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle inputActiveHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(39, MethodHandles.lookup().findStatic(ClientInputHandler.class, "isCapturing", booleanSupplierType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(39, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(39, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType booleanSupplierType() {
        Class<?>[] args = {};
        return MethodType.methodType(boolean.class, args);
    }

    private static TimedRangeSampler getInputSampler() {
        CallSiteLinker linked = CallSiteLinker.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(40,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", samplerSupplierType(), 8444735299222376038L,
                        samplerInstanceHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(40, null, error);
            }
        }
        try {
            return (TimedRangeSampler) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType samplerSupplierType() {
        Class<?>[] args = {};
        return MethodType.methodType(TimedRangeSampler.class, args);
    }

    private static MethodHandle samplerInstanceHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(41, MethodHandles.lookup().findStatic(TimedRangeSampler.class, "getInstance", samplerSupplierType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(41, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(41, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static boolean checkSkippable(Step p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(42,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run", stepPredicateType(), 1336476435917075683L,
                        directionalHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(42, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType stepPredicateType() {
        Class<?>[] args = {Step.class};
        return MethodType.methodType(boolean.class, args);
    }

    private static MethodHandle directionalHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(43);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(43, MethodHandles.lookup().findStatic(TutorialScreen.class, "isDirectional", stepPredicateType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(43, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(43, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static TimedRangeSampler getRangeSampler() {
        CallSiteLinker linked = CallSiteLinker.cells.get(44);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(44,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", samplerSupplierType(), -5122699226761450931L,
                        samplerInstanceHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(44, null, error);
            }
        }
        try {
            return (TimedRangeSampler) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static void drawRangeBar(GuiGraphics p0, int p1, int p2, int p3, int p4, float p5) {
        CallSiteLinker linked = CallSiteLinker.cells.get(45);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(45,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform", barDrawType(), -1619209262283371654L,
                        barDrawHandle(), curveInHandle(), arrowDrawHandle(), curveOutHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(45, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3, p4, p5);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType barDrawType() {
        Class<?>[] args = {GuiGraphics.class, int.class, int.class, int.class, int.class, float.class};
        return MethodType.methodType(void.class, args);
    }

    private static MethodHandle barDrawHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(46);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(46, MethodHandles.lookup().findStatic(HudShapes.class, "drawBar", barDrawType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(46, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(46, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle curveInHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(47);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(47, MethodHandles.lookup().findStatic(HudShapes.class, "dampedSine", floatUnaryType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(47, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(47, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType floatUnaryType() {
        Class<?>[] args = {float.class};
        return MethodType.methodType(float.class, args);
    }

    private static MethodHandle arrowDrawHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(48);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(48, MethodHandles.lookup().findStatic(HudShapes.class, "drawArrow", arrowDrawType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(48, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(48, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType arrowDrawType() {
        Class<?>[] args = {GuiGraphics.class, int.class, int.class, HudShapes.IndicatorSide.class, float.class};
        return MethodType.methodType(void.class, args);
    }

    private static MethodHandle curveOutHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(49);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(49, MethodHandles.lookup().findStatic(HudShapes.class, "delayedPulse", floatUnaryType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(49, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(49, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static void drawListeningIndicator(GuiGraphics p0, int p1, int p2, long p3) {
        CallSiteLinker linked = CallSiteLinker.cells.get(50);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(50,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", timerDrawType(), 7989850070439311212L,
                        curveOutHandle(), timerDrawHandle(), labelDrawHandle(), barDrawHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(50, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType timerDrawType() {
        Class<?>[] args = {GuiGraphics.class, int.class, int.class, long.class};
        return MethodType.methodType(void.class, args);
    }

    private static MethodHandle timerDrawHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(51);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(51, MethodHandles.lookup().findStatic(HudShapes.class, "drawListening", timerDrawType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(51, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(51, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle labelDrawHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(52);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(52, MethodHandles.lookup().findStatic(HudShapes.class, "drawLabel", labelDrawType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(52, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(52, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType labelDrawType() {
        Class<?>[] args = {GuiGraphics.class, int.class, int.class};
        return MethodType.methodType(void.class, args);
    }

    private static void drawTimeoutLabel(GuiGraphics p0, int p1, int p2) {
        CallSiteLinker linked = CallSiteLinker.cells.get(53);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(53,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "apply", labelDrawType(), -8830034460632754498L,
                        curveOutHandle(), curveHandle(), curveInOutHandle(), labelDrawHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(53, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle curveHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(54);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(54, MethodHandles.lookup().findStatic(HudShapes.class, "dampedCosine", floatUnaryType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(54, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(54, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle curveInOutHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(55);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(55, MethodHandles.lookup().findStatic(HudShapes.class, "pulseEnvelope", floatUnaryType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(55, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(55, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static void drawLeftPanelStick(GuiGraphics p0, int p1, int p2, int p3, float p4, float p5, boolean p6) {
        CallSiteLinker linked = CallSiteLinker.cells.get(56);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(56,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform", stickDrawType(), -524189752846638927L,
                        labelDrawHandle(), barDrawHandle(), curveOutHandle(), stickDrawHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(56, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3, p4, p5, p6);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType stickDrawType() {
        Class<?>[] args = {GuiGraphics.class, int.class, int.class, int.class, float.class, float.class,
                boolean.class};
        return MethodType.methodType(void.class, args);
    }

    private static MethodHandle stickDrawHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(57);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(57, MethodHandles.lookup().findStatic(HudShapes.class, "drawStick", stickDrawType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(57, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(57, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static void drawRightPanelStick(GuiGraphics p0, int p1, int p2, int p3, float p4, float p5, boolean p6) {
        CallSiteLinker linked = CallSiteLinker.cells.get(58);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(58,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", stickDrawType(), -4822909385250964243L,
                        curveInHandle(), curveHandle(), barDrawHandle(), stickDrawHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(58, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3, p4, p5, p6);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static void drawLeftUpArrow(GuiGraphics p0, int p1, int p2, HudShapes.IndicatorSide p3, float p4) {
        CallSiteLinker linked = CallSiteLinker.cells.get(59);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(59,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", arrowDrawType(), -215522645738174528L,
                        curveInHandle(), curveHandle(), curveInOutHandle(), arrowDrawHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(59, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static void drawLeftRightArrow(GuiGraphics p0, int p1, int p2, HudShapes.IndicatorSide p3, float p4) {
        CallSiteLinker linked = CallSiteLinker.cells.get(60);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(60,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "apply", arrowDrawType(), -6395780292729839078L,
                        arrowDrawHandle(), stickDrawHandle(), barDrawHandle(), curveInOutHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(60, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static void drawRightUpArrow(GuiGraphics p0, int p1, int p2, HudShapes.IndicatorSide p3, float p4) {
        CallSiteLinker linked = CallSiteLinker.cells.get(61);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(61,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", arrowDrawType(), 2713494962288759942L,
                        arrowDrawHandle(), labelDrawHandle(), curveHandle(), timerDrawHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(61, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static void drawRightRightArrow(GuiGraphics p0, int p1, int p2, HudShapes.IndicatorSide p3, float p4) {
        CallSiteLinker linked = CallSiteLinker.cells.get(62);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(62,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", arrowDrawType(), -4622996459733176948L,
                        timerDrawHandle(), curveInOutHandle(), barDrawHandle(), arrowDrawHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(62, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static float rangeProgress(float p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(63);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(63,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform", floatUnaryType(), 564234216211597194L,
                        curveInHandle(), curveInOutHandle(), curveOutHandle(), curveHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(63, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static float verifyValue() {
        CallSiteLinker linked = CallSiteLinker.cells.get(64);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(64,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "apply", floatSupplierType(), 1178456633447861442L,
                        pollInputHandle(), inputOffsetHandle(), inputHookHandle(), inputProgressHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(64, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle inputOffsetHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(65);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(65, MethodHandles.lookup().findStatic(ClientInputHandler.class, "gimbalAxis", floatSupplierType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(65, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(65, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static float idleLeftProgress(float p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(66);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(66,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", floatUnaryType(), -1788407918584432568L,
                        stickDrawHandle(), curveInHandle(), curveOutHandle(), barDrawHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(66, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static float rangeLeftRightProgress(float p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(67);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(67,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform", floatUnaryType(), 4514298388666313160L,
                        curveOutHandle(), curveInHandle(), curveInOutHandle(), timerDrawHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(67, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static float verifyLeftRightValue() {
        CallSiteLinker linked = CallSiteLinker.cells.get(68);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(68,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run", floatSupplierType(), 7354071561108613741L,
                        inputSpanHandle(), flagArrayHandle(), inputActiveHandle(), inputScaleHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(68, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle flagArrayHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(69);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(69, MethodHandles.lookup().findStatic(ClientInputHandler.class, "readJoystickButtons", intToBooleanArrayType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(69, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(69, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType intToBooleanArrayType() {
        Class<?>[] args = {int.class};
        return MethodType.methodType(boolean[].class, args);
    }

    private static MethodHandle inputScaleHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(70);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(70, MethodHandles.lookup().findStatic(ClientInputHandler.class, "rollStick", floatSupplierType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(70, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(70, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static float idleLeftRightProgress(float p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(71);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(71,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", floatUnaryType(), -4111889872434770931L,
                        arrowDrawHandle(), stickDrawHandle(), curveHandle(), barDrawHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(71, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static float rangeRightUpProgress(float p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(72);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(72,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run", floatUnaryType(), -4608940697704488120L,
                        stickDrawHandle(), curveInHandle(), arrowDrawHandle(), curveOutHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(72, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static float verifyRightUpValue() {
        CallSiteLinker linked = CallSiteLinker.cells.get(73);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(73,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", floatSupplierType(), 8115996231625783459L,
                        inputDeltaHandle(), inputConsumerHandle(), inputCompleteHandle(), captureAxisHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(73, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle inputDeltaHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(74);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(74, MethodHandles.lookup().findStatic(ClientInputHandler.class, "pitchStick", floatSupplierType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(74, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(74, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static float idleRightUpProgress(float p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(75);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(75,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform", floatUnaryType(), 1242298517707441912L,
                        arrowDrawHandle(), curveInHandle(), labelDrawHandle(), barDrawHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(75, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static float rangeRightRightProgress(float p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(76);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(76,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", floatUnaryType(), -3454871724244906832L,
                        labelDrawHandle(), curveInOutHandle(), stickDrawHandle(), timerDrawHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(76, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static float verifyRightRightValue() {
        CallSiteLinker linked = CallSiteLinker.cells.get(77);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(77,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", floatSupplierType(), -7812036946884711114L,
                        inputScaleHandle(), flagArrayHandle(), axisSampleHandle(), commitAxisHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(77, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static float idleRightRightProgress(float p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(78);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(78,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", floatUnaryType(), -3370530341454996198L,
                        curveHandle(), timerDrawHandle(), curveInHandle(), curveInOutHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(78, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static boolean isTimerVisible() {
        CallSiteLinker linked = CallSiteLinker.cells.get(79);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(79,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", booleanSupplierType(), -1393135832659170710L,
                        inputReadyHandle(), pollInputHandle(), inputRunnerHandle(), blendHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(79, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle inputReadyHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(80);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(80, MethodHandles.lookup().findStatic(ClientInputHandler.class, "canCapture", booleanSupplierType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(80, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(80, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle blendHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(81);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(81, MethodHandles.lookup().findStatic(ClientInputHandler.class, "applyDeadzone", blendType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(81, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(81, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType blendType() {
        Class<?>[] args = {float.class, float.class, boolean.class};
        return MethodType.methodType(float.class, args);
    }

    private static void prepareChoicePage() {
        CallSiteLinker linked = CallSiteLinker.cells.get(82);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(82,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", voidType(), -2817991559324961935L,
                        inputSpanHandle(), inputCompleteHandle(), inputListenerHandle(), inputLevelHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(82, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    public enum Step {
        FIRST_CENTERING,
        LEFT_UP,
        LEFT_RIGHT,
        RIGHT_UP,
        RIGHT_RIGHT,
        RANGE,
        VERIFY
    }

    // Lazily links call sites and method handles and caches them, including link failures.
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(83);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
