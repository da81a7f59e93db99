/*
 * Holds one editor page as a background bitmap plus a list of item snapshots.
 */
package app.editor;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class EditorPage {

    private ArrayList<EditorItemSnapshot> items;
    private int selection = 0;
    private int capacity = 1000;
    private Bitmap background = null;
    private int scrollX = 0;
    private int scrollY = 0;

    public Bitmap getBackground() {
        return background;
    }

    /**
     * Returns null until setItems is called, and after that returns the internal list itself.
     */
    public List<EditorItemSnapshot> getItems() {
        return items;
    }

    public void setBackground(Bitmap background) {
        this.background = background;
    }

    /**
     * Replaces any previous list with a fresh one holding one snapshot per item in order, e.g.
     * three items give three snapshots; a null argument throws NullPointerException at
     * items.size().
     */
    public void setItems(ArrayList<EditorItem> items) {
        this.items = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            this.items.add(new EditorItemSnapshot(items.get(i)));
        }
    }
}
