// Stand-in for Minecraft's DamageSources (not the game's code): builds damage sources of the common types.
package net.minecraft.world.damagesource;

import java.util.Set;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import org.jetbrains.annotations.Nullable;

public class DamageSources {
    private static final Set<String> PROJECTILE = Set.of("is_projectile");
    public static final DamageType GENERIC = new DamageType("generic", Set.of());
    public static final DamageType FALL = new DamageType("fall", Set.of("is_fall"));
    public static final DamageType DROWN = new DamageType("drown", Set.of("is_drowning"));
    public static final DamageType MOB_ATTACK = new DamageType("mob", Set.of());
    public static final DamageType PLAYER_ATTACK = new DamageType("player", Set.of());
    public static final DamageType ARROW = new DamageType("arrow", PROJECTILE);
    public static final DamageType THROWN = new DamageType("thrown", PROJECTILE);
    public static final DamageType INDIRECT_MAGIC = new DamageType("indirectMagic", Set.of());

    /**
     * Each call builds a new source, while the game's DamageSources hands back one cached instance
     * for each type that has no entity.
     */
    public DamageSource generic() { return new DamageSource(GENERIC, null, null); }

    public DamageSource fall() { return new DamageSource(FALL, null, null); }

    public DamageSource drown() { return new DamageSource(DROWN, null, null); }

    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource(MOB_ATTACK, mob, mob); }

    public DamageSource playerAttack(Player player) { return new DamageSource(PLAYER_ATTACK, player, player); }

    public DamageSource arrow(Entity arrow, @Nullable Entity owner) { return new DamageSource(ARROW, arrow, owner); }

    public DamageSource thrown(Entity projectile, @Nullable Entity owner) { return new DamageSource(THROWN, projectile, owner); }

    public DamageSource indirectMagic(Entity source, @Nullable Entity owner) { return new DamageSource(INDIRECT_MAGIC, source, owner); }
}
