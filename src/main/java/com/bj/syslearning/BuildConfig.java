package com.bj.syslearning;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
