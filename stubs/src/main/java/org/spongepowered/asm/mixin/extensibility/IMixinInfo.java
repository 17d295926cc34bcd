// Stand-in for Mixin: only what the fpvdrone mod calls.
package org.spongepowered.asm.mixin.extensibility;

public interface IMixinInfo {
}
