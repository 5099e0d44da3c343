/*
 * Holds one question's content and answer data as plain fields with matching getters and setters,
 * and no checks or logic of its own. The fields are text, Boolean flags, lists of PlaceHolder
 * items and choices, an ordered map of EditorConfig entries and a numeric id. Lists and the map
 * are stored by reference, so a getter returns the very object its setter received, and edits made
 * through either side are shared. Only questionAlgo carries a modifier beyond private.
 */
package com.elnerix.prasso.models;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class Question {
    private String questionText;
    /**
     * Marked transient, so Java serialization and other serializers that honor the modifier leave
     * this field out. Its value therefore lives only on the in-memory object and is lost after
     * such a round trip unless setQuestionAlgo sets it again.
     */
    private transient String questionAlgo;
    private String questionPlaceHolders;
    private String solutionText;
    private String responseType;
    private String labels;
    private String correctOption;
     private String assertionXml;
    private String correctAnswerDisplayVariable;
    /**
     * These four flags are Boolean wrappers, not boolean, so each is null until set. Unboxing an
     * unset flag in a condition such as if (q.getHasUnits()) throws NullPointerException, while
     * Boolean.TRUE.equals(q.getHasUnits()) just gives false.
     */
    private Boolean hasUnits;
    private Boolean hasLabel;
    private Boolean dontShuffle;
    private Boolean hasDisplayVariable;
    /**
     * A LinkedHashMap, so iterating the editor configs gives keys in the order they were first
     * put, not in sorted or hash order.
     */
    private LinkedHashMap<String, EditorConfig> editorConfig;
     private ArrayList<String> solutionOptions;
    /**
     * Declared as List while the other collections are ArrayList, so setCorrectAnswers accepts any
     * List implementation, including an unmodifiable one whose add throws.
     */
    private List<PlaceHolder> correctAnswers;
    private ArrayList<String> choices;

    private ArrayList<PlaceHolder> placeHolders;
    private String units;
    /**
     * A primitive long, so an id that was never set reads as 0 rather than null.
     */
    private long appId;

    public long getAppId() {
        return appId;
    }
    public String getAssertionXml() {
        return assertionXml;
    }
    public ArrayList<String> getChoices() {
        return choices;
    }
    public String getCorrectAnswerDisplayVariable() {
        return correctAnswerDisplayVariable;
    }
    public List<PlaceHolder> getCorrectAnswers() {
        return correctAnswers;
    }
    public String getCorrectOption() {
        return correctOption;
    }
    public Boolean getDontShuffle() {
        return dontShuffle;
    }
    public LinkedHashMap<String, EditorConfig> getEditorConfig() {
        return editorConfig;
    }
    public Boolean getHasDisplayVariable() {
        return hasDisplayVariable;
    }
    public Boolean getHasLabel() {
        return hasLabel;
    }
    public Boolean getHasUnits() {
        return hasUnits;
    }
    public String getLabels() {
        return labels;
    }
    public ArrayList<PlaceHolder> getPlaceHolders() {
        return placeHolders;
    }
    public String getQuestionAlgo() {
        return questionAlgo;
    }
    public String getQuestionPlaceHolders() {
        return questionPlaceHolders;
    }
    public String getQuestionText() {
        return questionText;
    }
    public String getResponseType() {
        return responseType;
    }
    public ArrayList<String> getSolutionOptions() {
        return solutionOptions;
    }
    public String getSolutionText() {
        return solutionText;
    }
    public String getUnits() {
        return units;
    }
    public void setAppId(long appId) {
        this.appId = appId;
    }
    public void setAssertionXml(String assertionXml) {
        this.assertionXml = assertionXml;
    }
    public void setChoices(ArrayList<String> choices) {
        this.choices = choices;
    }
    public void setCorrectAnswerDisplayVariable(String correctAnswerDisplayVariable) {
        this.correctAnswerDisplayVariable = correctAnswerDisplayVariable;
    }
    public void setCorrectAnswers(List<PlaceHolder> correctAnswers) {
        this.correctAnswers = correctAnswers;
    }
    public void setCorrectOption(String correctOption) {
        this.correctOption = correctOption;
    }
    public void setDontShuffle(Boolean dontShuffle) {
        this.dontShuffle = dontShuffle;
    }
    public void setEditorConfig(LinkedHashMap<String, EditorConfig> editorConfig) {
        this.editorConfig = editorConfig;
    }
    public void setHasDisplayVariable(Boolean hasDisplayVariable) {
        this.hasDisplayVariable = hasDisplayVariable;
    }
    public void setHasLabel(Boolean hasLabel) {
        this.hasLabel = hasLabel;
    }
    public void setHasUnits(Boolean hasUnits) {
        this.hasUnits = hasUnits;
    }
    public void setLabels(String labels) {
        this.labels = labels;
    }
    public void setPlaceHolders(ArrayList<PlaceHolder> placeHolders) {
        this.placeHolders = placeHolders;
    }
    public void setQuestionAlgo(String questionAlgo) {
        this.questionAlgo = questionAlgo;
    }
    public void setQuestionPlaceHolders(String questionPlaceHolders) {
        this.questionPlaceHolders = questionPlaceHolders;
    }
    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }
    public void setResponseType(String responseType) {
        this.responseType = responseType;
    }
    public void setSolutionOptions(ArrayList<String> solutionOptions) {
        this.solutionOptions = solutionOptions;
    }
    public void setSolutionText(String solutionText) {
        this.solutionText = solutionText;
    }
    public void setUnits(String units) {
        this.units = units;
    }
  
}
