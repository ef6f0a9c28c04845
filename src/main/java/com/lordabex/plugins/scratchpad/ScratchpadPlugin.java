/*
 * Builds the project's Scratchpad tool window: a tabbed panel holding one Scratchpad per
 * configured tab, each tied to a text file next to the project file. The constructor derives the
 * file base name, initComponent fetches the ScratchpadConfiguration component and builds the GUI,
 * projectOpened registers the panel as a left-anchored tool window, and projectClosed saves every
 * pad and unregisters the window. Calls depend on this order, since myConfig, pads and tabs are
 * null until initComponent runs. The enabled flag gates both registering and closing, so one is
 * never done without the other.
 */
package com.lordabex.plugins.scratchpad;

import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowAnchor;
import com.intellij.openapi.wm.ToolWindowManager;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

public class ScratchpadPlugin implements ProjectComponent
{
	private static final String ICON_PATH = "/com/lordabex/plugins/scratchpad/scratchpadLittle.png";
	public static final String TOOL_WINDOW_ID = "Scratchpad";
	public static final String VERSION = "2.0.0";
	/**
	 * Static, so the image is loaded once and shared by the plugin of every open project.
	 */
	public static ImageIcon icon;
	
	private Project myProject;
	private ScratchpadConfiguration myConfig;
	
	private ToolWindow myToolWindow;
	private JComponent myContentPanel;
	
	/* Project directory plus project name; each pad appends -notes-{0,1,2,3}.txt to it. */
	private String scratchFileBaseName;
	
	private Scratchpad[] pads;
	private JTabbedPane tabs;
	
	////////////////////////////////////////////////////////////////////////////////////////
	//
	// ProjectComponent
	//
	////////////////////////////////////////////////////////////////////////////////////////
	public void initComponent()
	{
		// The GUI is built whatever the enabled state, so that enabling it in the settings later
		// finds the pads. registerToolWindow and projectClosed return early when it is disabled.
		myConfig = myProject.getComponent( ScratchpadConfiguration.class );

		if (icon == null)
		{
			icon = new ImageIcon( ScratchpadPlugin.class.getResource(ICON_PATH) );
		}
		
		// The panel is built once; a repeated call keeps the existing pads and their files.
		if (myContentPanel == null)
			initGui();
	}
	
	public void projectOpened()
	{
		registerToolWindow();
	}
	
	public void projectClosed()
	{
		if (!myConfig.isEnabled()) {
			return;
		}	
			
		// Pads are saved while they still exist, before the window is removed; a disabled project
		// skips both, matching registerToolWindow, which never registered a window for it.
		saveAll();
		unregisterToolWindow();
	}
	
	public void disposeComponent()
	{
		myContentPanel = null;
		myConfig = null;
		myToolWindow = null;
		myProject = null;
		tabs = null;
	}
	
	public String getComponentName() { return "Scratchpad.ScratchpadPlugin"; }
	
	////////////////////////////////////////////////////////////////////////////////////////
	//
	// ScratchpadPlugin
	//
	////////////////////////////////////////////////////////////////////////////////////////
	public void registerToolWindow()
	{
		if (!myConfig.isEnabled()) {
			return;
		}
		
		ToolWindowManager toolWindowManager = ToolWindowManager.getInstance(myProject);
		// Registers the panel built by initGui, so initComponent must have run before
		// projectOpened calls this.
		myToolWindow = toolWindowManager.registerToolWindow(TOOL_WINDOW_ID, myContentPanel, ToolWindowAnchor.LEFT);
		
		// Title bar shows the plugin version and the project file name, or without one the project name.
		{
			// For a project file named demo.ipr the title reads "Version 2.0.0 [demo]".
			final String name = myProject.getProjectFile() == null ? myProject.getName() : myProject.getProjectFile().getNameWithoutExtension();
			myToolWindow.setTitle("Version " + VERSION + " [" + name + "]");
		}

		myToolWindow.setIcon(icon);
	}
	
	public void unregisterToolWindow()
	{
		ToolWindowManager toolWindowManager = ToolWindowManager.getInstance(myProject);
		toolWindowManager.unregisterToolWindow(TOOL_WINDOW_ID);
	}
	
	public void append(int tabNr, String text)
	{
		// tabNr must be between 0 and pads.length - 1.
		Scratchpad pad = pads[tabNr];
		pad.append(text);
	}
	
	public ScratchpadConfiguration getMyConfig()
	{
		return myConfig;
	}
	
	public Project getProject()
	{
		return myProject;
	}
	
	////////////////////////////////////////////////////////////////////////////////////////
	//
	// ScratchpadPlugin : Private
	//
	////////////////////////////////////////////////////////////////////////////////////////
	private final void initGui()
	{
		tabs = new JTabbedPane();
		
		// Tab count and titles come from the configuration; pad i writes to the base name plus
		// "-notes-" plus i plus ".txt", e.g. /work/demo-notes-2.txt for the base /work/demo.
		pads = new Scratchpad[myConfig.getNumberOfTabs()];
		for (int i = 0; i < pads.length; i++)
		{
			final Scratchpad pad = new Scratchpad(scratchFileBaseName + "-notes-" + i + ".txt");
			pads[i] = pad;
			tabs.add(pad, myConfig.getTabName(i));
		}
		
		// The wrapper panel adds an empty 5-pixel margin on every side of the tabs.
		JPanel pad = new JPanel();
		pad.setLayout(new BorderLayout());
		pad.add(tabs, BorderLayout.CENTER);
		pad.setBorder( new EmptyBorder(5, 5, 5, 5) );
		this.myContentPanel = pad;
	}
	
	/**
	 * Requires initGui to have built pads; saves each pad in tab order.
	 */
	public void saveAll()
	{
		for (int i = 0; i < pads.length; i++)
		{
			final Scratchpad pad = pads[i];
			pad.save();
		}
	}
	
	/**
	 * Changes only the visible title; the name kept in ScratchpadConfiguration, which is what gets
	 * stored, stays as it was.
	 */
	public void setTabName( int tabnum, String name )
	{
		tabs.setTitleAt(tabnum, name);
	}
	
	/**
	 * Constructs a new Scratchpad manager.
	 */
	public ScratchpadPlugin(Project project)
	{
		myProject = project;
		
		final VirtualFile projectFile = myProject.getProjectFile();
		// Without a project file scratchFileBaseName is left null.
		if (projectFile != null)
		{
			// E.g. a project file at /work/demo.ipr gives the base name /work/demo.
			final String projectDir = myProject.getProjectFile().getParent().getPath();
			
			final String projectName = myProject.getProjectFile().getNameWithoutExtension();
			this.scratchFileBaseName = projectDir + File.separator + projectName;
		}
	}
}
