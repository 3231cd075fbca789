package projection

import android.graphics.Point

/**
 * 坐标换算的结果：与请求中的坐标点一一对应的屏幕位置
 */
class ProjectionResult(val points: List<Point>)
