/*
 * Pairs a display name with an image path, both returned exactly as given; no path is resolved in
 * this class.
 */
package ht.svbase.repair.bean;

/**
 * 问题点的关联图片：名称和相对于模型"_manual"目录的图片路径
 */
public class SRelationImage {
	String name;
	String imagePath;

	public SRelationImage(String name, String imagePath) {
		super();
		this.name = name;
		this.imagePath = imagePath;
	}

	public String getName() {
		return name;
	}

	public String getImagePath() {
		return imagePath;
	}
}
