// Stand-in for Simple Bedrock Model: only what the fpvdrone mod calls.
package com.github.mcmodderanchor.simplebedrockmodel.v1.common.model;

import org.joml.Quaternionf;
import org.joml.Vector3f;

// A box in its bone's space, in blocks. Faces: 0 down, 1 up, 2 north, 3 south, 4 west, 5 east.
// VERTEX_ORDER lists each face's corners (indices into CORNER_X/Y/Z), counter-clockwise seen from outside.
public class BedrockCube {
    public static final int[][] VERTEX_ORDER = {
        {0, 1, 5, 4},
        {3, 7, 6, 2},
        {1, 0, 3, 2},
        {4, 5, 6, 7},
        {0, 4, 7, 3},
        {5, 1, 2, 6}
    };
    static final Vector3f[] FACE_NORMALS = {
        new Vector3f(0, -1, 0), new Vector3f(0, 1, 0), new Vector3f(0, 0, -1),
        new Vector3f(0, 0, 1), new Vector3f(-1, 0, 0), new Vector3f(1, 0, 0)
    };
    private static final float[] CORNER_X = {0, 1, 1, 0, 0, 1, 1, 0};
    private static final float[] CORNER_Y = {0, 0, 1, 1, 0, 0, 1, 1};
    private static final float[] CORNER_Z = {0, 0, 0, 0, 1, 1, 1, 1};

    private final float x;
    private final float y;
    private final float z;
    private final float width;
    private final float height;
    private final float depth;
    private final Vector3f pivot;
    private final Quaternionf rotation;
    // Per face {u, v, width, height} normalised to the texture, or null for an empty face.
    private final float[][] faceUvs;

    public BedrockCube(float x, float y, float z, float width, float height, float depth, Vector3f pivot,
            Quaternionf rotation, float[][] faceUvs) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.pivot = pivot;
        this.rotation = rotation;
        this.faceUvs = faceUvs;
    }

    public float x() {
        return x;
    }

    public float y() {
        return y;
    }

    public float z() {
        return z;
    }

    public float width() {
        return width;
    }

    public float height() {
        return height;
    }

    public float depth() {
        return depth;
    }

    public Vector3f pivot() {
        return pivot;
    }

    public Quaternionf rotation() {
        return rotation;
    }

    public boolean isEmptyFace(int face) {
        return faceUvs[face] == null;
    }

    public Vector3f corner(int face, int vertex) {
        int c = VERTEX_ORDER[face][vertex];
        return new Vector3f(x + CORNER_X[c] * width, y + CORNER_Y[c] * height, z + CORNER_Z[c] * depth);
    }

    // Texture coordinates follow the face as seen from outside, top of the texture at the top of the face.
    public float getU(int face, int vertex) {
        int c = VERTEX_ORDER[face][vertex];
        float t = switch (face) {
            case 2 -> 1 - CORNER_X[c];
            case 4 -> CORNER_Z[c];
            case 5 -> 1 - CORNER_Z[c];
            default -> CORNER_X[c];
        };
        return faceUvs[face][0] + t * faceUvs[face][2];
    }

    public float getV(int face, int vertex) {
        int c = VERTEX_ORDER[face][vertex];
        float t = switch (face) {
            case 0 -> 1 - CORNER_Z[c];
            case 1 -> CORNER_Z[c];
            default -> 1 - CORNER_Y[c];
        };
        return faceUvs[face][1] + t * faceUvs[face][3];
    }
}
