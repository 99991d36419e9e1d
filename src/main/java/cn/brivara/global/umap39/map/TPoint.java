/*
 * Mutable pair of doubles whose public fields the constructor sets and any caller may overwrite
 * later.
 */
package cn.brivara.global.umap39.map;

/**
 * Ring的顶点，x为经度，y为纬度
 */
public class TPoint {
    public double x;
    public double y;

    public TPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
