package com.elnerix.prasso.models;

/**
 * Adds no members to Question. Only the type tells it apart from FIBQ.
 */
public class MCQ extends Question {
}
