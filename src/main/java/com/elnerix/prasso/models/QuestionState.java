/*
 * Records where one displayed question stands as one of four int codes, together with an app id
 * and an optional MCQ record. That record holds the chosen option and the correct and given
 * answers as MathML strings.
 */
package com.elnerix.prasso.models;

public class QuestionState {

    public static final int STATE_DISPLAYED = 0;
    public static final int STATE_ANSWERED_CORRECT = 1;
    public static final int STATE_ANSWERED_WRONG = 2;
    public static final int STATE_SKIPPED = 3;

    /**
     * Never initialized, so a new object starts at 0, which is STATE_DISPLAYED. setState accepts
     * any int, including values outside 0 to 3.
     */
    private int state;
    private long appId;
    private MCQ mcqdata;

    public long getAppId() {
        return appId;
    }

    public MCQ getMcqdata() {
        return mcqdata;
    }

    public int getState() {
        return state;
    }

    /**
     * True only for codes 1 and 2. STATE_DISPLAYED, STATE_SKIPPED and any unknown code all count
     * as not answered.
     */
    public boolean isAnswered(){
        if((state == STATE_ANSWERED_CORRECT) || (state == STATE_ANSWERED_WRONG) )
                return true;
        else
            return false;
        }
    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setMcqdata(MCQ mcqdata) {
        this.mcqdata = mcqdata;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing QuestionState and is created
     * as state.new MCQ().
     */
    public class MCQ {

        public String getCorrectAnswerMathMl() {
            return correctAnswerMathMl;
        }

        public String getUserAnswerMathMl() {
            return userAnswerMathMl;
        }

        public int getUseroption() {
            return useroption;
        }

        public void setCorrectAnswerMathMl(String correctAnswerMathMl) {
            this.correctAnswerMathMl = correctAnswerMathMl;
        }

        public void setUserAnswerMathMl(String userAnswerMathMl) {
            this.userAnswerMathMl = userAnswerMathMl;
        }

        public void setUseroption(int useroption) {
            this.useroption = useroption;
        }


        private int useroption;
        private String correctAnswerMathMl;
        private String userAnswerMathMl;

    }



}
