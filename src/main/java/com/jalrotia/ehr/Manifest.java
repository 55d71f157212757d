/*
 * Exposes this package's declared permission name as a string constant.
 */
package com.jalrotia.ehr;

public final class Manifest {
    public static final class permission {
        public static final String ehr="getui.permission.GetuiService.com.jalrotia.ehr";
    }
}
