/*
 * Stand-in for the platform's card entry control: records which fields of which row are shown.
 */
package kd.bos.form.cardentry;

import java.util.HashMap;
import java.util.Map;

import kd.bos.form.control.EntryGrid;

public class CardEntry extends EntryGrid {

    private final Map<String, Boolean> childVisible = new HashMap<>();

    public CardEntry(String key) {
        super(key);
    }

    public void setChildVisible(boolean visible, int row, String... keys) {
        for (String key : keys) {
            childVisible.put(row + "/" + key, visible);
        }
    }

    /** Whether the field of that row is shown; fields are shown until hidden. */
    public boolean isChildVisible(int row, String key) {
        return childVisible.getOrDefault(row + "/" + key, Boolean.TRUE);
    }
}
