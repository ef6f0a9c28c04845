/*
 * Standalone harness that shows four Scratchpad tabs in a 640 by 480 window outside the IDE. It
 * takes the file base name from the first command-line argument, defaulting to ./scratchpad-test,
 * and uses fixed titles tab 0 to tab 3 instead of configured ones.
 */
package com.lordabex.plugins.scratchpad;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class ScratchpadTabs extends JPanel
{
 	private String baseFilename;
	private Scratchpad[] pads;
	private JTabbedPane tabs;
	
 	public void saveAll()
 	{			
 		// Saves each of the four pads in order; the window listener calls this before exiting.
 		for (int i = 0; i < pads.length; i++)
 		{
 			Scratchpad pad = pads[i];
 			pad.save();
 		}
 	}

	public static void main(String[] args) 
	{
		String bf = args.length > 0 ? args[0] : "./scratchpad-test";
		JFrame frame = new JFrame("Scratchpad Test");
		
		final ScratchpadTabs tabs = new ScratchpadTabs(bf);
		frame.getContentPane().add(tabs);
		frame.setSize(640, 480);
		frame.show();
		
		// Closing the window saves the pads, then ends the JVM.
		frame.addWindowListener(new WindowAdapter() {public final void windowClosing(WindowEvent e) {tabs.saveAll(); System.exit(0);}});
	}

	public ScratchpadTabs(String baseFilename)
	{		
		this.baseFilename = baseFilename;
		pads = new Scratchpad[4];
		tabs = new JTabbedPane();
		
		for (int i = 0; i < pads.length; i++)
		{
			// E.g. the base ./scratchpad-test gives ./scratchpad-test-0.txt through
			// ./scratchpad-test-3.txt, without the "-notes" part the plugin adds.
			Scratchpad pad = new Scratchpad(this.baseFilename + "-" + i + ".txt");
			pads[i] = pad;
			tabs.add( pad, "tab " + i );
		}
		
		setLayout(new BorderLayout());
		add( tabs, BorderLayout.CENTER );
	}
}
