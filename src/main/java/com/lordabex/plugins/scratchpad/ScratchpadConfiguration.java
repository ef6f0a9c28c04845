/*
 * Holds the per-project Scratchpad settings: an enabled flag and the names of four tabs. The
 * constructor fills in defaults, then readExternal overwrites the public fields from the stored
 * XML element and writeExternal copies them back out, so the public fields are the saved state.
 * Tab names are reached by index through switches that map 0 to 3 onto the four name fields.
 */
package com.lordabex.plugins.scratchpad;

import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.util.DefaultJDOMExternalizer;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.JDOMExternalizable;
import com.intellij.openapi.util.WriteExternalException;

import org.jdom.Element;

public class ScratchpadConfiguration implements JDOMExternalizable, ProjectComponent
{
	// Tab Handling
	private static final int DEFAULT_TAB_COUNT = 4;
	/**
	 * These public fields are what DefaultJDOMExternalizer reads and writes by name, so renaming
	 * one changes its stored key and the saved value is no longer found.
	 */
	public boolean enabled;
	public String tab0Name;
	public String tab1Name;
	public String tab2Name;
	public String tab3Name;
	
	//----------------------------------------------------------------------------------------
	// ScratchpadConfiguration : JDOMExternalizable
	//----------------------------------------------------------------------------------------
	public void readExternal(Element element) throws InvalidDataException
	{
		// Runs after the constructor, so the defaults from initDefaults stand for any field the
		// element does not set.
		DefaultJDOMExternalizer.readExternal(this, element);
	}
	
	public void writeExternal(Element element) throws WriteExternalException
	{
		DefaultJDOMExternalizer.writeExternal(this, element);	
 	}
    
	////////////////////////////////////////////////////////////////////////////////////////
	//
	// ScratchpadConfiguration [ProjectComponent]
	//
	////////////////////////////////////////////////////////////////////////////////////////
	public void projectOpened() {}
	
	public void projectClosed() {}
	
	/**
	 * The platform identifies the component by this name; ScratchpadPlugin looks it up by class
	 * through getComponent.
	 */
	public String getComponentName() { return "Scratchpad.ScratchpadConfiguration"; }
	
	public void initComponent() {}
	
	public void disposeComponent() {}
	
	////////////////////////////////////////////////////////////////////////////////////////
	//
	// ScratchpadConfiguration
	//
	////////////////////////////////////////////////////////////////////////////////////////
	public boolean isEnabled()	{ return enabled; }
	public void setEnabled(boolean enabled) { this.enabled = enabled; }

	public int getNumberOfTabs() 
	{
		return DEFAULT_TAB_COUNT;
	}
	
	/**
	 * Indices outside 0 to 3 match no case and are ignored, so nothing is stored for them.
	 */
	public void setTabName(int tabNr, String name)
	{
		switch(tabNr)
		{
			case 0:
				tab0Name = name;
				break;
			case 1:
				tab1Name = name;
				break;
			case 2:
				tab2Name = name;
				break;
			case 3:
				tab3Name = name;
				break;
		} // switch
	}
	
	/**
	 * Indices 0 to 3 return the stored field, which may be null if null was set; any other index
	 * yields a generated title, e.g. 5 gives "Tab 5".
	 */
	public String getTabName(int tabNr)
	{
		String tabName;
		
		switch(tabNr)
		{
			case 0:
				tabName = tab0Name;
				break;
			case 1:
				tabName = tab1Name;
				break;
			case 2:
				tabName = tab2Name;
				break;
			case 3:
				tabName = tab3Name;
				break;
			default:
				tabName = "Tab " + tabNr;
		} // switch
		
		return tabName;
	}
	
	//----------------------------------------------------------------------------------------
	// ScratchpadConfiguration : Private
	//----------------------------------------------------------------------------------------

	private final void initDefaults()
	{
		// Defaults used until readExternal loads saved values.
		enabled = true;
	// Tabs
		tab0Name = "Scratch";
	    tab1Name = "Notes";
	    tab2Name = "Ideas";
	    tab3Name = "Tasks";
	}
	
	//----------------------------------------------------------------------------------------
	// ScratchpadConfiguration : Constructor
	//----------------------------------------------------------------------------------------
	public ScratchpadConfiguration()
	{
		initDefaults();
	}
}
