package ht.svbase.views;

/**
 * The scene shown by a model view (IModelView.getScene). The scene itself lives in the native
 * engine; no member is used on the Java side.
 */
public class SScene {
}
