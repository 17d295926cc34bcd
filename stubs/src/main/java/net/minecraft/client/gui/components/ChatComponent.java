// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/** The chat history, newest last, with the vanilla chat metrics. */
public class ChatComponent {
    private final Minecraft minecraft;
    private final List<Component> messages = new ArrayList<>();

    public ChatComponent(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public static int m_93811_(double heightOption) {
        return (int) Math.floor(heightOption * 160.0 + 20.0);
    }

    public int m_93815_() {
        return (int) (9.0 * (minecraft.f_91066_.m_232060_().m_231551_() + 1.0));
    }

    public void m_93785_(Component message) {
        messages.add(message);
    }

    public List<Component> messages() {
        return messages;
    }
}
