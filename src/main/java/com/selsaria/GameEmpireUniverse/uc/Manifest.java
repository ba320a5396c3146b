/*
 * Exposes the JPush message permission name as a constant under the app's package.
 */
package com.selsaria.GameEmpireUniverse.uc;

public final class Manifest
{
    public static final class permission
    {
        public static final String JPUSH_MESSAGE = "com.selsaria.GameEmpireUniverse.uc.permission.JPUSH_MESSAGE";
    }
}
