/*
 * Tracks one user's progress through a test: start and completion times, the current question,
 * attempt and mark, elapsed time, the question list and order, and a status string. Most members
 * are plain accessors. The logic lies in three methods: getFriendlyStatus maps the status through
 * a fixed table into a display label, getNRIC cuts a prefix off the user id, and getUserTestMap
 * indexes a list of these objects by user id.
 */
package com.elnerix.prasso.models.aqc;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserTest {
    /**
     * Built once in the static block and wrapped as unmodifiable, so any put on it throws
     * UnsupportedOperationException.
     */
    private static final Map<String, String> FRIENDLY_STATUS_MAP;
    static
    {
        Map<String, String> statuses = new HashMap<>();
        statuses.put("IN_PROGRESS", "Accessed");
        statuses.put("COMPLETED", "Submitted");

        FRIENDLY_STATUS_MAP = Collections.unmodifiableMap(statuses);
    }

    private long completedDate;
    private String completedDateFormatted;
    private int currentAttempt;
    private int currentMark;
    private int currentQID;
    private int currentQNo;
    private int elapsedTime;
    private List<AqcQuestion> ques;
    private String questionOrder;
    private long startDate;
    private String status;
    private int totalCorrectAns;
    private String userId;

    /**
     * Leaves currentQNo and currentAttempt at 0, while the userId constructor starts both at 1.
     */
    public UserTest() {

    }

    public UserTest(String userId) {
        this.userId = userId;
        this.currentQNo = 1;
        this.currentAttempt = 1;
    }

    /**
     * Generic over subclasses, so callers get back their own type. Null or empty input gives an
     * empty HashMap. If two entries share a userId, the later one in list order replaces the
     * earlier.
     */
    public static <T extends UserTest> Map<String, T> getUserTestMap(List<T> userTestList) {
        Map<String, T> userTestMap = new HashMap<>();

        if (userTestList != null && !userTestList.isEmpty()) {
            for(T userTest : userTestList) {
                // A null element in the list throws NullPointerException here when getUserId is
                // called on it.
                userTestMap.put(userTest.getUserId(), userTest);
            }
        }

        return userTestMap;
    }

    public long getCompletedDate() {
        return completedDate;
    }

    public String getCompletedDateFormatted() {
        return completedDateFormatted;
    }

    public int getCurrentAttempt() {
        return currentAttempt;
    }

    public int getCurrentMark() {
        return currentMark;
    }

    public int getCurrentQID() {
        return currentQID;
    }

    public int getCurrentQNo() {
        return currentQNo;
    }

    public int getElapsedTime() {
        return elapsedTime;
    }

    /**
     * A null or empty status gives "New". A known status gives its label, e.g. "COMPLETED" gives
     * "Submitted". Any other status gives an empty string because the map lookup returns null.
     */
    public String getFriendlyStatus() {
        String friendlyStatus;

        if (TextUtils.isEmpty(status)) {
            friendlyStatus = "New";
        } else {
            friendlyStatus = FRIENDLY_STATUS_MAP.get(status);

            if (TextUtils.isEmpty(friendlyStatus)) {
                friendlyStatus = "";
            } else {
                friendlyStatus = FRIENDLY_STATUS_MAP.get(status);
            }
        }

        return friendlyStatus;
    }

    /**
     * Returns userId from index 6 on, e.g. a ten-character id keeps its last four characters. A
     * null id throws NullPointerException, and an id shorter than 6 characters throws
     * StringIndexOutOfBoundsException.
     */
    public String getNRIC() {
        return this.userId.substring(6);
    }

    public List<AqcQuestion> getQues() {
        return ques;
    }

    public String getQuestionOrder() {
        return questionOrder;
    }

    public long getStartDate() {
        return startDate;
    }

    public String getStatus() {
        return status;
    }

    public int getTotalCorrectAns() {
        return totalCorrectAns;
    }

    public String getUserId() {
        return userId;
    }

    public void setCompletedDate(long completedDate) {
        this.completedDate = completedDate;
    }

    public void setCompletedDateFormatted(String completedDateFormatted) {
        this.completedDateFormatted = completedDateFormatted;
    }

    public void setCurrentAttempt(int currentAttempt) {
        this.currentAttempt = currentAttempt;
    }

    public void setCurrentMark(int currentMark) {
        this.currentMark = currentMark;
    }

    public void setCurrentQID(int currentQID) {
        this.currentQID = currentQID;
    }

    public void setCurrentQNo(int currentQNo) {
        this.currentQNo = currentQNo;
    }

    public void setElapsedTime(int elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public void setQues(List<AqcQuestion> ques) {
        this.ques = ques;
    }

    public void setQuestionOrder(String questionOrder) {
        this.questionOrder = questionOrder;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTotalCorrectAns(int totalCorrectAns) {
        this.totalCorrectAns = totalCorrectAns;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
