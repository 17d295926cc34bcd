package com.meltanor.drone;

/**
 * How a block shows in the thermal view: the colour written into its sprite cells of the thermal
 * atlas, the heat it settles to ({@code factor}) and how slowly it gets there ({@code damping}).
 */
public record BlockAction(float red, float green, float blue, float alpha, float factor, float damping) {
}
