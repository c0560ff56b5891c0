/*
 * Holds a tile scheme's settings: tile rows and columns, DPI, image format, spatial reference,
 * origin and a list of levels of detail. Most members are plain getters and setters. getScale and
 * getRes build per-level arrays from the lods list, so they reflect the list as it stands when
 * they are called.
 */
package com.ixvivel.gis.netsdk.bean.results.tileinitinfo;

import java.util.List;

public class TileInfo {

    private String tiledServer;
    private int rows;
    private int cols;
    private int dpi;
    private String format;
    private String compressionQuality;
    private SpatialReference spatialReference;
    private Origin origin;
    private List<Lod> lods;
    private String levelOffset;
    private String levelSequence;
    private String levelStart;
    private String levelMax;
    private int zoomOffset;

    /**
     * These hold the results of getScale and getRes. They stay null until a call finds a non-empty
     * lods list, and each later such call replaces them with a new array.
     */
    private double[] scale = null;
    private double[] res = null;

    public String getTiledServer() {
        return tiledServer;
    }

    public void setTiledServer(String tiledServer) {
        this.tiledServer = tiledServer;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public int getCols() {
        return cols;
    }

    public void setCols(int cols) {
        this.cols = cols;
    }

    public int getDpi() {
        return dpi;
    }

    public void setDpi(int dpi) {
        this.dpi = dpi;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getCompressionQuality() {
        return compressionQuality;
    }

    public void setCompressionQuality(String compressionQuality) {
        this.compressionQuality = compressionQuality;
    }

    public SpatialReference getSpatialReference() {
        return spatialReference;
    }

    public void setSpatialReference(SpatialReference spatialReference) {
        this.spatialReference = spatialReference;
    }

    public Origin getOrigin() {
        return origin;
    }

    public void setOrigin(Origin origin) {
        this.origin = origin;
    }

    public List<Lod> getLods() {
        return lods;
    }

    public void setLods(List<Lod> lods) {
        this.lods = lods;
    }

    public String getLevelOffset() {
        return levelOffset;
    }

    public void setLevelOffset(String levelOffset) {
        this.levelOffset = levelOffset;
    }

    public String getLevelSequence() {
        return levelSequence;
    }

    public void setLevelSequence(String levelSequence) {
        this.levelSequence = levelSequence;
    }

    public String getLevelStart() {
        return levelStart;
    }

    public void setLevelStart(String levelStart) {
        this.levelStart = levelStart;
    }

    public String getLevelMax() {
        return levelMax;
    }

    public void setLevelMax(String levelMax) {
        this.levelMax = levelMax;
    }

    public int getZoomOffset() {
        return zoomOffset;
    }

    public void setZoomOffset(int zoomOffset) {
        this.zoomOffset = zoomOffset;
    }


    /**
     * 返回tileinfo扩展scale
     */
    public double[] getScale() {
        // A new array is built on every call while lods is non-empty, with index i holding the
        // scale of lods element i. For example, two levels give an array of length 2 in list
        // order.
        if (lods != null && lods.size() > 0) {
            scale = new double[lods.size()];
            for (int i = 0; i < lods.size(); i++) {
                scale[i] = lods.get(i).getScale();
            }
        }

        // When lods is null or empty, the array from the last successful call is returned
        // unchanged, or null if no call has succeeded.
        return scale;
    }

    /**
     * 返回tileinfo扩展resolution
     */
    public double[] getRes() {
        // This follows the same pattern as getScale, copying each level's resolution into a new
        // array of the same length and order.
        if (lods != null && lods.size() > 0) {
            res = new double[lods.size()];

            for (int i = 0; i < lods.size(); i++) {
                res[i] = lods.get(i).getResolution();
            }
        }
        return res;
    }
}
