package projection

import com.baidu.mapapi.model.LatLng

/**
 * 坐标换算的请求：要换算成屏幕位置的坐标点
 */
class ProjectionRequest(val points: List<LatLng>)
