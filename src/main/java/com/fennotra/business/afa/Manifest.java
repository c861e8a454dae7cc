/*
 * Declares one custom permission name as a string constant in a nested permission class.
 */
package com.fennotra.business.afa;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.fennotra.business.afa.permission.JPUSH_MESSAGE";
  }
}
