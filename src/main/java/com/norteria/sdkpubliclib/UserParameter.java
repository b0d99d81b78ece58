/*
 * Immutable user id and display name passed with registration events; the constructor stores nulls
 * unchecked.
 */
package com.norteria.sdkpubliclib;

public class UserParameter {

    private final String userId;
    private final String userName;

    public UserParameter(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
