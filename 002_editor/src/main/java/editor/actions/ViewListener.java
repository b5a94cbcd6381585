/*
 * Declares a callback that receives a view when the current view changes.
 */
package editor.actions;

public interface ViewListener
{
  public void currentViewChanged(View cv);
}
