// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft;

public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) {
        super(message);
    }
}
