/*
 * A Question subtype that adds no fields or methods of its own.
 */
package com.elnerix.prasso.models;

public class FIBQ extends Question {
}
