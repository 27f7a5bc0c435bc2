/*
 * Shows text in an AWT window and, while hooked, takes in everything written to System.out and
 * System.err. The constructor shows the window and redirects both standard streams through a
 * PrintStream over an inner OutputStream, which decodes each chunk as UTF-8 and appends it to the
 * text area. unhookStandards, or close, puts back the saved streams. println adds the calling
 * thread's name and a newline, while print appends the text as it is.
 */
package webcore;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

public class ThreadConsole extends Frame {
  private static final long serialVersionUID = 1L;
  private TextArea textArea;
  /**
   * The saved System.out is non-null only while the streams are redirected, and both hook methods
   * check it as their guard.
   */
  private PrintStream out;
  private PrintStream err;

  private class ThreadConsoleOutputStream extends OutputStream {
    public ThreadConsole mConsole;

    public ThreadConsoleOutputStream(ThreadConsole console) {
      mConsole = console;
    }

    @Override
    public synchronized void write(int b) {
      // Wraps the byte in a one-element array so that all output goes through the decoding write
      // below.
      write(new byte[] {(byte)b}, 0, 1);
    }

    @Override
    public synchronized void write(byte b[], int off, int len) {
      try {
        // Uses print, not println, so redirected output gets no thread-name prefix.
        mConsole.print(new String(b, off, len, "UTF-8"));
      }
      catch (UnsupportedEncodingException e) {
      }
    }

    @Override
    public void close() throws IOException {
    }

  }

  /**
   * Guards hookStandards and unhookStandards so that saving and restoring the streams each happen
   * as one step.
   */
  private Object hookLock = new Object();

  public ThreadConsole() {
    this(500, 400);
  }

  public ThreadConsole(int w, int h) {
    textArea = new TextArea();

    this.setLayout(new BorderLayout());
    this.add("Center", textArea);

    this.setSize(w, h);
    this.setVisible(true);

    // Redirection starts as soon as the window is built, so output from any thread lands here
    // until unhookStandards runs.
    hookStandards();

    textArea.addKeyListener(new KeyListener() {
      public void keyPressed(KeyEvent e) {
        // 'c' clears the console
        switch (e.getKeyChar()) {
        case 'c':
          textArea.setText("");
          break;
        }
        e.consume();
      }

      public void keyReleased(KeyEvent e) {
      }

      public void keyTyped(KeyEvent e) {
      }
    });
  }

  public void println(int s) {
    println("" + s);
  }

  public void println(long l) {
    println("" + l);
  }

  public void println(double d) {
    println("" + d);
  }

  public void println(String s) {
    println((Object)s);
  }

  public void println(Object s) {
    // For example, println(42) on thread main appends "main: 42" and a newline, and a null
    // argument throws NullPointerException.
    showString(Thread.currentThread().getName() + ": " + s.toString() + "\n");
  }

  public void print(int s) {
    print("" + s);
  }

  public void print(long l) {
    print("" + l);
  }

  public void print(double d) {
    print("" + d);
  }

  public void print(String s) {
    print((Object)s);
  }

  public void print(Object s) {
    showString(s.toString());
  }

  private void showString(Object o) {
    textArea.append(o.toString());
  }

  private void closeit() {
    unhookStandards();
    this.setVisible(false);
  }

  public void close () {
      closeit();
  }
  
  public void hookStandards() {
    synchronized (hookLock) {
      // A repeated call returns early, so the saved originals are never replaced by the console's
      // own stream.
      if (out != null)
        return;

      out = System.out;
      err = System.err;

      // Redirect the standard streams to this console.
      PrintStream ps = new PrintStream(new ThreadConsoleOutputStream(this), false, StandardCharsets.UTF_8);

      // Both standard streams share one PrintStream, so their output interleaves in the same text
      // area.
      System.setOut(ps);
      System.setErr(ps);
    }
  }

  public void unhookStandards() {
    synchronized (hookLock) {
      if (out == null)
        return;

      System.setOut(out);
      System.setErr(err);
      // Clearing the saved streams lets a later hookStandards call redirect again.
      out = null;
      err = null;
    }
  }
}
