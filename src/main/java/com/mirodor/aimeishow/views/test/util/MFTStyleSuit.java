/*
 * Tests which cells of a 480-by-480 grid of nine 160-pixel squares a circle touches, and returns
 * the names paired with those cells by index. The constructor adds the squares row by row, left to
 * right, so shapes.get(i) and names[i] describe the same cell. getSuitStyle calls checkHit once
 * per cell. checkHit runs three circle-against-polygon tests in turn and returns at the first one
 * that succeeds.
 */
package com.mirodor.aimeishow.views.test.util;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public class MFTStyleSuit {

    private String names[] = new String[] { "可爱", "纯真", "少年", "优雅浪漫", "经典",
            "前卫知性", "华丽", "戏剧", "睿智" };
    private List<MyShape> shapes = new ArrayList<MyShape>();
    /**
     * 构造函数，在此确定九个风格区域（3x3 网格，每格 160 像素）
     */
    public MFTStyleSuit() {
        // Index 0 is the top-left cell and index 8 the bottom-right. Every square lists its
        // corners in the same winding order, and the inside test in checkHit depends on that
        // order.
        MyShape shape = null;
        shape = new MyShape(new Point(0, 0), new Point(160, 0), new Point(160, 160), new Point(0, 160));
        shapes.add(shape);
        shape = new MyShape(new Point(160, 0), new Point(320, 0), new Point(320, 160), new Point(160, 160));
        shapes.add(shape);
        shape = new MyShape(new Point(320, 0), new Point(480, 0), new Point(480, 160), new Point(320, 160));
        shapes.add(shape);
        shape = new MyShape(new Point(0, 160), new Point(160, 160), new Point(160, 320), new Point(0, 320));
        shapes.add(shape);
        shape = new MyShape(new Point(160, 160), new Point(320, 160), new Point(320, 320), new Point(160, 320));
        shapes.add(shape);
        shape = new MyShape(new Point(320, 160), new Point(480, 160), new Point(480, 320), new Point(320, 320));
        shapes.add(shape);
        shape = new MyShape(new Point(0, 320), new Point(160, 320), new Point(160, 480), new Point(0, 480));
        shapes.add(shape);
        shape = new MyShape(new Point(160, 320), new Point(320, 320), new Point(320, 480), new Point(160, 480));
        shapes.add(shape);
        shape = new MyShape(new Point(320, 320), new Point(480, 320), new Point(480, 480), new Point(320, 480));
        shapes.add(shape);
    }

    /**
     * 查询适合的衣服款式
     * @param pointx 点击位置的x坐标
     * @param pointy 点击位置的y坐标
     * @param radius 查找半径
     * @return  适合的款式名。如果为空，则没点到边界内（无该款式相关的衣服）
     */
    public ArrayList<String> getSuitStyle(int pointx, int pointy, double radius) {
       ArrayList<String> returnData = new ArrayList<>();
        // names must have an entry for every shape, and results keep grid order. Example: a centre
        // at (240,240) with radius 78 touches only the middle cell, because every other cell is at
        // least 80 away. With radius 120 all nine cells match, since the nearest edges are 80 away
        // and the nearest corners about 113.
        for (int i = 0, len = shapes.size(); i < len; i++) {
            if (checkHit(pointx, pointy, radius, i)) {
                returnData.add(names[i]);
            }
        }
        return returnData;

    }

    //////////////////////////////////////////////////////////////////////////
    /// @param   pointx,pointy     为圆心的X,Y坐标
    /// @param   r        为半径
    /// @param   index    为多边形的序号
    /// @return  true: 碰撞 / false: 不碰撞
    //////////////////////////////////////////////////////////////////////////
    private Boolean checkHit(int pointx, int pointy, double r, int index) {
        MyShape shape = shapes.get(index);
        double rr = r*r;
        double x,y,ax,ay,sx,sy,s;
        int  i;
        int n = shape.arrPoint.size();
       //// 条件检查 1 (顶点在圆内 ?)   任一个顶点在圆内（包含边界），则true
        for (i=0; i<n; ++i ) {
            x = shape.arrPoint.get(i).x;
            y = shape.arrPoint.get(i).y;
            sx = pointx-x; sy = pointy-y;		//// [ppos..pnt] vector
            // Squared distances are compared, so no square root is needed, and a corner lying
            // exactly on the circle counts as a hit.
            if ( sx*sx+sy*sy <= rr ) return true;
        }

       ////条件检查 2 (圆心在多边形内 ?)    圆心在多边形内部，则true
        for (i=0; i<n; ++i ) {
            x = shape.arrPoint.get(i).x;
            y = shape.arrPoint.get(i).y;
            ax = shape.arrPoint.get((i+1)%n).x-x;
            ay = shape.arrPoint.get((i+1)%n).y-y;  // [p..p+1] vector
            sx = pointx-x;
            sy =pointy-y;  // [p..pnt] vector
            // This is the cross product of the edge and the centre offset. With the constructor's
            // corner order, s >= 0 on every edge only when the centre is inside or on the
            // boundary. The loop therefore returns true once the last edge passes and stops at the
            // first negative.
            s = ax*sy-ay*sx;            // ax*sy - ay*sx
            if ( s<0 ) break;		////  s<0 : point is outer points
            if ( i==n-1 ) return true;
        }

        ////条件检查 3 (半径内含多边形的边 ?)    边和圆有相交点，则true
        for (i=0; i<n; ++i ) {
            x = shape.arrPoint.get(i).x;
            y = shape.arrPoint.get(i).y;
            double ax2 = shape.arrPoint.get((i+1)%n).x;
            double ay2 = shape.arrPoint.get((i+1)%n).y;  // [p..p+1] vector
            sx = pointx-x;
            sy =pointy-y;			// [pp..pnt] vector
            ax = ax2-x;
            ay =ay2-y;				// [pp..p+1] vector
            double dot = sx*ax+sy*ay;			// dot product
            // Only edges whose closest point to the centre falls strictly between the two corners
            // are considered here, because the corners were already checked in stage 1. The next
            // test compares squared perpendicular distance with r squared, multiplied through by
            // the squared edge length to avoid a division.
            if ( dot > 0 && dot < ax*ax+ay*ay )		// determine point location
                if  ( (sx*sx+sy*sy - rr)*(ax*ax+ay*ay) <= (dot*dot) ) return true;
        }
        return false;

    }

    public class MyShape{
        /**
         * checkHit treats consecutive entries, wrapping from the last to the first, as the
         * polygon's edges.
         */
        public List<Point> arrPoint = new ArrayList<Point>();

        public MyShape(Point... p){
            for(Point pt : p){
                arrPoint.add(pt);
            }
        }
    }

}
