// Stand-in for Minecraft's Direction (not the game's code): the six block faces with steps, axes and turns.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0, -1), UP(0, 1, 0, -1), NORTH(0, 0, -1, 2), SOUTH(0, 0, 1, 0), WEST(-1, 0, 0, 1), EAST(1, 0, 0, 3);

    private final Vec3i normal;
    private final int data2d;

    Direction(int x, int y, int z, int data2d) {
        this.normal = new Vec3i(x, y, z);
        this.data2d = data2d;
    }

    public int getStepX() { return normal.getX(); }
    public int getStepY() { return normal.getY(); }
    public int getStepZ() { return normal.getZ(); }
    public Axis getAxis() { return getStepX() != 0 ? Axis.X : getStepY() != 0 ? Axis.Y : Axis.Z; }

    /** By 2D value: SOUTH 0, WEST 1, NORTH 2, EAST 3 (UP and DOWN have -1). */
    private static Direction from2DDataValue(int value) {
        return switch (Math.floorMod(value, 4)) { case 0 -> SOUTH; case 1 -> WEST; case 2 -> NORTH; default -> EAST; };
    }

    public static Direction fromYRot(double yRot) { return from2DDataValue((int) Math.floor(yRot / 90.0 + 0.5)); }

    public float toYRot() { return (data2d & 3) * 90.0f; }

    public Direction getOpposite() {
        return switch (this) { case DOWN -> UP; case UP -> DOWN; case NORTH -> SOUTH; case SOUTH -> NORTH; case WEST -> EAST; case EAST -> WEST; };
    }

    public Direction getClockWise() {
        if (data2d < 0) throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        return from2DDataValue(data2d + 1);
    }

    public Direction getCounterClockWise() {
        if (data2d < 0) throw new IllegalStateException("Unable to get CCW facing of " + this);
        return from2DDataValue(data2d + 3);
    }

    public enum Axis {
        X, Y, Z;

        public boolean isHorizontal() { return this != Y; }
    }
}
