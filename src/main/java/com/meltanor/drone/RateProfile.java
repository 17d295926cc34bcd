package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;

/**
 * Rate profile for FPV drone flight controls.
 */
public class RateProfile {

    private float[] rates = {1.0f, InvokeDispatch.decodeFloat(1797371750, 7227598601255560405L),
            InvokeDispatch.decodeFloat(635943008, 6636884713252492996L), InvokeDispatch.decodeFloat(-1967841255, -4759208920097921086L)};
    private float[] expos = {InvokeDispatch.decodeFloat(1642879757, 4903811627597202561L),
            InvokeDispatch.decodeFloat(322685624, 1243802968832461968L), InvokeDispatch.decodeFloat(-68441468, 762619183646329991L),
            InvokeDispatch.decodeFloat(-2001685444, -3785278428215537625L)};
    private float[] deadbands = {0.0f, 0.0f, 0.0f, 0.0f};

    private float rcRate = InvokeDispatch.decodeFloat(-1104832187, 1386218820975104352L);
    private float superRate = InvokeDispatch.decodeFloat(-1418725747, -4800427640940170502L);
    private float maxRate = InvokeDispatch.decodeFloat(42334264, 4995157408368903350L);
    private float throttleLimit = InvokeDispatch.decodeFloat(-18846786, -2864341512706440563L);
    private float throttleScale = 1.0f;

    private boolean enabled = false;
    private String profileName = InvokeDispatch.decodeString("YyCgi94B", 8261162315049243054L);

    public static final int CURVE_0 = 0;
    public static final int CURVE_1 = 1;
    public static final int CURVE_2 = 2;
    public static final int CURVE_3 = 3;

    public RateProfile() {}

    // Looked up by name through method handles, so the name must stay.
    public static RateProfile create() { return new RateProfile(); }

    public float getRate(int curve) {
        return (curve < 0 || curve >= 4) ? 1.0f : rates[curve];
    }

    public void setRate(int curve, float value) {
        if (curve >= 0 && curve < 4) {
            rates[curve] = clampRate(value, 0.0f, InvokeDispatch.decodeFloat(-1586408588, -8023671614886594074L));
        }
    }

    public float getExpo(int curve) {
        return (curve < 0 || curve >= 4) ? InvokeDispatch.decodeFloat(1982516316, 7692848450058425207L) : expos[curve];
    }

    public void setExpo(int curve, float value) {
        if (curve >= 0 && curve < 4) {
            expos[curve] = clampExpo(value, 0.0f, 1.0f);
        }
    }

    public float getDeadband(int curve) {
        return (curve < 0 || curve >= 4) ? 0.0f : deadbands[curve];
    }

    public void setDeadband(int curve, float value) {
        if (curve >= 0 && curve < 4) {
            deadbands[curve] = clampDeadband(value, 0.0f, 1.0f);
        }
    }

    public float getRcRate() { return rcRate; }
    public void setRcRate(float value) {
        rcRate = clampRcRate(value, InvokeDispatch.decodeFloat(1082416868, 6116779423279602055L),
                InvokeDispatch.decodeFloat(-1746326709, -512150541288187876L));
    }

    public float getSuperRate() { return superRate; }
    public void setSuperRate(float value) {
        superRate = clampSuperRate(value, InvokeDispatch.decodeFloat(-2023543773, 1571018471695561904L),
                InvokeDispatch.decodeFloat(-1770841230, -7251666969057611060L));
    }

    public float getMaxRate() { return maxRate; }
    public void setMaxRate(float value) { maxRate = clampMaxRate(value, 2.0f, InvokeDispatch.decodeFloat(-227279123, 468394449265231411L)); }

    public float getThrottleLimit() { return throttleLimit; }
    public void setThrottleLimit(float value) { throttleLimit = clampThrottleLimit(value, InvokeDispatch.decodeFloat(1223024968, 6367509954196027130L), 2.0f); }

    public float getThrottleScale() { return throttleScale; }
    public void setThrottleScale(float value) { throttleScale = clampThrottleScale(value, InvokeDispatch.decodeFloat(1080721700, -654934986384762693L), 2.0f); }

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public String getProfileName() { return profileName; }
    public void setProfileName(String name) {
        if (name == null || name.length() > 20) return;
        profileName = name.isEmpty() ? InvokeDispatch.decodeString("XwGb/D8N", 3240981169530407505L) : name;
    }

