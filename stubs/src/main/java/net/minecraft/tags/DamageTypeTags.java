// Stand-in for Minecraft's DamageTypeTags (not the game's code): the damage type tags the mod names.
package net.minecraft.tags;

import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    public static final TagKey<DamageType> IS_PROJECTILE = TagKey.vanilla("damage_type", "is_projectile");

    private DamageTypeTags() { }
}
