package com.meltanor.drone;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/** NBT helpers for rocket-pod slot state (installed / loaded masks). */
public final class RocketPodNbt {

    private RocketPodNbt() {}

    private static final String podMaskKey   = "RocketPodInstalledMask";
    private static final String loadedMaskKey = "RocketsLoadedMask";

    public static byte getPodMask(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null ? tag.m_128445_(InvokeDispatch.decodeString("/MuaCWkNaPvmUV/E+qKBYkXlX8VdXQ==", 6317386352335374006L)) : 0;
    }

    public static byte getLoadedMask(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null ? tag.m_128445_(InvokeDispatch.decodeString("plvIQZ/Jz44QdhqYH84RhEs=", 4795195609497236494L)) : 0;
    }

    /** Persist or clean up masks. Both keys are removed when both masks are 0. */
    public static void setMasks(ItemStack stack, byte installedMask, byte loadedMask) {
        if (installedMask == 0 && loadedMask == 0) {
            CompoundTag tag = stack.m_41783_();
            if (tag != null) {
                tag.m_128473_(InvokeDispatch.decodeString("VbXqs+Fj63OeLqeldh+ccntcUrdA7g==", -5451478457689818256L));
                tag.m_128473_(InvokeDispatch.decodeString("sTCsY7BasLvjZA379FI017I=", -8748739345617775845L));
            }
            return;
        }
        CompoundTag tag = stack.m_41784_();
        tag.m_128344_(InvokeDispatch.decodeString("XzY8BT8Offa8c3QUZ0hYWM30fr4odQ==", -484296210913006527L),   installedMask);
        tag.m_128344_(InvokeDispatch.decodeString("2d2+NSTvz5xzDXyQJwKw5VY=", -8785942568004626639L), loadedMask);
    }

}
