package com.meltanor.drone;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.zip.CRC32;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/**
 * Identification strings, stored encoded together with their seeds.
 */
public final class BuildInfo {

    private BuildInfo() {}

    // Encoded values and their seeds
    private static final String titleData     = "AsTdC1GvG0BxniEhgsoCBkRd+9CnpZmGrzAQoBvIVMNARcZ6wUdYmfeo3IKs+Mi1LVNx39ahK1Dc4Ix9Rg==";
    private static final long   titleSeed    = -4204624227125931923L;
    private static final String subtitleData  = "K419RGxBVPbEQFqMgTYTwmnmw+obZYJHc3+C2gd5iqEWyeKABbpBxClI1f3PxFkDGA==";
    private static final long   subtitleSeed = -4168457729999131888L;
    private static final String suffixData    = "rbzWb4rtwJwBoPgJGHzsPg4DayWSrjLxrfBh";
    private static final long   suffixSeed   = -8896238553241960531L;

    public static final Component TITLE    = Component.m_237113_(InvokeDispatch.decodeString(titleData, titleSeed));
    public static final Component SUBTITLE = Component.m_237113_(InvokeDispatch.decodeString(subtitleData, subtitleSeed));

    /** Returns {@code TITLE} if the client language code starts with a given prefix, otherwise {@code SUBTITLE}. */
    public static Component localizedTitle() {
        String lang = Minecraft.m_91087_().m_91102_().m_264236_();
        return (lang != null && lang.toLowerCase(Locale.ROOT).startsWith(InvokeDispatch.decodeString("b4s=", -3153592992178670181L))) ? TITLE : SUBTITLE;
    }

    public static final Component SUFFIX   = Component.m_237113_(InvokeDispatch.decodeString(suffixData, suffixSeed));

    /** Decoded suffix text. */
    public static final String suffix = InvokeDispatch.decodeString(suffixData, suffixSeed);

    /** Time of the last {@code markUpdated()} call, in milliseconds. */
    static volatile long lastUpdate = 0L;

    // Looked up by name through InvokeDispatch's hidden dispatch (title and pause screens).
    public static Component v5suI() { return localizedTitle(); }

    public static void ibzfxic() { markUpdated(); }

    /** Updates the timestamp. */
    public static void markUpdated() {
        lastUpdate = System.currentTimeMillis();
    }

    /** CRC32 checksum over the title, subtitle and suffix strings. */
    public static long checksum() {
        CRC32 crc = new CRC32();
        String combined = TITLE.getString() + "|"
                        + SUBTITLE.getString() + "|"
                        + suffix;
        crc.update(combined.getBytes(StandardCharsets.UTF_8));
        return crc.getValue();
    }
}
