// Stand-in for Minecraft's LightTexture (not the game's code): remembers whether the light layer is on.
package net.minecraft.client.renderer;

public class LightTexture {
    /** Packed lightmap coordinates at full block and sky light. */
    public static final int FULL_BRIGHT = 0xF000F0;

    public boolean on;

    public void turnOnLightLayer() { on = true; }

    public void turnOffLightLayer() { on = false; }
}
