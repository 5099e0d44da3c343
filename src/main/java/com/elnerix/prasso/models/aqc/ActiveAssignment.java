/*
 * Holds the display data for one assignment as mutable fields that callers fill through setters
 * and read back through getters, and it puts assignments in order by their time left. compareTo
 * hands off to compare, so sorting by natural order and sorting with any instance as a Comparator
 * give the same result. compare reads only the two arguments' getTimeLeft values and ignores the
 * instance it is called on. No setter checks its value, and no setter keeps one field consistent
 * with another. For example, status takes any String, and noOfLessonsAccessed is not limited to
 * noOfLessons.
 */
package com.elnerix.prasso.models.aqc;

import com.elnerix.prasso.models.Reading.Lesson;
import com.elnerix.prasso.models.Reading.SubmissionStatus;

import java.util.Comparator;
import java.util.List;

public class ActiveAssignment implements Comparable<ActiveAssignment>, Comparator<ActiveAssignment> {

    /**
     * These constants are static, so every instance and every caller shares them.
     * STATUS_ASSIGNMENT_ON_HOLD is an int, which matches the type of the isHold field, while the
     * four String constants match the type of the status field. This class does not compare either
     * field against these constants itself.
     */
    public static int STATUS_ASSIGNMENT_ON_HOLD = 1;
    /**
     * setStatus stores whatever String it is given. A status outside these four values, or a null
     * status, is kept as is and returned unchanged by getStatus.
     */
    public static String STATUS_NEW = "New";
    public static String STATUS_INPROGRESS = "In Progress";
    public static String STATUS_COMPLETED = "Completed";
    public static String STATUS_NOT_ACCESSED = "Not Accessed";

    /**
     * setLessonObjList keeps the caller's list reference and does not copy it, and
     * getLessonObjList returns that same reference. Adding or removing lessons through either
     * reference is therefore seen by both the caller and this object.
     */
    private List<Lesson> lessonObjList;
    private boolean submitted;
    private String title;
    private String dueDate;
    private String author;
    private int noOfLessons;
    /**
     * homeworkId and homeWorkId are two independent fields, each with its own getter and setter.
     * Setting one leaves the other unchanged, so callers have to read the same field that was
     * written.
     */
    private String homeworkId;
    private int noOfLessonsAccessed;

    public String getStatus() {
        return status;
    }

    private String status;
    private String format;
    /**
     * timeLeft is the only value that compare looks at, so it alone decides the sort order. Two
     * assignments with equal timeLeft compare as 0, however much their other fields differ.
     */
    private long timeLeft;

    public boolean isDayLeft() {
        return dayLeft;
    }

    public void setDayLeft(boolean dayLeft) {
        this.dayLeft = dayLeft;
    }

    /**
     * dayLeft is a boolean that is set separately from timeLeft. Nothing here derives either field
     * from the other.
     */
    private boolean dayLeft;
    private String solutionDateFormatted;
    private String topics;
    private String homeWorkId;
    private boolean hmAccessed;
    private int noOfAttachment;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAvailableFromDateFormatted() {
        return availableFromDateFormatted;
    }

    public void setAvailableFromDateFormatted(String availableFromDateFormatted) {
        this.availableFromDateFormatted = availableFromDateFormatted;
    }

    public boolean isHmAccessed() {
        return hmAccessed;
    }

    private String type;
    private String availableFromDateFormatted;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    private String topic;

    public String getDueDateFormatted() {
        return dueDateFormatted;
    }

    public void setDueDateFormatted(String dueDateFormatted) {
        this.dueDateFormatted = dueDateFormatted;
    }

    private String dueDateFormatted;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    private String subject;

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    private String startDate;

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    private String teacher;

    public int getIsHold() {
        return isHold;
    }

    public void setIsHold(int isHold) {
        this.isHold = isHold;
    }

    public long getHoldLastUpdated() {
        return holdLastUpdated;
    }

    public void setHoldLastUpdated(long holdLastUpdated) {
        this.holdLastUpdated = holdLastUpdated;
    }

    /**
     * The hold state is stored as an int rather than a boolean. holdLastUpdated is an independent
     * long, and changing isHold does not update it.
     */
    private int isHold;
    private long holdLastUpdated;

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    private int month;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    private int duration;

    public int getTotalAccess() {
        return totalAccess;
    }

    public void setTotalAccess(int totalAccess) {
        this.totalAccess = totalAccess;
    }

    private int totalAccess;

    public int getTotalSubmit() {
        return totalSubmit;
    }

    public void setTotalSubmit(int totalSubmit) {
        this.totalSubmit = totalSubmit;
    }

