package com.nabinbhandari.android.permissions;

/**
 * Resource ids used by the permission helper.
 */
public final class PermissionResources {

  private PermissionResources() {
  }

  public static final class StringIds {
    /**
     * This is a literal id rather than an R reference, so it does not follow changes to the
     * generated resource table.
     */
    public static final int PERMISSION_STRING = 2131952026;

    private StringIds() {
    }
  }
}
