package com.ralnoro.editor;

import java.awt.Component;
import java.awt.Point;

import javax.swing.JViewport;

/** This viewport keeps the view position aligned to the top edge of a line
 *  when it shows a CodeEditorPane.
 */

public class EditorViewPort extends JViewport
{
   /** constructor*/
   public EditorViewPort()
   {
	  super();
   }
   
   /** Override setViewPosition and apply some adjustments to it. Basically we
    * are going to round off the y global location to coincide to the edge of a line.
    */
   public void setViewPosition(Point p)
   {
	  Component cView = getView();
	  if(cView != null && cView instanceof CodeEditorPane) 
	  {
		 int nLineHeight = ((CodeEditorPane)cView).getView().getDeviceLineHeight();
		 // Rounds y down to the top of a line. With a 16-pixel line height, y=37 becomes 32. A
		 // zero height is skipped to avoid division by zero.
		 if(nLineHeight != 0 && p.y % nLineHeight != 0)
		 {		 
			p.y -= p.y % nLineHeight;
		 }
	  }
	  super.setViewPosition(p);
   }   
}
