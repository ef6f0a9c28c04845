/*
 * Tests Scratchpad and ScratchpadTabs without the IDE: a pad is built from a file path and loads
 * that file, and the tab panel is built from a base path to which -0.txt to -3.txt are added.
 */
package com.lordabex.plugins.scratchpad;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ScratchpadTest
{
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Shared with PluginInIdeTest; decodes with the platform default charset.
	 */
	static String read(File file) throws Exception
	{
		return new String(Files.readAllBytes(file.toPath()));
	}

	@Test
	public void padLoadsUndoesRedoesAndSaves() throws Exception
	{
		File file = dir.newFile("pad.txt");
		Files.write(file.toPath(), "first\n".getBytes());
		Scratchpad pad = new Scratchpad(file.getPath());
		assertEquals("first\n", pad.getText());

		// Undo and Redo are looked up by name in the inner text area's action map, so the pad must
		// register them under exactly these keys.
		JTextArea area = (JTextArea) ((JScrollPane) pad.getComponent(0)).getViewport().getView();
		pad.append("more");
		// One undo removes the whole append, so append must count as a single edit.
		area.getActionMap().get("Undo").actionPerformed(null);
		assertEquals("first\n", pad.getText());
		area.getActionMap().get("Redo").actionPerformed(null);
		assertEquals("first\nmore", pad.getText());

		pad.save();
		assertEquals("first\nmore", read(file));
	}

	@Test
	public void tabsShowTheirFilesAndSaveAll() throws Exception
	{
		String base = new File(dir.getRoot(), "t").getPath();
		for (int i = 0; i < 4; i++)
			Files.write(new File(base + "-" + i + ".txt").toPath(), ("pad " + i).getBytes());
		ScratchpadTabs panel = new ScratchpadTabs(base);
		JTabbedPane tabs = (JTabbedPane) panel.getComponent(0);
		assertEquals(4, tabs.getTabCount());
		for (int i = 0; i < 4; i++)
		{
			// Without a configuration the tabs are titled tab 0 to tab 3.
			assertEquals("tab " + i, tabs.getTitleAt(i));
			Scratchpad pad = (Scratchpad) tabs.getComponentAt(i);
			assertEquals("pad " + i, pad.getText());
			pad.append("!");
		}
		// Each pad is written back to its own file, not to a shared one.
		panel.saveAll();
		for (int i = 0; i < 4; i++)
			assertEquals("pad " + i + "!", read(new File(base + "-" + i + ".txt")));
	}
}
