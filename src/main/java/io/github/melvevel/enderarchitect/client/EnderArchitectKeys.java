/*
 * Declares six key mappings under one category and registers them, so they show in the controls
 * screen and can be rebound. The defaults are R, M and the four arrow keys. PlacementController
 * polls them each tick with consumeClick.
 */
package io.github.melvevel.enderarchitect.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

/** Placement keys, read by {@link PlacementController}. */
public final class EnderArchitectKeys {

    /**
     * Translation key for the category heading in the controls screen; each mapping's name is a
     * translation key as well.
     */
    public static final String CATEGORY = "key.categories.enderarchitect";

    public static final KeyMapping ROTATE = new KeyMapping(
            "key.enderarchitect.rotate", InputConstants.KEY_R, CATEGORY);
    public static final KeyMapping MIRROR = new KeyMapping(
            "key.enderarchitect.mirror", InputConstants.KEY_M, CATEGORY);
    public static final KeyMapping NUDGE_UP = new KeyMapping(
            "key.enderarchitect.nudge_up", InputConstants.KEY_UP, CATEGORY);
    public static final KeyMapping NUDGE_DOWN = new KeyMapping(
            "key.enderarchitect.nudge_down", InputConstants.KEY_DOWN, CATEGORY);
    public static final KeyMapping NUDGE_LEFT = new KeyMapping(
            "key.enderarchitect.nudge_left", InputConstants.KEY_LEFT, CATEGORY);
    public static final KeyMapping NUDGE_RIGHT = new KeyMapping(
            "key.enderarchitect.nudge_right", InputConstants.KEY_RIGHT, CATEGORY);

    private EnderArchitectKeys() {}

    /**
     * Called on the mod bus through RegisterKeyMappingsEvent, so each mapping must be listed here
     * to be registered with the game.
     */
    public static void register(RegisterKeyMappingsEvent event) {
        event.register(ROTATE);
        event.register(MIRROR);
        event.register(NUDGE_UP);
        event.register(NUDGE_DOWN);
        event.register(NUDGE_LEFT);
        event.register(NUDGE_RIGHT);
    }
}
