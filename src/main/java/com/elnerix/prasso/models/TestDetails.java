/*
 * Holds one test's settings and schedule as plain fields, filled either by the six-argument
 * constructor or by the no-argument one followed by setters. Each moment can be kept three ways:
 * as a Date, as a long count of seconds and as a formatted String. No method converts among these
 * forms, so whoever sets one form must set the others. Counts, marks and flags stay at 0 or false
 * until set, and toString gives a one-line dump for logging.
 */
package com.elnerix.prasso.models;

import com.elnerix.prasso.models.Reading.Lesson;

import java.util.Date;
import java.util.List;

public class TestDetails {

	private int id;
	private String homeworkId;
	/**
	 * Date is mutable and the getters return these objects themselves, so calling setTime on a
	 * returned Date also changes this test's schedule.
	 */
	private Date issuedOn, availableFrom, dueDate;
	/**
	 * The ids come in both types: subjectId and homeworkId are Strings, while id and schoolID are
	 * ints.
	 */
	private String status, title, topics, instructions, author,level, subjectId;
	/**
	 * isDeleted is an int rather than a boolean, and nothing here limits it to 0 and 1.
	 */
	private int mode, questionCount, questionTypeCount,durationInSeconds, marks, isDeleted, type, schoolID;
	/**
	 * The seconds fields are never computed from the Date fields. For example, calling setDueDate
	 * on a new object leaves dueDateInSeconds at 0 until setDueDateInSeconds is called.
	 */
	private long issuedOnInSeconds, availableFromInSeconds, dueDateInSeconds, solutionDateInSeconds;
	/**
	 * Stored apart from the String status, and setting either one leaves the other unchanged.
	 */
	private int statusInt;
	/**
	 * Two plain counters set by the caller; nothing checks that the completed count stays at or
	 * below the total.
	 */
	private int totalStudentsTestCount;
	private int totalStudentsTestCompletedCount;


	private String availableDateFormatted;
	private String dueDateFormatted;
	private String solutionDateFormatted;
	private String subject;
	private String state;
	/**
	 * Null until set, and getLessonUsageList returns the list itself, so adding to it changes this
	 * object.
	 */
	private List<Lesson> lessonUsageList;
    /**
     * randomMark, randomType and randomQuestionNo are plain ints with no range checks, and nothing
     * in this class draws random values.
     */
    private int randomMark;
    private int randomType;
    private int randomQuestionNo;
    private boolean isDisplayCount;
	/**
	 * showSolutionOnSubmit and isHold stay false under either constructor until their setters are
	 * called.
	 */
	private boolean showSolutionOnSubmit;
	private boolean isHold;

	/**
	 * Assigns only the three dates, title, topics and instructions. Ids, counts and flags stay at
	 * 0, false or null, and the seconds and formatted forms of the dates stay unset. Topics goes
	 * through setTopics while the others are assigned directly, but setTopics only assigns, so the
	 * result is the same.
	 */
	public TestDetails(Date issuedOn, Date availableFrom, Date dueDate,
			String title, String topics, String instructions) {

		this.issuedOn = issuedOn;
		this.availableFrom = availableFrom;
		this.dueDate = dueDate;
		this.title = title;
		setTopics(topics);
		this.instructions = instructions;
	}


	public String getAuthor() {
		return author;
	}

	public String getAvailableDateFormatted() {
		return availableDateFormatted;
	}

	public Date getAvailableFrom() {
		return availableFrom;
	}

	public long getAvailableFromInSeconds() {
		return availableFromInSeconds;
	}


	public Date getDueDate() {
		return dueDate;
	}

	public String getDueDateFormatted() {
		return dueDateFormatted;
	}

	public long getDueDateInSeconds() {
		return dueDateInSeconds;
	}

	public int getDurationInSeconds() {
		return durationInSeconds;
	}

	public String getHomeworkId() {
		return homeworkId;
	}

	public int getId() {
		return id;
	}

	public String getInstructions() {
		return instructions;
	}

	public int getIsDeleted() {
		return isDeleted;
	}

   public boolean getIsDisplayCount() {
       return isDisplayCount;
   }
   public boolean getIsHold() {
       return isHold;
   }

	public Date getIssuedOn() {
		return issuedOn;
	}

	public long getIssuedOnInSeconds() {
		return issuedOnInSeconds;
	}

	public List<Lesson> getLessonUsageList() {
		return lessonUsageList;
	}

	public String getLevel() {
		return level;
	}

	public int getMarks() {
		return marks;
	}

	public int getMode() {
		return mode;
	}

	public int getQuestionCount() {
		return questionCount;
	}

	public int getQuestionTypeCount() {
		return questionTypeCount;
	}
    public int getRandomMark() {
        return randomMark;
    }
    public int getRandomQuestionNo() {
        return randomQuestionNo;
    }
    public int getRandomType() {
        return randomType;
    }
	public int getSchoolID() {
		return schoolID;
	}

    public boolean getShowSolutionOnSubmit() {
       return showSolutionOnSubmit;
    }
	public String getSolutionDateFormatted() {
		return solutionDateFormatted;
	}

	public long getSolutionDateInSeconds() {
		return solutionDateInSeconds;
	}

	public String getState() {
		return state;
	}

	public String getStatus() {
		return status;
	}

	public int getStatusInt() {
		return statusInt;
	}

	public String getSubject() {
		return subject;
	}

	public String getSubjectId() {
		return subjectId;
	}
	public String getTitle() {
		return title;
	}

	public String getTopics() {
		return topics;
	}

	public int getTotalStudentsTestCompletedCount() {
		return totalStudentsTestCompletedCount;
	}

	public int getTotalStudentsTestCount() {
		return totalStudentsTestCount;
	}

