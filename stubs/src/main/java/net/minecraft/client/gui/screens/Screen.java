// Stand-in for Minecraft's Screen (not the game's code): an open screen, only its title.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class Screen {
    protected final Component title;

    public Screen(Component title) {
        this.title = title;
    }
}
