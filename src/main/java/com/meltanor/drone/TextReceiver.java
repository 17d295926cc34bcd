package com.meltanor.drone;

/** An entity that shows a text label the server sets through SetTextPacket. */
public interface TextReceiver {
    void setText(String text);
}
