package io.github.melvevel.enderarchitect.item;

import net.minecraft.world.item.Item;

/** What a forgotten fragment leaves behind once spent. A plain item with no behaviour of its own. */
public class ExpiredFragmentItem extends Item {
    public ExpiredFragmentItem(Properties properties) {
        super(properties);
    }
}
