package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;

public class KeyBindingsScreen extends ScreenEntryList implements KeyBindingEntry.BindingListener {

    private final AxisInput options;
    private DualButtonEntry activeWidget;
    private KeyBindingEntry activeEntry;

    public KeyBindingsScreen(Screen parent, AxisInput options) {
        super(parent);
        this.options = options;
        initEntries();
    }

    private void initEntries() {
        indexOfEntry(new CenteredTextWidget(this, I18n.m_118938_(InvokeDispatch.decodeString("rotX5wHSbIB1aO/zf0TtygPuG6xP", 6074643625388879066L))));
        addOptionWidget(I18n.m_118938_(InvokeDispatch.decodeString("Q8VJzvUowMq6kTbasGN4y5GNXTmJypgRmg==", 4333401208917260255L)), this.options::getFirstAxis, this.options::setFirstAxis, this.options::isFirstAxisInverted, this.options::setFirstAxisInverted);
        addOptionWidget(I18n.m_118938_(InvokeDispatch.decodeString("lKKcbPehs5guTOuLZiFcJKVOScc=", 7121428049040191439L)), this.options::getSecondAxis, this.options::setSecondAxis, this.options::isSecondAxisInverted, this.options::setSecondAxisInverted);
        addOptionWidget(I18n.m_118938_(InvokeDispatch.decodeString("twSoSH4ok6NM9XrFdOb6uLSyQ+TLrg==", -2053900780006499768L)), this.options::getThirdAxis, this.options::setThirdAxis, this.options::isThirdAxisInverted, this.options::setThirdAxisInverted);
        addOptionWidget(I18n.m_118938_(InvokeDispatch.decodeString("SLj/gfeCUdiDNIpiHs42IH+yf0k9", -7139833217420769474L)), this.options::getFourthAxis, this.options::setFourthAxis, this.options::isFourthAxisInverted, this.options::setFourthAxisInverted);
        addOptionWidget(I18n.m_118938_(InvokeDispatch.decodeString("ydgekajuf0YV45wJN3dawfCY7iRzCJM=", 5232043642130249216L)), this.options::getFifthAxis, this.options::setFifthAxis, this.options::isFifthAxisInverted, this.options::setFifthAxisInverted);
        indexOfEntry(new CenteredTextWidget(this, I18n.m_118938_(InvokeDispatch.decodeString("Hkui2Kg9nrToH5rNXXwQ/JPiQnxUIjZsyw==", 3237213647620310508L))));
        addOptionWidget(I18n.m_118938_(InvokeDispatch.decodeString("vHSTTshgtjyCNekXs2C6JufSvqQ=", 6327535355049135328L)), this.options::getSixthAxis, this.options::setSixthAxis, this.options::isSixthAxisInverted, this.options::setSixthAxisInverted);
        indexOfEntry(new CenteredTextWidget(this, I18n.m_118938_(InvokeDispatch.decodeString("3xT9NJWouwSRyP7m4T1Re3OcAkFI5Dto", 997302977471234552L))));
        for (ArmId assignment : armValues()) {
            if (assignment != ArmId.ARM) {
                indexOfEntry(new KeyBindingEntry(this, assignment, this));
            }
        }
    }

    private void addOptionWidget(String label, Supplier<Integer> min, Consumer<Integer> setMin, Supplier<Boolean> selected, Consumer<Boolean> select) {
        DualButtonEntry[] holder = new DualButtonEntry[1];
        DualButtonEntry widget = new DualButtonEntry(this, label, min, min2 -> {
            setMin.accept(min2);
            refreshOptions();
        }, selected, selected2 -> {
            select.accept(selected2);
            refreshOptions();
        }, () -> activateWidget(holder[0]));
        holder[0] = widget;
        indexOfEntry(widget);
    }

    private void activateWidget(DualButtonEntry widget) {
        clearActive();
        activeWidget = widget;
        inputHandler();
        invokeWithConsumer(value -> {
            widget.setValue(value);
            activeWidget = null;
            playClickSound();
            refreshOptions();
        });
    }

    @Override
    public void onControllerSelected(KeyBindingEntry widget) {
        clearActive();
        activeEntry = widget;
        dispatchEvent(event -> {
            if (activeEntry != widget) {
                return;
            }
            int value = event.index;
            boolean controller = event.button;
            if (controller) {
                value -= getInputHandler().getControllerKeyOffset();
            }
            widget.bindController(value, controller);
            activeEntry = null;
            notifyClick();
            refreshOptions();
        });
    }

