/*
 * Holds a picture's source path and its edited copy's path as two public mutable fields, both set
 * by the constructor.
 */
package app.editor.data.model;

/**
 * A picture placed in the editor: the path it came from and, once edited, the edited copy's path
 * (null until then).
 */
public class ImageItem {

    public String originalPath;
    public String editedPath;

    public ImageItem(String originalPath, String editedPath) {
        this.originalPath = originalPath;
        this.editedPath = editedPath;
    }
}
