/*
 * One question entry in a worksheet, held as ten independent fields with getters and setters and
 * no logic. Three of the fields carry JSON kept as raw strings, and nothing here parses or
 * validates them, so readers must decode them.
 */
package com.elnerix.prasso.models.Worksheet;

public class WorksheetQuestion {
    private int marks;
    private int attempts;
    /**
     * The snippet list, snippet map and MCQ order arrive as JSON text and are stored as given. An
     * empty or null string is kept unchanged.
     */
    private String snippetListJson;
    private String snippetMapJson;
    private String mcqOrderJson;
    private int source;
    private int topicId;
    /**
     * id, qid and qOrder are separate ints with no code relating them, and each is 0 when unset.
     */
    private int id;
    private int qOrder;
    private int qid;

    public int getQid() {
        return qid;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }

    /**
     * The accessor names keep the field's lowercase q, as getqOrder and setqOrder.
     */
    public int getqOrder() {
        return qOrder;
    }

    public void setqOrder(int qOrder) {
        this.qOrder = qOrder;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }


    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMarks() {
        return marks;
    }

    public void setMarks(int marks) {
        this.marks = marks;
    }

    public int getAttempts() {
        return attempts;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public String getSnippetListJson() {
        return snippetListJson;
    }

    public void setSnippetListJson(String snippetListJson) {
        this.snippetListJson = snippetListJson;
    }

    public String getSnippetMapJson() {
        return snippetMapJson;
    }

    public void setSnippetMapJson(String snippetMapJson) {
        this.snippetMapJson = snippetMapJson;
    }

    public String getMcqOrderJson() {
        return mcqOrderJson;
    }

    public void setMcqOrderJson(String mcqOrderJson) {
        this.mcqOrderJson = mcqOrderJson;
    }
}
