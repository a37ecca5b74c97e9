package com.cyrivex.gczs;

/**
 * Permission names below are all prefixed with the app package, com.cyrivex.gczs.
 */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.cyrivex.gczs.permission.C2D_MESSAGE";
    public static final String JPUSH_MESSAGE = "com.cyrivex.gczs.permission.JPUSH_MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.cyrivex.gczs.permission.MIPUSH_RECEIVE";
  }
}
