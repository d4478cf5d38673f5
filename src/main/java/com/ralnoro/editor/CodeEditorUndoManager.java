package com.ralnoro.editor;

import java.text.Collator;
import java.util.Locale;

import javax.swing.text.Segment;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/** This is the undo manager for the CodeEditorDocument. It captures all of
 *  the document change events and records when the document is dirty, (if the
 *  document has changes that need to be saved.) This class is also responsible
 *  for performing the undo and redo operations through the doUndo and doRedo
 *  methods.
 */
public class CodeEditorUndoManager extends UndoManager
{
   /** The UndoableEdit we have marked by calling markUndoStack.*/
   protected UndoableEdit markedUndoEdit = null;
   /** This collator is used to compare the presentation names of the edits.*/
   protected Collator coll;
   
   /** Constructor: Construct the UndoManager
    */
   public CodeEditorUndoManager()
   {
	  // The collator compares edit presentation names against "addition" and "deletion"; a result
	  // of 0 means equal.
	  coll = Collator.getInstance(Locale.getDefault());
	  m_bIgnoreUpdates = false;
	  workingSegment = new Segment();
   }
   
   /** This captures when the UndoManager tries to add an edit to it's list of 
    *  undoable events.
    * @param anEdit The UndoableEdit to add to the managers list.
    * @return true If the edit was added, false otherwise.
    */   
   public boolean addEdit(UndoableEdit anEdit)
   {
	  // While doUndo or doRedo runs, edits produced by undo() and redo() are not recorded, so
	  // grouped undoing cannot add to the stack it is walking.
	  if(!IsIgnoring())
	  {
		 return super.addEdit(anEdit);
	  }
	  
	  return false;
   }

   /** This captures whether or not we should ignore updates. This is set true
    *  when we're in the middle of doUndo or doRedo.
    */
   private boolean m_bIgnoreUpdates;
   /** This is the temparary working buffer used in the doUndo and doRedo
    *  methods.
    */
   private Segment workingSegment;

   public boolean IsIgnoring()
   {
	  return m_bIgnoreUpdates;
   }
   
   /** Calling this method mark the beginning of the Undo Stack, so that
    *  we can know if the document has been saved or not.*/
   public void	ClearUndoStack()
   {
	  this.discardAllEdits();
	  MarkUndoStack();
   }
   
   /** Set the edit that we will mark to know when the document is saved or not.*/
   public void MarkUndoStack()
   {
	  // Remembers the edit that would be undone next, which is null when the stack is empty.
	  markedUndoEdit = this.editToBeUndone();
   }
   
   /** Determine if the document has been modified or not.
    * @return boolean true if document is modified, false otherwise.
    */
   public boolean isDocumentModified()
   {
	  // Compares references: undoing or redoing back to the marked edit makes the document clean
	  // again.
	  return markedUndoEdit != this.editToBeUndone();
   } 

   /** Perform the actual undo operation. It does this by undoing all of the 
    * events in the stack until it hits the next "stoppable character" or it 
    * looses one event id grouping to another.
    */
   public void doUndo()
   {
	  boolean bFoundStoppableCharacter = false;
	  char lastChar = ' ';
	  // Stays true for the whole loop and is cleared only once the loop ends.
	  m_bIgnoreUpdates = true;
	  while(this.canUndo())
	  {
		 // Every edit on this stack is cast to CodeEditorDocumentEvent.
		 CodeEditorDocumentEvent ev = (CodeEditorDocumentEvent)this.editToBeUndone();
		 
		 // If this is an insert, we need to record the char being inserted.
		 if (coll.compare(ev.getPresentationName(),"addition") == 0)
		 {
			try
			{
			  // An addition's text must be read before undo() removes it from the document.
			  ev.getDocument().getText(ev.getOffset(),ev.getLength(),workingSegment);

			  lastChar = workingSegment.setIndex(workingSegment.getBeginIndex());
			}
			catch(Exception ex){ex.printStackTrace();}
		 }
		 
		 this.undo();
		 
		 // If this was a deletion, we already did the delete. We need to record,
		 // the last deleted character. 
		 if (coll.compare(ev.getPresentationName(),"deletion") == 0)
		 {
			try
			{
			  // Undoing a deletion puts the text back, so it can only be read after undo().
			  ev.getDocument().getText(ev.getOffset(),ev.getLength(),workingSegment);

			  lastChar = workingSegment.setIndex(workingSegment.getBeginIndex());
			}
			catch(Exception ex){ex.printStackTrace();}
		 }
		 
		 CodeEditorDocumentEvent evNext = (CodeEditorDocumentEvent)this.editToBeUndone();
		 if(evNext == null)
		 {
			// there is nothing to be undone, nothing to do so exit the method        
			break;
		 }        
		 // A positive mass replace code groups edits. Consecutive edits sharing that code are
		 // undone together and skip the stop checks below.
		 if (ev.getMassReplaceCode() > 0 && ev.getMassReplaceCode() == evNext.getMassReplaceCode())
		 {
			// Continue if this is a multipart mass replace action
			continue;
		 }        
		 // If our last edit & our next edit are in the same location, decide
		 // whether to stop or to keep collecting events.
		 if (ev.getOffset() == evNext.getOffset())
		 {
			// If our last edit is a remove, then stop here.
			if(coll.compare(ev.getPresentationName(),"deletion") == 0)
			{
			   break;
			}
			// If our next is a remove, then the original actions were an additions
			// we need to remove more.
			else if (coll.compare(evNext.getPresentationName(),
				  "deletion") == 0 && isDocumentModified())
			{
			   continue;
			}
		 }
		 // The text has been restored to the saved state, stop undoing.
		 if(!isDocumentModified())
		 {
			break;
		 }
		 // After the first pass, reaching a stoppable character means we went
		 // one edit too far, so redo it and stop.
		 if(isStoppableCharacter(lastChar) && bFoundStoppableCharacter)
		 {
			this.redo();
			break;
		 }
		 // Set after the first pass, so the first edit's character never triggers the redo step
		 // above.
		 bFoundStoppableCharacter = true;
		 
		 // These events are not the same type
		 if(ev.getPresentationName() != evNext.getPresentationName())
		 {
			break;
		 }
	  }
	  m_bIgnoreUpdates = false;
	  
   }

