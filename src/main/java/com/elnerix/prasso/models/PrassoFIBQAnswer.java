/*
 * Wraps a FIBA user response together with an auth token taken from a FetchRequest.
 */
package com.elnerix.prasso.models;

public class PrassoFIBQAnswer {

    private String authToken;
    private FIBA userResponse;

    /**
     * Copies only the auth token; a null fetchRequest throws NullPointerException, and
     * userResponse stays null until set.
     */
    public PrassoFIBQAnswer(FetchRequest fetchRequest){
        setAuthToken(fetchRequest.getAuthToken());
    }

    public String getAuthToken() {
        return authToken;
    }

    public FIBA getUserResponse() {
        return userResponse;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setUserResponse(FIBA userResponse) {
        this.userResponse = userResponse;
    }
}
