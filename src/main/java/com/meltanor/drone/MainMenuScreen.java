package com.meltanor.drone;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class MainMenuScreen extends AbstractOverlayScreen {

    private Button importButton;
    private Button exportButton;

    public MainMenuScreen(Screen parent) {
        super(parent, new InfoPanel(
                Component.m_237115_(
                        InvokeDispatch.unmaskString("QiX60/7YL8hq02RZoMgd/xwiAB8k78rVNVzxuORokYi+0aGL9xY=",
                                1530699831480796894L)),
                true), new ExitButtonLayer());
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int cx = this.f_96543_ / 2;
        int cy = this.f_96544_ / 2;
        int btnWidth = 60;
        int btnHeight = 20;
        int spacing = 12;

        importButton = m_142416_(Button.m_253074_(
                Component.m_237115_(InvokeDispatch.unmaskString("pQGim9qF6eJPUn8dxhPk9ltY4gInmP5b3I7C5hGzBABiJ2SS",
                        2572786713933615627L)),
                btn -> openImportScreen()).m_252794_(cx - btnWidth - spacing / 2, cy).m_253046_(btnWidth,
                        btnHeight)
                .m_253136_());

        exportButton = m_142416_(Button.m_253074_(
                Component.m_237115_(InvokeDispatch.unmaskString("aVt9TMCfZHnwysXy9Yiik3uokj2HGdY+CY3CC20IksbPAqU=",
                        3853243712366029574L)),
                btn -> openExportScreen()).m_252794_(cx + spacing / 2, cy).m_253046_(btnWidth, btnHeight)
                .m_253136_());
    }

    @Override
    public void renderContent(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280653_(this.f_96547_,
                Component.m_237115_(InvokeDispatch.unmaskString(
                        "5CVvrGfJGoT/GvnX9L4Z0C+RIa4aPtUgDCZIzgBKJy7AIoLIFES2wJ8=", 5495542519718346877L)),
                this.f_96543_ / 2, this.f_96544_ / 2 - 30,
                InvokeDispatch.unmaskInt(-1878431797, 3921241407686025805L));
    }

    private void openImportScreen() {
        Minecraft.m_91087_()
                .m_91152_(new TutorialScreen(this));
    }

    private void openExportScreen() {
        Minecraft.m_91087_()
                .m_91152_(new FlightControlScreen(this));
    }
}
