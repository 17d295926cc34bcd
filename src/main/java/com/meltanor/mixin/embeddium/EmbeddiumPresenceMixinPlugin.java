package com.meltanor.mixin.embeddium;

import com.meltanor.drone.InvokeDispatch;

import java.util.List;
import java.util.Set;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

public final class EmbeddiumPresenceMixinPlugin implements IMixinConfigPlugin {

    private static final String LWJGL_ALLOCATOR_PROPERTY = "org.lwjgl.system.allocator";
    private static final String SYSTEM_ALLOCATOR = "system";
    private static final boolean EMBEDDIUM_PRESENT = isEmbeddiumPresent();

    static {
        if (EMBEDDIUM_PRESENT) {
            // Pin LWJGL's allocator before any Embeddium mixin classes are loaded.
            System.setProperty(LWJGL_ALLOCATOR_PROPERTY, SYSTEM_ALLOCATOR);
        }
    }

    @Override
    public void onLoad(String mixinPackage) {
        if (EMBEDDIUM_PRESENT) {
            System.setProperty(InvokeDispatch.decodeString("3iO8Rzw+7ymCabQRy1SM/KDQfOR+XxZXli4=", 7071606788729853967L), InvokeDispatch.decodeString("vhrCsG3M", 2369490678605199565L));
        }
    }

    @Override
    public String getRefMapperConfig() {
        return null;
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        return EMBEDDIUM_PRESENT;
    }

    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {
    }

    @Override
    public List<String> getMixins() {
        return null;
    }

    @Override
    public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
    }

    @Override
    public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
    }

    private static boolean isEmbeddiumPresent() {
        String targetClassName = InvokeDispatch.decodeString("fQsCnEFIm5NtrvoToW7SexUkQw9gOWgZdD+6F0p3m6kAx0DFV3BY1O9xwEWknwbMfKMbbFM5cy3/uL8tAB9U0cvM2nZlGYVJN0BxVg==", 8871458603577549864L);
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        ClassLoader self = EmbeddiumPresenceMixinPlugin.class.getClassLoader();
        return context != null && context.getResource(targetClassName) != null
                || self != null && self.getResource(targetClassName) != null;
    }
}
