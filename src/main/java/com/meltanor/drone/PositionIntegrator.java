package com.meltanor.drone;

public final class PositionIntegrator implements BatteryCheck {
   public static final PositionIntegrator INSTANCE = new PositionIntegrator();

   private PositionIntegrator() {
      super();
   }

   @Override
   public boolean matches(BatteryPack pack, double delta) {
      double step = delta * InvokeDispatch.decodeDouble(-2562591501453558619L, 4706273086943200108L);
      pack.x += pack.vx * step;
      pack.y += pack.vy * step;
      pack.z += pack.vz * step;
      return true;
   }
}
