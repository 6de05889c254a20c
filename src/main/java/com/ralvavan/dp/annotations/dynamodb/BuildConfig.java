package com.ralvavan.dp.annotations.dynamodb;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ralvavan.dp.annotations.dynamodb";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "4.2.3";
  public static final String COMMIT = "f655f167fffaa3d6198a9053746685201a991d10";
  public static final String BRANCH = "develop";
  public static final String COMMIT_SHORT = "f655f16";
}
