/*
 * Holds the shared state for box placement: a static 8x8x8 grid of box IDs and the next step
 * number, both reset by init. Points use a frame where x and y span -400 to 400 and height starts
 * near -51, split into 100-unit cells. GetNewCenter snaps a point to a cell and IsPointValid
 * bounds it. BoxCanPut, BoxCanSelected and getCanPutPos read the grid that UpdateBoxPosInfo
 * writes, and callers pass picked points through correctCoordinate first.
 */
package ht.sview.process;

import ht.svbase.base.Vector3;
import ht.svbase.util.Log;

public class PutBoxUtil {
    /**
     * Next step number given to a placement; PutBoxCommand increments it after each success.
     */
    static int stepOrder = 1;
    /**
     * Indexed [x cell][y cell][layer], each entry holding the ID of the box there or -1 for empty;
     * cell i covers x from i*100-400 to i*100-300, and layer k starts at z = k*100.
     */
    public static int[][][] boxPosInfor = new int[8][8][8];

    public static void init()
    {
        // -1 marks empty throughout, so a box whose ID is -1 would read as empty.
        for (int i = 0; i < 8; i ++)
        {
            for (int j = 0; j < 8; j ++)
            {
                for (int k = 0; k < 8; k ++)
                {
                    boxPosInfor[i][j][k] = -1;
                }
            }
        }
        stepOrder = 1;
    }

    public static Vector3 GetNewCenter(Vector3 pointCoordinate)
    {
        float gridBottomX = -400.0f;
        float gridBottomY = -400.0f;
        float gridBottomZ = -51.0f;

        // -400 * -2 / 8 gives 100 units per cell, the 800-wide grid split into 8; offset 50 is
        // half a cell.
        float gridlength = gridBottomX * (-2.0f) / 8;
        float offset = (gridlength / 2);

        float tempX = (pointCoordinate.x - gridBottomX);
        int midX = (int)tempX;
        // Integer division floors non-negative values to a cell start; e.g. x = 123 gives 523,
        // then 500 + 50 = 550, and 150 after shifting back, the center of cell 5.
        midX = midX / (int)gridlength * (int)gridlength + (int)offset;
        midX = midX + (int)gridBottomX;

        float tempY = (pointCoordinate.y - gridBottomY);
        int midY = (int)tempY;
        midY = midY / (int)gridlength * (int)gridlength + (int)offset;
        midY = midY + (int)gridBottomY;

        float tempZ = (pointCoordinate.z - gridBottomZ);
        int midZ = (int)tempZ;
        // Height is floored to the layer base with no half-cell offset and no shift back, e.g. z =
        // 130 gives 181 and then 100, layer 1.
        midZ = midZ / (int)gridlength * (int)gridlength;

        Vector3 tempCenter = new Vector3((float) midX, (float) midY, (float)midZ);
        return tempCenter;
    }

    /**
     * Maps cell indices held in a Vector3 to that cell's center: x index 5 gives 500 - 400 + 50 =
     * 150, and z index 2 gives 200.
     */
    public static Vector3 GetCoordinate(Vector3 pointCoordinate)
    {
        float gridBottomX = -400.0f;
        float gridBottomY = -400.0f;

        float gridlength = gridBottomX * (-2.0f) / 8;
        float offset = (gridlength / 2);

        float midX = (int)(pointCoordinate.x * gridlength + gridBottomX) + offset;

        float midY = (int)(pointCoordinate.y * gridlength + gridBottomY) + offset;

        int midZ = (int)(pointCoordinate.z * gridlength);

        Vector3 tempCenter = new Vector3(midX, midY, (float)midZ);
        return tempCenter;
    }

    public static Vector3 correctCoordinate(Vector3 pointCoordinate)
    {

        // Reorders (x, y, z) to (x, -z, y), so the picked point's y becomes the height used by the
        // grid checks.
        Vector3 tempCenter = new Vector3(pointCoordinate.x, -pointCoordinate.z, pointCoordinate.y);
        return tempCenter;
    }

    public static boolean IsPointValid(Vector3 pointCoordinate)
    {
        Log.Err( "IsPointValid ---" + pointCoordinate.x + ";" + pointCoordinate.y + ";" + pointCoordinate.z);
        // Height may range from -51 up to but not including 750; x and y must lie strictly inside
        // ±400.
        if (pointCoordinate.z < -51 || pointCoordinate.z >= 750)
            return false;
        float xmax = 400;
        float xmin = -xmax;
        float ymax = 400;
        float ymin = -ymax;


        if (pointCoordinate.x <= xmin || pointCoordinate.x >= xmax)
            return false;
        if (pointCoordinate.y <= ymin || pointCoordinate.y >= ymax)
            return false;

        return true;
    }

    /**
     * Returns false only when the box is found in a cell with the layer directly above it
     * occupied; a box not yet in the grid can always be chosen.
     */
    public static boolean BoxCanSelected(int newBoxID)
    {
        for (int i = 0; i < 8; i ++)
        {
            for (int j = 0; j < 8; j ++)
            {
                for (int k = 0; k < 8; k ++)
                {
                    if (boxPosInfor[i][j][k] == newBoxID && k < 7 && boxPosInfor[i][j][k + 1] != -1) //正上方已有箱子，则不能选中
                        return false;
                }
            }
        }
        return true;
    }