	public int getType() {
		return type;
	}

	public void setAuthor(String author) {
		this.author = author;
	}


	public void setAvailableDateFormatted(String availableDateFormatted) {
		this.availableDateFormatted = availableDateFormatted;
	}


	public void setAvailableFrom(Date availableFrom) {
		this.availableFrom = availableFrom;
	}


	public void setAvailableFromInSeconds(long availableFromInSeconds) {
		this.availableFromInSeconds = availableFromInSeconds;
	}


	public void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
	}


	public void setDueDateFormatted(String dueDateFormatted) {
		this.dueDateFormatted = dueDateFormatted;
	}


	public void setDueDateInSeconds(long dueDateInSeconds) {
		this.dueDateInSeconds = dueDateInSeconds;
	}


	public void setDurationInSeconds(int durationInSeconds) {
		this.durationInSeconds = durationInSeconds;
	}

	public void setHomeworkId(String homeworkId) {
		this.homeworkId = homeworkId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setInstructions(String instructions) {
		this.instructions = instructions;
	}

	public void setIsDeleted(int isDeleted) {
		this.isDeleted = isDeleted;
	}

   public void setIsDisplayCount(boolean isDisplayCount) {
       this.isDisplayCount = isDisplayCount;
   }

	public void setIsHold(boolean isHold) {
       this.isHold = isHold;
   }

	public void setIssuedOn(Date issuedOn) {
		this.issuedOn = issuedOn;
	}


	public void setIssuedOnInSeconds(long issuedOnInSeconds) {
		this.issuedOnInSeconds = issuedOnInSeconds;
	}


	public void setLessonUsageList(List<Lesson> lessonUsageList) {
		this.lessonUsageList = lessonUsageList;
	}


	public void setLevel(String level) {
		this.level = level;
	}


	public void setMarks(int marks) {
		this.marks = marks;
	}


	public void setMode(int mode) {
		this.mode = mode;
	}


	public void setQuestionCount(int questionCount) {
		this.questionCount = questionCount;
	}

	public void setQuestionTypeCount(int questionTypeCount) {
		this.questionTypeCount = questionTypeCount;
	}


   public void setRandomMark(int randomMark) {
       this.randomMark = randomMark;
   }

   public void setRandomQuestionNo(int randomQuestionNo) {
       this.randomQuestionNo = randomQuestionNo;
   }

   public void setRandomType(int randomType) {
       this.randomType = randomType;
   }

	public void setSchoolID(int schoolID) {
		this.schoolID = schoolID;
	}

   public void setShowSolutionOnSubmit(boolean showSolutionOnSubmit) {
       this.showSolutionOnSubmit = showSolutionOnSubmit;
   }

	public void setSolutionDateFormatted(String solutionDateFormatted) {
		this.solutionDateFormatted = solutionDateFormatted;
	}


	public void setSolutionDateInSeconds(long solutionDateInSeconds) {
		this.solutionDateInSeconds = solutionDateInSeconds;
	}


	public void setState(String state) {
		this.state = state;
	}


	public void setStatus(String status) {
		this.status = status;
	}


	public void setStatusInt(int statusInt) {
		this.statusInt = statusInt;
	}


	public void setSubject(String subject) {
		this.subject = subject;
	}


	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public void setTopics(String topics) {
		this.topics = topics;
	}


	public void setTotalStudentsTestCompletedCount(
			int totalStudentsTestCompletedCount) {
		this.totalStudentsTestCompletedCount = totalStudentsTestCompletedCount;
	}


	public void setTotalStudentsTestCount(int totalStudentsTestCount) {
		this.totalStudentsTestCount = totalStudentsTestCount;
	}


	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Leaves out totalStudentsTestCount, totalStudentsTestCompletedCount, subject, state,
	 * lessonUsageList, isDisplayCount and isHold, so logged output does not show them. A new field
	 * appears here only if it is added to this concatenation by hand. Dates print through
	 * Date.toString, and a null field prints as null.
	 */
	@Override
	public String toString() {
		return "TestDetails [id=" + id + ", homeworkId=" + homeworkId
				+ ", issuedOn=" + issuedOn + ", availableFrom=" + availableFrom
				+ ", dueDate=" + dueDate + ", status=" + status + ", title="
				+ title + ", topics=" + topics + ", instructions="
				+ instructions + ", mode=" + mode + ", author=" + author
				+ ", questionCount=" + questionCount + ", questionTypeCount="
				+ questionTypeCount + ", issuedOnInSeconds=" + issuedOnInSeconds
				+ ", availableFromInSeconds=" + availableFromInSeconds
				+ ", dueDateInSeconds=" + dueDateInSeconds
				+ ", solutionDateInSeconds=" + solutionDateInSeconds
				+ ", statusInt=" + statusInt + ", durationInSeconds="
				+ durationInSeconds + ", level=" + level + ", subjectId="
				+ subjectId + ", marks=" + marks + ", isDeleted=" + isDeleted
				+ ", availableDateFormatted=" + availableDateFormatted
				+ ", dueDateFormatted=" + dueDateFormatted
				+ ", solutionDateFormatted=" + solutionDateFormatted
				+ ", randomMark=" + randomMark + ", randomType=" + randomType
				+ ", randomQuestionNo=" + randomQuestionNo 
			     + ", showSolutionOnSubmit=" + showSolutionOnSubmit 
				+ ", type=" + type
				+ ", schoolID=" + schoolID + "]";
	}


	/**
	 * Leaves every field at its default: 0 for numbers, false for booleans, and null for dates,
	 * strings and the lesson list. super() only runs Object's constructor.
	 */
	public TestDetails() {
		super();
	}






}
