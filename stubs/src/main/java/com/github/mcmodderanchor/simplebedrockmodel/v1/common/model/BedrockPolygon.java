// Stand-in for Simple Bedrock Model: only what the fpvdrone mod calls.
package com.github.mcmodderanchor.simplebedrockmodel.v1.common.model;

import org.joml.Vector3f;

// One poly_mesh polygon in its bone's space (blocks); a triangle repeats its last vertex.
record BedrockPolygon(Vector3f[] positions, float[] us, float[] vs, Vector3f normal) {
}
