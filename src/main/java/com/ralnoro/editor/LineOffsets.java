package com.ralnoro.editor;

/**
 * Start and end offsets of one line of a document, as filled by
 * CodeEditorDocument.getLineOffsets and getLineOffsetsForOffset.
 */
public class LineOffsets
{
	public int start;
	public int end;
}
