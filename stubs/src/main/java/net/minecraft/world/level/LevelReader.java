// Stand-in for Minecraft's LevelReader (not the game's code): a readable world (what canSurvive is asked against).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.dimension.DimensionType;

public interface LevelReader extends BlockAndTintGetter {
    boolean isClientSide();

    DimensionType dimensionType();

    boolean canSeeSky(BlockPos pos);

}
