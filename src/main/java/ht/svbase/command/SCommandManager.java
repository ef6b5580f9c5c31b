/*
 * Creates commands, attaches them to this manager and runs them either directly or through an
 * AsyncTask. Running commands are kept in commandList and the names of completed ones in
 * historyList. run registers a command once with cmdListener, which calls complete when it
 * receives Cmd_Completed_Msg.
 */
package ht.svbase.command;

import android.os.AsyncTask;

import ht.svbase.views.SView;

import java.util.ArrayList;
import java.util.List;

public class SCommandManager {
    public boolean isBusy() {
		return isBusy;
	} 

	public void setBusy(boolean isBusy) {
		this.isBusy = isBusy;
	}

	private boolean isBusy=false;

	/**
	 * onPreExecute and onPostExecute run on the UI thread around doInBackground. The background
	 * body locks on the manager's SView, so commands that share a view run their background parts
	 * one at a time. Nothing runs when the SView is null.
	 */
	class AsyncExecuteCommandTask extends AsyncTask<String, Integer, String>  {
		
	    private SCommand  cmd;   
	     @Override
		protected String doInBackground(String... arg0) {
	    	if(cmd.getManager().getSView() != null)
	    	{
	    		synchronized(cmd.getManager().getSView())
	    		{
		    		// An SAsyncCommand receives the task's arguments, which innerRun passes as a
		    		// single empty string.
		    		if( cmd instanceof SAsyncCommand)
		    			((SAsyncCommand) cmd).onAsyncExecute(arg0);
		    		else
		    		{
		    			cmd.onExecute();
		    		}
	    		}
	    	}
			return null;
	    }    
	    @Override    
	    protected void onPostExecute(String result) {    
   		    cmd.onPostExecute();		    
	    }    
	    @Override    
	    protected void onPreExecute() {  
		    cmd.onPriExecute();
	    }  
	    public AsyncExecuteCommandTask(SCommand  cmd)
	    {
	    	this.cmd=cmd;
	    }
    }
	
	private SView sview ;
	private SCommandListener cmdListener = new SCommandListener()
	{
		@Override
		public void onHandle(SCommand cmd, int msg) {
			if( msg == SCommand.Cmd_Prompt_Msg )
			{
				
			}
			else if( msg == SCommand.Cmd_Completed_Msg)
				complete(cmd);
		}
		
	};
	private List<SCommand> commandList = new ArrayList<SCommand>();
	private List<String> historyList = new ArrayList<String>();

	public SCommandManager()
	{
		
	}
	public SCommandManager(SView sview)
	{
		this.setSView(sview);
	}
	
	public SCommand addCommand(Class<?> obj)
	{
		SCommand cmd = null;
		try {
			// Returns null if instantiation fails, unlike the String overload, which throws.
			cmd = (SCommand)obj.newInstance();
			cmd.setManager(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cmd;
	}

	public SCommand addCommand(SCommand cmd)
	{
		cmd.setManager(this);
		return cmd;
	}

	public SCommand addCommand(String cls) throws Exception
	{
		SCommand cmd = (SCommand)Class.forName(cls).newInstance();
		cmd.setManager(this);
		return cmd;
	}

	public void complete(SCommand cmd)
	{
		// remove drops the first matching entry. The name is recorded in the history even if cmd
		// was not in the list.
		commandList.remove(cmd);
			historyList.add(cmd.getName());
	}

	public SCommand getCurCommand()
	{
		// Returns the oldest running command, or null when none is running.
		return commandList.isEmpty() ? null : commandList.get(0);
	}

	public List<String> getHistories()
	{
		return historyList;
	}

	public SView getSView()
	{
		return sview;
	}

	public void redo()
	{
		
	}

	public void runCommand(Class<?> r)
	{
		try {
			SCommand cmd = addCommand((SCommand) r.newInstance());
			cmd.execute();
		} catch (Exception e) {
			e.printStackTrace();
			getSView().showMessage(e.toString());
		}
	}

	public void runCommand(String cls)
	{
		try {
			SCommand cmd = addCommand(cls);
			cmd.execute();
		} catch (Exception e) {
			e.printStackTrace();
			getSView().showMessage(e.toString());
		}
	}

	public void setSView(SView sview)
	{
		this.sview = sview;
	}

	public void undo()
	{
		
	}
	protected void innerRun(SCommand cmd)
	{
		// Synchronous commands call onExecute directly on the caller's thread, without
		// onPriExecute or onPostExecute.
		if( cmd.isAsyncExecute() )
			new AsyncExecuteCommandTask(cmd).execute("");
		else
			cmd.onExecute();
	}

	protected void run(SCommand cmd)
	{
		// The contains check stops a command that is run again from being listed twice or given
		// the listener twice.
		if( !commandList.contains(cmd) )
		{
			commandList.add(cmd);
			cmd.addListener(cmdListener);
		}
		innerRun(cmd);
	}
}
