package com.meltanor.drone;

import com.mojang.blaze3d.platform.InputConstants;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;

public class KeyBindingEntry extends OptionListEntry {

    public interface BindingListener {
        void onControllerSelected(KeyBindingEntry entry);
        void onKeySelected(KeyBindingEntry entry);
    }

    public enum BindingMode { NONE, CONTROLLER, KEY }

    private final ArmId mapping;
    private final BindingListener listener;
    private final Button controllerButton;
    private final Button keyButton;
    private BindingMode mode = BindingMode.NONE;

    public KeyBindingEntry(ScreenEntryList list, ArmId mapping, BindingListener listener) {
        super(list, I18n.m_118938_(mapping.getTranslationKey(), new Object[0]));
        this.mapping = mapping;
        this.listener = listener;
        this.controllerButton = Button
                .m_253074_(Component.m_237113_(controllerButtonText()), button -> {
                    this.mode = BindingMode.CONTROLLER;
                    listener.onControllerSelected(this);
                })
                .m_252794_(0, 0)
                .m_253046_(80, 20)
                .m_253136_();
        this.keyButton = Button
                .m_253074_(Component.m_237113_(keyButtonText()), button -> {
                    this.mode = BindingMode.KEY;
                    listener.onKeySelected(this);
                })
                .m_252794_(0, 0)
                .m_253046_(80, 20)
                .m_253136_();
    }

    public ArmId getMapping() {
        return mapping;
    }

    public BindingMode getMode() {
        return mode;
    }

    public void bindController(int axisIndex, boolean negative) {
        AxisInput axis = currentAxis();
        mapping.setKeyCode(axis, axisIndex);
        mapping.setControllerFlag(axis, negative);
        mode = BindingMode.NONE;
    }

    public void bindKey(int keyCode) {
        KeyMapping keyMapping = lookupKeyMapping(mapping);
        if (keyMapping != null) {
            keyMapping.m_90848_(InputConstants.Type.KEYSYM.m_84895_(keyCode));
            KeyMapping.m_90854_();
            Minecraft.m_91087_().f_91066_.m_92169_();
        }
        mode = BindingMode.NONE;
    }

    public void cancelBinding() {
        mode = BindingMode.NONE;
    }

    private String controllerButtonText() {
        if (mode == BindingMode.CONTROLLER) {
            return InvokeDispatch.decodeString("VWFz", 1865957695964212527L);
        }

        AxisInput axis = currentAxisRun();
        int channel = mapping.findIndex(axis);
        if (channel >= 0) {
            String prefix = mapping.isControllerAxis(axis)
                    ? InvokeDispatch.decodeString("C2nhpiDIJg==", 5927612011046536398L)
                    : InvokeDispatch.decodeString("ACqAGWg=", 506498383628419135L);
            return prefix + (channel + 1);
        }
        return I18n.m_118938_(InvokeDispatch.decodeString("8/0vonxUsoEDYyVr9CZenLUZ", -6093681245071570152L), new Object[0]);
    }

    private String keyButtonText() {
        if (mode == BindingMode.KEY) {
            return InvokeDispatch.decodeString("bPNO", -8249989689783414773L);
        }
        KeyMapping keyMapping = performKeyMapping(mapping);
        if (keyMapping == null || keyMapping.m_90862_()) {
            return I18n.m_118938_(InvokeDispatch.decodeString("2RHMe9wZLrkT2CTVJ1TA7NDh", -1332604199105736565L), new Object[0]);
        }
        return I18n.m_118938_(InvokeDispatch.decodeString("srydKvN58CF2TNjo338CkF/LDk8cwQ==", 2042953328538395400L), new Object[] { keyName(keyMapping.getKey()) });
    }

