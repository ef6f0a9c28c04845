/*
 * IDE stand-in: the project's tool window manager. Each registered tool window is shown at its
 * anchor in place, under a header with its title and icon, until it is unregistered.
 */
package ide;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.ActionCallback;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowAnchor;
import com.intellij.openapi.wm.ToolWindowManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows each registered tool window as a panel with a header over its content in one container,
 * kept by id in registration order; only the one-component register, get and unregister calls work
 * here, while the IDE's manager supports the other methods too.
 */
public class IdeToolWindows extends ToolWindowManager
{
	private final Container place;
	private final Map<String, ToolWindow> windows = new LinkedHashMap<String, ToolWindow>();

	public IdeToolWindows(Container place)
	{
		this.place = place;
	}

	public ToolWindow registerToolWindow(String id, final JComponent component, final ToolWindowAnchor anchor)
	{
		final JLabel header = new JLabel(id);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(header, BorderLayout.NORTH);
		panel.add(component, BorderLayout.CENTER);
		place.add(panel, anchor == ToolWindowAnchor.LEFT ? BorderLayout.WEST : anchor == ToolWindowAnchor.RIGHT ? BorderLayout.EAST
			: anchor == ToolWindowAnchor.TOP ? BorderLayout.NORTH : BorderLayout.SOUTH);
		place.validate();
		ToolWindow window = IdeProject.proxy(ToolWindow.class, (self, method, args) -> {
			switch (method.getName())
			{
				case "setTitle": header.setText((String) args[0]); return null;
				case "getTitle": return header.getText();
				case "setIcon": header.setIcon((Icon) args[0]); return null;
				case "getIcon": return header.getIcon();
				case "getComponent": return component;
				case "getAnchor": return anchor;
				default: throw new UnsupportedOperationException(method.getName());
			}
		});
		// Registering an id twice replaces the map entry and adds a second panel, whereas the
		// IDE's manager rejects an id that is already registered with IllegalArgumentException.
		windows.put(id, window);
		return window;
	}

	public void unregisterToolWindow(String id)
	{
		ToolWindow window = windows.remove(id);
		place.remove(window.getComponent().getParent());
		place.validate();
		place.repaint();
	}

	public ToolWindow getToolWindow(String id)
	{
		return windows.get(id);
	}

	public ToolWindow registerToolWindow(String id, JComponent component, ToolWindowAnchor anchor, Disposable parent) { throw new UnsupportedOperationException(); }
	public ToolWindow registerToolWindow(String id, boolean canCloseContent, ToolWindowAnchor anchor) { throw new UnsupportedOperationException(); }
	public ToolWindow registerToolWindow(String id, boolean canCloseContent, ToolWindowAnchor anchor, Disposable parent) { throw new UnsupportedOperationException(); }
	public String[] getToolWindowIds() { throw new UnsupportedOperationException(); }
	public void activateEditorComponent() { throw new UnsupportedOperationException(); }
	public boolean isEditorComponentActive() { throw new UnsupportedOperationException(); }
	public String getActiveToolWindowId() { throw new UnsupportedOperationException(); }
	public void invokeLater(Runnable runnable) { throw new UnsupportedOperationException(); }
	public ActionCallback requestFocus(Component component, boolean forced) { throw new UnsupportedOperationException(); }
	public ActionCallback requestFocus(ActionCallback.Runnable command, boolean forced) { throw new UnsupportedOperationException(); }
}
