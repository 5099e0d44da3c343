/*
 * Pairs a Topic with a nullable Long named recommended and a group string; the setters store the
 * given references, so later changes to that Topic show through getTopic.
 */
package com.elnerix.prasso.models;

public class TopicRecommendation {

    private Long recommended;
    private Topic topic;
    private String topicgroup;

    public TopicRecommendation() {
        super();
    }

    public Long getRecommended() {
        return recommended;
    }

    public Topic getTopic() {
        return topic;
    }

    public String getTopicgroup() {
        return topicgroup;
    }

    public void setRecommended(Long recommended) {
        this.recommended = recommended;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }

    public void setTopicgroup(String topicgroup) {
        this.topicgroup = topicgroup;
    }
}
