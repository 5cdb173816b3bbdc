// Stand-in for Minecraft's CraftingBookCategory (not the game's code): a crafting recipe's book tab, by JSON name.
package net.minecraft.world.item.crafting;

import java.util.Locale;

public enum CraftingBookCategory {
    BUILDING, REDSTONE, EQUIPMENT, MISC;

    public String getSerializedName() { return name().toLowerCase(Locale.ROOT); }

    public static CraftingBookCategory byName(String name) {
        for (CraftingBookCategory c : values()) if (c.getSerializedName().equals(name)) return c;
        return MISC;
    }
}
