// Stand-in for Minecraft's Options (not the game's code): the use key and every registered key mapping.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class Options {
    public final KeyMapping keyUse = new KeyMapping("key.use", -1, "key.categories.gameplay");
    public final List<KeyMapping> keyMappings = new ArrayList<>(List.of(keyUse));
}
