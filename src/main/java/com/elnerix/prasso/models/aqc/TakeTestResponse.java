/*
 * Bundles what the client gets when a test is opened: the test details, the user's progress as a
 * UserTest, a token, an attempts map and a list of lessons. No field is checked or derived, and
 * each getter returns the stored reference as is.
 */
package com.elnerix.prasso.models.aqc;

import com.elnerix.prasso.models.Reading.Lesson;
import com.elnerix.prasso.models.TestDetails;

import java.util.HashMap;
import java.util.List;

public class TakeTestResponse {
    /**
     * Keys are strings mapped to Boolean; a missing key makes get return null, not false.
     */
    private HashMap<String, Boolean> attempts;
    private List<Lesson> lessonUsageList;
    private TestDetails testDetails;
    private String token;
    private UserTest userTest;

    public HashMap<String, Boolean> getAttempts() {
        return attempts;
    }

    public List<Lesson> getLessonUsageList() {
        return lessonUsageList;
    }

    public TestDetails getTestDetails() {
        return testDetails;
    }

    public String getToken() {
        return token;
    }

    public UserTest getUserTest() {
        return userTest;
    }

    public void setAttempts(HashMap<String, Boolean> attempts) {
        this.attempts = attempts;
    }

    public void setLessonUsageList(List<Lesson> lessonUsageList) {
        this.lessonUsageList = lessonUsageList;
    }

    public void setTestDetails(TestDetails testDetails) {
        this.testDetails = testDetails;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserTest(UserTest userTest) {
        this.userTest = userTest;
    }
}
