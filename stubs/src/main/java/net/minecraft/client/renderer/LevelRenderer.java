// Stand-in for Minecraft's LevelRenderer (not the game's code): emits a box's 12 edges as 24 line vertices.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.phys.AABB;

public class LevelRenderer {
    public static void renderLineBox(PoseStack poseStack, VertexConsumer consumer, AABB box,
            float r, float g, float b, float a) {
        PoseStack.Pose pose = poseStack.last();
        double[] xs = {box.minX, box.maxX}, ys = {box.minY, box.maxY}, zs = {box.minZ, box.maxZ};
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 2; j++) {
                line(pose, consumer, xs[0], ys[i], zs[j], xs[1], ys[i], zs[j], 1, 0, 0, r, g, b, a);
                line(pose, consumer, xs[i], ys[0], zs[j], xs[i], ys[1], zs[j], 0, 1, 0, r, g, b, a);
                line(pose, consumer, xs[i], ys[j], zs[0], xs[i], ys[j], zs[1], 0, 0, 1, r, g, b, a);
            }
        }
    }

    private static void line(PoseStack.Pose pose, VertexConsumer c, double x0, double y0, double z0,
            double x1, double y1, double z1, float nx, float ny, float nz, float r, float g, float b, float a) {
        c.addVertex(pose, (float) x0, (float) y0, (float) z0).setColor(r, g, b, a).setNormal(pose, nx, ny, nz);
        c.addVertex(pose, (float) x1, (float) y1, (float) z1).setColor(r, g, b, a).setNormal(pose, nx, ny, nz);
    }
}
