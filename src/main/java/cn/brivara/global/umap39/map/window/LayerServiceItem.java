/*
 * Holds one map layer entry: a display name, the osmdroid TilesOverlay that renders it, and an
 * enabled flag. All three can be changed through plain getters and setters.
 */
package cn.brivara.global.umap39.map.window;

import org.osmdroid.views.overlay.TilesOverlay;

public class LayerServiceItem {
    //图层名称
    String name;
    //图层结构类
    TilesOverlay tilesOverlay;
    //是否启用
    boolean enable;

    /**
     * Stores the references exactly as given, with no null check.
     */
    public LayerServiceItem(String name, TilesOverlay tilesOverlay, boolean enable){
        this.name =name;
        this.tilesOverlay = tilesOverlay;
        this.enable = enable;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public TilesOverlay getTilesOverlay() {
        return tilesOverlay;
    }

    public void setTilesOverlay(TilesOverlay tilesOverlay) {
        this.tilesOverlay = tilesOverlay;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
