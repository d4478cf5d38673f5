package com.ralnoro.editor;

import java.util.EventListener;

/**
 * Notified by CodeEditorDefaults when the editor preferences or the element attributes change.
 */
public interface PreferenceChangeListener extends EventListener
{
	public void preferenceChangeUpdate();

	public void attributeChangeUpdate( CodeEditorAppearancePane pane );
}
