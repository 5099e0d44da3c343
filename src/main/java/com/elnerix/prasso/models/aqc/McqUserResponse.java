/*
 * Holds one multiple-choice answer: the chosen option as a String, the user's answer and the
 * correct answer as MathML Strings, and whether the choice was correct. The setter parameter
 * isCorrect is written to the field correct, which the isCorrect getter returns. Nothing here
 * compares the two MathML strings to decide correctness; the flag is whatever the caller sets.
 */
package com.elnerix.prasso.models.aqc;

public class McqUserResponse {

    public String getCorrectAnswerMathMl() {
        return correctAnswerMathMl;
    }

    public String getOption() {
        return option;
    }

    public String getUserAnswerMathMl() {
        return userAnswerMathMl;
    }

    public boolean isCorrect() {
        return correct;
    }

    private String correctAnswerMathMl;
    private String option;
    private String userAnswerMathMl;
    private boolean correct;

    public void setCorrect(boolean isCorrect) {
        this.correct = isCorrect;
    }

    public void setCorrectAnswerMathMl(String correctAnswerMathMl) {
        this.correctAnswerMathMl = correctAnswerMathMl;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public void setUserAnswerMathMl(String userAnswerMathMl) {
        this.userAnswerMathMl = userAnswerMathMl;
    }
}
