/*
 * Carries a test id together with a time value; the time is kept as a String and is never parsed
 * here.
 */
package com.elnerix.prasso.models.aqc;

public class TimerRequest {
    private int testId;
    private String time;

    public int getTestId() {
        return testId;
    }

    public String getTime() {
        return time;
    }

    public void setTestId(int testId) {
        this.testId = testId;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
