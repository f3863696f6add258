/*
 * Read-only holder of a single title string, with only a getter.
 */
package net.bravitec.model;

public class Search_message {

    private String title;

    public String getTitle() {
        return title;
    }
}
