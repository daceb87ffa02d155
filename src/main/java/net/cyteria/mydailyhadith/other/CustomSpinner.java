/*
 * Spinner subclass that tells one registered listener when its dropdown opens, when it closes and
 * when setSelection is given the position that is already selected. An open is reported in
 * performClick, which also sets a flag. A close is reported when the window regains focus while
 * that flag is set. While super.performClick runs, the selected position reads as 0.
 */
package net.cyteria.mydailyhadith.other;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * Spinner that reports when its dropdown opens and closes and when the
 * already selected item is selected again.
 */
public class CustomSpinner extends AppCompatSpinner {

  /**
   * False only while super.performClick runs, so getSelectedItemPosition returns 0 during that
   * call.
   */
  private boolean selectionEnabled = true;
  /**
   * Set when the dropdown is opened and cleared in notifyClosed; it keeps focus changes that do
   * not follow an opening click from reporting a close.
   */
  private boolean performingClick = false;

  public CustomSpinner(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * A callback interface that a client can register through {@link #setSpinnerEventsListener(SpinnerEventsListener)}
   * to be notified of when this spinner is opened or closed.
   */
  public interface SpinnerEventsListener {

    /**
     * Callback triggered by this spinner on open.
     *
     * @param spinner The spinner on which the open event occurred.
     */
    void onSpinnerOpened(Spinner spinner);

    /**
     * Callback triggered by this spinner on close.
     *
     * @param spinner The spinner on which the close event occurred.
     */
    void onSpinnerClosed(Spinner spinner);

    /**
     * Callback triggered by this spinner when the already selected item is selected again
     *
     * @param spinner The spinner on which an item is selected
     */
    void onItemSelected(Spinner spinner);
  }

  private SpinnerEventsListener listener;

  /**
   * Public, so a close can also be signalled from outside; the open flag is cleared before the
   * listener is told.
   */
  public void notifyClosed() {
    performingClick = false;
    if (listener != null) {
      listener.onSpinnerClosed(this);
    }
  }

  @Override
  public int getSelectedItemPosition() {
    return selectionEnabled ? super.getSelectedItemPosition() : 0;
  }

  @Override
  public void onWindowFocusChanged(boolean hasWindowFocus) {
    // Only regaining focus after an opening click counts as a close; losing focus is ignored, and
    // the superclass method is not called.
    if (isPerformingClick() && hasWindowFocus) {
      notifyClosed();
    }
  }

  @Override
  public boolean performClick() {
    performingClick = true;
    if (listener != null) {
      listener.onSpinnerOpened(this);
    }
    // Prevent selection if opening
    selectionEnabled = false;
    boolean r = super.performClick();
    selectionEnabled = true;
    return r;
  }

  @Override
  public void setSelection(int position) {
    // The position is read before the change, so calling setSelection(2) while 2 is selected still
    // fires onItemSelected. If selection is disabled at that moment, the old position reads as 0.
    int origPosition = getSelectedItemPosition();
    super.setSelection(position);
    if (listener != null && position == origPosition) {
      listener.onItemSelected(this);
    }
  }

  public boolean isPerformingClick() {
    return performingClick;
  }

  /**
   * Register the given listener to be notified of events on this spinner.
   *
   * @param listener A listener to register, or null to clear.
   */
  public void setSpinnerEventsListener(SpinnerEventsListener listener) {
    this.listener = listener;
  }
}
