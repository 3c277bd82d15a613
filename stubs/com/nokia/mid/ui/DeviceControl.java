package com.nokia.mid.ui;

/**
 * Stand-in for the phone's backlight control, which no served package has. It keeps the level last
 * set, nothing more.
 */
public class DeviceControl {
  public static int lightLevel;

  /**
   * Only the level is kept; no light changes, unlike Nokia's, which sets that light.
   */
  public static void setLights(int light, int level) {
    lightLevel = level;
  }
}
