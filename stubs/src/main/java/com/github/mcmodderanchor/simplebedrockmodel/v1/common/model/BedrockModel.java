// Stand-in for Simple Bedrock Model: only what the fpvdrone mod calls.
package com.github.mcmodderanchor.simplebedrockmodel.v1.common.model;

public class BedrockModel {
}
