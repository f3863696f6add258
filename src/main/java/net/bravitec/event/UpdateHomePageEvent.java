/*
 * Declares an empty class with no fields or methods, so only its type carries meaning.
 */
package net.bravitec.event;

public class UpdateHomePageEvent {
}
