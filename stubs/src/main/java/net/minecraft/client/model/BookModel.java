// Stand-in for Minecraft's BookModel (not the game's code): the book part; keeps its open pose, draws one box.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;

public class BookModel {
    private final ModelPart root;
    public final float[] pose = new float[4];

    public BookModel(ModelPart root) {
        this.root = root;
    }

    public void setupAnim(float time, float rightPageFlip, float leftPageFlip, float bookOpen) {
        pose[0] = time;
        pose[1] = rightPageFlip;
        pose[2] = leftPageFlip;
        pose[3] = bookOpen;
    }

    public void render(PoseStack poseStack, VertexConsumer consumer, int light, int overlay, int color) {
        root.render(poseStack, consumer, light, overlay, color);
    }
}
