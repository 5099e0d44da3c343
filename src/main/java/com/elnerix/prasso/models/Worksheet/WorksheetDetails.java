/*
 * Mutable holder for a worksheet's full detail: a WorksheetSubmissions record, a TestDetails
 * object, the question list, lesson and file lists, and several URL and file-name strings. Setters
 * store and getters return each value as passed, with no validation, copying or link between
 * fields. For example, testId can be set without matching testDetails or the questions. Five
 * public int constants sit on the class for callers, and none is used inside it. toString walks
 * every field and prints nested objects through their own toString.
 */
package com.elnerix.prasso.models.Worksheet;

import com.elnerix.prasso.models.FileObject;
import com.elnerix.prasso.models.Reading.Lesson;
import com.elnerix.prasso.models.TestDetails;

import java.util.List;

public class WorksheetDetails {
    /**
     * Each of these five values is distinct from the others here and from
     * ReadingLessonDetails.READING (2005).
     */
    public final static int WORKSHEET = 2000;
    public final static int IS_PDF_DOWNLOAD = 6;
    public final static int IS_DOC_DOWNLOAD = 7;
    public final static int WORKSHEET_DOWNLOAD_TEACHER_ATTACHMENT = 2006;
    public final static int WORKSHEET_DOWNLOAD_STUDENT_ATTACHMENT = 2007;

    private WorksheetSubmissions worksheetSubmissions;
    /**
     * This is an int, like the capital-ID testID fields in Worksheet and WorksheetSubmissions. No
     * code keeps the three in step.
     */
    private int testId;
    private String lessonUrl;
    private int epstatus;
    /**
     * questions and lessonObjList are null until set, so check for null before iterating.
     */
    private List<WorksheetQuestion> questions;
    private List<Lesson> lessonObjList;
    private String questionDownloadFileName;
    private String downloadedTime;
    private String nodeUrl;
    private String docUrl;
    /**
     * A single string kept alongside the questions list. Nothing parses it or checks it against
     * the qid or id of each WorksheetQuestion.
     */
    private String questionIds;
    private String schoolLogo;
    private TestDetails testDetails;
    private List<FileObject> fileObjList;
    public void setDocUrl(String docUrl) {
        this.docUrl = docUrl;
    }

    public void setDownloadedTime(String downloadedTime) {
        this.downloadedTime = downloadedTime;
    }

    public void setEpstatus(int epstatus) {
        this.epstatus = epstatus;
    }

    public void setFileObjList(List<FileObject> fileObjList) {
        this.fileObjList = fileObjList;
    }

    public void setLessonObjList(List<Lesson> lessonObjList) {
        this.lessonObjList = lessonObjList;
    }

    public void setLessonUrl(String lessonUrl) {
        this.lessonUrl = lessonUrl;
    }

    public void setNodeUrl(String nodeUrl) {
        this.nodeUrl = nodeUrl;
    }

    public void setQuestionDownloadFileName(String questionDownloadFileName) {
        this.questionDownloadFileName = questionDownloadFileName;
    }

    public void setQuestionIds(String questionIds) {
        this.questionIds = questionIds;
    }

    public void setQuestions(List<WorksheetQuestion> questions) {
        this.questions = questions;
    }

    public void setSchoolLogo(String schoolLogo) {
        this.schoolLogo = schoolLogo;
    }

    public void setTestDetails(TestDetails testDetails) {
        this.testDetails = testDetails;
    }

    public void setTestId(int testId) {
        this.testId = testId;
    }

    public void setWorksheetSubmissions(WorksheetSubmissions worksheetSubmissions) {
        this.worksheetSubmissions = worksheetSubmissions;
    }

    public String getDocUrl() {
        return docUrl;
    }

    public String getDownloadedTime() {
        return downloadedTime;
    }

    public int getEpstatus() {
        return epstatus;
    }

    public List<FileObject> getFileObjList() {
        return fileObjList;
    }

    public List<Lesson> getLessonObjList() {
        return lessonObjList;
    }

    public String getLessonUrl() {
        return lessonUrl;
    }

    public String getNodeUrl() {
        return nodeUrl;
    }

    public String getQuestionDownloadFileName() {
        return questionDownloadFileName;
    }

    public String getQuestionIds() {
        return questionIds;
    }

    public List<WorksheetQuestion> getQuestions() {
        return questions;
    }

    public String getSchoolLogo() {
        return schoolLogo;
    }

    public TestDetails getTestDetails() {
        return testDetails;
    }

    public int getTestId() {
        return testId;
    }

    public WorksheetSubmissions getWorksheetSubmissions() {
        return worksheetSubmissions;
    }

    @Override
    public String toString() {
        // Nested lists print element by element. WorksheetQuestion has no toString override, so
        // each question appears as its class name and hash.
        return "ClassPojo [worksheetSubmissions = " + worksheetSubmissions + ", testId = " + testId + ", lessonUrl = " + lessonUrl + ", epstatus = " + epstatus + ", questions = " + questions + ", lessonObjList = " + lessonObjList + ", questionDownloadFileName = " + questionDownloadFileName + ", downloadedTime = " + downloadedTime + ", nodeUrl = " + nodeUrl + ", docUrl = " + docUrl + ", questionIds = " + questionIds + ", schoolLogo = " + schoolLogo + ", testDetails = " + testDetails + ", fileObjList = " + fileObjList + "]";
    }
}
