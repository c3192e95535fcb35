/*
 * Carries a server reply's success flag and message, both as strings.
 */
package com.mirivio.mininews.model;

public class SuccessPojo {

    String success, message;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