    // Looked up by name through method handles, so the name must stay.
    private static float clamp(float val, float min, float max) {
        return Math.max(min, Math.min(max, val));
    }

    public CompoundTag toTag() {
        CompoundTag tag = new CompoundTag();

        CompoundTag ratesTag = new CompoundTag();
        ratesTag.m_128365_(InvokeDispatch.decodeString("jGDB0SPd", 2304673352107292545L), serializeRates(rates));
        ratesTag.m_128365_(InvokeDispatch.decodeString("5uBwYBUOBZGK", 7542773388595694464L), serializeExpos(expos));
        ratesTag.m_128365_(InvokeDispatch.decodeString("GG+Prg==", 2293928569991766546L), serializeDeadbands(deadbands));
        tag.m_128365_(InvokeDispatch.decodeString("ydSQD6k=", -3716539550244428179L), ratesTag);

        CompoundTag scalarsTag = new CompoundTag();
        scalarsTag.m_128350_(InvokeDispatch.decodeString("oXKbeRJNdQ==", 7644959356804026500L), rcRate);
        scalarsTag.m_128350_(InvokeDispatch.decodeString("m6xWFbQQZzbhOWuI", -7383348069289691918L), superRate);
        scalarsTag.m_128350_(InvokeDispatch.decodeString("rEt4NGiZSvPV", 2870157431846685153L), maxRate);
        scalarsTag.m_128350_(InvokeDispatch.decodeString("SYg70dP1gvHeyWbueIUB", 7983950147509269577L), throttleLimit);
        scalarsTag.m_128350_(InvokeDispatch.decodeString("ZLi/7gbdDVT1OCDlM0mVIA==", -7500095602557536872L), throttleScale);
        scalarsTag.m_128379_(InvokeDispatch.decodeString("s2Icrx4yHGPex+e3", -3441603752266390480L), enabled);
        scalarsTag.m_128359_(InvokeDispatch.decodeString("/LzxY7w5XIlj", -745224474469331187L), profileName);
        tag.m_128365_(InvokeDispatch.decodeString("v/x55yTWbw==", -7247893567169388046L), scalarsTag);

        return tag;
    }