    @Override
    public void onKeySelected(KeyBindingEntry widget) {
        clearActive();
        activeEntry = widget;
    }

    public boolean handleKeyPress(int key) {
        // 256 is the escape key, which never gets bound
        if (activeEntry != null && activeEntry.getMode() == KeyBindingEntry.BindingMode.KEY && key != 256) {
            activeEntry.bindKey(key);
            activeEntry = null;
            clickOnKey();
            refreshOptions();
            return true;
        }
        return false;
    }

    private void clearActive() {
        if (activeWidget != null) {
            activeWidget.clearClicked();
            activeWidget = null;
        }
        if (activeEntry != null) {
            activeEntry.cancelBinding();
            activeEntry = null;
        }
        resetInputState();
    }

    private void refreshOptions() {
        persistOptions(options);
    }

    // The static helpers below lazily link call sites through InvokeDispatch and cache them in CallSiteLinker.cells.
    private static ArmId[] armValues() {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", armArrayType(), -2521263175306508131L,
                        armValuesHandle(), armValueOfHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (ArmId[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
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
        return MethodType.methodType(CallSite.class, (Class<?>[]) new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, Long.TYPE, MethodHandle[].class});
    }

    private static MethodType armArrayType() {
        return MethodType.methodType(ArmId[].class, (Class<?>[]) new Class[0]);
    }

    private static MethodHandle armValuesHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, MethodHandles.lookup().findStatic(ArmId.class, "values", armArrayType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(2, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle armValueOfHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, MethodHandles.lookup().findStatic(ArmId.class, "valueOf", stringToArmType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(3, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType stringToArmType() {
        return MethodType.methodType(ArmId.class, (Class<?>[]) new Class[]{String.class});
    }

    private static ClientInputHandler inputHandler() {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", inputHandlerType(), -5493932488048739929L,
                        scaleGetterHandle(), inputHandlerFactoryHandle(), runHandle(), offsetGetterHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (ClientInputHandler) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

    private static MethodType inputHandlerType() {
        return MethodType.methodType(ClientInputHandler.class, (Class<?>[]) new Class[0]);
    }

    private static MethodHandle scaleGetterHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, MethodHandles.lookup().findStatic(ClientInputHandler.class, "getRoll", floatType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(5, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType floatType() {
        return MethodType.methodType(Float.TYPE, (Class<?>[]) new Class[0]);
    }

    private static MethodHandle inputHandlerFactoryHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, MethodHandles.lookup().findStatic(ClientInputHandler.class, "getInstance", inputHandlerType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(6, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle runHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, MethodHandles.lookup().findStatic(ClientInputHandler.class, "cancelCapture", voidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(7, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType voidType() {
        return MethodType.methodType(Void.TYPE, (Class<?>[]) new Class[0]);
    }

    private static MethodHandle offsetGetterHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, MethodHandles.lookup().findStatic(ClientInputHandler.class, "gimbalAxis", floatType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(8, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static void invokeWithConsumer(Consumer<Integer> consumer) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", consumerVoidType(), -3982976859560304056L,
                        optionsGetterHandle(), consumerRegisterHandle(), rangeGetterHandle(), runHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(consumer);
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

    private static MethodType consumerVoidType() {
        return MethodType.methodType(Void.TYPE, (Class<?>[]) new Class[]{Consumer.class});
    }

    private static MethodHandle optionsGetterHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, MethodHandles.lookup().findStatic(ClientInputHandler.class, "getConfig", axisInputType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(10, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType axisInputType() {
        return MethodType.methodType(AxisInput.class, (Class<?>[]) new Class[0]);
    }

    private static MethodHandle consumerRegisterHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, MethodHandles.lookup().findStatic(ClientInputHandler.class, "captureNextChannel", consumerVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(11, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle rangeGetterHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, MethodHandles.lookup().findStatic(ClientInputHandler.class, "getYaw", floatType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(12, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static void playClickSound() {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", voidType(), 3630064208283662021L,
                        playClickSoundHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

    private static MethodHandle playClickSoundHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, MethodHandles.lookup().findStatic(SoundHelper.class, "playClickSound", voidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(14, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static void dispatchEvent(Consumer<JoystickMonitor.JoystickEvent> consumer) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", consumerVoidType(), 461948336211202776L,
                        consumerSubscribeHandle(), optionsApplyHandle(), heightGetterHandle(), rangeGetterHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(consumer);
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

    private static MethodHandle consumerSubscribeHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, MethodHandles.lookup().findStatic(ClientInputHandler.class, "captureNext", consumerVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(16, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(16, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle optionsApplyHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17, MethodHandles.lookup().findStatic(ClientInputHandler.class, "setConfig", axisInputVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(17, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(17, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType axisInputVoidType() {
        return MethodType.methodType(Void.TYPE, (Class<?>[]) new Class[]{AxisInput.class});
    }

    private static MethodHandle heightGetterHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18, MethodHandles.lookup().findStatic(ClientInputHandler.class, "pitchStick", floatType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(18, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(18, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static ClientInputHandler getInputHandler() {
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(19,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "apply", inputHandlerType(), -5838566051593324777L,
                        runHandle(), rangeGetterHandle(), inputHandlerFactoryHandle(), widthGetterHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(19, null, error);
            }
        }
        try {
            return (ClientInputHandler) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

    private static MethodHandle widthGetterHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(20, MethodHandles.lookup().findStatic(ClientInputHandler.class, "yawStick", floatType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(20, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(20, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static void notifyClick() {
        CallSiteLinker linked = CallSiteLinker.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(21,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "apply", voidType(), -1156589542261930553L,
                        playClickSoundHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(21, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

    private static void clickOnKey() {
        CallSiteLinker linked = CallSiteLinker.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(22,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", voidType(), 2503190056957077952L,
                        playClickSoundHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(22, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

    private static void resetInputState() {
        CallSiteLinker linked = CallSiteLinker.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(23,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", voidType(), 4415019722959987042L,
                        lookupHandle(), limitGetterHandle(), scaleGetterHandle(), runHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(23, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

    private static MethodHandle lookupHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(24, MethodHandles.lookup().findStatic(ClientInputHandler.class, "readJoystickAxes", intToFloatArrayType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(24, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(24, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType intToFloatArrayType() {
        return MethodType.methodType(float[].class, (Class<?>[]) new Class[]{Integer.TYPE});
    }

    private static MethodHandle limitGetterHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(25, MethodHandles.lookup().findStatic(ClientInputHandler.class, "throttleStick", floatType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(25, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(25, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static void persistOptions(AxisInput axisInput) {
        CallSiteLinker linked = CallSiteLinker.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(26,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", axisInputVoidType(), 3937227903313753047L,
                        saveSettingsHandle(), hasFlagHandle(), applyRatesHandle(), applySettingsHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(26, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(axisInput);
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

    private static MethodHandle saveSettingsHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(27, MethodHandles.lookup().findStatic(SettingsStore.class, "saveSettings", axisInputVoidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(27, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(27, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle hasFlagHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(28, MethodHandles.lookup().findStatic(SettingsStore.class, "hasFlag", stringBooleanType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(28, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(28, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType stringBooleanType() {
        return MethodType.methodType(Boolean.TYPE, (Class<?>[]) new Class[]{String.class});
    }

    private static MethodHandle applyRatesHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(29, MethodHandles.lookup().findStatic(SettingsStore.class, "applyRates", axisInputVoidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(29, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(29, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle applySettingsHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(30, MethodHandles.lookup().findStatic(SettingsStore.class, "applySettings", axisInputVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(30, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(30, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static final class CallSiteLinker {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(31);

        CallSiteLinker(Object obj, LinkageError linkageError) {
            this.value = obj;
            this.error = linkageError;
        }

        static CallSiteLinker keep(int i, Object obj, LinkageError linkageError) {
            cells.compareAndSet(i, null, new CallSiteLinker(obj, linkageError));
            return cells.get(i);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object... objArr) {
            try {
                Object obj = methodHandle.invokeWithArguments(objArr);
                if (!(obj instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) obj).getTarget().type().equals(objArr[2])) {
                    throw new WrongMethodTypeException();
                }
                return obj;
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static Object constant(MethodHandle methodHandle, Object... objArr) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) objArr[2]).invoke(methodHandle.invokeWithArguments(objArr));
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return incompatibleClassChangeError;
        }

        // Rethrows any throwable without declaring it.
        static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            throw (T) th;
        }
    }
}
