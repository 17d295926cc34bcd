// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.eventbus.api.Event;

public class RegisterShadersEvent extends Event {
    public record Registration(ShaderInstance shader, Consumer<ShaderInstance> onLoaded) {
    }

    private final ResourceManager resourceProvider;
    private final List<Registration> shaders = new ArrayList<>();

    public RegisterShadersEvent(ResourceManager resourceProvider) {
        this.resourceProvider = resourceProvider;
    }

    public ResourceManager getResourceProvider() {
        return resourceProvider;
    }

    public void registerShader(ShaderInstance shaderInstance, Consumer<ShaderInstance> onLoaded) {
        shaders.add(new Registration(shaderInstance, onLoaded));
    }

    public List<Registration> getShaders() {
        return shaders;
    }

    // As the game does once the event has been posted: hand each loaded shader to its callback.
    public void runCallbacks() {
        for (Registration r : shaders) {
            r.onLoaded().accept(r.shader());
        }
    }
}
