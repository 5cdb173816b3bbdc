package io.github.melvevel.enderarchitect.material;

import io.github.melvevel.enderarchitect.structure.TemplateIO;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.HolderGetter;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/** Works out what a blueprint costs to build. */
public final class Materials {

    private Materials() {}

    /**
     * One of each block's item per block, over the blocks {@link TemplateIO#orderedBlocks} yields
     * (no air, no fluids). Blocks without an item cost nothing. The map keeps the order in which
     * each item is first met, bottom layer first, so shortfalls are reported in that order.
     */
    public static Map<Item, Integer> bill(StructureTemplate template, HolderGetter<Block> blockGetter) {
        Map<Item, Integer> bill = new LinkedHashMap<>();
        for (TemplateIO.PlacedBlock block : TemplateIO.orderedBlocks(template, blockGetter)) {
            // A block with no item form (fire, a portal) reports AIR here and is left out.
            Item item = block.state().getBlock().asItem();
            if (item == Items.AIR) continue;
            bill.merge(item, 1, Integer::sum);
        }
        return bill;
    }
}
