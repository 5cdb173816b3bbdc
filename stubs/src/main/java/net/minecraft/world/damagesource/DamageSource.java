// Stand-in for Minecraft's DamageSource (not the game's code): a damage type with its direct and causing entities.
package net.minecraft.world.damagesource;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import org.jetbrains.annotations.Nullable;

public class DamageSource {
    private final DamageType type;
    @Nullable private final Entity directEntity;
    @Nullable private final Entity causingEntity;

    public DamageSource(DamageType type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    @Nullable public Entity getEntity() { return causingEntity; }

    @Nullable public Entity getDirectEntity() { return directEntity; }

    /** Membership comes from the type's tag list (paths of minecraft damage-type tags). */
    public boolean is(TagKey<DamageType> tag) {
        return type.tags().contains(tag.location().getPath());
    }
}
