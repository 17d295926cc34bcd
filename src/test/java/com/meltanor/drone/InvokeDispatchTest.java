package com.meltanor.drone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import org.junit.jupiter.api.Test;

/** The call-site bootstrap and the decoders every file goes through. */
class InvokeDispatchTest {
    private static MethodHandle constant(int value) {
        return MethodHandles.constant(int.class, value);
    }

    @Test
    void bootstrapPicksTheCandidateNamedBySiteAndSeed() throws Throwable {
        MethodHandle[] candidates = {constant(0), constant(1), constant(2), constant(3)};
        MethodType type = MethodType.methodType(int.class);
        // DroneSeatPacket's access check: site "run", seed 8974053853939103196, third candidate.
        CallSite site = InvokeDispatch.v5suI(MethodHandles.lookup(), "run", type, 8974053853939103196L, candidates);
        assertSame(candidates[2], site.getTarget());
        // Another name with the same seed and candidates picks from the same table by its own hash.
        CallSite other = InvokeDispatch.v5suI(MethodHandles.lookup(), "perform", type, 8974053853939103196L, candidates);
        assertEquals(other.getTarget(), candidates[(int) other.getTarget().invoke()]);
        // Three candidates and a mixed hash above Long.MAX_VALUE take the unsigned remainder: AnimationSyncPacket's
        // tile-name site picks the second (reload).
        MethodHandle[] three = {constant(0), constant(1), constant(2)};
        assertSame(three[1], InvokeDispatch.v5suI(MethodHandles.lookup(), "resolve", type, 5666724267956813151L, three).getTarget());
    }

    @Test
    void decodersGiveTextAndNumbers() {
        assertEquals("ru", InvokeDispatch.decodeString("b4s=", -3153592992178670181L));
        assertEquals(36008, InvokeDispatch.mixInt(1475016620, -2084606569914122674L));
        assertEquals(0.7f, InvokeDispatch.decodeFloat(-1378973885, 4005599359031533442L));
        assertEquals(20.0, InvokeDispatch.decodeDouble(-763817447361868410L, -4422736337035504584L));
        // The other names call sites use are the same algorithms.
        assertEquals(InvokeDispatch.decodeString("b4s=", 7L), InvokeDispatch.decode("b4s=", 7L));
        assertEquals(InvokeDispatch.decodeFloat(5, 7L), InvokeDispatch.decode(5, 7L));
        assertEquals(InvokeDispatch.decodeDouble(5L, 7L), InvokeDispatch.decode(5L, 7L));
        assertEquals(InvokeDispatch.mixLong(5L, 7L), InvokeDispatch.tickValue(5L, 7L));
    }
}
