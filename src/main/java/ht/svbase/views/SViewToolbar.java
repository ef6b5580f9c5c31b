package ht.svbase.views;

/**
 * The tool bar of an SView (SView.getToolbar). The view lays out its tool bar area itself
 * (svbase_toolbar_content), so no member is used.
 */
public class SViewToolbar {
}
