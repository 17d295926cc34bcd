// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.client.resources.language;

import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;
import net.minecraft.network.chat.MutableComponent;

/** Translates keys through the language table the host loads (the lang JSON files); unknown keys stay as they are. */
public class I18n {
    private static volatile Map<String, String> language = new HashMap<>();

    public static void setLanguage(Map<String, String> table) {
        language = new HashMap<>(table);
        MutableComponent.setLanguage(language::get);
    }

    public static String m_118938_(String key, Object... args) {
        String template = language.getOrDefault(key, key);
        try {
            return String.format(template, args);
        } catch (IllegalFormatException e) {
            return "Format error: " + template;
        }
    }
}
