// Stand-in for Minecraft's Camera (not the game's code): a position and a rotation built from yaw and pitch.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private final Quaternionf rotation = new Quaternionf();

    /** Host: place the camera at an eye position looking along yaw/pitch in degrees. */
    public void setup(Vec3 position, float yRot, float xRot) {
        this.position = position;
        rotation.rotationYXZ((float) Math.PI - (float) Math.toRadians(yRot), (float) Math.toRadians(-xRot), 0);
    }

    public Vec3 getPosition() { return position; }

    public Quaternionf rotation() { return rotation; }
}
