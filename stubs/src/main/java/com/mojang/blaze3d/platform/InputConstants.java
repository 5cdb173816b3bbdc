// Stand-in for Blaze3D's InputConstants (not the game's code): the GLFW key codes the mod names.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_R = 82, KEY_M = 77, KEY_RIGHT = 262, KEY_LEFT = 263, KEY_DOWN = 264, KEY_UP = 265;

    private InputConstants() {}
}
