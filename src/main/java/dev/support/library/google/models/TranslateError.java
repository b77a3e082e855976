/*
 * Checked exception built from a message or from a wrapped cause; TranslateCallback creates one
 * from a Retrofit failure.
 */
package dev.support.library.google.models;

public class TranslateError extends Exception {

    private static final long serialVersionUID = 221843528590808183L;

    public TranslateError(String e) {
        super(e);
    }

    public TranslateError(Exception e) {
        super(e);
    }

}
