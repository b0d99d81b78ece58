/*
 * Groups three enums that declare no constants, so null is the only value they accept.
 */
package com.norteria.sdkpubliclib.cps;

public class CPSType {

    public enum LoginState {}

    public enum RegisterType {}

    public enum PayType {}
}
