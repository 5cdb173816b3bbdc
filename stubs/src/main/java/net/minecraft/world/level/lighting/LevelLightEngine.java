// Stand-in for Minecraft's LevelLightEngine (not the game's code): sky light 15 where the sky is visible, else 0; no block light.
package net.minecraft.world.level.lighting;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;

public class LevelLightEngine {
    private final Level level;

    public LevelLightEngine(Level level) { this.level = level; }

    public int getBrightness(LightLayer layer, BlockPos pos) {
        return layer == LightLayer.SKY && level.dimensionType().hasSkyLight() && level.canSeeSky(pos) ? 15 : 0;
    }
}
