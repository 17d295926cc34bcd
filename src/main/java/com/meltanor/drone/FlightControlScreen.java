package com.meltanor.drone;

import com.mojang.blaze3d.platform.InputConstants;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;

/**
 * Screen for binding the flight-control keys: throttle up/down and yaw left/right.
 * One flight control is highlighted at a time; pressing any key binds it to that control,
 * advances to the next, and wraps around. Escape is handled by the base screen.
 */
public class FlightControlScreen extends ConfigScreenBase {
    private static final FlightControl[] MODES = FlightControl.values();

    private FlightControl selected = FlightControl.THROTTLE_UP;

    public FlightControlScreen(Screen parent) {
        super(parent, new InfoPanel(Component.m_237115_(InvokeDispatch.decodeString("KDCUH6Co0xnJvsQ25JvWk4ObixN+vXdjU6jM7gdt3geewwJ1GVh9", 9153835581551093224L)), true),
                new BindingPanel());
        ((BindingPanel) this.panel).addRow(this::openKeyBindings, () -> I18n.m_118938_(InvokeDispatch.decodeString("ET2TyaqJ94ERayZcXqccXgiqJpeOCJDK6tKTEaBMYex425rsyc66Dwk=", 3868509752200592526L), new Object[0]),
                () -> true);
    }

    @Override
    public boolean m_7933_(int pKeyCode, int pScanCode, int pModifiers) {
        if (pKeyCode == 256) {
            return super.m_7933_(pKeyCode, pScanCode, pModifiers);
        }
        // Bind the currently selected flight control to this key, then advance to the next one.
        siteBindingFor(selected).m_90848_(InputConstants.Type.KEYSYM.m_84895_(pKeyCode));
        KeyMapping.m_90854_();
        Minecraft.m_91087_().f_91066_.m_92169_();
        selected = MODES[(selected.ordinal() + 1) % MODES.length];
        sitePlayClick();
        return true;
    }

    @Override
    public void renderContents(GuiGraphics graphics, int pMouseX, int pMouseY, float pPartialTick) {
        super.renderContents(graphics, pMouseX, pMouseY, pPartialTick);
        int top = this.f_96544_ / 2 - 50;
        int spacing = 12;
        graphics.m_280653_(this.f_96547_, Component.m_237115_(InvokeDispatch.decodeString("wucxVgyfvlBgGXqsylBfBD+3TfmUOwIA6psf6/QATNH80nqYjarC", -6949444152641608465L)), this.f_96543_ / 2, top, InvokeDispatch.mixInt(279106987, 4803752946393236999L));
        graphics.m_280653_(this.f_96547_, Component.m_237115_(InvokeDispatch.decodeString("NjKnznBv5ZC5xhJuIDiMnK7oIESC7XGSAJqqt/TTmrKVl7Pr8Rf9", -1058929633764078419L)), this.f_96543_ / 2, top + spacing * 2, InvokeDispatch.mixInt(-2040259645, -4065364663012254758L));

        int row = top + spacing * 4;
        renderBinding(graphics, FlightControl.THROTTLE_UP, InvokeDispatch.decodeString("iC5mFb2J6irUEYD4mZfof3fUPrjUiOktpoMpdeQEUP46121Dy8bwKtOd76yx+OQ=", 8805690799567349476L), row);
        renderBinding(graphics, FlightControl.THROTTLE_DOWN, InvokeDispatch.decodeString("aKp6wqDGS4DjpelyO4uQ1ZpzwGhqQLcSc2uTnR93fnYeSOfCgwweS/BLbpocUtUTlA==", -4948829999206920747L), row + spacing);
        renderBinding(graphics, FlightControl.YAW_LEFT, InvokeDispatch.decodeString("IvFU/072oJHv/bhs5Ih3Rzt7bf0ShUm1jUwZ6vs6OCSbDN1QX0mUVyqKdd0=", -3675173840412576879L), row + spacing * 2);
        renderBinding(graphics, FlightControl.YAW_RIGHT, InvokeDispatch.decodeString("41gnyLyLzQzm1a2IYvAC/LB2CfF9hcJAbYHgME0ymdQTxB7Ew5Py4oRyAMKZ", 953132669048674977L), row + spacing * 3);

        graphics.m_280653_(this.f_96547_, Component.m_237115_(InvokeDispatch.decodeString("ubPCJdDRE3n0FrobbwI62zqkoSvCyzfAFJbSXcUFOeDTOz53ALFciA==", 7953329234545854377L)), this.f_96543_ / 2, row + spacing * 5, InvokeDispatch.mixInt(1683519529, -8071522000026756172L));
        graphics.m_280653_(this.f_96547_, Component.m_237110_(InvokeDispatch.decodeString("aBabGQC3k8QeNOuw4IqId7Oj0tzJatmlQEsQuM+k8AbUAec+ORfi3y4drg==", -2148118334787640182L), siteArmLabel(ArmId.ARM).toUpperCase()), this.f_96543_ / 2, row + spacing * 7, InvokeDispatch.mixInt(-1548117801, -2634611303926772892L));
    }

