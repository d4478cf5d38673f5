package com.ralnoro.editor.border;

import com.ralnoro.editor.CodeEditorPane;

import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

/**
The base class for a Border that is associated with a particular
CodeEditorPane.
*/
public class CodeEditorBorder extends CompoundBorder 
{
    protected CodeEditorPane m_EditPane = null;    

                                 /* Creation and destruction */

    public CodeEditorBorder(CodeEditorPane editPane,
                            Border first,
                            Border second)
    {
        // Per CompoundBorder, first is the outer border and second the inner one.
        super(first, second);
        m_EditPane = editPane;
    }
    
    public void cleanup()
    {
        // Drops only the editor reference; both borders are kept.
        m_EditPane = null;        
    }

}
