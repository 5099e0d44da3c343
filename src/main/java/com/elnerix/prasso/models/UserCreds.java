/*
 * A mutable holder filled through its setters. The username can be read back; the password has no
 * getter and leaves the object only through serialization.
 */
package com.elnerix.prasso.models;

/**
 * The sign-in name and password, stored as JSON under "usercreds". The password is kept as plain
 * text.
 */
public class UserCreds {

    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