   /** Perform the actual redo operation. It does this by redoing all of the 
    * events in the stack until it hits the next "stoppable character" or it 
    * looses one event id grouping to another.
    */
   public void doRedo()
   {
	  char lastChar = ' ';
	  m_bIgnoreUpdates = true;
	  while(this.canRedo())
	  {
		 CodeEditorDocumentEvent ev = (CodeEditorDocumentEvent)this.editToBeRedone();
		 
		 // If this is a delete, we need to get the next char to delete, which is
		 // recorded BEFORE we redo the event.
		 if (coll.compare(ev.getPresentationName(),"deletion") == 0)
		 {
			try
			{
			  // A deletion's text must be read before redo() removes it again.
			  ev.getDocument().getText(ev.getOffset(),ev.getLength(),workingSegment);

			  lastChar = workingSegment.setIndex(workingSegment.getBeginIndex());
			}
			catch(Exception ex){ex.printStackTrace();}
		 }
		 
		 this.redo();
		 
		 CodeEditorDocumentEvent evNext = (CodeEditorDocumentEvent)this.editToBeRedone();
		 if(evNext == null)
		 {
			// there is nothing to be redone, nothing to do so exit the method        
			break;
		 }        
		 // If this was an insert, we already inserted the character,
		 // now we just write down the character the insert.
		 else if (coll.compare(ev.getPresentationName(),"addition") == 0)
		 {
			try
			{
			  // The redone addition is now in the document, so its text can be read here.
			  ev.getDocument().getText(ev.getOffset(),ev.getLength(),workingSegment);

			  lastChar = workingSegment.setIndex(workingSegment.getBeginIndex());
			}
			catch(Exception ex){ex.printStackTrace();}
		 }
		 

		 if (ev.getMassReplaceCode() > 0 && ev.getMassReplaceCode() == evNext.getMassReplaceCode())
		 {
			// Continue if this is a multipart mass replace action
			continue;
		 }        
		 // If our last edit & our next edit are in the same location, decide
		 // whether to stop or to keep collecting events.
		 if (ev.getOffset() == evNext.getOffset())
		 {
			// If our last edit is an insert, then stop here.
			if(coll.compare(ev.getPresentationName(),"addition") == 0)
			{
			   break;
			}
			// If our next is an insert, then the original actions were deletions
			// we need to redo more.
			else if (coll.compare(evNext.getPresentationName(),"addition") == 0   && isDocumentModified())
			{
			   continue;
			}
		 }
		 // Stop when the text is back to the saved state, when a stoppable
		 // character was reached, or when the next event is of another type.
		 if(!isDocumentModified() || isStoppableCharacter(lastChar)
			   || evNext != null && ev.getPresentationName() != evNext.getPresentationName())
		 {
			break;
		 }
	  }
	  m_bIgnoreUpdates = false;  
   }

   /** Determine the "stoppable character" for undo/redo. For this test, 
    *  the only "stoppable character" are whitespace.
    * @param ch the character to test.
    * @return true if the characters is "stoppable", false otherwise.
    */   
   protected boolean isStoppableCharacter(char ch)
   {
	  // Only space, tab and newline stop grouping; '\r' and other whitespace do not.
	  return (ch == ' ' || ch == '\t' || ch == '\n');
   }
}
