/*
 * An event sent while a model is read. It carries a status code fixed when the event is made, and
 * a read percentage that starts at 0 and is set afterwards with setPercent.
 */
package ht.svbase.model.io;

import java.util.EventObject;

/**
 * 读取模型的事件：状态（2 读取中，3 取消）与读取百分比
 *
 */
public class SReaderEvent extends EventObject {

    /**
     * EventObject is Serializable, so a fixed version id is declared.
     */
    private static final long serialVersionUID = 1L;

    private int status;

    private float percent;

    public SReaderEvent(Object source, int status) {
        super(source);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }
}
