/*
 * Immutable role id passed with role create and upgrade events.
 */
package com.norteria.sdkpubliclib.cps;

public class RoleParameter {

    private final String roleid;

    public RoleParameter(String roleid) {
        this.roleid = roleid;
    }

    public String getRoleid() {
        return roleid;
    }
}
