/*
 * Tests whether a point lies near the straight line through two points, within a tolerance. The
 * constructor stores the line both as y = m*x + c and as x = m2*y + c2, flags nearly vertical or
 * horizontal lines, and records a bounding box. hasPoint rejects points outside the box, then
 * measures the gap to the line in whichever form applies.
 */
package com.zalrobex.llgsdk.geometry.model;

import android.graphics.PointF;

public class LlgStraightLineSegment {

    /**
     * Slope and intercept for y in terms of x, left at 0 when xIsConstant.
     */
    private double m=0;
    private double c=0;
    /**
     * Slope and intercept for x in terms of y, left at 0 when yIsConstant.
     */
    private double m2=0;
    private double c2=0;
    public double rangeMin=0;
    public double domainMin=0;
    public double rangeMax=0;
    public double domainMax=0;
    /**
     * Base tolerance, in coordinate units, added to fudge in every hasPoint test.
     */
    public double accuracy=.25;
    public boolean xIsConstant;
    public boolean yIsConstant;
    private double constantY;
    private double constantX;



    public LlgStraightLineSegment(PointF pStart, PointF pEnd){

        // A null end leaves every field at its default.
        if(pStart==null||pEnd==null)
            return;



        // An x change under 0.1 either way marks the line as vertical, which avoids dividing by a
        // tiny dx.
        if(pEnd.x-pStart.x<.1&&pEnd.x-pStart.x>-.1){

            xIsConstant=true;
            constantX=pEnd.x;
        }

        if(pEnd.y-pStart.y<.1&&pEnd.y-pStart.y>-.1){

            yIsConstant=true;
            constantY=pEnd.y;
        }

        if(!xIsConstant) {
            m = (pEnd.y - pStart.y) / (pEnd.x - pStart.x);
            c = pEnd.y - m * pEnd.x;

        }

        if(!yIsConstant) {
            m2 = (pEnd.x - pStart.x) / (pEnd.y - pStart.y);
            c2 = pEnd.x - m2 * pEnd.y;
        }

        rangeMin= pStart.y;
        rangeMax=pEnd.y;

        if(rangeMin>rangeMax){
            rangeMin=pEnd.y;
            rangeMax=pStart.y;
        }

        // The y range is narrowed by accuracy here and widened by it again in hasPoint, so the net
        // y bound is the segment's own extent plus fudge. For a height under 0.5, it is stored
        // inverted.
        rangeMin+=accuracy;
        rangeMax-=accuracy;

        domainMin= pStart.x;
        domainMax=pEnd.x;

        if(domainMin>domainMax){
            domainMin=pEnd.x;
            domainMax=pStart.x;
        }

        // The x range is widened by 1 on each side, and hasPoint adds accuracy and fudge on top.
        domainMin-=1;
        domainMax+=1;
    }




    /**
     * Example: (0,0) to (10,5) gives m 0.5, c 0, range 0.25 to 4.75 and domain -1 to 11. With
     * fudge 0, (4, 2.1) passes the box, and yForXValue(4) = 2 is within 0.25, so the result is
     * true. When both flags are set, only the vertical test is applied.
     */
    public boolean hasPoint(PointF point, double fudge){


        if(point.x>domainMax+accuracy+fudge)
            return false;

        if(point.x<domainMin-accuracy-fudge)
            return false;

        if(point.y>rangeMax+accuracy+fudge)
            return false;

        if(point.y<rangeMin-accuracy-fudge)
            return false;

        if(xIsConstant)
            return point.x<constantX+accuracy+fudge&&point.x>constantX-accuracy-fudge;

        if(yIsConstant)
            return point.y<constantY+accuracy+fudge&&point.y>constantY-accuracy-fudge;

        // Either form may confirm the point, so steep lines are judged by horizontal distance.
        if(Math.abs(yForXValue(point.x)-point.y)<accuracy+fudge)
                return true;

        if(Math.abs(xForYValue(point.y)-point.x)<accuracy+fudge)
            return true;

        return false;
    }

    /**
     * For a horizontal line, returns the stored domainMin, which is already widened by 1.
     */
    public double xForYValue(double y){

        if(yIsConstant)
            return domainMin;
        else
            return m2*y+c2;
    }

    /**
     * For a vertical line, returns the stored rangeMin, which has been narrowed by accuracy.
     */
    public double yForXValue(double x){
        if(xIsConstant)
            return rangeMin;
        else
            return m*x+c;
    }
}
