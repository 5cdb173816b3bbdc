// Stand-in for Minecraft's ModelPart (not the game's code): the layer it was baked from, drawn as one unit box (six quads).
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

public class ModelPart {
    public final ModelLayerLocation layer;

    public ModelPart(ModelLayerLocation layer) {
        this.layer = layer;
    }

    /**
     * Draws one unit cube centred on the origin whatever layer was baked, unlike Minecraft, where
     * a part draws its own cubes and children in its own pose.
     */
    public void render(PoseStack poseStack, VertexConsumer consumer, int light, int overlay, int color) {
        PoseStack.Pose pose = poseStack.last();
        for (int axis = 0; axis < 3; axis++) {
            int b = (axis + 1) % 3, c = (axis + 2) % 3;
            for (int side = 0; side < 2; side++) {
                float[] n = new float[3];
                n[axis] = side * 2 - 1;
                for (int i = 0; i < 4; i++) {
                    float[] p = new float[3];
                    p[axis] = side - 0.5f;
                    p[b] = i == 1 || i == 2 ? 0.5f : -0.5f;
                    p[c] = i >= 2 ? 0.5f : -0.5f;
                    consumer.addVertex(pose, p[0], p[1], p[2]).setColor(color).setUv(i == 1 || i == 2 ? 1 : 0, i >= 2 ? 1 : 0)
                            .setOverlay(overlay).setLight(light).setNormal(pose, n[0], n[1], n[2]);
                }
            }
        }
    }
}
