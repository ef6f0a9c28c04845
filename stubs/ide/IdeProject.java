/*
 * IDE stand-in (IntelliJ IDEA 7 is served by no registry): opens a project for the plug-ins whose
 * META-INF/plugin.xml is on the class path, as the IDE does. It creates and starts the project
 * components, reads and writes their settings in the project file, builds the editor popup from
 * the actions added to EditorPopupMenu, and closes the project. Works without a frame.
 */
package ide;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionPopupMenu;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataConstants;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.JDOMExternalizable;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.testFramework.LightVirtualFile;

import java.awt.Container;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class IdeProject
{
	/** The plug-in descriptor, read once from the class path. */
	static final Element PLUGIN;

	/** The actions that plugin.xml adds to the editor popup, in its order. */
	static final List<AnAction> EDITOR_POPUP = new ArrayList<AnAction>();

	static
	{
		final ActionManager actions = new Actions();
		Host.install(proxy(Application.class, (self, method, args) -> {
			// Answers only the ActionManager component; any other application call throws, unlike
			// the IDE.
			if (method.getName().equals("getComponent") && args[0] == ActionManager.class)
				return actions;
			throw new UnsupportedOperationException(method.getName());
		}));
		try
		{
			PLUGIN = new SAXBuilder().build(IdeProject.class.getResource("/META-INF/plugin.xml")).getRootElement();
			for (Object child : PLUGIN.getChild("actions").getChildren())
			{
				Element action = (Element) child;
				// Only actions added to EditorPopupMenu are built, in plugin.xml order; the IDE
				// registers every action by id and honours an add-to-group anchor.
				for (Object to : action.getChildren("add-to-group"))
					if ("EditorPopupMenu".equals(((Element) to).getAttributeValue("group-id")))
						EDITOR_POPUP.add((AnAction) Class.forName(action.getAttributeValue("class")).newInstance());
			}
		}
		catch (Exception ex)
		{
			throw new ExceptionInInitializerError(ex);
		}
	}

	public final File projectFile;
	public final Project project;
	public final List<ProjectComponent> components = new ArrayList<ProjectComponent>();
	private final ToolWindowManager toolWindows;

	/**
	 * Opens the project; its tool windows are shown in place, which may be a panel nobody shows.
	 * Without a project file (null) the project is named "default" and has no stored settings;
	 * close() needs a project file to write them to.
	 */
	public IdeProject(File projectFile, Container place) throws Exception
	{
		this.projectFile = projectFile == null ? null : projectFile.getAbsoluteFile();
		this.toolWindows = new IdeToolWindows(place);
		final VirtualFile file = projectFile == null ? null : virtualFile(this.projectFile);
		project = proxy(Project.class, (self, method, args) -> {
			// The project answers only these three calls; any other throws, unlike the IDE's
			// project.
			if (method.getName().equals("getProjectFile"))
				return file;
			if (method.getName().equals("getName"))
				return file == null ? "default" : file.getNameWithoutExtension();
			if (method.getName().equals("getComponent") && args[0] instanceof Class)
				return component((Class) args[0]);
			throw new UnsupportedOperationException(method.getName());
		});

		for (Object child : PLUGIN.getChild("project-components").getChildren("component"))
		{
			Class type = Class.forName(((Element) child).getChildText("implementation-class"));
			try
			{
				components.add((ProjectComponent) type.getConstructor(Project.class).newInstance(project));
			}
			catch (NoSuchMethodException ex)
			{
				components.add((ProjectComponent) type.newInstance());
			}
		}
		Element stored = this.projectFile != null && this.projectFile.exists() ? new SAXBuilder().build(this.projectFile).getRootElement() : new Element("project");
		for (ProjectComponent component : components)
			for (Object child : stored.getChildren("component"))
				if (component instanceof JDOMExternalizable && component.getComponentName().equals(((Element) child).getAttributeValue("name")))
					((JDOMExternalizable) component).readExternal((Element) child);
		for (ProjectComponent component : components)
			component.initComponent();
		for (ProjectComponent component : components)
			component.projectOpened();
	}

	private Object component(Class type)
	{
		if (type == ToolWindowManager.class)
			return toolWindows;
		for (ProjectComponent component : components)
			if (type.isInstance(component))
				return component;
		return null;
	}

	/** Closes the project: stops the components and writes their settings to the project file. */
	public void close() throws Exception
	{
		for (ProjectComponent component : components)
			component.projectClosed();
		Element root = new Element("project");
		for (ProjectComponent component : components)
		{
			if (!(component instanceof JDOMExternalizable))
				continue;
			Element element = new Element("component").setAttribute("name", component.getComponentName());
			((JDOMExternalizable) component).writeExternal(element);
			root.addContent(element);
		}
		OutputStream out = new FileOutputStream(projectFile);
		try
		{
			new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), out);
		}
		finally
		{
			out.close();
		}
		for (ProjectComponent component : components)
			component.disposeComponent();
	}

	/** Builds the editor popup afresh for the editor's current selection. */
	public JPopupMenu editorPopup(final JTextComponent text)
	{
		final SelectionModel selection = proxy(SelectionModel.class, (self, method, args) -> {
			if (method.getName().equals("getSelectedText"))
				return text.getSelectedText();
			throw new UnsupportedOperationException(method.getName());
		});
		final Editor editor = proxy(Editor.class, (self, method, args) -> {
			if (method.getName().equals("getSelectionModel"))
				return selection;
			throw new UnsupportedOperationException(method.getName());
		});
		DataContext context = new DataContext()
		{
			public Object getData(String dataId)
			{
				// Only the project and the editor are in this data context; every other key gives
				// null, where the IDE supplies more.
				return DataConstants.PROJECT.equals(dataId) ? project : DataConstants.EDITOR.equals(dataId) ? editor : null;
			}
		};
		JPopupMenu popup = new JPopupMenu();
		for (AnAction action : EDITOR_POPUP)
			popup.add(menuItem(action, context));
		return popup;
	}

	private static JMenuItem menuItem(final AnAction action, final DataContext context)
	{
		AnActionEvent event = updated(action, context);
		JMenuItem item;
		if (action instanceof ActionGroup)
		{
			item = new JMenu();
			for (AnAction child : ((ActionGroup) action).getChildren(event))
				item.add(menuItem(child, context));
		}
		else
		{
			item = new JMenuItem();
			item.addActionListener(e -> action.actionPerformed(updated(action, context)));
		}
		Presentation presentation = event.getPresentation();
		item.setText(presentation.getText());
		item.setIcon(presentation.getIcon());
		item.setEnabled(presentation.isEnabled());
		return item;
	}

	/** An event with a fresh copy of the action's template presentation, after the action's update. */
	private static AnActionEvent updated(AnAction action, DataContext context)
	{
		Presentation presentation = (Presentation) action.getTemplatePresentation().clone();
		AnActionEvent event = new AnActionEvent(null, context, "EditorPopup", presentation, ActionManager.getInstance(), 0);
		action.update(event);
		return event;
	}

	private static VirtualFile virtualFile(final File file)
	{
		return new LightVirtualFile(file.getName())
		{
			public String getPath()
			{
				return file.getPath();
			}

			// The library's LightVirtualFile has no parent; this one answers with the enclosing
			// directory.
			public VirtualFile getParent()
			{
				return virtualFile(file.getParentFile());
			}
		};
	}

	/** A proxy of the type that answers Object's methods itself and the rest through answers. */
	static <T> T proxy(final Class<T> type, final InvocationHandler answers)
	{
		return type.cast(Proxy.newProxyInstance(IdeProject.class.getClassLoader(), new Class[] { type }, (self, method, args) -> {
			if (method.getDeclaringClass() == Object.class)
				return method.getName().equals("equals") ? self == args[0]
					: method.getName().equals("hashCode") ? (Object) System.identityHashCode(self) : type.getSimpleName();
			return answers.invoke(self, method, args);
		}));
	}

	/** Sets the application that the OpenAPI's statics ask for. */
	private static class Host extends ApplicationManager
	{
		static void install(Application application)
		{
			ourApplication = application;
		}
	}

	/** The action manager: the plug-in's actions are not registered by id. */
	private static class Actions extends ActionManager
	{
		public String getId(AnAction action) { return null; }
		/**
		 * Lookup, registration and toolbar methods throw here; the IDE's action manager serves
		 * them.
		 */
		public AnAction getAction(String id) { throw new UnsupportedOperationException(); }
		public AnAction getActionOrStub(String id) { throw new UnsupportedOperationException(); }
		public String[] getActionIds(String idPrefix) { throw new UnsupportedOperationException(); }
		public boolean isGroup(String id) { throw new UnsupportedOperationException(); }
		public ActionPopupMenu createActionPopupMenu(String place, ActionGroup group) { throw new UnsupportedOperationException(); }
		public ActionToolbar createActionToolbar(String place, ActionGroup group, boolean horizontal) { throw new UnsupportedOperationException(); }
		public JComponent createButtonToolbar(String place, ActionGroup group) { throw new UnsupportedOperationException(); }
		public void registerAction(String id, AnAction action) { throw new UnsupportedOperationException(); }
		public void registerAction(String id, AnAction action, PluginId pluginId) { throw new UnsupportedOperationException(); }
		public void unregisterAction(String id) { throw new UnsupportedOperationException(); }
		public String getComponentName() { return "ActionManager"; }
		public void initComponent() {}
		public void disposeComponent() {}
	}
}