    @Override
    public void render(GuiGraphics gg, Font font, int index, int top, int left, int width, int height,
                       int mouseX, int mouseY, boolean isSelected, float partialTick) {
        int y = top + (height - 9) / 2;
        gg.m_280488_(font, this.label, left, y, InvokeDispatch.mixInt(-1351333369, -6264947479646649392L));

        int btnW = 80;
        int gap = 4;
        int keyX = left + width - btnW;
        int ctrlX = keyX - gap - btnW;

        controllerButton.m_93666_(Component.m_237113_(controllerButtonText()));
        controllerButton.m_252865_(ctrlX);
        controllerButton.m_253211_(top);
        controllerButton.m_93674_(btnW);
        controllerButton.m_88315_(gg, mouseX, mouseY, partialTick);

        keyButton.m_93666_(Component.m_237113_(keyButtonText()));
        keyButton.m_252865_(keyX);
        keyButton.m_253211_(top);
        keyButton.m_93674_(btnW);
        keyButton.m_88315_(gg, mouseX, mouseY, partialTick);
    }

    @Override
    public List<? extends GuiEventListener> m_6702_() {
        return List.of(controllerButton, keyButton);
    }

    @Override
    public List<? extends NarratableEntry> m_142437_() {
        return List.of(controllerButton, keyButton);
    }

