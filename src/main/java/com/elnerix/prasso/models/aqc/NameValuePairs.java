/*
 * Holds much the same answer data as McqUserResponse, but stores the chosen MCQ option as an int
 * rather than a String. The boolean field isUserOptionCorrect is read through isUserOptionCorrect
 * and written through setUserOptionCorrect. The correctness flag is set by the caller and is not
 * computed from the MathML strings. Nothing here converts between this class and McqUserResponse.
 */
package com.elnerix.prasso.models.aqc;

public class NameValuePairs {
    private String correctAnswerMathMl;
    private String userAnswerMathMl;
    private int userOptionForMcq;
    private boolean isUserOptionCorrect;


    public String getCorrectAnswerMathMl() {
        return correctAnswerMathMl;
    }

    public String getUserAnswerMathMl() {
        return userAnswerMathMl;
    }

    public int getUserOptionForMcq() {
        return userOptionForMcq;
    }

    public boolean isUserOptionCorrect() {
        return isUserOptionCorrect;
    }

    public void setCorrectAnswerMathMl(String correctAnswerMathMl) {
        this.correctAnswerMathMl = correctAnswerMathMl;
    }

    public void setUserAnswerMathMl(String userAnswerMathMl) {
        this.userAnswerMathMl = userAnswerMathMl;
    }

    public void setUserOptionCorrect(boolean isUserOptionCorrect) {
        this.isUserOptionCorrect = isUserOptionCorrect;
    }

    public void setUserOptionForMcq(int userOptionForMcq) {
        this.userOptionForMcq = userOptionForMcq;
    }
}
