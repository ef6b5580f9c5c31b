/*
 * Mutable three-float vector used by the geometry classes. multiply, add, reduce (subtraction),
 * Normalized, Abs and CrossProduct each build a new vector and leave this one unchanged, while
 * Normalize changes this vector in place. The static constants are single shared instances with
 * public fields, so writing to their fields would change them for every user.
 */
package ht.svbase.base;

/**
 * <p>
 * Vector3
 * 向量类
 * </p>
 *
 */

public class Vector3 {
	public float x;
	public float y;
	public float z;
	
   // 零向量
   public static final Vector3 Zero = new Vector3(0, 0, 0);
   // 沿X轴
   public static final Vector3 X = new Vector3(1, 0, 0);
   // 沿Y轴
   public static final Vector3 Y = new Vector3(0, 1, 0);
   // 沿Z轴
   public static final Vector3 Z = new Vector3(0, 0, 1);
   // 沿X轴负方向
   public static final Vector3 NX = new Vector3(-1, 0, 0);
   // 沿Y轴负方向
   public static final Vector3 NY = new Vector3(0,-1, 0);
   // 沿Z轴负方向
   public static final Vector3 NZ = new Vector3(0, 0,-1);
   // 最小值
	public static final Vector3 Min = new Vector3(-999999, -999999, -999999);
   
   public Vector3(){
	   x = 0;
	   y = 0;
	   z = 0;
   }
   public Vector3(float x,float y,float z){
	   this.x = x;
	   this.y = y;
	   this.z = z;
   }
   public Vector3(Vector3 rhs){
      x = rhs.x;
      y = rhs.y;
      z = rhs.z;
   }
   
   public float Length()
   {
       return (float)Math.sqrt(x * x + y * y + z * z);
   }
   
   public float LengthSquared()
   {
       return x * x + y * y + z * z;
   }
   
   public float DotProduct(Vector3 rhs)
   {
       return x * rhs.x + y * rhs.y + z * rhs.z;
   }
   
   // 叉积
   public Vector3 CrossProduct(Vector3 rhs)
   {
       // Right-handed cross product: X (1,0,0) crossed with Y (0,1,0) gives (0*0-0*1, 0*0-1*0,
       // 1*1-0*0) = (0,0,1).
       return new Vector3(
           y * rhs.z - z * rhs.y,
           z * rhs.x - x * rhs.z,
           x * rhs.y - y * rhs.x);
   }
   
   public Vector3 Normalized()
   {
	   Vector3 v = new Vector3(this);
	   float lenSquared = this.LengthSquared();
       // Already-unit and zero-length vectors come back as unscaled copies. For (3,0,4), the
       // squared length is 25 and invLen is 0.2, giving (0.6,0,0.8).
       if (lenSquared != 1.0 && lenSquared > 0) {
           float invLen = (float)(1.0 / Math.sqrt(lenSquared));
           v = v.multiply(invLen);
       }
       return v;
   }

   public void Normalize()
   {
      float lenSquared = this.LengthSquared();
      if (lenSquared != 1.0 && lenSquared > 0) {
          float invLen = (float)(1.0 / Math.sqrt(lenSquared));
          x *= invLen;
          y *= invLen;
          z *= invLen;
      }
   }
   public Vector3 multiply(float scale) {
	   Vector3 v = new Vector3(this);
	   v.x*=scale;
	   v.y*=scale;
	   v.z*=scale;
	   return v;
   }
   public Vector3 add(Vector3 rhs) {
	   Vector3 v = new Vector3(this);
	   v.x+=rhs.x;
	   v.y+=rhs.y;
	   v.z+=rhs.z;
	   return v;
   }
   public Vector3 reduce(Vector3 rhs) {
	   Vector3 v = new Vector3(this);
	   v.x-=rhs.x;
	   v.y-=rhs.y;
	   v.z-=rhs.z;
	   return v;
   }
   /**
    * Exact float comparison with no tolerance; null gives false.
    */
   public boolean equal(Vector3 rhs)
   {
	   return rhs!=null && x == rhs.x && y == rhs.y && z == rhs.z;
   }
   //返回绝对值的向量
   public Vector3 Abs(){
	   return new Vector3(Math.abs(x),Math.abs(y),Math.abs(z));
   }
}
