/*
 * Holds one question entry of a test as plain fields and orders entries by qOrder, from lowest to
 * highest. mcqOrderJson, snippetListJson and snippetMapJson are stored as raw Strings, and nothing
 * here parses or checks them. id and qid are separate int fields: qid is read and written through
 * getQId and setQId, and neither field is derived from the other.
 */
package com.elnerix.prasso.models.aqc;

public class AqcQuestion implements Comparable<AqcQuestion> {
    private int attempts;
    private int id;
    private int marks;
    private String mcqOrderJson;
    private int qid;
    /**
     * qOrder is the only value compareTo reads. Two entries with the same qOrder compare as 0 even
     * when their ids differ.
     */
    private int qOrder;
    private String snippetListJson;
    private String snippetMapJson;
    private int source;
    private int topicId;

    public int getAttempts() {
        return attempts;
    }

    public int getId() {
        return id;
    }

    public int getMarks() {
        return marks;
    }

    public String getMcqOrderJson() {
        return mcqOrderJson;
    }

    public int getQId() {
        return qid;
    }

    public int getQOrder() {
        return qOrder;
    }

    public String getSnippetListJson() {
        return snippetListJson;
    }

    public String getSnippetMapJson() {
        return snippetMapJson;
    }

    public int getSource() {
        return source;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMarks(int marks) {
        this.marks = marks;
    }

    public void setMcqOrderJson(String mcqOrderJson) {
        this.mcqOrderJson = mcqOrderJson;
    }

    public void setQId(int qid) {
        this.qid = qid;
    }

    public void setQOrder(int qOrder) {
        this.qOrder = qOrder;
    }

    public void setSnippetListJson(String snippetListJson) {
        this.snippetListJson = snippetListJson;
    }

    public void setSnippetMapJson(String snippetMapJson) {
        this.snippetMapJson = snippetMapJson;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    /**
     * compareTo puts a smaller qOrder first. With qOrder 3 against 7 it returns -1, with 7 against
     * 3 it returns 1, and with equal values it returns 0. It uses comparisons rather than
     * subtraction, so very large or very negative orders cannot overflow and reverse the result.
     */
    @Override
    public int compareTo(AqcQuestion otherObj) {
        if (this.getQOrder() == otherObj.getQOrder()) {
            return 0;
        }
        return this.getQOrder() < otherObj.getQOrder() ? -1 : 1;
    }
}
