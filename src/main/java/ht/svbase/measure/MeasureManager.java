/*
 * Keeps the measures of one view in a list, in the order they were added, and removes them by
 * type, GUID or author, or all at once. Each removal first calls the measure's delete, which frees
 * its native shape and selector entry, and then drops it from the list; add only stores it. The
 * view must be set before clear or clearSequenceNumberNote, since both clear the view's selector.
 */
package ht.svbase.measure;

import ht.svbase.note.SequenceNumberNote;
import ht.svbase.note.TextNote;
import ht.svbase.util.Log;
import ht.svbase.views.SView;

import java.util.ArrayList;
import java.util.List;

public class MeasureManager {

    private List<Measure> measures = new ArrayList<Measure>();

    private SView sView;
    
    /**
     * Only used as the loop variable of clearSequenceNumberNote.
     */
    private Measure mMeasure;

    public MeasureManager(SView view) {
        setsView(view);
    }

	/**
	 * Walks backwards from the newest entry and deletes only the first one whose type is in the
	 * list, so older measures of that type stay.
	 */
	public boolean removeLastMeasure(List<Integer> measueTypes) {
    	boolean ret = false;
    	for(int i = measures.size() -1;i>=0;i--){
    		Measure measure = measures.get(i);
    		if(measueTypes.contains(measure.getMeasureType())){
    			measure.delete();
                measures.remove(measure);
                break;
    		}
    	}
    	return ret;
	}

	public boolean add(Measure measure) {
        boolean addstate = false;
        // Duplicates are judged by the list's equals check, so the same measure added twice is
        // stored once and the second call returns false.
        if (measure != null && !measures.contains(measure)) {
            measures.add(measure);
            addstate = true;
        }
        return addstate;
    }

    public boolean remove(Measure measure) {
        boolean removeState = false;
        if (measure != null && measures.contains(measure)) {
            measure.delete();
            measures.remove(measure);
            removeState = true;
        }
        return removeState;
    }

    /**
     * 删除所有的量测
     * 
     * @return
     */
    public boolean clear() {

        Log.Err("清除测量数据" + measures);
        boolean clearState = false;
        
        // remove shapes from selectmanager
        sView.getSelector().clear();
        
        // Both branches delete in the same way. The list is emptied only after the loop, so the
        // iteration is not disturbed.
        for (Measure measure : measures) {
            if(measure instanceof TextNote) {
                measure.delete();
            } else {
                measure.delete();
            }
            if (measure instanceof SequenceNumberNote) {
            }
        }
        measures.clear();
        return clearState;
    }
    
    /**
     * 清除所有的序号性标注
     */
    public void clearSequenceNumberNote() {
        sView.getSelector().clear();
        for (int i = 0; i < measures.size(); i++) {
        	mMeasure = measures.get(i);
			if (mMeasure instanceof SequenceNumberNote) {
				mMeasure.delete();
				measures.remove(mMeasure);
				// Steps back after a removal because the next element has shifted into index i.
				// For example, removing index 2 of five moves the old index 3 down to 2, which is
				// then checked.
				i--;
			}
		}
    }

    public List<Measure> getMeasures(int measuretype) {
        List<Measure> retMeasues = new ArrayList<Measure>();
        for (Measure measue : measures) {
            if (measue.getMeasureType() == measuretype) {
                retMeasues.add(measue);
            }
        }
        return retMeasues;
    }

    public List<Measure> getMeasures(List<Integer> measuretypes) {
        List<Measure> retMeasues = new ArrayList<Measure>();
        for (Measure measue : measures) {
            if (measuretypes.contains(measue.getMeasureType())) {
                retMeasues.add(measue);
            }
        }
        return retMeasues;
    }

    public boolean removeMeasuresByType(List<Integer> measureTypes) {
        boolean ret = false;
        // Matches are gathered first and removed afterwards, because remove changes measures and
        // changing it during a for-each over it would throw ConcurrentModificationException.
        List<Measure> temp = new ArrayList<Measure>();
        for (Measure measue : measures) {
            if (measureTypes.contains(measue.getMeasureType())) {
                temp.add(measue);
            }
        }
        if (temp.size() > 0) {
            for (Measure measue : temp) {
                remove(measue);
            }
            ret = true;
        }
        return ret;
    }

    public boolean removeMeasureByGUID(String guid) {
        boolean ret = false;
        // A null GUID removes nothing, and measures whose own GUID is null are skipped.
        if (guid != null) {
            List<Measure> temp = new ArrayList<Measure>();
            for (Measure measue : measures) {
            	String  mGuid = measue.getGUID();
                if (mGuid != null && mGuid.equals(guid)) {
                    temp.add(measue);
                }
            }
            if (temp.size() > 0) {
                for (Measure measue : temp) {
                    remove(measue);
                }
                ret = true;
            }
        }
        return ret;
    }

    public boolean removeMeauresByAuthor(String author) {
        boolean ret = false;
        if (author != null) {
            List<Measure> temp = new ArrayList<Measure>();
            for (Measure measue : measures) {
                String mAuthor = measue.getAuthor();
                if (mAuthor != null && mAuthor.equals(author)) {
                    temp.add(measue);
                }
            }
            if (temp.size() > 0) {
                for (Measure measue : temp) {
                    remove(measue);
                }
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Returns the first measure with that ID, or null if none matches.
     */
    public Measure getMeasureById(int id) {
        Measure ret = null;
        for (Measure measue : measures) {
            if (measue.getID() == id) {
                ret = measue;
                break;
            }
        }
        return ret;
    }

    public Measure getMeasureByGUID(String guid) {
        Measure ret = null;
        for (Measure measue : measures) {
            // Calls equals on each stored GUID, so every stored measure needs a non-null GUID; a
            // null argument finds nothing.
            if (measue.getGUID().equals(guid)) {
                ret = measue;
                break;
            }
        }
        return ret;
    }

    public SView getsView() {
        return sView;
    }

    public void setsView(SView sView) {
        this.sView = sView;
    }

    public int getAllMeasuresSize() {
        return measures.size();
    }
}
