/*
 * Records one answer: the chosen option string, whether it was correct, and MathML strings for the
 * correct answer and the user's answer.
 */
package com.elnerix.prasso.models;

public class MCQUserResponse {

    /**
     * The correctness flag is stored as given, never computed from the strings here, and is false
     * until set.
     */
    private boolean isUserOptionCorrect;
    private String userOptionForMcq;
    private String correctAnswerMathMl;
    private String userAnswerMathMl;

    public String getCorrectAnswerMathMl() {
        return correctAnswerMathMl;
    }

    public String getUserAnswerMathMl() {
        return userAnswerMathMl;
    }

    public String getUserOptionForMcq() {
        return userOptionForMcq;
    }

    /**
     * Bean naming drops the field's is prefix in the setter: isUserOptionCorrect() reads and
     * setUserOptionCorrect(boolean) writes.
     */
    public boolean isUserOptionCorrect() {
        return isUserOptionCorrect;
    }

    public void setCorrectAnswerMathMl(String correctAnswerMathMl) {
        this.correctAnswerMathMl = correctAnswerMathMl;
    }

    public void setUserAnswerMathMl(String userAnswerMathMl) {
        this.userAnswerMathMl = userAnswerMathMl;
    }

    public void setUserOptionCorrect(boolean userOptionCorrect) {
        isUserOptionCorrect = userOptionCorrect;
    }

    public void setUserOptionForMcq(String userOptionForMcq) {
        this.userOptionForMcq = userOptionForMcq;
    }
}
