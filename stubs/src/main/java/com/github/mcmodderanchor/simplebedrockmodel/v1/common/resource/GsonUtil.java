// Stand-in for Simple Bedrock Model: only what the fpvdrone mod calls.
package com.github.mcmodderanchor.simplebedrockmodel.v1.common.resource;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class GsonUtil {
    public static final Gson CLIENT_GSON = new GsonBuilder().create();

    private GsonUtil() {
    }
}
