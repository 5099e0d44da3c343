/*
 * Pairs one AqcQuestionContainer with a String array of answers. setAnswer keeps the caller's
 * array reference and does not copy it, so later changes to that array show up through getAnswer.
 */
package com.elnerix.prasso.models.aqc;

public class QAContainer {

    public String[] getAnswer() {
        return answer;
    }

    public AqcQuestionContainer getQuestionContainer() {
        return questionContainer;
    }

    public void setAnswer(String[] answer) {
        this.answer = answer;
    }

    public void setQuestionContainer(AqcQuestionContainer questionContainer) {
        this.questionContainer = questionContainer;
    }

    private String[] answer;

    private AqcQuestionContainer questionContainer;
}
