/*
 * Groups Topic objects under a group name; getTopicList returns the stored list itself, so edits
 * to it change the group.
 */
package com.elnerix.prasso.models;

import java.util.List;

/**
 * Model class to store the Topic group details.
 */
public class TopicGroup {

	private String topicGroup;
	private List<Topic> topicList;
	
	public String getTopicGroup() {
		return topicGroup;
	}
	
	public List<Topic> getTopicList() {
		return topicList;
	}
	
	public void setTopicGroup(String topicGroup) {
		this.topicGroup = topicGroup;
	}
	
	public void setTopicList(List<Topic> topicList) {
		this.topicList = topicList;
	}

	
	
	
}
