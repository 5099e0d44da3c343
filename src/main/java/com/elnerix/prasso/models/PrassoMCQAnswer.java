/*
 * Wraps an MCQUserResponse together with an auth token taken from a FetchRequest at construction.
 */
package com.elnerix.prasso.models;

public class PrassoMCQAnswer {

    private MCQUserResponse userResponse;
    private String authToken;

    /**
     * Copies only the auth token; a null fetchRequest throws NullPointerException, and
     * userResponse stays null until setUserResponse is called.
     */
    public PrassoMCQAnswer(FetchRequest fetchRequest){
        setAuthToken(fetchRequest.getAuthToken());
    }

    public String getAuthToken() {
        return authToken;
    }

    public MCQUserResponse getUserResponse() {
        return userResponse;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setUserResponse(MCQUserResponse userResponse) {
        this.userResponse = userResponse;
    }
}
