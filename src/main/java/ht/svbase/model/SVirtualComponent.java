/*
 * Tree node built by VirtualComponentReader from XML attributes: it holds a name, an id, a path, a
 * parent id, a type, three state flags, an optional SShape and a list of child components.
 * Children are added without duplicates and removed by equality, and the parent id is stored as
 * given without being checked against the tree.
 */
package ht.svbase.model;

import java.util.ArrayList;
import java.util.List;

/*
     this is the class of virtual component 
*/

public class SVirtualComponent {
    //digital model children

    List<SVirtualComponent> sVirtualComponentList = new ArrayList<>();
    //node info
    String name;
    int id;
    String path;
    int parentID;
    String type;
    boolean decomposedState;
    boolean visibleState;
    boolean lockState;
    /**
     * Null unless setShape is called; the reader sets it only when the path is non-empty.
     */
    SShape shape;

    /**
     * Starts with an empty child list and no shape.
     */
    public SVirtualComponent(String name, int id, String path, int parentID, String type,
                             boolean decomposedState, boolean visibleState, boolean lockState) {
        this.name = name;
        this.id = id;
        this.path = path;
        this.parentID = parentID;
        this.type = type;
        this.decomposedState = decomposedState;
        this.visibleState = visibleState;
        this.lockState = lockState;


    }

    /**
     * Returns the live list, not a copy, so callers who add to it directly skip the duplicate
     * check in addSubComponent.
     */
    public List<SVirtualComponent> getsVirtualComponentList() {
        return sVirtualComponentList;
    }


    public SShape getShape() {
        return shape;
    }

    public void setShape(SShape shape) {
        this.shape = shape;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getParentID() {
        return parentID;
    }

    public void setParentID(int parentID) {
        this.parentID = parentID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean getDecomposedState() {
        return decomposedState;
    }

    public void setDecomposedState(boolean decomposedState) {
        this.decomposedState = decomposedState;
    }

    public boolean getVisibleState() {
        return visibleState;
    }

    public void setVisibleState(boolean visibleState) {
        this.visibleState = visibleState;
    }

    public boolean getLockState() {
        return lockState;
    }

    public void setLockState(boolean lockState) {
        this.lockState = lockState;
    }

    /**
     * contains uses equals, which this class does not override, so only the same instance counts
     * as a duplicate; the check scans the whole list.
     */
    public void addSubComponent(SVirtualComponent component) {
        if (!sVirtualComponentList.contains(component)) {
            sVirtualComponentList.add(component);
        }
    }

    /**
     * Removes only the first equal entry; an absent component leaves the list unchanged.
     */
    public void removeSubComponent(SVirtualComponent component) {

        int index = sVirtualComponentList.indexOf(component);
        if (index != -1) {
            sVirtualComponentList.remove(index);
        }
    }

}
