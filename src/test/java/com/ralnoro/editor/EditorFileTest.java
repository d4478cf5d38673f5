/*
 * Exercises a CodeEditor's file operations on real files in a temporary folder. Opening turns CRLF
 * into \n and takes the file's name and language, saving writes CRLF, and save as and append work
 * from paths. modify makes unsaved changes. The resulting save prompts are answered through
 * answerMessage, which is set up before the blocking editor call so that an answer is ready when
 * the modal dialog appears. isOpen checks through /proc that no file handle is left open after a
 * read.
 */
package com.ralnoro.editor;

import static com.ralnoro.editor.EditorTestSupport.answerMessage;
import static com.ralnoro.editor.EditorTestSupport.disposeWindows;
import static com.ralnoro.editor.EditorTestSupport.editorInFrame;
import static com.ralnoro.editor.EditorTestSupport.onEdt;
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 15: open, save, save as, append, and the save prompt on open and on exit. */
public class EditorFileTest {

    /**
     * JUnit creates a fresh folder before each test and deletes it afterwards, so tests may reuse
     * the same file names.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private JFrame frame;
    private CodeEditor editor;
    private CodeEditorPane pane;

    private void open(String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            editor = editorInFrame("EditorFileTest", null, 500, 300);
            // Kept so the test can pass it to save(frame).
            frame = (JFrame) editor.getAppFrame();
            editor.setText(text);
            pane = editor.getEditorPane();
        });
    }

    @After
    public void close() throws Exception {
        disposeWindows();
    }

    private File file(String name, String content) throws Exception {
        // Writes the UTF-8 bytes exactly as given, so a CRLF in the content stays CRLF on disk for
        // the open tests.
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /** Whether this process still holds the file open; Linux lists the open files in /proc/self/fd. */
    private static boolean isOpen(File f) throws Exception {
        // Without /proc this returns false, so the isOpen assertions only detect a held file on
        // systems that have it.
        if (!new File("/proc/self/fd").isDirectory()) return false;
        // The path is made canonical because each fd link points to a resolved path; a link that
        // cannot be read counts as no match.
        Path path = f.getCanonicalFile().toPath();
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.anyMatch(fd -> {
                try { return Files.readSymbolicLink(fd).equals(path); } catch (Exception e) { return false; }
            });
        }
    }

    /** Types a character, so the document counts as changed. */
    private void modify() throws Exception {
        // Putting "*" at offset 0 makes each changed text start with "*", and the later reads of
        // the saved file check for that.
        SwingUtilities.invokeAndWait(() -> { pane.setCaretPosition(0); pane.replaceSelection("*"); });
    }

    @Test(timeout = 20000)
    public void openSaveSaveAsAndAppendFiles() throws Exception {
        File prog = file("prog.sas", "data a;\r\nrun;\r\n");
        File more = file("more.txt", "proc print;\nrun;");
        File copy = new File(tmp.getRoot(), "Copy.java");
        open("");
        // Starting in HTML shows that opening a .sas file sets the language from the file instead
        // of keeping the editor's language.
        SwingUtilities.invokeAndWait(() -> editor.setLanguage(CodeLanguage.HTML));

        // open: line ends become \n, the file name and its language are taken, nothing to undo
        assertTrue(onEdt(() -> editor.openFile(prog.getPath())));
        SwingUtilities.invokeAndWait(() -> {
            assertEquals("data a;\nrun;\n", editor.getText());
            assertEquals(prog.getPath(), editor.getFilename());
            assertSame(CodeLanguage.SAS, editor.getLanguage());
            assertEquals(0, pane.getCaretPosition());
            assertFalse(editor.canUndo());
            assertTrue(editor.canSave());
        });
        // This is checked after openFile has returned, so the file must already be closed by then.
        assertFalse(isOpen(prog));

        // append: the file's lines go to the end of the text
        SwingUtilities.invokeAndWait(() -> editor.appendFile(more.getPath()));
        assertEquals("data a;\nrun;\nproc print;\nrun;\n", onEdt(() -> editor.getText()));
        assertFalse(isOpen(more));

        // save writes to the current file, with CRLF line ends
        assertTrue(onEdt(() -> editor.save(frame)));
        // The appended lines are now part of the saved file, with each \n written as \r\n.
        assertEquals("data a;\r\nrun;\r\nproc print;\r\nrun;\r\n", read(prog));
        // The text was just saved, so no prompt appears; a prompt here would have no answer and
        // block until the timeout.
        assertTrue(onEdt(() -> editor.prepareToExit()));   // saved: no prompt

        // save as: a new name, whose extension sets the language
        assertTrue(onEdt(() -> editor.saveFile(copy.getPath())));
        assertTrue(read(copy).startsWith("data a;\r\nrun;\r\nproc print;\r\nrun;\r\n"));
        assertEquals(copy.getPath(), onEdt(() -> editor.getFilename()));
        // The .java extension of the new name selects JAVA.
        assertSame(CodeLanguage.JAVA, onEdt(() -> editor.getLanguage()));

        // a file that is not there: the open fails and the text stays
        try {
            // onEdt passes the FileNotFoundException through to this thread, where its type is
            // checked; the text assertion afterwards shows that the failed open changed nothing.
            onEdt(() -> editor.openFile(new File(tmp.getRoot(), "missing.sas").getPath()));
            fail("missing file opened");
        } catch (Exception e) {
            assertTrue(e instanceof FileNotFoundException);
        }
        assertEquals("data a;\nrun;\nproc print;\nrun;\n", onEdt(() -> editor.getText()));
    }

    @Test(timeout = 20000)
    public void logDocumentOpenReadsTheFileAndReleasesIt() throws Exception {
        File log = file("run.log", "NOTE: ok.\r\n");
        // The cast picks the String overload of the CodeEditorDefaults constructor for the null
        // argument.
        LogListDocument doc = onEdt(() -> new LogListDocument(CodeLanguage.LOG, new CodeEditorDefaults((String) null)));
        assertTrue(onEdt(() -> doc.openFile(log.getPath())));
        assertEquals("NOTE: ok.\n", onEdt(() -> doc.getText(0, doc.getLength())));
        assertFalse(isOpen(log));
    }

    @Test(timeout = 20000)
    public void openFileWithUnsavedChangesAndCancelKeepsTheText() throws Exception {
        File other = file("other.html", "<html></html>\n");
        open("data a;\nrun;\n");
        SwingUtilities.invokeAndWait(() -> editor.setFilename("mine.sas"));
        modify();

        // Must be set up before openFile, because openFile shows a modal prompt on the event
        // thread and returns only once it is answered; the future then yields the prompt's
        // message.
        CompletableFuture<Object> prompt = answerMessage(UIManager.getString("OptionPane.cancelButtonText"));
        // Cancel makes openFile return false and leaves the text, name, language and undo history
        // as they were.
        assertFalse(onEdt(() -> editor.openFile(other.getPath())));
        assertEquals("The text in mine.sas has changed. Do you want to save the changes?", prompt.get(10, TimeUnit.SECONDS));
        SwingUtilities.invokeAndWait(() -> {
            assertEquals("*data a;\nrun;\n", editor.getText());
            assertEquals("mine.sas", editor.getFilename());
            assertSame(CodeLanguage.SAS, editor.getLanguage());
            assertTrue(editor.canUndo());
        });

        // answering No opens the other file without saving
        CompletableFuture<Object> prompt2 = answerMessage(UIManager.getString("OptionPane.noButtonText"));
        assertTrue(onEdt(() -> editor.openFile(other.getPath())));
        prompt2.get(10, TimeUnit.SECONDS);
        assertEquals("<html></html>\n", onEdt(() -> editor.getText()));
        // "mine.sas" has no directory, so this checks the working directory, where a file saved
        // under that bare name would be written.
        assertFalse(new File("mine.sas").exists());
    }

    @Test(timeout = 20000)
    public void exitAsksToSaveUnsavedChanges() throws Exception {
        File prog = file("prog.sas", "data a;\nrun;\n");
        open("");
        assertTrue(onEdt(() -> editor.openFile(prog.getPath())));
        // The file was just opened and left unchanged, so exit needs no answer.
        assertTrue(onEdt(() -> editor.prepareToExit()));   // unchanged: no prompt

        modify();
        CompletableFuture<Object> prompt = answerMessage(UIManager.getString("OptionPane.cancelButtonText"));
        // Cancel makes prepareToExit return false, which stops the exit.
        assertFalse(onEdt(() -> editor.prepareToExit()));
        assertEquals("The text in " + prog.getPath() + " has changed. Do you want to save the changes?", prompt.get(10, TimeUnit.SECONDS));

        prompt = answerMessage(UIManager.getString("OptionPane.noButtonText"));
        // No allows the exit without writing, so the file keeps its original text.
        assertTrue(onEdt(() -> editor.prepareToExit()));
        prompt.get(10, TimeUnit.SECONDS);
        assertEquals("data a;\nrun;\n", read(prog));

        // Yes saves to the file, after which there is nothing left to ask about
        prompt = answerMessage(UIManager.getString("OptionPane.yesButtonText"));
        assertTrue(onEdt(() -> editor.prepareToExit()));
        prompt.get(10, TimeUnit.SECONDS);
        // Yes saves first, writing the "*" from modify and CRLF line ends; the next call then
        // finds nothing unsaved and shows no prompt.
        assertTrue(read(prog).startsWith("*data a;\r\nrun;\r\n"));
        assertTrue(onEdt(() -> editor.prepareToExit()));

        // no prompt when prompting is turned off, or when the editor is read-only
        modify();
        SwingUtilities.invokeAndWait(() -> editor.enablePromptForUnsavedData(false));
        assertTrue(onEdt(() -> editor.prepareToExit()));
        // Prompting is switched back on here, so only read-only can explain why no prompt appears
        // while the text is still modified.
        SwingUtilities.invokeAndWait(() -> { editor.enablePromptForUnsavedData(true); editor.setReadOnly(true, false); });
        assertTrue(onEdt(() -> editor.prepareToExit()));
    }
}
