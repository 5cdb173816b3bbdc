package io.github.melvevel.enderarchitect.item;

import net.minecraft.world.item.Item;

/** A green ender eye. A plain item with no behaviour of its own. */
public class VerdantEyeItem extends Item {
    public VerdantEyeItem(Properties properties) {
        super(properties);
    }
}
