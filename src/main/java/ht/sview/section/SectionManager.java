/*
 * Keeps an ordered set of section planes plus a begin and an end plane for one view, and maps
 * between a plane and a 0..1 position along that span. Each plane gets a "Dis" tag: the length
 * from min to its projection on the plane, times plane.position(min). optimize tags and sorts the
 * list and ChangeDir tags the two bounds; findNearest, getRange, getPercent and PlaneCompare only
 * read those tags, so planes must be tagged before these are called.
 */
package ht.sview.section;

import ht.svbase.base.Plane;
import ht.svbase.base.Vector3;
import ht.svbase.natives.SectionNative;
import ht.svbase.views.SView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SectionManager {
	private List<Plane> sectionPlanes = new ArrayList<Plane>();
	private Plane beginSectionPlane;
	private Plane endSectionPlane;
	/**
	 * Reference point for every "Dis" tag; Vector3.Zero is used as it is.
	 */
	Vector3 min = Vector3.Zero;
	private SView sView;

	public SectionManager(SView sView) { 
		this.sView = sView; 
	} 

	public List<Plane> getSectionPlanes() {
		return sectionPlanes;
	}

	public void setSectionPlanes(List<Plane> sectionPlanes) {
		this.sectionPlanes = sectionPlanes;
	}

	public void clear() {
		sectionPlanes.clear();
	}

	/**
	 * A plane already in the list by equals is not added again, and false is returned.
	 */
	public boolean add(Plane plane) {
		boolean ret = false;
		if (!sectionPlanes.contains(plane)) {
			sectionPlanes.add(plane);
			ret = true;
		}
		return ret;
	}

	public boolean remove(Plane plane) {
		boolean ret = sectionPlanes.remove(plane);
		return ret;
	}

	/**
	 * Tags each plane, then sorts ascending by "Dis" so that list order follows that value.
	 */
	public void optimize() {
		for (Plane plane : sectionPlanes) {
			Vector3 pro1 = plane.Project(min);
			plane.setTag( "Dis" ,pro1.reduce(min).Length() * plane.position(min));
		}
		Collections.sort(sectionPlanes, new PlaneCompare());
	}

	/**
	 * Measures the query plane the same way as the tags, then picks the listed plane whose tag is
	 * closest; on a tie the earlier plane is kept. An empty list gives null, and a range of 0 or
	 * less turns the cutoff off.
	 */
	public Plane findNearest(Plane plane, float range) {
		Vector3 pro = plane.Project(min);
		 float dis = pro.reduce(min).Length() * plane.position(min);
		Plane plane2 = null;
		float priDis = 1e9f;
		for (Plane p : sectionPlanes) {
			float dis1 = Math.abs(dis - (float)p.getTag("Dis"));
			if (priDis > dis1) {
				plane2 = p;
				priDis = dis1;
			}
		}
		if ((priDis > range)&&(range > 0)) {
			plane2 = null;
		}
		return plane2;
	}

	public void ChangeDir(int direction) {
		if (sView != null) {
			beginSectionPlane = SectionNative.getSectionPlane(direction, 1.0f, sView.getNativeViewID());
			endSectionPlane = SectionNative.getSectionPlane(direction, 0.0f, sView.getNativeViewID());
			Vector3 pro1 = beginSectionPlane.Project(min);
			float dis1 = pro1.reduce(min).Length() * beginSectionPlane.position(min);
			beginSectionPlane.setTag("Dis", dis1);
			pro1 = endSectionPlane.Project(min);
			dis1 = pro1.reduce(min).Length() * endSectionPlane.position(min);
			endSectionPlane.setTag("Dis", dis1);
		}
	}

	/**
	 * Returns the end tag minus the begin tag, or 0 when either bound is unset.
	 */
	public float getRange() {
		float dis1 = 0;
		float dis2 = 0;
		if ((beginSectionPlane != null)&&(endSectionPlane != null)) {
			dis1 = (float)beginSectionPlane.getTag("Dis");
			dis2 = (float)endSectionPlane.getTag("Dis"); 
		}
		return dis2 - dis1;
	}

	/**
	 * Returns the inverted fraction: begin Dis 0, end Dis 10 and plane Dis 4 give 0.4, returned as
	 * 0.6. A plane outside the span, or unset bounds, give 1.
	 */
	public float getPercent(Plane plane) {
		float percent = 0;
		if ((beginSectionPlane != null) && (endSectionPlane != null)) { 
		    float dis1 = (float)plane.getTag("Dis");

			float beginDis = (float)beginSectionPlane.getTag("Dis");
			float endDis = (float)endSectionPlane.getTag("Dis");
			if ((dis1 >= beginDis)&&(dis1 <= endDis)) {
				percent = (dis1 - beginDis) / (endDis - beginDis);
			}
		}
		percent = 1- percent;
		return percent;
	}  
	/**
	 * Interpolates D from end to begin and uses the begin plane's normal: d1 2, d2 10 and percent
	 * 0.25 give 8 * 0.75 + 2 = 8; percent 0 gives d2 and 1 gives d1. Without both bounds it
	 * returns null.
	 */
	public Plane getPercent(float percent) {
		Plane plane = null;
		if ((beginSectionPlane != null) && (endSectionPlane != null)) { 
			float d1 = beginSectionPlane.getD();
	 		float d2 = endSectionPlane.getD();
			Vector3 normal = beginSectionPlane.getNormal();
			plane = new Plane( normal.x ,normal.y ,normal.z, (d2 - d1) * (1 - percent) + d1 );  
		}
		return plane;
	}
	
	
	public static class PlaneCompare implements Comparator<Plane> {
		Vector3 min = Vector3.Zero;

		@Override
		public int compare(Plane lhs, Plane rhs) {
			float dis1 = (float)lhs.getTag("Dis");
			float dis2 = (float)rhs.getTag("Dis");
			return Float.compare(dis1, dis2); 
		}
	}

}