    /** Draws one binding row, highlighting it when it is the active flight control. */
    private void renderBinding(GuiGraphics graphics, FlightControl entry, String label, int y) {
        boolean active = selected == entry;
        String value = I18n.m_118938_(label, siteKeyLabel(siteBindingForAlt(entry))) + (active ? InvokeDispatch.decodeString("RY5e", -2983463306115535748L) : "");
        graphics.m_280137_(this.f_96547_, value, this.f_96543_ / 2, y, active ? InvokeDispatch.mixInt(-1379231981, -7383765869414136069L) : InvokeDispatch.mixInt(719734261, 671413624395078362L));
    }

    /** Resolves a flight control to its backing {@link KeyMapping}; looked up by name. */
    private static KeyMapping getBindingFor(FlightControl entry) {
        return switch (entry) {
            case THROTTLE_UP -> CallSiteLinks.throttleUpKey;
            case THROTTLE_DOWN -> CallSiteLinks.throttleDownKey;
            case YAW_LEFT -> CallSiteLinks.yawLeftKey;
            case YAW_RIGHT -> CallSiteLinks.yawRightKey;
        };
    }

    /** Resolves a binding to its displayed key, or a translated placeholder when unbound; looked up by name. */
    private static String getKeyLabel(KeyMapping mapping) {
        return mapping.m_90862_() ? I18n.m_118938_(InvokeDispatch.decodeString("bY1rb+cVJ55M07XDOBwU9ObT", 3333891585865259582L)) : siteDescribeKey(mapping.getKey());
    }

    /** Resets the client input handler and opens the key-binding screen for the listed actions. */
    private void openKeyBindings() {
        siteClientInput().resetInput();
        Minecraft.m_91087_().m_91152_(new KeyBindingScreen(this, List.of(ArmId.ARM, ArmId.EXIT, ArmId.BOMB, ArmId.ZOOM, ArmId.RTH, ArmId.HOVER, ArmId.FIRE_ROCKET, ArmId.FOCUS, ArmId.INTERACT), s -> new CalibrationScreen(s, p -> new ControlSchemeScreen(p, ControlSchemeScreen.ControlScheme.KEYBOARD))));
    }