    public static boolean BoxCanPut(Vector3 pointCoordinate, int newBoxID)
    {
        // Same indexing as UpdateBoxPosInfo; for (150, 250, 100) this gives cell [5][6][1].
        int i = (int) ((pointCoordinate.x + 400) / 100);
        int j = (int) ((pointCoordinate.y + 400) / 100);
        int k = (int) (pointCoordinate.z / 100);
        if (i >= 8 || j >= 8 || k >= 8)
            return true;
        int boxid = boxPosInfor[i][j][k];
        // An empty cell is allowed on layer 0 or on top of a different box; an occupied cell, or
        // one above empty space or above this same box, is refused.
        if (boxid == -1)
        {
            if (k == 0)
                return true;
            if (k > 0)
            {
                int dowboxId = boxPosInfor[i][j][k - 1];
                if (dowboxId != -1 && newBoxID != dowboxId)
                    return true;
                return false;
            }
        }
        return false;
    }

    public static Vector3 getCanPutPos(Vector3 pointCoordinateIn, int newBoxID)
    {
        // Works on a copy so the caller's vector is untouched; indices outside the grid give
        // (10000, 10000, 10000).
        Vector3 pointCoordinate = new Vector3(pointCoordinateIn.x, pointCoordinateIn.y, pointCoordinateIn.z);
        int i = (int) ((pointCoordinate.x + 400) / 100);
        int j = (int) ((pointCoordinate.y + 400) / 100);
        int k = (int) (pointCoordinate.z / 100);

        if (i >= 8 || i <= -1 || j >= 8 || j <= -1|| k >= 8 || k <= -1)
        {
            pointCoordinate.x = 10000;
            pointCoordinate.y = 10000;
            pointCoordinate.z = 10000;
            return pointCoordinate;
        }

        int boxid = boxPosInfor[i][j][k];
        // For an empty cell, walks down to the first lower layer held by another box and sits
        // above it, or falls to z 0; e.g. at layer 3 with layer 1 holding box 7 and box 4 being
        // placed, the result is z - 100, layer 2. On layer 0 the loop does not run and the copy
        // comes back unchanged.
        if (boxid == -1)
        {
            if (k >= 0)
            {
                for (int ktemp = k; ktemp > 0; ktemp --)
                {
                    int dowboxId = boxPosInfor[i][j][ktemp - 1];
                    if (dowboxId != -1 &&  newBoxID != dowboxId)
                    {
                        pointCoordinate.x = pointCoordinateIn.x;
                        pointCoordinate.y = pointCoordinateIn.y;
                        pointCoordinate.z = pointCoordinateIn.z - (k - ktemp) * 100;
                        return pointCoordinate;
                    }
                    if (ktemp - 1 == 0)
                    {
                        pointCoordinate.x = pointCoordinateIn.x;
                        pointCoordinate.y = pointCoordinateIn.y;
                        pointCoordinate.z = 0;
                        return pointCoordinate;
                    }
                }
            }
            else
            {
                pointCoordinate.x = 10000;
                pointCoordinate.y = 10000;
                pointCoordinate.z = 10000;
            }
        }
        else if (boxid != -1)
        {
            // For an occupied cell, climbs to the first empty layer at or above k; if layers k to
            // 7 are all full, the copy comes back unchanged.
            if (k <= 8)
            {
                for (int ktemp = k ; ktemp < 8; ktemp ++)
                {
                    if (boxPosInfor[i][j][ktemp] == -1)
                    {
                        pointCoordinate.x = pointCoordinateIn.x;
                        pointCoordinate.y = pointCoordinateIn.y;
                        pointCoordinate.z = pointCoordinateIn.z + (ktemp-k) * 100;
                        return pointCoordinate;
                    }
                }
            }
            else
            {
                pointCoordinate.x = 10000;
                pointCoordinate.y = 10000;
                pointCoordinate.z = 10000;
            }
        }
        return pointCoordinate;
    }

    /**
     * Keeps each box ID in at most one cell by clearing its old record before writing the new one.
     */
    public static void UpdateBoxPosInfo(Vector3 pointCoordinate, int newBoxID)
    {
        //把之前那个框的位置记录去掉
        for (int i = 0; i < 8; i ++)
        {
            for (int j = 0; j < 8; j ++)
            {
                for (int k = 0; k < 8; k ++)
                {
                    if (boxPosInfor[i][j][k] == newBoxID)
                    {
                        boxPosInfor[i][j][k] = -1;
                    }
                }
            }
        }

        int i = (int) ((pointCoordinate.x + 400) / 100);
        int j = (int) ((pointCoordinate.y + 400) / 100);
        int k = (int) (pointCoordinate.z / 100);
        // The 10000 coordinates from getCanPutPos give index 104, so such a result only removes
        // the box from the grid.
        if (i < 8 && j < 8 && k < 8) {
            boxPosInfor[i][j][k] = newBoxID;
        }
        return ;
    }
}
