package com.meltanor.drone;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.zip.CRC32;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class HudStrings {
    private static final String titleKey = InvokeDispatch.decodeString("yPorMoD5z7c541xiwk/3dZla1H5NyjwRYC4YeweyW0AAeAuL5vMN9oWH55EXqSS+bRoVi3ZZ9cSEjg4/Gw==", -5515021787802344119L);
    private static final String alternateKey = InvokeDispatch.decodeString("du7jma1VQRzYuMI7+OiAKuoeFjLiA86u/1XHarBLtbadAZnpRrKeHjStnlFtUROheA==", -7803840394074020926L);
    private static final String captionKey = InvokeDispatch.decodeString("aLwOlq+xokLUlEeDuV3AQ7oaVSPmLofeJqz5", 3368097570437866599L);
    public static final Component title = Component.m_237113_(titleKey);
    public static final Component alternateTitle = Component.m_237113_(alternateKey);
    public static final Component caption = Component.m_237113_(captionKey);
    public static final String captionText = captionKey;
    static volatile long lastUpdate = 0;

    private HudStrings() {
    }

    public static Component getLocalizedTitle() {
        String lang = Minecraft.m_91087_().m_91102_().m_264236_();
        boolean languageMatches = lang != null && lang.toLowerCase(Locale.ROOT).startsWith(InvokeDispatch.decodeString("5BE=", 8329339540381942017L));
        return languageMatches ? title : alternateTitle;
    }

    public static void markUpdated() {
        lastUpdate = System.currentTimeMillis();
    }

    public static long computeChecksum() {
        CRC32 crc = new CRC32();
        crc.update((title.getString() + "|" + alternateTitle.getString() + "|" + captionText).getBytes(StandardCharsets.UTF_8));
        return crc.getValue();
    }

    private static final String iconKey = InvokeDispatch.decodeString("I2NHqjJBBxro/OA9i0bm7anFtkE8SdluLGs=", -7781292184987826768L);
    private static final String backgroundKey = InvokeDispatch.decodeString("3QzyFwow1Y3VfASosPZeIuiMKJA1BVAFP3h9ouA=", 3491467782145512332L);
    private static final String borderKey = InvokeDispatch.decodeString("qmL7W/BFIj7au7DaR1vYrN0YHMsVjVJSbmcpoBorwNFF0A==", -2118152890662853429L);
    private static final String overlayKey = InvokeDispatch.decodeString("yKmWqMrR1YmT3EHsbMsIsGPoGNQFtxCz+ide0jeeeOgTAA==", -6594139602261316760L);

    public static final ResourceLocation iconLocation = new ResourceLocation("meltanor", iconKey);
    public static final ResourceLocation backgroundLocation = new ResourceLocation("meltanor", backgroundKey);
    public static final ResourceLocation borderLocation = new ResourceLocation("meltanor", borderKey);
    public static final ResourceLocation overlayLocation = new ResourceLocation("meltanor", overlayKey);
}
