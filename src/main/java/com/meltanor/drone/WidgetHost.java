package com.meltanor.drone;

/** The drawer of one OSD video standard (OsdRenderRegistry): takes the OSD strings of a frame and its stages. */
public interface WidgetHost {
    void addWidget(RenderEvent event);

    void addWidget(RenderEvent.Stage stage);
}
