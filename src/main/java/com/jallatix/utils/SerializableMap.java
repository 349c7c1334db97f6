/*
 * Holds up to three maps as plain fields, each null until set; the getters return the stored map
 * itself.
 */
package com.jallatix.utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * Maps handed to another screen as one Serializable intent extra.
 */
public class SerializableMap implements Serializable {

    /**
     * A fixed version id keeps a stored or passed instance readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Serializing the holder succeeds only when every value in this map is itself Serializable.
     */
    private HashMap<String, Object> map;
    private TreeMap<String, String> treemap;
    private TreeMap<String, String> treemapMemo;

    public HashMap<String, Object> getMap() {
        return map;
    }

    public void setMap(HashMap<String, Object> map) {
        this.map = map;
    }

    public TreeMap<String, String> getTreemap() {
        return treemap;
    }

    public void setTreemap(TreeMap<String, String> treemap) {
        this.treemap = treemap;
    }

    public TreeMap<String, String> getTreemapMemo() {
        return treemapMemo;
    }

    public void setTreemapMemo(TreeMap<String, String> treemapMemo) {
        this.treemapMemo = treemapMemo;
    }
}
