/*
 * Carries a curriculum's country, level, stream and subject strings, its topic groups and a
 * username, all stored and returned as given with no validation, so any field may be null or
 * empty.
 */
package com.elnerix.prasso.models;

import java.util.List;

public class Curriculum {

    private String country;
    private String level;
    private String stream;
    private String subject;
    /**
     * setTopicgroups keeps the list reference it is given rather than a copy, so later changes to
     * that list show through getTopicgroups.
     */
    private List<TopicGroup> topicgroups;
    private String username;

    public String getCountry() {
        return country;
    }

    public String getLevel() {
        return level;
    }

    public String getStream() {
        return stream;
    }

    public String getSubject() {
        return subject;
    }

    public List<TopicGroup> getTopicgroups() {
        return topicgroups;
    }

    public String getUsername() {
        return username;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTopicgroups(List<TopicGroup> topicgroups) {
        this.topicgroups = topicgroups;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
