// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.client.gui.screens.controls;

import net.minecraft.client.Options;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/** The controls menu; its "Done" button goes back to the screen it was opened from. */
public class ControlsScreen extends Screen {
    protected final Screen f_96281_;
    protected final Options f_96282_;

    public ControlsScreen(Screen lastScreen, Options options) {
        super(Component.m_237115_("controls.title"));
        this.f_96281_ = lastScreen;
        this.f_96282_ = options;
    }

    @Override
    protected void m_7856_() {
        m_142416_(Button.m_253074_(CommonComponents.f_130655_, b -> f_96541_.m_91152_(f_96281_))
                .m_252794_(f_96543_ / 2 - 100, f_96544_ - 27).m_253046_(200, 20).m_253136_());
    }

    @Override
    public void m_7379_() {
        f_96541_.m_91152_(f_96281_);
    }
}
