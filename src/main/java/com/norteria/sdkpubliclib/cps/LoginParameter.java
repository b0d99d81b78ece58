/*
 * An empty class passed to login events; it carries no data.
 */
package com.norteria.sdkpubliclib.cps;

public class LoginParameter {
}
