// Stand-in for Minecraft's ShaderInstance (not the game's code): a named shader value.
package net.minecraft.client.renderer;

public record ShaderInstance(String name) {
}