    // Looked up by name through method handles, so the name must stay.
    public static RateProfile fromTag(CompoundTag tag) {
        RateProfile profile = new RateProfile();
        if (tag == null) return profile;

        if (tag.m_128425_(InvokeDispatch.decodeString("oZa6yZc=", -8166155122732459106L), 10)) {
            CompoundTag ratesTag = tag.m_128469_(InvokeDispatch.decodeString("R974C6g=", -4682392838210091528L));
            if (ratesTag.m_128441_(InvokeDispatch.decodeString("sPawQWEQ", 5905639775961845201L))) {
                float[] r = deserializeRates(ratesTag.m_128437_(InvokeDispatch.decodeString("MYzQA7MW", 3434972611534145228L), 5), 4);
                for (int i = 0; i < 4; i++) profile.setRate(i, r[i]);
            }
            if (ratesTag.m_128441_(InvokeDispatch.decodeString("P0grGLmcbjo7", -8507143575855334261L))) {
                float[] e = deserializeExpos(ratesTag.m_128437_(InvokeDispatch.decodeString("hGljo7eTDJlY", -6205563663705593969L), 5), 4);
                for (int i = 0; i < 4; i++) profile.setExpo(i, e[i]);
            }
            if (ratesTag.m_128441_(InvokeDispatch.decodeString("oYq2hg==", -6502801873174194397L))) {
                float[] d = deserializeDeadbands(ratesTag.m_128437_(InvokeDispatch.decodeString("nbyfMg==", 5083386031536687975L), 5), 4);
                for (int i = 0; i < 4; i++) profile.setDeadband(i, d[i]);
            }
        }

        if (tag.m_128425_(InvokeDispatch.decodeString("/oTEyN1y/A==", 344459011357157076L), 10)) {
            CompoundTag scalarsTag = tag.m_128469_(InvokeDispatch.decodeString("dxF8DL4pkw==", -2204366366193989038L));
            if (scalarsTag.m_128441_(InvokeDispatch.decodeString("Ph+S/ltyGQ==", 6067000774274465293L)))
                profile.setRcRate(scalarsTag.m_128457_(InvokeDispatch.decodeString("5DjzxsMO3Q==", -1642779771963216438L)));
            if (scalarsTag.m_128441_(InvokeDispatch.decodeString("QJWQVi0TELrmB7xK", -6340730292679303397L)))
                profile.setSuperRate(scalarsTag.m_128457_(InvokeDispatch.decodeString("ifEfT3Hyc3LbQ+uo", -6059052903035936315L)));
            if (scalarsTag.m_128441_(InvokeDispatch.decodeString("CuuQdUTJ3X0n", -1116331794097905317L)))
                profile.setMaxRate(scalarsTag.m_128457_(InvokeDispatch.decodeString("BG/bEv7cz03r", -5660970705636991858L)));
            if (scalarsTag.m_128441_(InvokeDispatch.decodeString("IvFPPyHxuEdTbdyb5386", -1946862649962200958L)))
                profile.setThrottleLimit(scalarsTag.m_128457_(InvokeDispatch.decodeString("UXwCXqYqmsdOK/a5Vb4X", 4724231356313044613L)));
            if (scalarsTag.m_128441_(InvokeDispatch.decodeString("yyhWic45831mjd0ZdlEPEw==", 550720800091043055L)))
                profile.setThrottleScale(scalarsTag.m_128457_(InvokeDispatch.decodeString("uCAQ4w+pW5ESDe49mQxKJw==", -4868883540233619649L)));
            if (scalarsTag.m_128441_(InvokeDispatch.decodeString("rLO6eQt7IydA8B6b", -8544122935449870867L)))
                profile.setEnabled(scalarsTag.m_128471_(InvokeDispatch.decodeString("gdfPRHRcTH8MmQ36", -770510922444371213L)));
            if (scalarsTag.m_128441_(InvokeDispatch.decodeString("rKPlKL/truAC", 4235369707526012660L)))
                profile.setProfileName(scalarsTag.m_128461_(InvokeDispatch.decodeString("Okiqng9L1goT", -7675958636819260235L)));
        }

        return profile;
    }

    // Looked up by name through method handles, so the name must stay.
    private static ListTag toListTag(float[] arr) {
        ListTag list = new ListTag();
        for (float f : arr) list.add(FloatTag.m_128566_(f));
        return list;
    }

    // Looked up by name through method handles, so the name must stay.
    private static float[] toFloatArray(ListTag list, int size) {
        float[] arr = new float[size];
        for (int i = 0; i < Math.min(list.size(), size); i++) arr[i] = list.m_128775_(i);
        return arr;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RateProfile that = (RateProfile) o;
        return Float.compare(that.rcRate, rcRate) == 0 &&
               Float.compare(that.superRate, superRate) == 0 &&
               Float.compare(that.maxRate, maxRate) == 0 &&
               Float.compare(that.throttleLimit, throttleLimit) == 0 &&
               Float.compare(that.throttleScale, throttleScale) == 0 &&
               enabled == that.enabled &&
               Objects.equals(profileName, that.profileName) &&
               Arrays.equals(rates, that.rates) &&
               Arrays.equals(expos, that.expos) &&
               Arrays.equals(deadbands, that.deadbands);
    }

    @Override
    public int hashCode() {
        int result = Objects.hash(rcRate, superRate, maxRate, throttleLimit, throttleScale, enabled, profileName);
        result = 31 * result + Arrays.hashCode(rates);
        result = 31 * result + Arrays.hashCode(expos);
        result = 31 * result + Arrays.hashCode(deadbands);
        return result;
    }

