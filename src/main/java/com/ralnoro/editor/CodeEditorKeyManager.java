package com.ralnoro.editor;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.text.Collator;
import java.text.NumberFormat;
import java.text.StringCharacterIterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.text.EditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;

/**
 * This class controls the keystrokes assigned to each action in the CodeEditorPane.
 * It loads and saves keystrokes to the Defaults object set up for this, and it also
 * assigns keystrokes to the JTextComponent.Keymap class.  It also contains the KeyInfoItem
 * class as an inner class.  This is what displays the data in the dialog and holds
 * the description for display in the dialog.
 */
public class CodeEditorKeyManager 
{
    /**
     * Dictionary with localized strings.
     */    
    protected static CodeEditorResource resource =
        new CodeEditorResource( CodeEditorKeyManager.class );
    
    
    /**
     * Defaults object that saves information between sessions.
     */
    protected CodeEditorDefaults defaults;
  
    
    /**
     * Collator object to compare strings using the correct locale.
     */
    static protected Collator coll = Collator.getInstance( Locale.getDefault() );
  
    
    /**
     * Pointer to the keymap object of the editor.  This is where 
     * keystrokes are ultimately stored.
     */
    protected Keymap km;
  
    
    /**
     * Vector containing KeyInfoItem objects.
     */
    protected Vector data;
  
    
    /**
     * The CodeEditorPane object associated with this group of keystrokes.
     */
    protected CodeEditorPane m_Editor;
  
    
    /**
     * Constructor that takes an object of the CodeEditorPane as a parameter.
     * @param Editor An object of the CodeEditorPane class.
     */
    public CodeEditorKeyManager( CodeEditorPane Editor )
    {
        data = new Vector();
        m_Editor = Editor;
        // km must be fetched before clearUnwantedActions, which binds into it. defaults is not
        // used there, so it can be assigned afterwards.
        km = m_Editor.getKeymap();
    
        // Clear out unwanted actions.
        clearUnwantedActions();
      
        // Set up the defaults object.
        defaults = m_Editor.defaults;
    }
  
    
    /**
     * Set up all the data objects, name, group, description.
     */
    public void InitializeData()
    {
        // The editor's keymap may have been replaced by resetKeymap. Each KeyInfoItem built below
        // reads its starting bindings from km, so km is fetched again here.
        km = m_Editor.getKeymap();
        String sTemp = "";
      
        int nicelnumber = 0;
      
        String sName = "";
        String sGroup = "";
        String sDescription = "";
      
        KeyInfoItem thisitem;
      
        sTemp = resource.getString( "CodeEditorKeyManager.NumberOfTableItems.txt" );

        try
        {
            // The count is parsed as a number in the default locale, and intValue drops any
            // fraction. If parsing fails the count stays 0, and after the clear below the table is
            // empty.
            nicelnumber = NumberFormat.getInstance( Locale.getDefault() ).parse(sTemp).intValue();
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }

        data.clear();

        // Resource keys for table items are numbered from 1 up to and including the count.
        for( int i = 1; i <= nicelnumber; i++ )
        {
            sName = resource.getString( "CodeEditorKeyManager.TableItem.name." + i + ".txt" );
            sGroup = resource.getString( "CodeEditorKeyManager.TableItem.group." + i + ".txt" );
            sDescription = resource.getString( "CodeEditorKeyManager.TableItem.description." + i + ".txt" );

            thisitem = new KeyInfoItem( sName, sGroup, sDescription );
            data.addElement( thisitem );
        }
    }
  
    
    /**
     * Clear the data vector.
     */
    public void DestroyData()
    {
        // After this getSize is 0, and the index-based getters throw until InitializeData runs
        // again.
        data.clear();
    }
  
  
    /**
     * Disable the unwanted default keystrokes (Ctrl+Left, Ctrl+Right, 
     * Shift+Ctrl+Left and Shift+Ctrl+Right) by binding them to the 
     * "null-action" action of the editor.
     */
    public void clearUnwantedActions()
    {
        // ActionEvent masks have the same values as the InputEvent masks, so these strokes are
        // shown by KeystrokeToString like any other.
        KeyStroke ks[] = { KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, ActionEvent.CTRL_MASK),
                           KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, ActionEvent.CTRL_MASK),
                           KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, ActionEvent.CTRL_MASK | ActionEvent.SHIFT_MASK),
                           KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, ActionEvent.CTRL_MASK | ActionEvent.SHIFT_MASK) };
        
        // The "null-action" is looked up among the editor's own actions, and the first exact match
        // is used.
        Action ACts[] = m_Editor.getActions();
        Action desiredaction = null;
        String mytemp = "";
    
        for( int i = 0; i < ACts.length; i++ )
        {
            // Get a reference to the "null-action" action.
            mytemp = (String) ACts[i].getValue(Action.NAME);
    
            if( mytemp.compareTo("null-action") == 0 )
            {
                desiredaction = ACts[i];
                break;
            }
        }
    
        // Bind the unwanted keystrokes to it.
        for( int i = 0; i < ks.length; i++ )
        {
            km.addActionForKeyStroke(ks[i], desiredaction);
        }
    }
  
    
    /**
     * Return the number of actions that there are in this data object.
     * @return The number of actions in this data object.
     */
    public int getSize()
    {
        return( data.size() );
    }
  
    
    /**
     * Gets an object for the display table.
     * @param index The index of the row in which the entry is being retrieved.
     * @return An object for the display table.
     */
    public Object[] getTableEntry( int index )
    {
        KeyInfoItem item = (KeyInfoItem) data.get(index);
        // The row has two columns: the display name and all keystrokes joined into one string.
        return( new Object[] { item.getName(), item.getKeystrokeString() });
    }
  
    
    /**
     * Returns the description of the specified action.
     * @param index The index of the item for which the description is desired.
     * @return The description of the item at this index.
     */
    public String getDescription( int index )
    {
        return ((KeyInfoItem) data.get(index)).getDescription();
    }
  
    
    /**
     * Returns the description of the specified action.
     * @param name The name of the action for which the description is desired.
     * @return The description of the item with this name.
     */
    public String getDescription( String name )
    {
        int nicellocation = NameToIndex(name);
        // An unknown name gives an empty description rather than an exception.
        if( nicellocation < 0 )
            return "";
      
        return getDescription(nicellocation);
    }
  
    
    /**
     * Returns the group name of the specified action.
     * @param index The index of the item for which the group name is desired.
     * @return The group name of the item at this index.
     */
    public String getGroup( int index )
    {
        return ((KeyInfoItem) data.get(index)).getGroup();
    }
  
    
    /**
     * Returns the group name of the specified action.
     * @param name The name of the action for which the group name is desired.
     * @return The group name of the item with this name.
     */
    public String getGroup( String name )
    {
        int nicelocation = NameToIndex(name);
        // An unknown name gives an empty group rather than an exception.
        if( nicelocation < 0 )
            return "";
          
        return( getGroup(nicelocation) );
    }
  
    
    /**
     * Returns the name of the specified action.
     * @param index The index of the item for which the name is desired.
     * @return The name of the item at this index.
     */
    public String getName( int index )
    {
        return(((KeyInfoItem) data.get(index)).getName());
    }
  
    
    /**
     * Returns the vector of keystroke strings for the specified action name.
     * @param name The name of the action for which the keystroke strings are desired.
     * @return A String[] containing all the keystrokes.
     */
    public String[] getKeystrokeStringList(String name)
    {
        int nicelocation = NameToIndex(name);
        // An unknown name gives null, not an empty array, so callers must check for it.
        if( nicelocation < 0 )
            return null;
    
        return( ((KeyInfoItem) data.get(nicelocation)).getKeystrokeList());
    }
  
    
    /**
     * Get the KeyInfoItem object with a keystroke that matches the given KeyStroke.
     * @param teststroke A keystroke for which we are searching for a match.
     * @return The index of the first item having this keystroke, or -1 if none has it.
     */
    public int getDefinedKeystroke( KeyStroke teststroke )
    {
        String teststring = KeystrokeToString(teststroke);
        String keystring = "";
        KeyInfoItem anitem;
        String[] sKeystrokeList;
      
        // Look through the list of defined keystrokes (could be more than one for an item).
        for( int i = 0; i < data.size(); i++ )
        {
            anitem = (KeyInfoItem) data.get(i);
            sKeystrokeList = anitem.getKeystrokeList();
      
            for( int j = 0; j < sKeystrokeList.length; j++ )
            {
                keystring = sKeystrokeList[j];
                
                // Matching is by display string through the collator, not by KeyStroke equality,
                // and the first item holding the stroke is returned.
                if( coll.compare(teststring, keystring) == 0 )
                    return i;
            }
        }
        return -1;
    }
  
    
    /**
     * Reset all items to their default keystrokes.
     */
    public void ResetAll()
    {
        // Bindings are cleared and the editor's default keymap restored before km is fetched
        // again. This way the items below apply onto the keymap the editor now holds, not the one
        // just emptied.
        km.removeBindings();
        m_Editor.resetKeymap();
        km = m_Editor.getKeymap();

        KeyInfoItem thisitem;

        for( int i = 0; i < getSize(); i++ )
        {
            thisitem = (KeyInfoItem) data.get(i);
            // reset refills the vector from the editor's default bindings, then applyKeystrokes
            // writes it to km. Items with no matching editor action are skipped by both.
            thisitem.reset();
            thisitem.applyKeystrokes();
        }

        // Save the key information to disk.
        SaveKeystrokes();
    }
  
  
    /**
     * Reset the keystrokes for this action.
     * @param name The name of the action for which keystrokes are being reset.
     */
    public void ResetAction(String name)
    {
        int nicelocation = NameToIndex(name);
        if( nicelocation < 0 )
            return;
        
        KeyInfoItem anitem = (KeyInfoItem) data.get(nicelocation);
        anitem.reset();
    }
  
  
    /**
     * Assign the given keystroke to the vector of keystrokes for this action.
     * @param name The name of the action for which a keystroke is being assigned.
     * @param thestroke The keystroke assigned to this action.
     */
    public void AssignKeystrokeForName( String name, KeyStroke thestroke )
    {
        if( thestroke == null )
            return;
    
        // The conflict check compares display strings over all items, including the target item.
        // Only the first item holding the stroke is asked about. On Yes the stroke is removed from
        // that item, so if it was the target itself the stroke ends up at the end of its list. On
        // No nothing changes.
        int nicelocation = getDefinedKeystroke(thestroke);
        if( nicelocation >= 0 )
        {
            int options = 0;
    
            // Use the dialog class.
            options = JOptionPane.showOptionDialog(null, resource.getString("CodeEditorKeyManager.KeystrokeInUse.txt"), resource.getString("Common.CodeEditor.txt"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, null, null);

            // If yes, remove from last place.
            if( options == JOptionPane.YES_OPTION)
                ((KeyInfoItem) data.get(nicelocation)).removeKeystroke(thestroke);
            else
                return;
        }
    
        // If the name is unknown, the removal above has already happened and the stroke is not
        // added anywhere.
        nicelocation = NameToIndex(name);
    
        if( nicelocation < 0 )
            return;

        Vector keystrokes = ((KeyInfoItem) data.get(nicelocation)).getKeystrokes();
        // This appends to the item's live vector. The keymap changes only when ApplyKeystrokes
        // runs.
        keystrokes.addElement(thestroke);
    }
  
  
    /**
     * Removes the keystroke at the specified index in the vector of existing keystrokes.
     * @param name The name of the action for which the keystroke is being removed.
     * @param index The index position of the keystroke in the String[] of keystroke 
     * strings.
     */
    public void RemoveKeystroke(String name, int index)
    {
        // index is a position in getKeystrokeList, which lists the strokes in the same order as
        // the item's vector.
        int location = NameToIndex(name);
        
        if( location < 0 )
            return;
    
        ((KeyInfoItem) data.get(location)).removeKeystroke(index);
    }
  
    
    /**
     * Gets the index value for the given action and returns it.  The index is used
     * for retrieving the correct keystroke data.
     * @param searchname The name against which we are testing.
     * @return The index of the item to which the name applies. 
     */
    public int NameToIndex(String searchname)
    {
        if( searchname == null )
            return -1;
    
        KeyInfoItem anitem;
    
        for( int i = 0; i < getSize(); i++ )
        {
            anitem = (KeyInfoItem) data.get(i);
            // Collator equality is locale-sensitive and can differ from String.equals. The first
            // matching row wins.
            if( coll.compare(anitem.getName(), searchname) == 0 )
                return i;
        }

        return -1;
    }
  
  
    /**
     * Determine how many items are needed in the listbox and adds those items 
     * to the listbox.
     * @param Category The JComboBox being populated.
     */
    public void PopulateCategoryComboBox(JComboBox Category)
    {
        String sTemp = "";
        int nicelnumber = 0;
    
        try
        {
            sTemp = resource.getString("CodeEditorKeyManager.NumberOfCategoryComboItems.txt");
            // If the count cannot be parsed it stays 0. The loop below runs from 0 up to and
            // including the count, so a count of 3 adds items 0 to 3 (four entries), and a count
            // of 0 still adds item 0. Items are appended without clearing the box first.
            nicelnumber = NumberFormat.getInstance( Locale.getDefault() ).parse(sTemp).intValue();
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    
          
        // Add the items to the list.
        
        for( int i = 0; i <= nicelnumber; i++ )
            Category.addItem( resource.getString("CodeEditorKeyManager.CategoryComboItem." + i + ".txt"));
    }
  
    
    /**
     * Assigns the keystrokes to the underlying object.
     */
    public void ApplyKeystrokes()
    {
        // Remove all bindings from the local keymap.
        km.removeBindings();
    
        // Disable the unwanted default keystrokes again.
        clearUnwantedActions();

        // removeBindings also drops the null-action bindings, so clearUnwantedActions restores
        // them first. Items are applied afterwards so that an item's own keystroke replaces a
        // null-action binding on the same stroke. Items go in table order, so if two items share a
        // stroke the later one wins.
        for( int i = 0; i < getSize(); i++ )
        {
            ((KeyInfoItem) data.get(i)).applyKeystrokes();
        }
        loadUnlistedDefaults();

        // Save the key information to disk.
        SaveKeystrokes();
    }


    /**
     * Binds the editor's default keys of the commands that the table does not list (help, block
     * indent and unindent, match DO/END), each where the table's keys leave its stroke free.
     */
    public void loadUnlistedDefaults()
    {
        JTextComponent.KeyBinding[] bindings = m_Editor.getDefaultBindings();
        Vector listed = new Vector();
        Vector unlisted = new Vector();

        for( int i = 0; i < getSize(); i++ )
            listed.addElement( ((KeyInfoItem) data.get(i)).GetActionName() );

        for( int i = 0; i < bindings.length; i++ )
        {
            if( !listed.contains( bindings[i].actionName ) && !km.isLocallyDefined( bindings[i].key ) )
                unlisted.addElement( bindings[i] );
        }
        JTextComponent.loadKeymap( km, (JTextComponent.KeyBinding[]) unlisted.toArray( new JTextComponent.KeyBinding[0] ), m_Editor.getActions() );
    }
  
  
    /**
     * Saves the keystrokes to the Defaults object.
     */
    public void SaveKeystrokes()
    {
        KeyInfoItem anitem;
        String[] sKeystrokeList;
        String strActionName;

        for( int i = 0; i < getSize(); i++ )
        {
            anitem = (KeyInfoItem) data.get(i);
            sKeystrokeList = anitem.getKeystrokeList();
            // The property key uses the internal action name, not the localized display name, so
            // it lines up with the editor kit action names that LoadKeystrokes walks.
            strActionName = anitem.GetActionName();
      
            for( int j = 0; j < sKeystrokeList.length; j++ )
            {
                // Keystrokes are saved under keys numbered from 0 with no gaps, because
                // LoadKeystrokes reads upward from 0 and stops at the first missing or empty
                // value. For two keystrokes this writes ".0.txt" and ".1.txt". The removal after
                // the loop then deletes ".2.txt", so a third binding left by an earlier save is no
                // longer read back, even if ".3.txt" still exists.
                defaults.setPropertyString( "CodeEditorKeyManager." + strActionName + "." + j + ".txt", sKeystrokeList[j]);
            }
            // Delete the entry following the last binding.
            defaults.removePropertyString( "CodeEditorKeyManager." + strActionName + "." + sKeystrokeList.length + ".txt");
        }
        
        // Flush the properties to disk.
        defaults.saveProperties();
    }
  
  
    /**
     * Reads keystrokes from the Defaults object and applies them to the 
     * underlying objects.
     * @return True if there were values in the Defaults object, false if not.
     */
    public boolean LoadKeystrokes()
    {
        String strPropertyValue = "";
        KeyStroke savedKeystroke;
    
        EditorKit CurrentKit = m_Editor.getEditorKit();
        Action ActionList[] = CurrentKit.getActions();
    
        String myActionName = "";
    
        boolean foundsomething = false;
    
        for( int i = 0; i < ActionList.length; i++ )
        {
            // Saved bindings are looked up by each editor kit action's own name, not by table row.
            // An action with no saved entry ".0.txt" gets nothing.
            myActionName = (String) ActionList[i].getValue(Action.NAME);
    
            // Read the saved keystrokes for this action one by one.
            int j = 0;
    
            // Grab the next item.
            while( (strPropertyValue =defaults.getPropertyString("CodeEditorKeyManager." + myActionName + "." + j + ".txt" )) != null  
                    &&  coll.compare(strPropertyValue, "") != 0 )
            {
                foundsomething = true;
    
                // Make it a keystroke and apply it.
                savedKeystroke = StringToKeystroke(strPropertyValue);
                // Bindings are added on top of whatever km already holds, and nothing is removed
                // here. The saved values are display strings built from the resource labels, so
                // they only parse back when the same labels are in use.
                km.addActionForKeyStroke(savedKeystroke, ActionList[i]);
      
                // Increment index
                j++;
            }
        }
        // This is true as soon as any one action had at least one saved keystroke.
        return( foundsomething );
    }
  
    
    /**
     * Convert a keystroke object to a string, for presentation in the dialog.
     * @param thestroke The incoming keystroke object.
     * @return A string representation of the keystroke object.
     */
    static public String KeystrokeToString(KeyStroke thestroke)
    {
        // Only Shift, Ctrl and Alt are rendered. Other modifiers such as Meta, and the
        // pressed/released distinction, are dropped, so different KeyStrokes can produce the same
        // string. Conflict checks and removals elsewhere compare these strings, so such strokes
        // count as the same key. Example: Shift and Ctrl with key code 116 give the Shift label,
        // "+", the Ctrl label, "+", then the F5 label.
        String sShift = resource.getString("Common.Shift.txt");
        String sCtrl = resource.getString("Common.Ctrl.txt");
        String sAlt = resource.getString("Common.Alt.txt");
    
        String sc = "";
        String retval = "";
    
        if( thestroke == null )
            return "";
    
        // Named keys map through resource labels. Any other key code is shown as the character
        // with that code. For letters and digits this is the expected character, because their AWT
        // key codes equal the upper-case ASCII codes.
        sc = translateCharToString(thestroke.getKeyCode());
        retval = "";
    
        if( (thestroke.getModifiers() & InputEvent.SHIFT_MASK) != 0 )
            retval += sShift + "+";
    
        if( (thestroke.getModifiers() & InputEvent.CTRL_MASK) != 0 )
            retval += sCtrl + "+";
    
        if( (thestroke.getModifiers() & InputEvent.ALT_MASK) != 0 )
            retval += sAlt + "+";
    
        retval += sc;
    
        return retval;
    }
  
    
    /**
     * Convert a string value to a keystroke, for storage in the KeyInfoItem.
     * @param thestroke The incoming keystroke string.
     * @return A KeyStroke object, for assignment to the KeyInfoItem.
     */
    static public KeyStroke StringToKeystroke(String thestroke)
    {
        // Prefixes are tested in the fixed order Shift, Ctrl, Alt, the same order
        // KeystrokeToString writes them, so a string only parses fully when its modifiers appear
        // in that order. Each strip drops everything up to and including the first "+", which
        // assumes the modifier labels contain no "+". A one-character key name is returned as its
        // character code without checking the labels, and an unrecognised key name becomes key
        // code 0, KeyEvent.VK_UNDEFINED.
        String strKeystroke = thestroke;
        String sShift = resource.getString("Common.Shift.txt");
        String sCtrl = resource.getString("Common.Ctrl.txt");
        String sAlt = resource.getString("Common.Alt.txt");
    
        int myModifiers = 0;
    
        if( strKeystroke.startsWith(sShift) )
        {
            myModifiers |= ActionEvent.SHIFT_MASK;
            strKeystroke = strKeystroke.substring(strKeystroke.indexOf("+") + 1);
        }
    
        if( strKeystroke.startsWith(sCtrl) )
        {
            myModifiers |= ActionEvent.CTRL_MASK;
            strKeystroke = strKeystroke.substring(strKeystroke.indexOf("+") + 1);
        }
    
        if( strKeystroke.startsWith(sAlt) )
        {
            myModifiers |= ActionEvent.ALT_MASK;
            strKeystroke = strKeystroke.substring(strKeystroke.indexOf("+") + 1);
        }
    
        // Translate the remaining key name to a key code.
        return KeyStroke.getKeyStroke(translateStringToChar(strKeystroke), myModifiers );
    }
  
    
    /**
     *  Converts the character (which may be unicode) to a displayable string.
     *  @param ThisKeyCode The character to translate.
     *  @return A Unicode character.
     */
    public static String translateCharToString( int ThisKeyCode )
    {
        // Delete button:
        if( ThisKeyCode == KeyEvent.VK_DELETE )
            return resource.getString("CodeEditorKeyManager.DeleteKey.txt");
    
        // Backspace button:
        if( ThisKeyCode == KeyEvent.VK_BACK_SPACE ) 
            return resource.getString("CodeEditorKeyManager.BackspaceKey.txt");
    
        // End button:
        if( ThisKeyCode == KeyEvent.VK_END )
            return resource.getString("CodeEditorKeyManager.EndKey.txt");
    
        // Home button:
        if( ThisKeyCode == KeyEvent.VK_HOME )
            return resource.getString("CodeEditorKeyManager.HomeKey.txt");
    
        // PgDn button:
        if( ThisKeyCode == KeyEvent.VK_PAGE_DOWN )
            return resource.getString("CodeEditorKeyManager.PageDownKey.txt");
    
        // PgUp button:
        if( ThisKeyCode == KeyEvent.VK_PAGE_UP )
            return resource.getString("CodeEditorKeyManager.PageUpKey.txt");
    
        // Insert button:
        if( ThisKeyCode == KeyEvent.VK_INSERT )
            return resource.getString("CodeEditorKeyManager.InsertKey.txt");
    
        // Semicolon:
        if( ThisKeyCode == KeyEvent.VK_SEMICOLON )
            return resource.getString("CodeEditorKeyManager.SemicolonKey.txt");
    
        // Single Quote:
        if( ThisKeyCode == KeyEvent.VK_QUOTE )
            return resource.getString("CodeEditorKeyManager.QuoteKey.txt");
    
        // Space:
        if( ThisKeyCode == KeyEvent.VK_SPACE )
            return resource.getString("CodeEditorKeyManager.SpacebarKey.txt");
    
        // Backquote:
        if( ThisKeyCode == KeyEvent.VK_BACK_QUOTE )
            return resource.getString("CodeEditorKeyManager.BackQuoteKey.txt");
    
        // Comma:
        if( ThisKeyCode == KeyEvent.VK_COMMA )
            return resource.getString("CodeEditorKeyManager.CommaKey.txt");
    
        // Period:
        if( ThisKeyCode == KeyEvent.VK_PERIOD )
            return resource.getString("CodeEditorKeyManager.PeriodKey.txt");
    
        // F1-F12:
        if( ThisKeyCode == KeyEvent.VK_F1 )
            return resource.getString("CodeEditorKeyManager.F1Key.txt");
    
        if( ThisKeyCode == KeyEvent.VK_F2 )
            return resource.getString("CodeEditorKeyManager.F2Key.txt");
    
        if( ThisKeyCode == KeyEvent.VK_F3 )
            return resource.getString("CodeEditorKeyManager.F3Key.txt");
    
        if( ThisKeyCode == KeyEvent.VK_F4 )
            return resource.getString("CodeEditorKeyManager.F4Key.txt");
    
        if( ThisKeyCode == KeyEvent.VK_F5 )
            return resource.getString("CodeEditorKeyManager.F5Key.txt");
    
        if( ThisKeyCode == KeyEvent.VK_F6 )
            return resource.getString("CodeEditorKeyManager.F6Key.txt");
    
        if( ThisKeyCode == KeyEvent.VK_F7 )
            return resource.getString("CodeEditorKeyManager.F7Key.txt");
    
        if( ThisKeyCode == KeyEvent.VK_F8 )
            return resource.getString("CodeEditorKeyManager.F8Key.txt");
    
        if( ThisKeyCode == KeyEvent.VK_F9 )
            return resource.getString("CodeEditorKeyManager.F9Key.txt");
    
        if( ThisKeyCode == KeyEvent.VK_F10 )
            return resource.getString("CodeEditorKeyManager.F10Key.txt");
    
        if( ThisKeyCode == KeyEvent.VK_F11 )
            return resource.getString("CodeEditorKeyManager.F11Key.txt");
    
        if( ThisKeyCode == KeyEvent.VK_F12 )
            return resource.getString("CodeEditorKeyManager.F12Key.txt");
    
        // Keypad characters:
        // Add
        if( ThisKeyCode == KeyEvent.VK_ADD )
            return resource.getString("CodeEditorKeyManager.AddKey.txt");
    
        // Subtract
        if( ThisKeyCode == KeyEvent.VK_SUBTRACT )
            return resource.getString("CodeEditorKeyManager.SubtractKey.txt");
    
        // Multiply
        if( ThisKeyCode == KeyEvent.VK_MULTIPLY )
            return resource.getString("CodeEditorKeyManager.MultiplyKey.txt");
    
        // Up Down Left Right Arrows:
        if( ThisKeyCode == KeyEvent.VK_UP )
            return resource.getString("CodeEditorKeyManager.UpKey.txt");
    
        if( ThisKeyCode == KeyEvent.VK_DOWN )
            return resource.getString("CodeEditorKeyManager.DownKey.txt");
             
        if( ThisKeyCode == KeyEvent.VK_RIGHT )
            return resource.getString("CodeEditorKeyManager.RightKey.txt");
    
        if( ThisKeyCode == KeyEvent.VK_LEFT )
            return resource.getString("CodeEditorKeyManager.LeftKey.txt");
    
        // None of the above.
        return( String.valueOf( (char) ThisKeyCode) );
    }
  
  
    /**
     * This is the opposite of translateCharToString -- given an understandable
     * string, convert to a unicode character.
     * @param ThisString A localized string to convert to a keystroke.
     * @return A unicode character.
     */
    public static int translateStringToChar( String ThisString )
    {
        // Unicode string iterator for single character strings.
        StringCharacterIterator s = new StringCharacterIterator( ThisString );
    
        // It was a single character in the text string.
        if( ThisString.length() == 1 )
            return s.setIndex(0);
    
        // Delete button:
        if( coll.compare(ThisString, resource.getString("CodeEditorKeyManager.DeleteKey.txt")) == 0 )
            return KeyEvent.VK_DELETE;
    
        // Backspace button:
        if( coll.compare(ThisString, resource.getString("CodeEditorKeyManager.BackspaceKey.txt")) == 0 )
            return KeyEvent.VK_BACK_SPACE;
    
        // End button:
        if( coll.compare(ThisString, resource.getString("CodeEditorKeyManager.EndKey.txt")) == 0 )
            return KeyEvent.VK_END;
    
        // Home button
        if( coll.compare(ThisString, resource.getString("CodeEditorKeyManager.HomeKey.txt")) == 0 )
            return KeyEvent.VK_HOME;
    
        // PgDn button
        if( coll.compare(ThisString, resource.getString("CodeEditorKeyManager.PageDownKey.txt")) == 0 )
            return KeyEvent.VK_PAGE_DOWN;
    
        // PgUp button
        if( coll.compare(ThisString, resource.getString("CodeEditorKeyManager.PageUpKey.txt")) == 0 )
            return KeyEvent.VK_PAGE_UP;
    
        // Insert button:
        if( coll.compare(ThisString, resource.getString("CodeEditorKeyManager.InsertKey.txt")) == 0 )
            return KeyEvent.VK_INSERT;
    
        // Semicolon
        if( coll.compare(ThisString, resource.getString("CodeEditorKeyManager.SemicolonKey.txt")) == 0 )
            return KeyEvent.VK_SEMICOLON;
    
        // Single Quote
        if( coll.compare(ThisString, resource.getString("CodeEditorKeyManager.QuoteKey.txt")) == 0 )
            return KeyEvent.VK_QUOTE;
    
        // Space
        if( coll.compare(ThisString, resource.getString("CodeEditorKeyManager.SpacebarKey.txt")) == 0 )
            return KeyEvent.VK_SPACE;
    
        // Backquote
        if( coll.compare(ThisString, resource.getString("CodeEditorKeyManager.BackQuoteKey.txt")) == 0 )
            return KeyEvent.VK_BACK_QUOTE;
    
        // Comma
        if( coll.compare(ThisString, resource.getString("CodeEditorKeyManager.CommaKey.txt")) == 0 )
            return KeyEvent.VK_COMMA;
    
        // Period
        if( coll.compare(ThisString, resource.getString("CodeEditorKeyManager.PeriodKey.txt")) == 0 )
            return KeyEvent.VK_PERIOD;
    
        // F1-F12:
        if( coll.compare(ThisString, resource.getString("CodeEditorKeyManager.F1Key.txt")) == 0 )
            return KeyEvent.VK_F1;
    
        // Each label here must stay paired with the same key code as in translateCharToString, or
        // a saved keystroke reads back as a different key.
        if( coll.compare(ThisString, resource.getString("CodeEditorKeyManager.F2Key.txt")) == 0 )
            return KeyEvent.VK_F2;
    
        if( coll.compare(ThisString, resource.getString("CodeEditorKeyManager.F3Key.txt")) == 0 )
            return KeyEvent.VK_F3;
    
        if( coll.compare(ThisString, resource.getString("CodeEditorKeyManager.F4Key.txt")) == 0 )
            return KeyEvent.VK_F4;
    
        if( coll.compare(ThisString, resource.getString("CodeEditorKeyManager.F5Key.txt")) == 0 )
            return KeyEvent.VK_F5;
    
        if( coll.compare(ThisString, resource.getString("CodeEditorKeyManager.F6Key.txt")) == 0 )
            return KeyEvent.VK_F6;
    
        if( coll.compare(ThisString, resource.getString("CodeEditorKeyManager.F7Key.txt")) == 0 )
            return KeyEvent.VK_F7;
    
        if( coll.compare(ThisString, resource.getString("CodeEditorKeyManager.F8Key.txt")) == 0 )
            return KeyEvent.VK_F8;
    
        if( coll.compare(ThisString, resource.getString("CodeEditorKeyManager.F9Key.txt")) == 0 )
            return KeyEvent.VK_F9;
    
        if( coll.compare(ThisString, resource.getString("CodeEditorKeyManager.F10Key.txt")) == 0 )
            return KeyEvent.VK_F10;
    
        if( coll.compare(ThisString, resource.getString("CodeEditorKeyManager.F11Key.txt")) == 0 )
            return KeyEvent.VK_F11;
    
        if( coll.compare(ThisString, resource.getString("CodeEditorKeyManager.F12Key.txt")) == 0 )
            return KeyEvent.VK_F12;
    
        // Keypad characters:
        // Add
        if( coll.compare(ThisString, resource.getString("CodeEditorKeyManager.AddKey.txt")) == 0 )
            return KeyEvent.VK_ADD;
    
        // Subtract
        if( coll.compare(ThisString, resource.getString("CodeEditorKeyManager.SubtractKey.txt")) == 0 )
            return KeyEvent.VK_SUBTRACT;
    
        // Multiply
        if( coll.compare(ThisString, resource.getString("CodeEditorKeyManager.MultiplyKey.txt")) == 0 )
            return KeyEvent.VK_MULTIPLY;
    
        // Up Down Left Right Arrows:
        if( coll.compare(ThisString, resource.getString("CodeEditorKeyManager.UpKey.txt")) == 0 )
            return KeyEvent.VK_UP;
    
        if( coll.compare(ThisString, resource.getString("CodeEditorKeyManager.DownKey.txt")) == 0 )
            return KeyEvent.VK_DOWN;
             
        if( coll.compare(ThisString, resource.getString("CodeEditorKeyManager.RightKey.txt")) == 0 )
            return KeyEvent.VK_RIGHT;
    
        if( coll.compare(ThisString, resource.getString("CodeEditorKeyManager.LeftKey.txt")) == 0 )
            return KeyEvent.VK_LEFT;
    
        // None of the above.
        return( KeyEvent.VK_UNDEFINED );
    }
  
  
    /*****************************************************/
    /* Inner class used to store and display key info.   */
    /*****************************************************/
  
    class KeyInfoItem
    {
        // Member data:
        protected String m_Name;
        protected String m_Group;
        protected Vector m_KeystrokeVector;
        protected String m_Description;
      
        /**
         * We have set up a parameterized constructor below to deal with this 
         * information, but we need the default constructor as well.  It calls 
         * the other constructor to do the work.
         */
        public KeyInfoItem()
        {
            this("", "", "");
        }
      
      
        /**
         * The constructor for this inner class builds the m_KeystrokeVector 
         * member from the Keymap object.
         * @param Name The name of the action taken by the keystroke.
         * @param Group The group name for organizing groups of items.
         * @param Description A description of this item.
         */
        public KeyInfoItem( String Name, String Group, String Description )
        {
            m_Name = Name;
            m_Group = Group;
            m_Description = Description;
      
            // Initialize the keystroke vector.
            m_KeystrokeVector = new Vector();
            // The vector is filled from km during construction, so km must already hold the
            // editor's current keymap.
            PopulateKeystrokeVector();
        }
      
      
        /**
         * Set the name of this item.
         * @param Name The name of this item.
         */
        public void setName( String Name )
        {
            m_Name = Name;
        }
      
        
        /**
         * Set the group name of this item.
         * @param Group The group name of this item.
         */
        public void setGroup( String Group )
        {
            m_Group = Group;
        }
      
        
        /**
         * Set the description of this item.
         * @param Description A description of this item.
         */
        public void setDescription( String Description )
        {
            m_Description = Description;
        }
      
    
        /**
         * Set the keystroke vector to the parameter.
         * @param Keystrokes New vector of keystrokes.
         */
        public void setKeystrokes( Vector Keystrokes )
        {
            // Keeps the caller's vector itself, so later changes on either side are shared.
            m_KeystrokeVector = Keystrokes;
        }
      
      
        /**
         * Return the name of this item.
         * @return The name of this item.
         */
        public String getName()
        {
            return m_Name;
        }
    
        
        /**
         * Return the group of this item.
         * @return The group name of this item.
         */
        public String getGroup()
        {
            return m_Group;
        }
    
        
        /**
         * Return the description of this item.
         * @return The description of this item.
         */
        public String getDescription()
        {
            return m_Description;
        }
    
      
        /**
         * Return the vector of keystrokes, for assignment to a temporary vector.
         * @return A vector of keystrokes.
         */
        public Vector getKeystrokes()
        {
            // Returns the live vector. AssignKeystrokeForName appends to it directly.
            return m_KeystrokeVector;
        }
      
      
        /**
         * Returns the keystrokeVector as a single localized string for display 
         * in the table.
         * @return A string with all the keystrokes.
         */
        public String getKeystrokeString()
        {
            if( m_KeystrokeVector.size() == 0 )
                return "";
        
        
            StringBuffer s = new StringBuffer( "" );
            KeyStroke thekey;
        
            for( int i = 0; i < m_KeystrokeVector.size(); i++ )
            {
                thekey = (KeyStroke) m_KeystrokeVector.get( i );
                // Entries are joined with ", ", so two strokes render as "first, second".
                if( i > 0 )
                    s.append(", ");
                s.append( KeystrokeToString( thekey ));
            }
        
            return s.toString();
        }
    
        
        /**
         * Return the keystrokes as a String[].
         * @return A String[] containing the keystrokes as localized strings.
         */
        public String[] getKeystrokeList()
        {
            String[] sReturn = new String[m_KeystrokeVector.size() ];
    
            for( int i = 0; i < sReturn.length; i++ )
            {
                sReturn[i] = KeystrokeToString( (KeyStroke) m_KeystrokeVector.get( i ));
            }
    
            return sReturn;
        }
    
        
        /**
         * Removes the keystroke at this position in the vector of keystrokes.
         * @param index The index position of the keystroke in the vector of keystrokes.
         */
        public void removeKeystroke( int index )
        {
            // Indexes at or past the end are ignored. A negative index is passed on, and Vector
            // throws ArrayIndexOutOfBoundsException.
            if( m_KeystrokeVector.size() > index )
                m_KeystrokeVector.remove( index );
            else
                return;
        }
        
        
        /**
         * Removes the given keystroke from the vector of keystrokes.
         * @param thestroke The KeyStroke object to remove.
         */
        public void removeKeystroke( KeyStroke thestroke )
        {
            String teststring = "";
            String keystring = "";
    
            teststring = KeystrokeToString(thestroke);
    
            for( int i = 0; i < m_KeystrokeVector.size(); i++ )
            {
                keystring = KeystrokeToString( (KeyStroke) m_KeystrokeVector.get( i ));
          
                // Only the first entry with the same display string is removed.
                if( coll.compare(teststring, keystring) == 0 )
                {
                    removeKeystroke( i );
                    return;
                }
            }
        }
    
        
        /**
         * Reset the keystrokes of this item to the editor's default bindings 
         * for its action.
         */
        public void reset()
        {
            JTextComponent.KeyBinding[] defaultstrokes = m_Editor.getDefaultBindings();
            Action savedaction = getAction();
    
            // Returns before clearing, so an item without an editor action keeps its current list.
            if( savedaction == null )
                return;
    
            m_KeystrokeVector.clear();
            for( int i = 0; i < defaultstrokes.length; i++ )
            {
                // getValue returns Object, so this call resolves to Collator.compare(Object,
                // Object), which casts both arguments to String. Every default binding for the
                // action is kept, in the order of the default bindings array.
                if( coll.compare( defaultstrokes[i].actionName, savedaction.getValue(Action.NAME) ) == 0 )
                    m_KeystrokeVector.addElement( defaultstrokes[i].key );
            }
        }
      
      
        /**
         * Get the internal name of this action, so that it can be applied to the editor.
         * @return The name of this action.
         */
        public String GetActionName()
        {
            // Display names are matched against the current resource labels 1 to 29 and turned
            // into fixed internal action names. These internal names are also the property keys in
            // SaveKeystrokes, so renaming one here leaves previously saved bindings unread. A name
            // that matches none of the labels gets an empty action name.
            if( coll.compare( m_Name, resource.getString( "CodeEditorKeyManager.TableItem.name.1.txt" )) == 0 )
                return "copy-to-clipboard";
    
            if( coll.compare( m_Name, resource.getString( "CodeEditorKeyManager.TableItem.name.2.txt" )) == 0 )
                return "cut-to-clipboard";
    
            if( coll.compare( m_Name, resource.getString( "CodeEditorKeyManager.TableItem.name.3.txt" )) == 0 )
                return "delete-line";
    
            if( coll.compare( m_Name, resource.getString( "CodeEditorKeyManager.TableItem.name.4.txt" )) == 0 )
                return "delete-to-beginning";
    
            if( coll.compare( m_Name, resource.getString( "CodeEditorKeyManager.TableItem.name.5.txt" )) == 0 )
                return "delete-to-end";
    
            if( coll.compare( m_Name, resource.getString( "CodeEditorKeyManager.TableItem.name.6.txt" )) == 0 )
                return "find-next";
    
            if( coll.compare( m_Name, resource.getString( "CodeEditorKeyManager.TableItem.name.7.txt" )) == 0 )
                return "find-previous";
    
            if( coll.compare( m_Name, resource.getString( "CodeEditorKeyManager.TableItem.name.8.txt" )) == 0 )
                return "goto-line";
    
            if( coll.compare( m_Name, resource.getString( "CodeEditorKeyManager.TableItem.name.9.txt" )) == 0 )
                return "block-comment";
    
            if( coll.compare( m_Name, resource.getString( "CodeEditorKeyManager.TableItem.name.10.txt" )) == 0 )
                return "block-uncomment";
      
            if( coll.compare( m_Name, resource.getString( "CodeEditorKeyManager.TableItem.name.11.txt" )) == 0 )
                return "make lower-case";
    
            if( coll.compare( m_Name, resource.getString( "CodeEditorKeyManager.TableItem.name.12.txt" )) == 0 )
                return "make upper-case";
    
            if( coll.compare( m_Name, resource.getString( "CodeEditorKeyManager.TableItem.name.13.txt" )) == 0 )
                return "paste-from-clipboard";
    
            if( coll.compare( m_Name, resource.getString( "CodeEditorKeyManager.TableItem.name.14.txt" )) == 0 )
                return "redo";
    
            if( coll.compare( m_Name, resource.getString( "CodeEditorKeyManager.TableItem.name.15.txt" )) == 0 )
                return "match-braces";
    
            if( coll.compare( m_Name, resource.getString( "CodeEditorKeyManager.TableItem.name.16.txt" )) == 0 )
                return "select-all";
    
            if( coll.compare( m_Name, resource.getString( "CodeEditorKeyManager.TableItem.name.17.txt" )) == 0 )
                return "toggle read-only";
    
            if( coll.compare( m_Name, resource.getString( "CodeEditorKeyManager.TableItem.name.18.txt" )) == 0 )
                return "undo";
    
            if( coll.compare( m_Name, resource.getString( "CodeEditorKeyManager.TableItem.name.19.txt" )) == 0 )
                return "collapse-block";
    
            if( coll.compare( m_Name, resource.getString( "CodeEditorKeyManager.TableItem.name.20.txt" )) == 0 )
                return "expand-block";
    
            if( coll.compare( m_Name, resource.getString( "CodeEditorKeyManager.TableItem.name.21.txt" )) == 0 )
                return "toggle-collapse-expand";
    
            if( coll.compare( m_Name, resource.getString( "CodeEditorKeyManager.TableItem.name.22.txt" )) == 0 )
                return "collapse-all";
    
            if( coll.compare( m_Name, resource.getString( "CodeEditorKeyManager.TableItem.name.23.txt" )) == 0 )
                return "expand-all";

            if( coll.compare( m_Name, resource.getString( "CodeEditorKeyManager.TableItem.name.24.txt" )) == 0 )
                return "find-dialog";
    
            if( coll.compare( m_Name, resource.getString( "CodeEditorKeyManager.TableItem.name.25.txt" )) == 0 )
                return "goto-next-word";
    
            if( coll.compare( m_Name, resource.getString( "CodeEditorKeyManager.TableItem.name.26.txt" )) == 0 )
                return "goto-previous-word";
    
            if( coll.compare( m_Name, resource.getString( "CodeEditorKeyManager.TableItem.name.27.txt" )) == 0 )
                return "select-next-word";
    
            if( coll.compare( m_Name, resource.getString( "CodeEditorKeyManager.TableItem.name.28.txt" )) == 0 )
                return "select-previous-word";

            if( coll.compare( m_Name, resource.getString( "CodeEditorKeyManager.TableItem.name.29.txt" )) == 0 )
                return "print";

            
            // No known name matched.
            return "";
        }
        
        
        /**
         * Get the KeyStrokes for this item from the Keymap -- there may be 
         * many keystrokes.
         */
        public void PopulateKeystrokeVector()
        {
            // Get the action for this KeyInfoItem from the editor.
            Action savedKeyAction = getAction();

            // Get an array of the KeyStrokes from the Keymap object.
            KeyStroke[] existingstrokes = km.getKeyStrokesForAction( savedKeyAction );
    
            if( existingstrokes == null )
                return;
      
            for( int i = 0; i < existingstrokes.length; i++ )
                m_KeystrokeVector.addElement( existingstrokes[i] );
        }
        
        
        /**
         * Finds the editor kit action whose name matches the action name of this item.
         * @return The matching action, or null if there is none.
         */
        public Action getAction()
        {
            // Searches the editor kit's actions, the same list LoadKeystrokes uses. The first name
            // match wins, and the result is null if nothing matches.
            String savedActionName = GetActionName();
    
            // The action for this KeyInfoItem from the editor.
            Action savedKeyAction = null;
    
            // Get the current editor kit.
            EditorKit CurrentKit = m_Editor.getEditorKit();
      
            // Get a list of the default actions associated with the editor.
            Action ActionList[] = CurrentKit.getActions();
      
            // Find the matching action.
            for( int i = 0; i < ActionList.length; i++ )
            {
                // If this is the current action name.
                if( coll.compare( savedActionName, (String) ActionList[i].getValue( Action.NAME )) == 0 )
                {
                    savedKeyAction = ActionList[i];
                    break;  // Break out of the for loop.
                }
            }
    
            return savedKeyAction;
        }
      
        
        /**
         * This is the opposite of the PopulateKeystrokeVector method above.  That 
         * method takes KeyStroke objects from the Keymap and puts them here.
         * This method takes keystrokes from here and sets them to the Keymap object.
         */
        public void applyKeystrokes()
        {
            Action savedAction = getAction();

            if( savedAction == null )
                return;
        
            // Each stroke's old binding is removed before the new one is added, so a stroke bound
            // to another action, including null-action, moves to this one.
            for( int i = 0; i < m_KeystrokeVector.size(); i++ )
            {
                // Remove any existing binding for this keystroke.
                km.removeKeyStrokeBinding( (KeyStroke) m_KeystrokeVector.get( i ));

                // Set the changes.
                km.addActionForKeyStroke( (KeyStroke) m_KeystrokeVector.get( i ), savedAction);
            }
        }
    }
}
