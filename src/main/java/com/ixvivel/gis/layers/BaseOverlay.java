package com.ixvivel.gis.layers;

import com.amap.api.maps.model.Marker;
import com.ixvivel.gis.bean.PointItem;

 /**
  * Contract for marker overlays: highlight one point, reset the other points, or reset all of
  * them.
  */
 public abstract class BaseOverlay {
    /**
     * description ：更新其它的点
     *
     * @param marker:可点击区域对象
     */
    abstract void updateOtherMarkers(Marker marker);

    /**
     * description ：更新其它的点
     *
     * @param searchResultItem:
     */
    abstract void updateOtherMarkers(PointItem searchResultItem);

    /**
     * description ：清除所有可点击区域的状态
     */
    abstract void clearAllMarkersState();
}
