package ht.svbase.base;

import java.util.HashMap;

/**
 * <p>
 * Plane
 * 平面类
 * </p>
 *
 */
public class Plane {
	/**
	 * The plane holds points p with normal·p + d = 0; define stores a unit normal, the four-float
	 * constructor stores a, b, c unscaled.
	 */
	Vector3 normal_;
    Vector3 absNormal_;
    float d_;
    private HashMap<String,Object> tag = new HashMap<String,Object>();

   /**
    * Plane定义
    * 
    * @param a A 参数
    * @param b B 参数
    * @param c C 参数
    * @param d D 参数
    */
   public Plane(float a,float b,float c,float d)
   {
       normal_ = new Vector3( a,b,c );
       d_ = d;
   }

   /**
    * Plane定义
    * 
    * @param normal Normal direction. Does not need to be normalized.
    * @param point 平面上的一点（点0，0，0可能不是在这个平面内）
    */
   public Plane(Vector3 normal, Vector3 point)
   {
       define(normal, point);
   }

   /// Define a plane from a normal and a (point on plane) offset.
   public void define(Vector3 normal, Vector3 point)
   {

       normal_ = normal.Normalized();

       absNormal_ = normal_.Abs();

       // Makes the given point satisfy the equation; e.g. normal (0,0,2) and point (0,0,5) give
       // normal (0,0,1), d = -5.
       d_ = -normal_.DotProduct(point);
   }

   public Vector3 getNormal(){
	   return normal_;
   }

   public void setNormal(Vector3 normal){
	   this.normal_ = normal;
   }


   public float getD(){
	   return d_;
   }

   public void  setD(float d){
	   d_ = d;
   }


   // 计算点在平面 P = ax + by + cz + d 上的投影函数:
   // 平面: P = ax + by + cz + d = 0
   // P是平面任意点,[a, b, c]是一垂直平面的向量
   // 点[x1,y1,z1]在平面上的投影点[x0,y0,z0]:
   //   x0 = x1 - t * a
   //   y0 = y1 - t * b
   //   z0 = z1 - t * c
   // 其中 t = (a * x1 + b * y1 + c * z1 + d) / (a * a + b * b + c * c)
   // 法向量不一定为单位向量，分母为法向量长度的平方
   public Vector3 Project(Vector3 point)
   {
       Vector3 newPoint = new Vector3(point);

       // E.g. normal (0,0,1), d = -5, point (1,2,7): t = 7 - 5 = 2, result (1,2,5).
       return newPoint.reduce(this.normal_.multiply((this.normal_.DotProduct(point)+d_)/this.normal_.DotProduct(this.normal_)));
   }

 
 
	public Object getTag(String key) {		
		return tag.get(key);
	}
	public void setTag(String key, Object tag) {
		this.tag.put(key, tag);		
	}


	public int position(Vector3 point)
    {
        // Sign of the plane equation: 1 on the side the normal points to, -1 on the other, 0 only
        // for an exact zero.
        float pos = normal_.x * point.x + normal_.y * point.y + normal_.z * point.z + d_;

        if (pos > 0) return 1;
        else if (pos < 0) return -1;
        else return 0;
    }

    
}
