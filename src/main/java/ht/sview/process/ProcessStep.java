/*
 * Pairs one BoxBean with its order number. saveXMLParam writes the number as the Order attribute,
 * and ProcessManager reads both fields directly.
 */
package ht.sview.process;

public class ProcessStep
{
	/**
	 * 盒子信息
	 */
	BoxBean boxBean;

	/**
	 * 工序ID
	 */
	int processID;



	public BoxBean getBoxBean()
	{
		return boxBean;
	}

	public void setBoxBean(BoxBean boxBean)
	{
		this.boxBean = boxBean;
	}

	public int getProcessID()
	{
		return processID;
	}

	public void setProcessID(int processID)
	{
		this.processID = processID;
	}

	public ProcessStep(int _processID, BoxBean _boxBean)
	{
		this.processID = _processID;
		this.boxBean = _boxBean;
	}
}
