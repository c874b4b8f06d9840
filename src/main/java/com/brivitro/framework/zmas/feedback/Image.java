/*
 * Immutable pair of an id and a file path; both fields are final and set only by the constructor.
 */
package com.brivitro.framework.zmas.feedback;

/**
 * One attachment of the feedback form: id for the image viewer and the transition views, path of
 * the file.
 */
public class Image {
    public final long id;
    public final String path;

    public Image(long id, String path) {
        this.id = id;
        this.path = path;
    }
}
