/*
 * Holds one freehand stroke's color, width and style, with its screen points kept both as an
 * Android Path for drawing and as a flat x,y integer list.
 */
package ht.svbase.note;

import android.graphics.Color;
import android.graphics.Path;

import java.util.ArrayList;

/**
 * 3D 手绘笔迹
 *
 */
public class SGestureStroke { 
	public int color = Color.BLACK;
	public float width = 3;
	public Path path = new Path();
	public ArrayList<Integer> points = new ArrayList<Integer>();
	public int strokeMode = 0; // 3D笔迹的样式
	
	public void addPoints(int[] buf){
		// buf holds x,y pairs, so its length should be even. The first pair only moves the path
		// and is not stored, so {1,2,3,4} adds just 3 and 4 to points, and fewer than four values
		// are ignored.
		if (buf.length >= 4){
			path.moveTo(buf[0], buf[1]);
			for (int i = 2; i < buf.length;i+=2) {
				path.lineTo(buf[i], buf[i+1]); 
				points.add(buf[i]);
				points.add(buf[i+1]);
			}
		}
	}
	
	public int getColor(){
		return color;
	}
	
	public ArrayList<Integer> getPointBuf(){
		return points;
	}
	
	public float getWidth(){
		return width;
	}
	
	public String pointsToString(){
		StringBuilder strBuffer = new StringBuilder();
		for(Integer point : points){
			strBuffer.append(point + " "); 
		} 
		return strBuffer.toString(); 
	}
}