    /** Lazily links call site 0 and invokes it with the given flight control. */
    private static KeyMapping siteBindingFor(FlightControl p0) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(siteSelectorBootstrap(), MethodHandles.lookup(), "apply", siteSelectorType(), 8408857263839402222L, siteSelectorTarget()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (KeyMapping) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /** Handle to the bootstrap method shared by every call site in this class. */
    private static MethodHandle siteSelectorBootstrap() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", siteSelectorBootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /** The type of the shared bootstrap method. */
    private static MethodType siteSelectorBootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, Long.TYPE, MethodHandle[].class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /** The type of {@link #getBindingFor(FlightControl)}. */
    private static MethodType siteSelectorType() {
        Class<?>[] parameters = new Class[]{FlightControl.class};
        return MethodType.methodType(KeyMapping.class, parameters);
    }

    /** Handle to {@link #getBindingFor(FlightControl)}. */
    private static MethodHandle siteSelectorTarget() {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, MethodHandles.lookup().findStatic(FlightControlScreen.class, "getBindingFor", siteSelectorType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(2, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /** Lazily links call site 3 and invokes it without arguments. */
    private static void sitePlayClick() {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(siteSelectorBootstrap(), MethodHandles.lookup(), "invoke", siteVoidNoArgType(), 394643743494947803L, sitePlayClickTarget()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType siteVoidNoArgType() {
        Class<?>[] parameters = new Class[0];
        return MethodType.methodType(Void.TYPE, parameters);
    }

    private static MethodHandle sitePlayClickTarget() {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, MethodHandles.lookup().findStatic(SoundHelper.class, "playClickSound", siteVoidNoArgType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(4, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /** Lazily links call site 5 and invokes it with the given action. */
    private static String siteArmLabel(ArmId p0) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(siteSelectorBootstrap(), MethodHandles.lookup(), "apply", siteArmLabelType(), -439962868084784052L, siteArmLabelExitBinding(), siteArmLabelBindKey(), siteArmLabelToLabel(), siteArmLabelKeyName()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType siteArmLabelType() {
        Class<?>[] parameters = new Class[]{ArmId.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodHandle siteArmLabelExitBinding() {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, MethodHandles.lookup().findStatic(CallSiteLinks.class, "exitKeyLabel", siteArmLabelNoArgType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(6, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType siteArmLabelNoArgType() {
        Class<?>[] parameters = new Class[0];
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodHandle siteArmLabelBindKey() {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, MethodHandles.lookup().findStatic(CallSiteLinks.class, "bind", siteArmLabelBindKeyType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(7, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType siteArmLabelBindKeyType() {
        Class<?>[] parameters = new Class[]{ArmId.class, Integer.TYPE};
        return MethodType.methodType(Boolean.TYPE, parameters);
    }

    private static MethodHandle siteArmLabelToLabel() {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, MethodHandles.lookup().findStatic(CallSiteLinks.class, "keyLabel", siteArmLabelType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(8, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle siteArmLabelKeyName() {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, MethodHandles.lookup().findStatic(CallSiteLinks.class, "keyName", siteArmLabelKeyNameType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(9, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType siteArmLabelKeyNameType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /** Lazily links call site 10, which targets {@link #getKeyLabel(KeyMapping)}. */
    private static String siteKeyLabel(KeyMapping p0) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(siteSelectorBootstrap(), MethodHandles.lookup(), "run", siteKeyLabelType(), 8363080889094385857L, siteKeyLabelKeyLabel()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType siteKeyLabelType() {
        Class<?>[] parameters = new Class[]{KeyMapping.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodHandle siteKeyLabelKeyLabel() {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, MethodHandles.lookup().findStatic(FlightControlScreen.class, "getKeyLabel", siteKeyLabelType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(11, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /** Same shape as {@link #siteBindingFor}, linked in its own cell 12. */
    private static KeyMapping siteBindingForAlt(FlightControl p0) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site(siteSelectorBootstrap(), MethodHandles.lookup(), "apply", siteSelectorType(), -2390022350174609484L, siteSelectorTarget()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (KeyMapping) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /** Lazily links call site 13 and invokes it with the given key. */
    private static String siteDescribeKey(InputConstants.Key p0) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.site(siteSelectorBootstrap(), MethodHandles.lookup(), "apply", siteDescribeKeyType(), 1319071505354134577L, siteArmLabelExitBinding(), siteDescribeKeyArmBinding(), siteArmLabelBindKey(), siteDescribeKeyKeyName()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType siteDescribeKeyType() {
        Class<?>[] parameters = new Class[]{InputConstants.Key.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodHandle siteDescribeKeyArmBinding() {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, MethodHandles.lookup().findStatic(CallSiteLinks.class, "keyMappingOf", siteDescribeKeyArmBindingType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(14, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType siteDescribeKeyArmBindingType() {
        Class<?>[] parameters = new Class[]{ArmId.class};
        return MethodType.methodType(KeyMapping.class, parameters);
    }

    private static MethodHandle siteDescribeKeyKeyName() {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, MethodHandles.lookup().findStatic(CallSiteLinks.class, "keyName", siteDescribeKeyType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(15, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /** Lazily links call site 16, which yields the {@link ClientInputHandler}. */
    private static ClientInputHandler siteClientInput() {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16, CallSiteCache.site(siteSelectorBootstrap(), MethodHandles.lookup(), "perform", siteClientInputType(), -1035756372676659019L, siteClientInputHandler(), siteClientInputReset(), siteClientInputToSetSensitivity(), siteClientInputGetSensitivity()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (ClientInputHandler) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType siteClientInputType() {
        Class<?>[] parameters = new Class[0];
        return MethodType.methodType(ClientInputHandler.class, parameters);
    }

    private static MethodHandle siteClientInputHandler() {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17, MethodHandles.lookup().findStatic(ClientInputHandler.class, "getInstance", siteClientInputType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(17, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle siteClientInputReset() {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18, MethodHandles.lookup().findStatic(ClientInputHandler.class, "pollCapture", siteVoidNoArgType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(18, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle siteClientInputToSetSensitivity() {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19, MethodHandles.lookup().findStatic(ClientInputHandler.class, "rawValue", siteClientInputToSetSensitivityType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(19, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType siteClientInputToSetSensitivityType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE};
        return MethodType.methodType(Float.TYPE, parameters);
    }

    private static MethodHandle siteClientInputGetSensitivity() {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20, MethodHandles.lookup().findStatic(ClientInputHandler.class, "throttleStick", siteLookupSpecial()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(20, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(20, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType siteLookupSpecial() {
        Class<?>[] parameters = new Class[0];
        return MethodType.methodType(Float.TYPE, parameters);
    }

    /** The four bindable flight controls edited by this screen. */
    private enum FlightControl {
        THROTTLE_UP,
        THROTTLE_DOWN,
        YAW_LEFT,
        YAW_RIGHT
    }

    /** One-shot initialization cell shared by every {@code invokedynamic} site in this class. */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(21);

        final Object value;

        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /** Stores the result in the cell unless another thread got there first. */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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
        }

        /** Rethrows any throwable without declaring it. */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
