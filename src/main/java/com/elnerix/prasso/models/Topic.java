/*
 * Holds one topic's ids, name, assignment and access state, two counters and its list of Level
 * entries. Fields are declared beside or after their accessors, and there is no logic beyond get
 * and set.
 */
package com.elnerix.prasso.models;

import java.util.List;

/**
 * Model class to store the Topic details.
 */
public class Topic {

	public long getTreeId() {
		return treeId;
	}

	public void setTreeId(long treeId) {
		this.treeId = treeId;
	}

	private long treeId;

	public boolean isTeacherAssigned() {
		return teacherAssigned;
	}

	public void setTeacherAssigned(boolean teacherAssigned) {
		this.teacherAssigned = teacherAssigned;
	}

	private boolean teacherAssigned;

	public boolean isAccessed() {
		return isAccessed;
	}

	public void setAccessed(boolean isAccessed) {
		this.isAccessed = isAccessed;
	}

	public String getAssignedOn() {
		return assignedOn;
	}

	public void setAssignedOn(String assignedOn) {
		this.assignedOn = assignedOn;
	}

	/**
	 * The field is named isAccessed, but its accessors are isAccessed() and setAccessed, so
	 * JavaBeans introspection sees a property named accessed.
	 */
	private boolean isAccessed;
	/**
	 * A String rather than a Date or number, so it is stored and returned exactly as given.
	 */
	private String assignedOn;


	private String topicName;
	private long topicId;

	public String getTopicName() {
		return topicName;
	}

	private int timesMastered;
	private int lessonSuggesstions;
	/**
	 * Null until set, and getLevelModels returns the list itself, so changes made through it show
	 * on this topic.
	 */
	private List<Level> levelModels;

	public long getTopicId() {
		return topicId;
	}

	public int getTimesMastered() {
		return timesMastered;
	}

	public int getLessonSuggesstions() {
		return lessonSuggesstions;
	}

	public List<Level> getLevelModels() {
		return levelModels;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	public void setTopicId(long topicId) {
		this.topicId = topicId;
	}

	public void setTimesMastered(int timesMastered) {
		this.timesMastered = timesMastered;
	}

	public void setLessonSuggesstions(int lessonSuggesstions) {
		this.lessonSuggesstions = lessonSuggesstions;
	}

	public void setLevelModels(List<Level> levelModels) {
		this.levelModels = levelModels;
	}


}