    private int totalSubmit;

    public SubmissionStatus getSubmissionStatus() {
        return submissionStatus;
    }

    public void setSubmissionStatus(SubmissionStatus submissionStatus) {
        this.submissionStatus = submissionStatus;
    }

    private SubmissionStatus submissionStatus;

    public int getTotalStudent() {
        return totalStudent;
    }

    public void setTotalStudent(int totalStudent) {
        this.totalStudent = totalStudent;
    }

    private int totalStudent;

    public int getNo_of_questions() {
        return no_of_questions;
    }

    public void setNo_of_questions(int no_of_questions) {
        this.no_of_questions = no_of_questions;
    }

    private int no_of_questions;

    public Long getSubmittedDate() {
        return submittedDate;
    }

    public void setSubmittedDate(Long submittedDate) {
        this.submittedDate = submittedDate;
    }

    /**
     * submittedDate is a boxed Long, unlike the primitive long fields. It therefore starts as null
     * and getSubmittedDate can return null. Unboxing that result into a long throws
     * NullPointerException.
     */
    private Long submittedDate;

    public int getTotalMarks() {
        return totalMarks;
    }

    public void setTotalMarks(int totalMarks) {
        this.totalMarks = totalMarks;
    }

    private int totalMarks;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    private String result;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    private int score;

    public int getTestID() {
        return testID;
    }

    public void setTestID(int testID) {
        this.testID = testID;
    }

    private int testID;

    public String getHomeworkId() {
        return homeworkId;
    }

    public List<Lesson> getLessonObjList() {
        return lessonObjList;
    }

    public void setLessonObjList(List<Lesson> lessonObjList) {
        this.lessonObjList = lessonObjList;
    }

    public boolean isSubmitted() {
        return submitted;
    }

    public void setSubmitted(boolean submitted) {
        this.submitted = submitted;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getNoOfLessons() {
        return noOfLessons;
    }

    public void setNoOfLessons(int noOfLessons) {
        this.noOfLessons = noOfLessons;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    public int getNoOfLessonsAccessed() {
        return noOfLessonsAccessed;
    }

    public void setNoOfLessonsAccessed(int noOfLessonsAccessed) {
        this.noOfLessonsAccessed = noOfLessonsAccessed;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public long getTimeLeft() {
        return timeLeft;
    }

    public void setTimeLeft(long timeLeft) {
        this.timeLeft = timeLeft;
    }

    public String getSolutionDateFormatted() {
        return solutionDateFormatted;
    }

    public void setSolutionDateFormatted(String solutionDateFormatted) {
        this.solutionDateFormatted = solutionDateFormatted;
    }

    public String getTopics() {
        return topics;
    }

    public void setTopics(String topics) {
        this.topics = topics;
    }

    public String getHomeWorkId() {
        return homeWorkId;
    }

    public void setHomeWorkId(String homeWorkId) {
        this.homeWorkId = homeWorkId;
    }

    public void setHmAccessed(boolean hmAccessed) {
        this.hmAccessed = hmAccessed;
    }

    public int getNoOfAttachment() {
        return noOfAttachment;
    }

    public void setNoOfAttachment(int noOfAttachment) {
        this.noOfAttachment = noOfAttachment;
    }

    /**
     * Delegating to compare keeps natural ordering consistent with the Comparator view of this
     * class. Both therefore sort by descending timeLeft.
     */
    @Override
    public int compareTo(ActiveAssignment otherObj) {
        return compare(this, otherObj);
    }

    /**
     * compare returns a negative value when first has more time left, so larger timeLeft values
     * sort earlier. For timeLeft values 500 and 200 it returns -1, which puts 500 before 200;
     * equal values return 0. The result comes from explicit comparisons rather than subtracting
     * one long from the other, so extreme values such as Long.MIN_VALUE cannot overflow into the
     * wrong sign. With a stable sort such as List.sort, assignments with equal timeLeft keep their
     * input order.
     */
    @Override
    public int compare(ActiveAssignment first, ActiveAssignment second) {
        if (first.getTimeLeft() > second.getTimeLeft()) {
            return -1;
        } else if (second.getTimeLeft() > first.getTimeLeft()) {
            return 1;
        }
        return 0;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * mode and assessmentType start at 0, the same value an int field would get by default. They
     * stay 0 until a setter changes them.
     */
    private int mode = 0;

    public int getAssessmentType() {
        return assessmentType;
    }

    public void setAssessmentType(int assessmentType) {
        this.assessmentType = assessmentType;
    }

    private int assessmentType = 0;

}