    // Lazily linked call sites and method handles; a linkage failure is cached and rethrown on every use.
    private static final class CallSiteCache {
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCache> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(21);
        final Object value;
        final LinkageError error;
        CallSiteCache(Object value, LinkageError error) { this.value = value; this.error = error; }
        static CallSiteCache keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteCache(value, error));
            return cells.get(slot);
        }
        Object get() { if (error != null) throw error; return value; }
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error e) { throw e; }
            catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> wanted = (Class<?>) args[2];
                return MethodHandles.identity(wanted).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) { throw e; }
            catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        static LinkageError failure(ReflectiveOperationException exc) {
            if (exc.getCause() instanceof LinkageError) return (LinkageError) exc.getCause();
            LinkageError out = new IncompatibleClassChangeError(exc.getMessage());
            if (exc instanceof IllegalAccessException) out = new IllegalAccessError(exc.getMessage());
            if (exc instanceof NoSuchMethodException) out = new NoSuchMethodError(exc.getMessage());
            if (exc instanceof NoSuchFieldException) out = new NoSuchFieldError(exc.getMessage());
            out.initCause(exc.getCause() == null ? exc : exc.getCause());
            return out;
        }
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static AxisInput currentAxis() {
        {
            CallSiteCache acc = CallSiteCache.cells.get(0);
            if (acc == null) try {
                acc = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", axisNoArgType(), -1841436599499941602L, readAxisHandle(), axisSupplierHandle(), combineAxesHandle(), registerListenerHandle()), null);
            } catch (LinkageError e) { acc = CallSiteCache.keep(0, null, e); }
            try { return (AxisInput) ((CallSite) acc.get()).getTarget().invokeExact(); }
            catch (Throwable t) { throw CallSiteCache.pass(t); }
        }
    }
    private static MethodHandle bootstrapHandle() {
        CallSiteCache acc = CallSiteCache.cells.get(1);
        if (acc == null) try { acc = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null); }
        catch (ReflectiveOperationException e) { acc = CallSiteCache.keep(1, null, CallSiteCache.failure(e)); }
        catch (LinkageError e) { acc = CallSiteCache.keep(1, null, e); }
        return (MethodHandle) acc.get();
    }
    private static MethodType bootstrapType() {
        Class<?>[] pts = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class };
        return MethodType.methodType(CallSite.class, pts);
    }
    private static MethodType axisNoArgType() {
        Class<?>[] pts = new Class<?>[] { };
        return MethodType.methodType(AxisInput.class, pts);
    }
    private static MethodHandle readAxisHandle() {
        CallSiteCache acc = CallSiteCache.cells.get(2);
        if (acc == null) try { acc = CallSiteCache.keep(2, MethodHandles.lookup().findStatic(ClientInputHandler.class, "getRoll", floatNoArgType()), null); }
        catch (ReflectiveOperationException e) { acc = CallSiteCache.keep(2, null, CallSiteCache.failure(e)); }
        catch (LinkageError e) { acc = CallSiteCache.keep(2, null, e); }
        return (MethodHandle) acc.get();
    }
    private static MethodType floatNoArgType() {
        Class<?>[] pts = new Class<?>[] { };
        return MethodType.methodType(float.class, pts);
    }
    private static MethodHandle axisSupplierHandle() {
        CallSiteCache acc = CallSiteCache.cells.get(3);
        if (acc == null) try { acc = CallSiteCache.keep(3, MethodHandles.lookup().findStatic(ClientInputHandler.class, "getConfig", axisNoArgType()), null); }
        catch (ReflectiveOperationException e) { acc = CallSiteCache.keep(3, null, CallSiteCache.failure(e)); }
        catch (LinkageError e) { acc = CallSiteCache.keep(3, null, e); }
        return (MethodHandle) acc.get();
    }
    private static MethodHandle combineAxesHandle() {
        CallSiteCache acc = CallSiteCache.cells.get(4);
        if (acc == null) try { acc = CallSiteCache.keep(4, MethodHandles.lookup().findStatic(ClientInputHandler.class, "applyDeadzone", floatFloatBoolType()), null); }
        catch (ReflectiveOperationException e) { acc = CallSiteCache.keep(4, null, CallSiteCache.failure(e)); }
        catch (LinkageError e) { acc = CallSiteCache.keep(4, null, e); }
        return (MethodHandle) acc.get();
    }
    private static MethodType floatFloatBoolType() {
        Class<?>[] pts = new Class<?>[] { float.class, float.class, boolean.class };
        return MethodType.methodType(float.class, pts);
    }
    private static MethodHandle registerListenerHandle() {
        CallSiteCache acc = CallSiteCache.cells.get(5);
        if (acc == null) try { acc = CallSiteCache.keep(5, MethodHandles.lookup().findStatic(ClientInputHandler.class, "sampleRanges", consumerVoidType()), null); }
        catch (ReflectiveOperationException e) { acc = CallSiteCache.keep(5, null, CallSiteCache.failure(e)); }
        catch (LinkageError e) { acc = CallSiteCache.keep(5, null, e); }
        return (MethodHandle) acc.get();
    }
    private static MethodType consumerVoidType() {
        Class<?>[] pts = new Class<?>[] { Consumer.class };
        return MethodType.methodType(void.class, pts);
    }
    private static KeyMapping lookupKeyMapping(ArmId mapping) {
        {
            CallSiteCache acc = CallSiteCache.cells.get(6);
            if (acc == null) try {
                acc = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "apply", armToKeyMappingType(), 4569930970767530650L, channelKeyMappingHandle(), channelBindHandle(), channelNameHandle(), channelArmNameHandle()), null);
            } catch (LinkageError e) { acc = CallSiteCache.keep(6, null, e); }
            try { return (KeyMapping) ((CallSite) acc.get()).getTarget().invokeExact(mapping); }
            catch (Throwable t) { throw CallSiteCache.pass(t); }
        }
    }
    private static MethodType armToKeyMappingType() {
        Class<?>[] pts = new Class<?>[] { ArmId.class };
        return MethodType.methodType(KeyMapping.class, pts);
    }
    private static MethodHandle channelKeyMappingHandle() {
        CallSiteCache acc = CallSiteCache.cells.get(7);
        if (acc == null) try { acc = CallSiteCache.keep(7, MethodHandles.lookup().findStatic(CallSiteLinks.class, "keyMappingOf", armToKeyMappingType()), null); }
        catch (ReflectiveOperationException e) { acc = CallSiteCache.keep(7, null, CallSiteCache.failure(e)); }
        catch (LinkageError e) { acc = CallSiteCache.keep(7, null, e); }
        return (MethodHandle) acc.get();
    }
    private static MethodHandle channelBindHandle() {
        CallSiteCache acc = CallSiteCache.cells.get(8);
        if (acc == null) try { acc = CallSiteCache.keep(8, MethodHandles.lookup().findStatic(CallSiteLinks.class, "bind", armIntBoolType()), null); }
        catch (ReflectiveOperationException e) { acc = CallSiteCache.keep(8, null, CallSiteCache.failure(e)); }
        catch (LinkageError e) { acc = CallSiteCache.keep(8, null, e); }
        return (MethodHandle) acc.get();
    }
    private static MethodType armIntBoolType() {
        Class<?>[] pts = new Class<?>[] { ArmId.class, int.class };
        return MethodType.methodType(boolean.class, pts);
    }
    private static MethodHandle channelNameHandle() {
        CallSiteCache acc = CallSiteCache.cells.get(9);
        if (acc == null) try { acc = CallSiteCache.keep(9, MethodHandles.lookup().findStatic(CallSiteLinks.class, "exitKeyLabel", noArgStringType()), null); }
        catch (ReflectiveOperationException e) { acc = CallSiteCache.keep(9, null, CallSiteCache.failure(e)); }
        catch (LinkageError e) { acc = CallSiteCache.keep(9, null, e); }
        return (MethodHandle) acc.get();
    }
    private static MethodType noArgStringType() {
        Class<?>[] pts = new Class<?>[] { };
        return MethodType.methodType(String.class, pts);
    }
    private static MethodHandle channelArmNameHandle() {
        CallSiteCache acc = CallSiteCache.cells.get(10);
        if (acc == null) try { acc = CallSiteCache.keep(10, MethodHandles.lookup().findStatic(CallSiteLinks.class, "keyLabel", armStringType()), null); }
        catch (ReflectiveOperationException e) { acc = CallSiteCache.keep(10, null, CallSiteCache.failure(e)); }
        catch (LinkageError e) { acc = CallSiteCache.keep(10, null, e); }
        return (MethodHandle) acc.get();
    }
    private static MethodType armStringType() {
        Class<?>[] pts = new Class<?>[] { ArmId.class };
        return MethodType.methodType(String.class, pts);
    }
    private static AxisInput currentAxisRun() {
        {
            CallSiteCache acc = CallSiteCache.cells.get(11);
            if (acc == null) try {
                acc = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "run", axisNoArgType(), -8399046215487724252L, clientInputFactoryHandle(), axisSupplierHandle(), clientInputTickHandle(), readTrimHandle()), null);
            } catch (LinkageError e) { acc = CallSiteCache.keep(11, null, e); }
            try { return (AxisInput) ((CallSite) acc.get()).getTarget().invokeExact(); }
            catch (Throwable t) { throw CallSiteCache.pass(t); }
        }
    }
    private static MethodHandle clientInputFactoryHandle() {
        CallSiteCache acc = CallSiteCache.cells.get(12);
        if (acc == null) try { acc = CallSiteCache.keep(12, MethodHandles.lookup().findStatic(ClientInputHandler.class, "getInstance", clientInputType()), null); }
        catch (ReflectiveOperationException e) { acc = CallSiteCache.keep(12, null, CallSiteCache.failure(e)); }
        catch (LinkageError e) { acc = CallSiteCache.keep(12, null, e); }
        return (MethodHandle) acc.get();
    }
    private static MethodType clientInputType() {
        Class<?>[] pts = new Class<?>[] { };
        return MethodType.methodType(ClientInputHandler.class, pts);
    }
    private static MethodHandle clientInputTickHandle() {
        CallSiteCache acc = CallSiteCache.cells.get(13);
        if (acc == null) try { acc = CallSiteCache.keep(13, MethodHandles.lookup().findStatic(ClientInputHandler.class, "cancelCapture", voidNoArgType()), null); }
        catch (ReflectiveOperationException e) { acc = CallSiteCache.keep(13, null, CallSiteCache.failure(e)); }
        catch (LinkageError e) { acc = CallSiteCache.keep(13, null, e); }
        return (MethodHandle) acc.get();
    }
    private static MethodType voidNoArgType() {
        Class<?>[] pts = new Class<?>[] { };
        return MethodType.methodType(void.class, pts);
    }
    private static MethodHandle readTrimHandle() {
        CallSiteCache acc = CallSiteCache.cells.get(14);
        if (acc == null) try { acc = CallSiteCache.keep(14, MethodHandles.lookup().findStatic(ClientInputHandler.class, "armSwitch", floatNoArgType()), null); }
        catch (ReflectiveOperationException e) { acc = CallSiteCache.keep(14, null, CallSiteCache.failure(e)); }
        catch (LinkageError e) { acc = CallSiteCache.keep(14, null, e); }
        return (MethodHandle) acc.get();
    }
    private static KeyMapping performKeyMapping(ArmId mapping) {
        {
            CallSiteCache acc = CallSiteCache.cells.get(15);
            if (acc == null) try {
                acc = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "perform", armToKeyMappingType(), 4757845540255330388L, resetBindingsHandle(), registerKeyMappingsHandle(), channelNameHandle(), channelKeyMappingHandle()), null);
            } catch (LinkageError e) { acc = CallSiteCache.keep(15, null, e); }
            try { return (KeyMapping) ((CallSite) acc.get()).getTarget().invokeExact(mapping); }
            catch (Throwable t) { throw CallSiteCache.pass(t); }
        }
    }
    private static MethodHandle resetBindingsHandle() {
        CallSiteCache acc = CallSiteCache.cells.get(16);
        if (acc == null) try { acc = CallSiteCache.keep(16, MethodHandles.lookup().findStatic(CallSiteLinks.class, "saveBindings", voidNoArgType()), null); }
        catch (ReflectiveOperationException e) { acc = CallSiteCache.keep(16, null, CallSiteCache.failure(e)); }
        catch (LinkageError e) { acc = CallSiteCache.keep(16, null, e); }
        return (MethodHandle) acc.get();
    }
    private static MethodHandle registerKeyMappingsHandle() {
        CallSiteCache acc = CallSiteCache.cells.get(17);
        if (acc == null) try { acc = CallSiteCache.keep(17, MethodHandles.lookup().findStatic(CallSiteLinks.class, "registerKeyMappings", registerEventType()), null); }
        catch (ReflectiveOperationException e) { acc = CallSiteCache.keep(17, null, CallSiteCache.failure(e)); }
        catch (LinkageError e) { acc = CallSiteCache.keep(17, null, e); }
        return (MethodHandle) acc.get();
    }
    private static MethodType registerEventType() {
        Class<?>[] pts = new Class<?>[] { RegisterKeyMappingsEvent.class };
        return MethodType.methodType(void.class, pts);
    }
    private static String keyName(InputConstants.Key key) {
        {
            CallSiteCache acc = CallSiteCache.cells.get(18);
            if (acc == null) try {
                acc = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "apply", keyToStringType(), 1391871854240847663L, channelArmNameHandle(), keyCodeNameHandle(), describeKeyHandle(), channelKeyMappingHandle()), null);
            } catch (LinkageError e) { acc = CallSiteCache.keep(18, null, e); }
            try { return (String) ((CallSite) acc.get()).getTarget().invokeExact(key); }
            catch (Throwable t) { throw CallSiteCache.pass(t); }
        }
    }
    private static MethodType keyToStringType() {
        Class<?>[] pts = new Class<?>[] { InputConstants.Key.class };
        return MethodType.methodType(String.class, pts);
    }
    private static MethodHandle keyCodeNameHandle() {
        CallSiteCache acc = CallSiteCache.cells.get(19);
        if (acc == null) try { acc = CallSiteCache.keep(19, MethodHandles.lookup().findStatic(CallSiteLinks.class, "keyName", intStringType()), null); }
        catch (ReflectiveOperationException e) { acc = CallSiteCache.keep(19, null, CallSiteCache.failure(e)); }
        catch (LinkageError e) { acc = CallSiteCache.keep(19, null, e); }
        return (MethodHandle) acc.get();
    }
    private static MethodType intStringType() {
        Class<?>[] pts = new Class<?>[] { int.class };
        return MethodType.methodType(String.class, pts);
    }
    private static MethodHandle describeKeyHandle() {
        CallSiteCache acc = CallSiteCache.cells.get(20);
        if (acc == null) try { acc = CallSiteCache.keep(20, MethodHandles.lookup().findStatic(CallSiteLinks.class, "keyName", keyToStringType()), null); }
        catch (ReflectiveOperationException e) { acc = CallSiteCache.keep(20, null, CallSiteCache.failure(e)); }
        catch (LinkageError e) { acc = CallSiteCache.keep(20, null, e); }
        return (MethodHandle) acc.get();
    }
}
