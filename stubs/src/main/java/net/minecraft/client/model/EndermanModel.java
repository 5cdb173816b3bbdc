// Stand-in for Minecraft's EndermanModel (not the game's code): the enderman part with its pose flags.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class EndermanModel<T extends LivingEntity> extends EntityModel<T> {
    public boolean carrying;
    public boolean creepy;

    public EndermanModel(ModelPart root) {
        super(root);
    }
}
