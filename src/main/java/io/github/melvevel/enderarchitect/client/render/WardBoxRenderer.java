package io.github.melvevel.enderarchitect.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;

/**
 * Draws the scroll's box. The selection box ({@link #drawSelectionBox}) is loud: flowing
 * edges, a faint shimmer on the faces, and rotating runes at each corner. The warded box
 * ({@link #drawWardedBox}) is a bare corner-mark frame with the corner runes.
 *
 * Textured geometry is drawn fullbright, and everything goes into the given buffer source
 * ({@link #endBatch} flushes it).
 */
public final class WardBoxRenderer {

    // Palette (0-1 RGB).
    public static final float[] INK_BRIGHT  = {0.173f, 0.804f, 0.694f};
    public static final float[] INK_DEEP    = {0.09f, 0.31f, 0.31f};
    public static final float[] GLOW_WARM   = {1.0f, 0.816f, 0.561f};
    public static final float[] GLOW_EMBER  = {0.647f, 0.498f, 0.392f};

    private static final ResourceLocation RUNES_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "enderarchitect", "textures/misc/runes.png");
    private static final ResourceLocation EDGE_FLOW_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "enderarchitect", "textures/misc/edge_flow.png");
    private static final ResourceLocation SHIMMER_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "enderarchitect", "textures/misc/shimmer.png");

    /** Rune glyphs in the sheet. */
    private static final int RUNE_COUNT = 4;
    /** Half-size of a rune billboard (blocks). */
    private static final float RUNE_SIZE = 0.28f;
    /** Rune anchor offset outward from the corner, along each axis (blocks). */
    private static final float RUNE_OFFSET = 0.4f;
    /**
     * Radians per tick: the spin is fed to Axis.ZP.rotation, so at 0.03 a rune turns once in about
     * 209 ticks.
     */
    private static final float SPIN_SPEED = 0.03f;

    /** Tube half-thickness (blocks) — the strip reads as a beam, not a hairline. */
    private static final float EDGE_HALF_WIDTH = 0.06f;
    /** Blocks of strip length one texture repeat covers. */
    private static final float FLOW_REPEAT_BLOCKS = 1.5f;
    /** How fast the flow slides along the edges (blocks per tick). */
    private static final float FLOW_SPEED = 0.05f;
    /** Fraction of the box alpha the face shimmer carries. */
    private static final float FACE_ALPHA = 0.2f;
    /** Shimmer tiles per block of face extent. */
    private static final float SHIMMER_SCALE = 0.25f;
    /** Shimmer drift per tick, in texture units. */
    private static final float SHIMMER_DRIFT = 0.012f;

    private WardBoxRenderer() {}

    /** The selection box: flowing edges, shimmering faces, rotating corner runes. */
    public static void drawSelectionBox(PoseStack poseStack, MultiBufferSource buffers, AABB box,
            Camera camera, float ticks, float r, float g, float b, float a) {
        // Call order here does not set draw order; each render type is drawn when endBatch flushes
        // it.
        drawShimmerFaces(poseStack, buffers, box, ticks, r, g, b, a);
        drawFlowingEdges(poseStack, buffers, box, ticks, r, g, b, a);
        drawCornerRunes(poseStack, buffers, box, camera, ticks, r, g, b, a);
    }

    /** The warded box: bare corner marks and the corner runes. */
    public static void drawWardedBox(PoseStack poseStack, MultiBufferSource buffers, AABB box,
            Camera camera, float ticks, float r, float g, float b, float a) {
        drawCornerBrackets(poseStack, buffers, box, r, g, b, a);
        drawCornerRunes(poseStack, buffers, box, camera, ticks, r, g, b, a);
    }

    /** Flush every render type this renderer draws into. */
    public static void endBatch(MultiBufferSource.BufferSource buffers) {
        // Flush order is draw order. Lines go first and runes last, so runes land over the faces
        // and edges.
        buffers.endBatch(RenderType.lines());
        buffers.endBatch(RenderType.text(SHIMMER_TEXTURE));
        buffers.endBatch(RenderType.text(EDGE_FLOW_TEXTURE));
        buffers.endBatch(RenderType.text(RUNES_TEXTURE));
    }

    /**
     * The edge strips: one flowing beam per cube edge, drawn as a perpendicular cross of two
     * textured quads so the flow reads from every view angle. U runs along each edge's axis.
     */
    public static void drawFlowingEdges(PoseStack poseStack, MultiBufferSource buffers,
            AABB box, float ticks, float r, float g, float b, float a) {
        VertexConsumer vc = buffers.getBuffer(RenderType.text(EDGE_FLOW_TEXTURE));
        Matrix4f mat = poseStack.last().pose();
        // Flow offset in texture repeats. At 30 ticks: 30 × 0.05 / 1.5 = 1.0, so the strip has
        // slid one full repeat.
        float scroll = ticks * FLOW_SPEED / FLOW_REPEAT_BLOCKS;

        float[] min = {(float) box.minX, (float) box.minY, (float) box.minZ};
        float[] size = {(float) box.getXsize(), (float) box.getYsize(), (float) box.getZsize()};
        for (int axis = 0; axis < 3; axis++) {
            // The two axes across this edge. For axis 0 (X), ca is 1 (Y) and cb is 2 (Z).
            int ca = (axis + 1) % 3;
            int cb = (axis + 2) % 3;
            // Negative start U makes the pattern travel toward the +axis end as ticks grow.
            float u0 = -scroll;
            // U span scales with edge length, so texel density stays constant. A 3-block edge
            // spans 2 repeats.
            float u1 = u0 + size[axis] / FLOW_REPEAT_BLOCKS;
            // Bit 0 shifts the edge along ca and bit 1 along cb, giving the four parallel edges: 3
            // axes × 4 = 12 edges.
            for (int i = 0; i < 4; i++) {
                float[] start = min.clone();
                if ((i & 1) != 0) start[ca] += size[ca];
                if ((i & 2) != 0) start[cb] += size[cb];
                float[] end = start.clone();
                end[axis] += size[axis];
                // Each quad is widened along a different perpendicular axis, so the two cross and
                // at least one faces any viewer.
                for (int perp : new int[] {ca, cb}) {
                    float[] off = new float[3];
                    off[perp] = EDGE_HALF_WIDTH;
                    texQuad(vc, mat, new float[][] {
                            {start[0] - off[0], start[1] - off[1], start[2] - off[2], u0, 0f},
                            {start[0] + off[0], start[1] + off[1], start[2] + off[2], u0, 1f},
                            {end[0] + off[0], end[1] + off[1], end[2] + off[2], u1, 1f},
                            {end[0] - off[0], end[1] - off[1], end[2] - off[2], u1, 0f},
                    }, r, g, b, a);
                }
            }
        }
    }

    /**
     * Faces: a faint (FACE_ALPHA) wash of the drifting shimmer sheet, with UVs taken from the
     * face's in-plane world coordinates.
     */
    public static void drawShimmerFaces(PoseStack poseStack, MultiBufferSource buffers,
            AABB box, float ticks, float r, float g, float b, float a) {
        VertexConsumer vc = buffers.getBuffer(RenderType.text(SHIMMER_TEXTURE));
        Matrix4f mat = poseStack.last().pose();
        // At a = 1 the faces carry 0.2 alpha.
        float faceAlpha = a * FACE_ALPHA;
        // The same drift goes into U and V, so the shimmer slides diagonally.
        float drift = ticks * SHIMMER_DRIFT;

        float[] min = {(float) box.minX, (float) box.minY, (float) box.minZ};
        float[] size = {(float) box.getXsize(), (float) box.getYsize(), (float) box.getZsize()};
        for (int axis = 0; axis < 3; axis++) {
            int ca = (axis + 1) % 3;
            int cb = (axis + 2) % 3;
            for (int side = 0; side < 2; side++) {
                // Corners run (0,0), (A,0), (A,B), (0,B) around the rectangle, the quad order
                // texQuad expects.
                float[][] corners = new float[4][5];
                for (int i = 0; i < 4; i++) {
                    float alongA = (i == 1 || i == 2) ? size[ca] : 0f;
                    float alongB = (i == 2 || i == 3) ? size[cb] : 0f;
                    float[] p = min.clone();
                    // side 0 is the min face and side 1 the max face along this axis.
                    p[axis] += side * size[axis];
                    p[ca] += alongA;
                    p[cb] += alongB;
                    // UVs come from world position, not face corners. The pattern is anchored in
                    // the world: one repeat per 4 blocks, continuous across faces.
                    corners[i] = new float[] {p[0], p[1], p[2], p[ca] * SHIMMER_SCALE + drift,
                            p[cb] * SHIMMER_SCALE + drift};
                }
                texQuad(vc, mat, corners, r, g, b, faceAlpha);
            }
        }
    }

    /**
     * Three bracket lines per corner, one along each edge that meets it, each a quarter of
     * that edge's length clamped to a readable band.
     */
    public static void drawCornerBrackets(PoseStack poseStack, MultiBufferSource buffers,
            AABB box, float r, float g, float b, float a) {
        VertexConsumer lines = buffers.getBuffer(RenderType.lines());
        PoseStack.Pose pose = poseStack.last();

        // An edge of 2 gives 0.5. An edge of 0.5 clamps up to 0.2 and an edge of 10 clamps down to
        // 1.2. On edges under 0.4, opposite brackets overlap.
        float lenX = bracketLength(box.getXsize());
        float lenY = bracketLength(box.getYsize());
        float lenZ = bracketLength(box.getZsize());

        // Bits 0, 1 and 2 choose the max side on X, Y and Z, covering all 8 corners.
        for (int i = 0; i < 8; i++) {
            boolean maxX = (i & 1) != 0;
            boolean maxY = (i & 2) != 0;
            boolean maxZ = (i & 4) != 0;
            float x = (float) (maxX ? box.maxX : box.minX);
            float y = (float) (maxY ? box.maxY : box.minY);
            float z = (float) (maxZ ? box.maxZ : box.minZ);

            // Marks point inward: from a max corner they run in the negative direction.
            float dx = maxX ? -lenX : lenX;
            float dy = maxY ? -lenY : lenY;
            float dz = maxZ ? -lenZ : lenZ;

            segment(pose, lines, x, y, z, x + dx, y, z, r, g, b, a);
            segment(pose, lines, x, y, z, x, y + dy, z, r, g, b, a);
            segment(pose, lines, x, y, z, x, y, z + dz, r, g, b, a);
        }
    }

    /**
     * One camera-facing rune at every corner, spinning (alternate corners counter-rotate) and
     * pulsing with a per-corner phase so the box never blinks in unison. The glyph is picked
     * from the sheet by corner index.
     */
    public static void drawCornerRunes(PoseStack poseStack, MultiBufferSource buffers,
            AABB box, Camera camera, float ticks, float r, float g, float b, float a) {
        VertexConsumer vc = buffers.getBuffer(RenderType.text(RUNES_TEXTURE));

        for (int i = 0; i < 8; i++) {
            boolean maxX = (i & 1) != 0;
            boolean maxY = (i & 2) != 0;
            boolean maxZ = (i & 4) != 0;
            // Each rune sits 0.4 outward on every axis, diagonally off its corner, so the glyph
            // clears the box.
            float x = (float) (maxX ? box.maxX : box.minX)
                    + (maxX ? RUNE_OFFSET : -RUNE_OFFSET);
            float y = (float) (maxY ? box.maxY : box.minY)
                    + (maxY ? RUNE_OFFSET : -RUNE_OFFSET);
            float z = (float) (maxZ ? box.maxZ : box.minZ)
                    + (maxZ ? RUNE_OFFSET : -RUNE_OFFSET);

            // 0.7853982 is π/4, a per-corner start angle. Odd corners negate the whole angle and
            // spin the other way.
            float spin = (ticks * SPIN_SPEED + i * 0.7853982f) * ((i & 1) == 0 ? 1 : -1);
            // Alpha swings between 0.6a and 1.0a, offset by i radians per corner.
            float pulse = a * (0.8f + 0.2f * Mth.sin(ticks * 0.08f + i));

            // The push/pop pair keeps this corner's translate and rotations out of the next corner
            // and the caller's pose.
            poseStack.pushPose();
            poseStack.translate(x, y, z);
            // The camera rotation turns the quad's plane to face the viewer; the spin then turns
            // it about the view axis.
            poseStack.mulPose(camera.rotation());
            poseStack.mulPose(Axis.ZP.rotation(spin));

            // With 8 corners and 4 glyphs, corners i and i + 4 share a glyph.
            int slot = i % RUNE_COUNT;
            // Glyphs sit side by side across the sheet. Slot 2 spans U 0.5–0.75.
            float u0 = slot / (float) RUNE_COUNT;
            float u1 = (slot + 1) / (float) RUNE_COUNT;
            float s = RUNE_SIZE;
            // V is 1 at the bottom (−s) because texture V grows downward, which keeps the glyph
            // upright before spin.
            float[][] quad = {
                    {-s, -s, 0f, u0, 1f},
                    {s, -s, 0f, u1, 1f},
                    {s, s, 0f, u1, 0f},
                    {-s, s, 0f, u0, 0f},
            };
            texQuad(vc, poseStack.last().pose(), quad, r, g, b, pulse);
            poseStack.popPose();
        }
    }

    /** Emit a textured quad (caller picked the render type), fullbright, both windings. */
    private static void texQuad(VertexConsumer vc, Matrix4f mat, float[][] v,
            float r, float g, float b, float a) {
        for (int j = 0; j < 4; j++) {
            float[] p = v[j];
            vc.addVertex(mat, p[0], p[1], p[2]).setColor(r, g, b, a).setUv(p[3], p[4])
                    .setLight(LightTexture.FULL_BRIGHT);
        }
        // The reversed second pass makes the quad visible from behind when back faces are culled.
        for (int j = 3; j >= 0; j--) {
            float[] p = v[j];
            vc.addVertex(mat, p[0], p[1], p[2]).setColor(r, g, b, a).setUv(p[3], p[4])
                    .setLight(LightTexture.FULL_BRIGHT);
        }
    }

    /** Bracket length: a quarter of the edge, clamped to 0.2–1.2 blocks. */
    private static float bracketLength(double edge) {
        return (float) Mth.clamp(edge * 0.25, 0.2, 1.2);
    }

    /** Emit one line with a color and a normal derived from the segment direction. */
    private static void segment(PoseStack.Pose pose, VertexConsumer vc,
            float x0, float y0, float z0, float x1, float y1, float z1,
            float r, float g, float b, float a) {
        float dx = x1 - x0, dy = y1 - y0, dz = z1 - z0;
        float len = Mth.sqrt(dx * dx + dy * dy + dz * dz);
        // A zero-length segment has no direction to normalise, so it is dropped.
        if (len < 1.0E-5f) return;
        // The lines render type reads the normal as the segment's direction.
        float nx = dx / len, ny = dy / len, nz = dz / len;
        vc.addVertex(pose.pose(), x0, y0, z0).setColor(r, g, b, a).setNormal(pose, nx, ny, nz);
        vc.addVertex(pose.pose(), x1, y1, z1).setColor(r, g, b, a).setNormal(pose, nx, ny, nz);
    }
}
