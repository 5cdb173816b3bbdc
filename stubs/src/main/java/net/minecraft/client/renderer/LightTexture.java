// Stand-in for Minecraft's LightTexture (not the game's code): remembers whether the light layer is on.
package net.minecraft.client.renderer;

public class LightTexture {
    public boolean on;

    public void turnOnLightLayer() { on = true; }

    public void turnOffLightLayer() { on = false; }
}