    // Clamp methods; each call site is linked once through the bootstrap and cached in its cell.
    private static float clampRate(float v, float min, float max) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", clampType(), 2022798653073685780L,
                        createHandle(), fromTagHandle(), clampHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(v, min, max);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    private static float clampExpo(float v, float min, float max) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "run", clampType(), 1961877946839860777L,
                        fromTagHandle(), clampHandle(), createHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(v, min, max);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    private static float clampDeadband(float v, float min, float max) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", clampType(), 4610011346598836680L,
                        fromTagHandle(), createHandle(), clampHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(v, min, max);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    private static float clampRcRate(float v, float min, float max) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "run", clampType(), 2441941189572366950L,
                        fromTagHandle(), createHandle(), clampHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(v, min, max);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    private static float clampSuperRate(float v, float min, float max) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", clampType(), -9031462212504539908L,
                        createHandle(), fromTagHandle(), clampHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(v, min, max);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    private static float clampMaxRate(float v, float min, float max) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", clampType(), -1289551468683356416L,
                        fromTagHandle(), clampHandle(), createHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(v, min, max);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    private static float clampThrottleLimit(float v, float min, float max) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", clampType(), -9081285979247637073L,
                        clampHandle(), fromTagHandle(), createHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(v, min, max);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    private static float clampThrottleScale(float v, float min, float max) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", clampType(), 5216204689987003099L,
                        createHandle(), fromTagHandle(), clampHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(v, min, max);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    // Serialization helpers
    private static ListTag serializeRates(float[] arr) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", toListTagType(), -4750817767085090711L,
                        createHandle(), toListTagHandle(), fromTagHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (ListTag) ((CallSite) linked.get()).getTarget().invokeExact(arr);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    private static ListTag serializeExpos(float[] arr) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", toListTagType(), -3189317065840942491L,
                        toListTagHandle(), fromTagHandle(), createHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (ListTag) ((CallSite) linked.get()).getTarget().invokeExact(arr);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    private static ListTag serializeDeadbands(float[] arr) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", toListTagType(), 5474024398118870724L,
                        createHandle(), fromTagHandle(), toListTagHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (ListTag) ((CallSite) linked.get()).getTarget().invokeExact(arr);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    private static float[] deserializeRates(ListTag list, int size) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "apply", toFloatArrayType(), -2592614911775291101L,
                        fromTagHandle(), createHandle(), toFloatArrayHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (float[]) ((CallSite) linked.get()).getTarget().invokeExact(list, size);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    private static float[] deserializeExpos(ListTag list, int size) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", toFloatArrayType(), -2520579563838531090L,
                        createHandle(), fromTagHandle(), toFloatArrayHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (float[]) ((CallSite) linked.get()).getTarget().invokeExact(list, size);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    private static float[] deserializeDeadbands(ListTag list, int size) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "run", toFloatArrayType(), -1636097957992301508L,
                        createHandle(), toFloatArrayHandle(), fromTagHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (float[]) ((CallSite) linked.get()).getTarget().invokeExact(list, size);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    // Method handles and types passed to the bootstrap, each resolved once and cached.
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class,
                MethodHandle[].class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType clampType() {
        Class<?>[] parameters = {float.class, float.class, float.class};
        return MethodType.methodType(float.class, parameters);
    }

    private static MethodHandle createHandle() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, MethodHandles.lookup().findStatic(RateProfile.class, "create", createType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType createType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(RateProfile.class, parameters);
    }

    private static MethodHandle fromTagHandle() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, MethodHandles.lookup().findStatic(RateProfile.class, "fromTag", fromTagType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(3, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType fromTagType() {
        Class<?>[] parameters = {CompoundTag.class};
        return MethodType.methodType(RateProfile.class, parameters);
    }

    private static MethodHandle clampHandle() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, MethodHandles.lookup().findStatic(RateProfile.class, "clamp", clampType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(4, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType toListTagType() {
        Class<?>[] parameters = {float[].class};
        return MethodType.methodType(ListTag.class, parameters);
    }

    private static MethodHandle toListTagHandle() {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, MethodHandles.lookup().findStatic(RateProfile.class, "toListTag", toListTagType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(13, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType toFloatArrayType() {
        Class<?>[] parameters = {ListTag.class, int.class};
        return MethodType.methodType(float[].class, parameters);
    }

    private static MethodHandle toFloatArrayHandle() {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, MethodHandles.lookup().findStatic(RateProfile.class, "toFloatArray", toFloatArrayType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(17, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    // One cell per linked value; a link failure is kept and rethrown on every use.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(20);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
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

        // Rethrows any throwable without wrapping it.
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
