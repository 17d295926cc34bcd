// Stand-in for Simple Bedrock Model: only what the fpvdrone mod calls.
package com.github.mcmodderanchor.simplebedrockmodel.v1.client.renderer;

public class BedrockModelRenderTypes {
}
