package com.ellevo.tgfml.krs;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ellevo.jl.kr";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "hanwen_google";
  public static final int VERSION_CODE = 170;
  public static final String VERSION_NAME = "1.7.0";
}
