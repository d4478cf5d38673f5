package com.ralnoro.editor;

import static com.ralnoro.editor.EditorTestSupport.disposeWindows;
import static com.ralnoro.editor.EditorTestSupport.editorInFrame;
import static com.ralnoro.editor.EditorTestSupport.onEdt;

import java.io.File;

import javax.swing.JFrame;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/** Base of the tests that run one editor in a frame, with its settings file in a temporary folder. */
public abstract class SettingsFileEditorTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	protected String settings;
	protected JFrame frame;
	protected CodeEditor editor;

	/** Makes the editor on the EDT; a width above 0 shows its frame. */
	protected void open( String title, int w, int h ) throws Exception
	{
		settings = new File( tmp.getRoot(), "CodeEditorDefs.txt" ).getPath();
		onEdt( () -> {
			editor = editorInFrame( title, settings, w, h );
			frame = (JFrame)editor.getAppFrame();
			return null;
		} );
	}

	@After
	public void tearDown() throws Exception
	{
		disposeWindows();
	}
}
