package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;

public class ControlSchemeScreen extends ConfigScreenBase {
    public enum ControlScheme {
        CONTROLLER, KEYBOARD
    }

    private final ControlScheme scheme;

    public ControlSchemeScreen(Screen parent, ControlScheme scheme) {
        super(parent,
              new InfoPanel(Component.m_237115_(InvokeDispatch.decodeString("Iw5SeDT17fC0LCyQ8OHBbnykeUdd9m0SVMZf0jgZ", -7636669020678474108L)), false),
              new MenuButtons());
        this.scheme = scheme;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        ((MenuButtons) secondaryOverlay).setBackAction(this::onSwitchPressed);
    }

    @Override
    public void renderContent(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {

        super.renderContent(guiGraphics, mouseX, mouseY, partialTick);

        int startY = f_96544_ / 2 - 30;
        int lineSpacing = 14;

        guiGraphics.m_280653_(f_96547_, Component.m_237115_(InvokeDispatch.decodeString("3Jhv+l7hrVs6GTA3G2CMsyWXvOWAgVPnSZtNCU/5", -2309563286758865703L)), f_96543_ / 2, startY, InvokeDispatch.mixInt(-1001024295, -6022100966384094092L));

        MutableComponent line1;
        MutableComponent line2;
        if (scheme == ControlScheme.CONTROLLER) {
            line1 = Component.m_237115_(InvokeDispatch.decodeString("VHqlkISOa7VB9/J8Q74qKxrViVNijHAftn0Eye0YqUwsxt7JL9UPjaiJQDl/uj8c", 8865821802105079925L));
            line2 = Component.m_237115_(InvokeDispatch.decodeString("YZhbqdET5j4TvI6rnzKc57rpDjmdUeXAUxQHEVX61qJsjZsMmzcdGfzjX2FPjHgJ", -4787705493472775448L));
        } else {
            line1 = Component.m_237110_(InvokeDispatch.decodeString("kjL8K7l8ZwZOzr2jr+1UdiV3Yy7ckyv9yYfXrWWcdjFUJAYDyeLPuX7H0A5YFQ==", -1185380520990463699L), armLabel(ArmId.ARM).toUpperCase());
            line2 = Component.m_237115_(InvokeDispatch.decodeString("Tm2Ov7zxsMBtBz0T2mLA8diTYpbq3hWt8sbHlcknEtLB9S4iH4ewfMdqgMTvBg==", 269700838840911748L));
        }

        guiGraphics.m_280653_(f_96547_, line1, f_96543_ / 2, startY + lineSpacing * 2, InvokeDispatch.mixInt(-846010060, -5794219388334496842L));
        guiGraphics.m_280653_(f_96547_, line2, f_96543_ / 2, startY + lineSpacing * 3, InvokeDispatch.mixInt(-1449357490, -1708985309879171312L));
    }

    private void onSwitchPressed() {
        f_96541_.m_91152_(new MenuScreen(this));
    }

    @Override
    public void m_7379_() {
        returnToParent();
    }

    private void returnToParent() {

        Screen target = parentScreen;
        while (target instanceof AbstractOverlayScreen abstractOverlay) {
            Screen parent = abstractOverlay.getParentScreen();
            if (parent == null) {
                break;
            }
            target = parent;
        }
        f_96541_.m_91152_(target);
    }

    private static String armLabel(ArmId id) {
        IndyLinkage linked = IndyLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = IndyLinkage.keep(0, IndyLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", armLabelType(), 1579183115472773877L, keyCodeHandle(), bindingForHandle(), registerHandle(), bindingLabelHandle()), null);
            } catch (LinkageError e) {
                linked = IndyLinkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable e) {
            throw IndyLinkage.pass(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        IndyLinkage linked = IndyLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = IndyLinkage.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = IndyLinkage.keep(1, null, IndyLinkage.failure(e));
            } catch (LinkageError e) {
                linked = IndyLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType armLabelType() {
        Class<?>[] parameters = new Class[]{ArmId.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodHandle keyCodeHandle() {
        IndyLinkage linked = IndyLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = IndyLinkage.keep(2, MethodHandles.lookup().findStatic(CallSiteLinks.class, "keyName", keyCodeType()), null);
            } catch (ReflectiveOperationException e) {
                linked = IndyLinkage.keep(2, null, IndyLinkage.failure(e));
            } catch (LinkageError e) {
                linked = IndyLinkage.keep(2, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType keyCodeType() {
        Class<?>[] parameters = new Class[]{int.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodHandle bindingForHandle() {
        IndyLinkage linked = IndyLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = IndyLinkage.keep(3, MethodHandles.lookup().findStatic(CallSiteLinks.class, "keyMappingOf", bindingForType()), null);
            } catch (ReflectiveOperationException e) {
                linked = IndyLinkage.keep(3, null, IndyLinkage.failure(e));
            } catch (LinkageError e) {
                linked = IndyLinkage.keep(3, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bindingForType() {
        Class<?>[] parameters = new Class[]{ArmId.class};
        return MethodType.methodType(KeyMapping.class, parameters);
    }

    private static MethodHandle registerHandle() {
        IndyLinkage linked = IndyLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = IndyLinkage.keep(4, MethodHandles.lookup().findStatic(CallSiteLinks.class, "registerKeyMappings", registerType()), null);
            } catch (ReflectiveOperationException e) {
                linked = IndyLinkage.keep(4, null, IndyLinkage.failure(e));
            } catch (LinkageError e) {
                linked = IndyLinkage.keep(4, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType registerType() {
        Class<?>[] parameters = new Class[]{RegisterKeyMappingsEvent.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle bindingLabelHandle() {
        IndyLinkage linked = IndyLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = IndyLinkage.keep(5, MethodHandles.lookup().findStatic(CallSiteLinks.class, "keyLabel", armLabelType()), null);
            } catch (ReflectiveOperationException e) {
                linked = IndyLinkage.keep(5, null, IndyLinkage.failure(e));
            } catch (LinkageError e) {
                linked = IndyLinkage.keep(5, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static final class IndyLinkage {
        static final AtomicReferenceArray<IndyLinkage> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        IndyLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static IndyLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new IndyLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!(((CallSite) made).getTarget().type().equals(arguments[2]))) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if ((bootstrap.type().parameterCount() < 2) || (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause((e.getCause() == null) ? e : e.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
