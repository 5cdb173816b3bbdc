// Stand-in for Minecraft's GameRenderer (not the game's code): holds the light texture and the named shaders.
package net.minecraft.client.renderer;

public class GameRenderer {
    private static final ShaderInstance RENDERTYPE_TRANSLUCENT = new ShaderInstance("rendertype_translucent");
    private final LightTexture lightTexture = new LightTexture();

    public LightTexture lightTexture() { return lightTexture; }

    public static ShaderInstance getRendertypeTranslucentShader() { return RENDERTYPE_TRANSLUCENT; }
}
